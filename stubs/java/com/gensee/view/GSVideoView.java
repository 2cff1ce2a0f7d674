// Stand-in for the Gensee live SDK (not served by any registry): the video surface; no frames ever arrive, so it stays blank.
package com.gensee.view;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class GSVideoView extends SurfaceView {
    public GSVideoView(Context context) {
        super(context);
    }

    public void onReceiveFrame(byte[] yuv, int width, int height) {
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
