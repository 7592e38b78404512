package com.company.common.net.response;

import com.company.common.base.BaseBean;
import com.company.common.event.LoginEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

import org.greenrobot.eventbus.EventBus;

/**
 * Unwraps the reply envelope: the data on success, otherwise an error carrying the server's
 * message. An invalid session also posts LoginEvent(3), which sends the rider back to login.
 */
public class ResponseTransformer {

    public static <T> ObservableTransformer<BaseBean<T>, T> handleResult() {
        return upstream -> upstream.flatMap(bean -> {
            if (bean.getCode() == BaseBean.SUCCESS) {
                return Observable.just(bean.getData());
            }
            if (bean.getCode() == BaseBean.SESSION_INVALID) {
                EventBus.getDefault().post(new LoginEvent(3));
            }
            return Observable.error(new Exception(bean.getMsg()));
        });
    }
}
