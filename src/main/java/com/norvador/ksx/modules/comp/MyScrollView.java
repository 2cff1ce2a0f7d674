/*
 * Vertical nested scroll view that takes over a drag as soon as it passes the touch slop. It also
 * re-lays out its content and its parent on every scroll step.
 */
package com.norvador.ksx.modules.comp;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 记得导入的NestedScrollView包别导错了
 */
public class MyScrollView extends NestedScrollView {

    private int touchSlop;
    /**
     * Raw screen Y of the last ACTION_DOWN, which is not shifted by this view's own scroll offset.
     */
    private int downY;

    public MyScrollView(Context context) {
        super(context);

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int moveY = (int) ev.getRawY();
                // Example: with a slop of 16 px, a down at 500 and a move to 520 gives 20 > 16, so
                // the gesture is taken from the children.
                if (Math.abs(moveY - downY) > touchSlop) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The steps below assume the first child is a ViewGroup with at least one child; otherwise
        // the cast or the call fails.
        super.onScrollChanged(l, t, oldl, oldt);

        // 滚动时让首个子视图的第一个子控件和父视图重新布局（requestLayout会重新执行measure和layout，不会重绘）
        ((ViewGroup) this.getChildAt(0)).getChildAt(0).requestLayout();
        this.getParent().requestLayout();
    }
}
