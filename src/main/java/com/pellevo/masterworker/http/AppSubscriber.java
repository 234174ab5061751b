/*
 * Rx subscriber that turns each emitted response or error into a call on an OnHttpCallBack. In
 * onNext, a ResultResponse with status 200 goes to onSuccessed, and any other status passes that
 * response's message to onFailed. In onError, HTTP status codes and the two network exception
 * types map to fixed user-facing messages, and anything else gets a generic retry message.
 * onCompleted does nothing.
 */
package com.pellevo.masterworker.http;

import com.pellevo.masterworker.base.MyApplication;
import com.pellevo.masterworker.base.interfaces.OnHttpCallBack;
import com.pellevo.masterworker.bean.ResultResponse;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

public class AppSubscriber<T> extends Subscriber<Object> {

    OnHttpCallBack<T> callBack;

    public AppSubscriber(OnHttpCallBack<T> callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof HttpException) {
            HttpException exception = (HttpException) e;
            int code = exception.code();
            switch (code) {
                case 500:
                case 404:
                    callBack.onFailed("服务器出错");
                    break;
                case 400:
                case 405:
                    callBack.onFailed("错误请求");
                    break;
                case 401:
                    // A 401 does not call the callback at all: neither onSuccessed nor onFailed
                    // runs, and the app switches to login through MyApplication.
                    MyApplication.getInstance().goLogin();
                    break;
                default:
                    callBack.onFailed("服务器出错");
                    break;
            }
        } else if (e instanceof ConnectException) {
            callBack.onFailed("网络断开,请打开网络!");
        } else if (e instanceof SocketTimeoutException) {
            callBack.onFailed("网络连接超时!!");
        } else {
            callBack.onFailed("连接服务器失败，请稍后重试");
        }
    }

    @Override
    public void onNext(Object response) {
        // Any emitted object that is not a ResultResponse throws ClassCastException here.
        ResultResponse t = (ResultResponse) response;
        if (t.getStatus() == 200) {
            // The whole ResultResponse wrapper, not just its data, is passed as T through an
            // unchecked cast. T therefore has to be the ResultResponse type the service method
            // returns.
            callBack.onSuccessed((T) t);
        } else {
            callBack.onFailed(t.getMessage());
        }
    }
}
