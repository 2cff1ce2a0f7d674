/*
 * Tab host with the same blocked-tab switching as MyFragmentTabHost, adding nothing else.
 */
package com.norvador.ksx.modules.comp;

import android.content.Context;
import android.util.AttributeSet;

public class MyRplFragmentTabHost extends MyFragmentTabHost {


    public MyRplFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
