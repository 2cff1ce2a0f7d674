// Stand-in for the CC (bokecc) live demo module (not served by any registry): the document pane; no document arrives, so it stays blank.
package com.bokecc.livemodule.live.doc;

import android.content.Context;
import android.widget.FrameLayout;

public class LiveDocComponent extends FrameLayout {
    public LiveDocComponent(Context context) {
        super(context);
    }
}
