/*
 * Reports whether a request succeeded, or failed with an error message.
 */
package com.norvador.ksx.model.callback;

public interface BaseCallback {
    void onReqSuccess();
    void onReqFailed(String errInfo);
}
