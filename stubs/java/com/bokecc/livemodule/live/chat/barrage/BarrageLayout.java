// Stand-in for the CC (bokecc) live demo module (not served by any registry): the barrage (flying chat) layer; nothing is drawn.
package com.bokecc.livemodule.live.chat.barrage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BarrageLayout extends FrameLayout {
    public BarrageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
    }

    public void start() {
    }

    public void stop() {
    }
}
