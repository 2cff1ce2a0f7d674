// Stand-in for the haibin CalendarView library's CalendarLayout (com.haibin:calendarview, not served by any registry),
// as the app's copy extends it with an open/close callback: a vertical layout holding a CalendarView that it shows
// as a whole month (expanded) or as the selected day's week (shrunk).
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class CalendarLayout extends LinearLayout {
    private CalendarView mCalendarView;
    private OnOpenOrCloseCallBack mCallBack;

    public interface OnOpenOrCloseCallBack {
        void open();

        void close();
    }

    public CalendarLayout(Context context) {
        this(context, null);
    }

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mCalendarView = find(this);
    }

    private static CalendarView find(View view) {
        if (view instanceof CalendarView) {
            return (CalendarView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                CalendarView found = find(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void setonOpenOrCloseCallBack(OnOpenOrCloseCallBack callBack) {
        mCallBack = callBack;
    }

    public boolean isExpand() {
        return mCalendarView == null || mCalendarView.isMonthShown();
    }

    /** Shows the whole month. */
    public boolean expand() {
        if (mCalendarView == null || isExpand()) {
            return false;
        }
        mCalendarView.showMonth(true);
        if (mCallBack != null) {
            mCallBack.open();
        }
        return true;
    }

    /** Shows only the selected day's week. */
    public boolean shrink() {
        if (mCalendarView == null || !isExpand()) {
            return false;
        }
        mCalendarView.showMonth(false);
        if (mCallBack != null) {
            mCallBack.close();
        }
        return true;
    }
}
