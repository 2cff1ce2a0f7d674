// Stand-in for the CC (bokecc) live demo module (not served by any registry): the live video area; no stream is played, so it stays blank.
package com.bokecc.livemodule.live.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class LiveVideoView extends FrameLayout {
    public LiveVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
    }

    public void stop() {
    }

    public void destroy() {
    }
}
