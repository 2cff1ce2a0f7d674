/*
 * Linear layout that reports every touch event it dispatches to an optional listener. It reuses
 * the listener interface from MySupperRelativeLayout.
 */
package com.norvador.ksx.modules.comp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class MySupperLinearLayout extends LinearLayout{

    public MySupperLinearLayout(Context context) {
        super(context);
    }

    public MySupperLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySupperLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Children handle the event first. The listener then runs for every action and cannot
        // change the returned result.
        boolean ret = super.dispatchTouchEvent(event);
        if (touchListener != null) {
            touchListener.onTouch();
        }
        return ret;
    }

    public void setMyTouchListener(MySupperRelativeLayout.TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    /**
     * Null means no callback.
     */
    private MySupperRelativeLayout.TouchListener touchListener;
}
