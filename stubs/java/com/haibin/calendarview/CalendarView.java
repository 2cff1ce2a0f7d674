// Stand-in for the haibin CalendarView (com.haibin:calendarview 3.x, not served by any registry): a week-day bar over
// a month grid (or, when its CalendarLayout shrinks it, the selected day's week). The grid is drawn by the classes
// named in the layout's month_view / week_view attributes; a tap selects a day, a horizontal swipe changes month,
// and dates given to setSchemeDate are marked.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The months and weeks are rebuilt into one fixed MonthView and one fixed WeekView here. The
 * library instead pages them in view pagers, so swiping animates between pages.
 */
public class CalendarView extends LinearLayout {
    private final MonthView mMonthView;
    private final WeekView mWeekView;
    private List<Calendar> mSchemeDates = new ArrayList<>();
    private OnMonthChangeListener mMonthChangeListener;
    private OnDateSelectedListener mDateSelectedListener;
    private int mYear;
    private int mMonth;
    Calendar mSelected;

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnDateSelectedListener {
        void onDateSelected(Calendar calendar, boolean isClick);
    }

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout weekBar = new LinearLayout(context);
        // In this stub the week bar always starts on Sunday. The library lets its week_start_with
        // attribute choose Sunday, Monday or Saturday.
        for (String name : new String[]{"日", "一", "二", "三", "四", "五", "六"}) {
            TextView label = new TextView(context);
            label.setText(name);
            label.setGravity(Gravity.CENTER);
            label.setTextColor(0xFF999999);
            int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
            label.setPadding(0, pad, 0, pad);
            weekBar.addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        addView(weekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        MonthView monthView = create(attribute(attrs, "month_view"), MonthView.class, context);
        mMonthView = monthView != null ? monthView : new DefaultMonthView(context);
        WeekView weekView = create(attribute(attrs, "week_view"), WeekView.class, context);
        mWeekView = weekView != null ? weekView : new DefaultWeekView(context);
        mMonthView.mParent = this;
        mWeekView.mParent = this;
        addView(mMonthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mWeekView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mWeekView.setVisibility(GONE);

        mSelected = today();
        mYear = mSelected.getYear();
        mMonth = mSelected.getMonth();
        refresh();
    }

    private static String attribute(AttributeSet attrs, String name) {
        if (attrs == null) {
            return null;
        }
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (name.equals(attrs.getAttributeName(i))) {
                return attrs.getAttributeValue(i);
            }
        }
        return null;
    }

    private static <T> T create(String className, Class<T> type, Context context) {
        if (className == null) {
            return null;
        }
        try {
            Object view = Class.forName(className).getConstructor(Context.class).newInstance(context);
            return type.isInstance(view) ? type.cast(view) : null;
        } catch (Exception e) {
            return null;
        }
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        mMonthChangeListener = listener;
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        mDateSelectedListener = listener;
    }

    /** Marks these dates (year, month and day count). */
    public void setSchemeDate(List<Calendar> schemeDate) {
        mSchemeDates = schemeDate == null ? new ArrayList<Calendar>() : schemeDate;
        refresh();
    }

    /** Back to today's month with today selected. */
    public void scrollToCurrent() {
        Calendar today = today();
        boolean monthChanged = today.getYear() != mYear || today.getMonth() != mMonth;
        mYear = today.getYear();
        mMonth = today.getMonth();
        mSelected = today;
        refresh();
        if (monthChanged && mMonthChangeListener != null) {
            mMonthChangeListener.onMonthChange(mYear, mMonth);
        }
        if (mDateSelectedListener != null) {
            mDateSelectedListener.onDateSelected(day(mYear, mMonth, today.getDay()), false);
        }
    }

    boolean isMonthShown() {
        return mMonthView.getVisibility() == VISIBLE;
    }

    /**
     * This stub switches between the month grid and the week row at once by changing visibility.
     * The library's CalendarLayout animates the change between month and week.
     */
    void showMonth(boolean month) {
        mMonthView.setVisibility(month ? VISIBLE : GONE);
        mWeekView.setVisibility(month ? GONE : VISIBLE);
        refresh();
    }

    void onDayClicked(Calendar calendar) {
        mSelected = calendar;
        refresh();
        if (mDateSelectedListener != null) {
            mDateSelectedListener.onDateSelected(calendar, true);
        }
    }

    void onSwipe(int direction) {
        if (isMonthShown()) {
            mMonth += direction;
            if (mMonth > 12) {
                mMonth = 1;
                mYear++;
            } else if (mMonth < 1) {
                mMonth = 12;
                mYear--;
            }
        } else {
            java.util.Calendar c = java.util.Calendar.getInstance();
            c.set(mSelected.getYear(), mSelected.getMonth() - 1, mSelected.getDay());
            c.add(java.util.Calendar.DAY_OF_MONTH, 7 * direction);
            mSelected = day(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1,
                    c.get(java.util.Calendar.DAY_OF_MONTH));
            if (mSelected.getYear() == mYear && mSelected.getMonth() == mMonth) {
                refresh();
                return;
            }
            mYear = mSelected.getYear();
            mMonth = mSelected.getMonth();
        }
        refresh();
        if (mMonthChangeListener != null) {
            mMonthChangeListener.onMonthChange(mYear, mMonth);
        }
    }

    private static Calendar today() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        Calendar today = new Calendar();
        today.setYear(c.get(java.util.Calendar.YEAR));
        today.setMonth(c.get(java.util.Calendar.MONTH) + 1);
        today.setDay(c.get(java.util.Calendar.DAY_OF_MONTH));
        return today;
    }

    private Calendar day(int year, int month, int dayOfMonth) {
        Calendar day = new Calendar();
        day.setYear(year);
        day.setMonth(month);
        day.setDay(dayOfMonth);
        day.currentMonth = year == mYear && month == mMonth;
        day.currentDay = day.equals(today());
        day.scheme = mSchemeDates.contains(day);
        return day;
    }

    private void refresh() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.set(mYear, mMonth - 1, 1);
        int blanks = c.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        int days = c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        List<Calendar> month = new ArrayList<>();
        // The cells before the 1st are null blanks, so the grid holds only this month's days. By
        // default the library fills those cells with days from the neighbouring months.
        for (int i = 0; i < blanks; i++) {
            month.add(null);
        }
        for (int d = 1; d <= days; d++) {
            month.add(day(mYear, mMonth, d));
        }
        mMonthView.mItems = month;

        c.set(mSelected.getYear(), mSelected.getMonth() - 1, mSelected.getDay());
        c.add(java.util.Calendar.DAY_OF_MONTH, 1 - c.get(java.util.Calendar.DAY_OF_WEEK));
        List<Calendar> week = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            week.add(day(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1,
                    c.get(java.util.Calendar.DAY_OF_MONTH)));
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        mWeekView.mItems = week;
        mMonthView.requestLayout();
        mMonthView.invalidate();
        mWeekView.invalidate();
    }

    /** Used when the layout names no month_view: the day number, a dot under marked days, a disc when selected. */
    private static class DefaultMonthView extends MonthView {
        DefaultMonthView(Context context) {
            super(context);
        }

        @Override
        protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
            canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight / 2f, Math.min(mItemWidth, mItemHeight) / 3f, mSelectedPaint);
            return true;
        }

        @Override
        protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
            canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight * 0.85f, mItemHeight / 20f, mSchemePaint);
        }

        @Override
        protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), x + mItemWidth / 2f, y + mTextBaseLine,
                    calendar.isCurrentDay() ? mCurDayTextPaint : mCurMonthTextPaint);
        }
    }

    /** Used when the layout names no week_view; draws like DefaultMonthView. */
    private static class DefaultWeekView extends WeekView {
        DefaultWeekView(Context context) {
            super(context);
        }

        @Override
        protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
            canvas.drawCircle(x + mItemWidth / 2f, mItemHeight / 2f, Math.min(mItemWidth, mItemHeight) / 3f, mSelectedPaint);
            return true;
        }

        @Override
        protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
            canvas.drawCircle(x + mItemWidth / 2f, mItemHeight * 0.85f, mItemHeight / 20f, mSchemePaint);
        }

        @Override
        protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), x + mItemWidth / 2f, mTextBaseLine,
                    calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }
    }
}
