/*
 * Reports a request's outcome, delivering typed data on success or an error message.
 */
package com.norvador.ksx.model.callback;

public interface ResponseCallback<T> {
    void onReqSuccess(T data);
    void onReqFailed(String errInfo);
}
