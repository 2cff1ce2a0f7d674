/*
 * Base request callback extended with a result string and its accompanying message.
 */
package com.norvador.ksx.model.callback;

public interface ValueCallback2 extends BaseCallback {
    void onResult(String result, String resultMsg);
}
