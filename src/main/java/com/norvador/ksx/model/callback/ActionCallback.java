/*
 * Callback that adds a completion signal to request success and failure.
 */
package com.norvador.ksx.model.callback;

public interface ActionCallback extends BaseCallback {
    void onComplete();
}
