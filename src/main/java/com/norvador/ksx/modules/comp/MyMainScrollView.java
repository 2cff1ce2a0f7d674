/*
 * Nested scroll view that withholds its parent helper and forwards accepted nested scrolls
 * unchanged to the superclass.
 */
package com.norvador.ksx.modules.comp;

import android.content.Context;
import android.support.v4.view.NestedScrollingParentHelper;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;

public class MyMainScrollView extends NestedScrollView{

    public MyMainScrollView(Context context) {
        super(context);
    }

    public MyMainScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyMainScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // 不对外提供嵌套滚动父视图辅助类
    public NestedScrollingParentHelper getNestedScrollingParentHelper() {
        // Always returns null, so any caller must handle a missing helper.
        return null;
    }

    /**
     * Adds no behaviour beyond the superclass call.
     */
    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        super.onNestedScrollAccepted(child, target, axes);
    }
}
