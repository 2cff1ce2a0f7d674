/*
 * Response callback with added progress reports carrying current, total and a done flag.
 */
package com.norvador.ksx.model.callback;

public abstract class TypedProgressCallback<T> implements ResponseCallback {
    public abstract void onProgress(long current, long total, boolean done);
}
