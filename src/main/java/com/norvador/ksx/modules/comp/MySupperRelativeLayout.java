/*
 * Relative layout that calls an optional listener after the normal dispatch of every touch event.
 * It declares the TouchListener interface that MySupperLinearLayout also uses.
 */
package com.norvador.ksx.modules.comp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class MySupperRelativeLayout extends RelativeLayout {
    public MySupperRelativeLayout(Context context) {
        super(context);
    }

    public MySupperRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySupperRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 此事件是所有布局都默认有的，方法就是点击屏幕中的控件，传给本方法的第一个参数就有点击时的坐标值
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The listener fires for down, move, up and any other action, after the children have seen
        // it; the dispatch result is returned unchanged.
        boolean ret = super.dispatchTouchEvent(event);
        if (touchListener != null) {
            touchListener.onTouch();
        }
        return ret;
    }

    /**
     * Passing null stops the callbacks.
     */
    public void setMyTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    private TouchListener touchListener;

    /**
     * 触摸事件分发后的回调
     */
    public interface TouchListener {
        void onTouch();
    }

}
