/*
 * Request callback that also receives progress counts and a completion flag.
 */
package com.norvador.ksx.model.callback;

public abstract class ProgressCallback implements BaseCallback {
    public abstract void onProgress(long current, long total, boolean done);
}
