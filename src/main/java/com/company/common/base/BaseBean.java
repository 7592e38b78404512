package com.company.common.base;

/**
 * The server's reply envelope. code SUCCESS carries data; SESSION_INVALID means the session is no
 * longer valid; any other code carries a message for the rider in msg.
 */
public class BaseBean<T> {
    public static final int SUCCESS = 200;
    public static final int SESSION_INVALID = 401;

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
