/*
 * Relative layout that, when a finger lifts, tells a listener if the lift point lies outside a
 * target view that the listener supplies.
 */
package com.norvador.ksx.modules.comp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class MySupperUpRelativeLayout extends RelativeLayout {
    public MySupperUpRelativeLayout(Context context) {
        super(context);
    }

    public MySupperUpRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySupperUpRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only ACTION_UP can count as inside; every other action returns false without reading the
     * target view.
     */
    private boolean isTouchInside(MotionEvent ev, View targetView) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_UP:
                float field_x = ev.getX()- targetView.getLeft(); //计算相对于targetView的平面坐标系的X轴
                float field_y = ev.getY()- targetView.getTop(); //计算相对于targetView的平面坐标系的Y轴

                // Bounds are strict: with target left 100 and width 200, an up at x 150 gives 50
                // and is inside, while x 100 gives 0 and counts as outside. The target's left and
                // top must be in this layout's coordinates.
                return field_x > 0 && field_x < targetView.getWidth() && field_y > 0 && field_y < targetView.getHeight();
            default:
                return false;
        }


    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = super.dispatchTouchEvent(ev);

        if (touchListener != null) {
            // isTouchInside is false for every non-up action, so this action check is what limits
            // the callback to lifts. getTargetView must return non-null on an up.
            if (!isTouchInside(ev, touchListener.getTargetView()) && ev.getAction() == MotionEvent.ACTION_UP) {
                touchListener.onOutsideTouch();
            }
        }
        return result;
    }

    public void setMyTouchListener(OutsideTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    private OutsideTouchListener touchListener;


    public interface OutsideTouchListener {
        void onOutsideTouch();

        View getTargetView();
    }


}
