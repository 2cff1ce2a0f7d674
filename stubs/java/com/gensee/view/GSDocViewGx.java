// Stand-in for the Gensee live SDK (not served by any registry): the document view; no document arrives, so it stays blank.
package com.gensee.view;

import android.content.Context;
import android.widget.FrameLayout;

public class GSDocViewGx extends FrameLayout {
    private GSDocViewEx glDocView;

    public GSDocViewGx(Context context) {
        super(context);
        glDocView = new GSDocViewEx(context);
        addView(glDocView);
    }

    public void showAdaptViewWidthAlignTop() {
    }

    public void destroy() {
        removeAllViews();
    }
}
