/*
 * Subclass of the platform CalendarView that only forwards the three standard constructors, so it
 * can be built in code or inflated from layout XML.
 */
package com.norvador.ksx.modules.course.livecalendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CalendarView;

public class CustomCalendarView extends CalendarView {

    public CustomCalendarView(Context context) {
        super(context);
    }

    public CustomCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
