/*
 * A tab layout that never takes touches for itself: it neither intercepts them from its children
 * nor runs the base class's own touch handling.
 */
package com.norvador.ksx.modules.homePage.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.androidkun.xtablayout.XTabLayout;

public class CustomXTabLayout extends XTabLayout {

    private String tag="SuperViewPager";

    public CustomXTabLayout(Context context) {
        super(context);
    }

    public CustomXTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomXTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    int touchStartX = 0;
    int touchStartY = 0;

    int touchLastX = 0;
    int touchLastY = 0;

    // Touches are neither intercepted nor handled by the tab layout.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * Returning false without calling super skips XTabLayout's handling entirely and reports the
     * event as unconsumed, so it goes back up to the parent view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
