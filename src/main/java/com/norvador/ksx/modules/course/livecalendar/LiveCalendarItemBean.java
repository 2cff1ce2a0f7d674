/*
 * One day's lessons, ordered by string comparison of date, which is chronological for zero-padded
 * yyyy-MM-dd.
 */
package com.norvador.ksx.modules.course.livecalendar;

import java.util.List;

public class LiveCalendarItemBean implements Comparable {

    public String date;
    public List<LiveInfoWithRePlay> subBeans;

    @Override
    public int compareTo(Object another) {
        return date.compareTo(((LiveCalendarItemBean) another).date);
    }
}
