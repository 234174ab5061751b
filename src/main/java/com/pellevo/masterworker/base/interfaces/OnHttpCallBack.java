/*
 * Generic result callback: onSuccessed receives the typed response, onFailed a message string.
 */
package com.pellevo.masterworker.base.interfaces;

public interface OnHttpCallBack<T> {
    void onSuccessed(T response);
    void onFailed(String message);
}
