/*
 * Extends BaseBean with a session_id typed by the same parameter T as the base payload.
 */
package com.company.molishansong.bean;

import com.company.common.base.BaseBean;

public class LoginBean<T> extends BaseBean<T>{

    private T session_id;

    public T getSession_id() {
        return session_id;
    }

    public void setSession_id(T session_id) {
        this.session_id = session_id;
    }
}
