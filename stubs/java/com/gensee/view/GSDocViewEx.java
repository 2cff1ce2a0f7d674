// Stand-in for the Gensee live SDK (not served by any registry): the document drawing surface inside GSDocViewGx.
package com.gensee.view;

import android.content.Context;
import android.view.SurfaceView;

public class GSDocViewEx extends SurfaceView {
    public GSDocViewEx(Context context) {
        super(context);
    }
}
