/*
 * Download listener with an empty success hook; subclasses must handle progress reports and the
 * finished file.
 */
package com.norvador.ksx.model.callback;

import java.io.File;

public abstract class DownloadCallback implements BaseCallback {
    @Override
    public void onReqSuccess() {

    }

    public abstract void onFileDownloaded(File targetFile);

    public abstract void onProgress(long cur, long total);
}
