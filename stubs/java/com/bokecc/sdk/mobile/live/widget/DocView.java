// Stand-in for the CC (bokecc) live SDK (not served by any registry): the document view; no document arrives, so it stays blank.
package com.bokecc.sdk.mobile.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class DocView extends View {
    public DocView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
