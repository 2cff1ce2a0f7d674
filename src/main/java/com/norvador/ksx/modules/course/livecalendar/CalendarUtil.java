/*
 * Computes month-boundary timestamps relative to now, as decimal strings of Unix seconds in the
 * default time zone.
 */
package com.norvador.ksx.modules.course.livecalendar;

import java.util.Calendar;

public class CalendarUtil {
    /**
     * 获取上一个月的第一天的时间戳  ，秒
     */
    public static String getLastMonthFirstDayTimeStamp() {
        Calendar cd = Calendar.getInstance();
        if (cd.get(Calendar.MONTH) == 0) {
            // January has no earlier month index in the same year, so it steps back to December of
            // the previous year.
            cd.set(cd.get(Calendar.YEAR) - 1, Calendar.DECEMBER, 1, 0, 0, 0);
        } else {
            cd.set(cd.get(Calendar.YEAR), cd.get(Calendar.MONTH) - 1, 1, 0, 0, 0);
        }
        return String.valueOf(cd.getTimeInMillis() / 1000);
    }

    /**
     * 获取下个月最后一天的时间戳
     *
     * @return 秒
     */
    public static String getNextMonthLastDayTimeStamp() {
        Calendar cd = Calendar.getInstance();
        int curMonth = cd.get(Calendar.MONTH);
        if (curMonth == 11 || curMonth == 10) {
            // November maps to January and December to February of the next year; the result is
            // midnight on the first of the month after next, where next month ends.
            cd.set(cd.get(Calendar.YEAR) + 1, curMonth - 10, 1, 0, 0, 0);
        } else {
            cd.set(cd.get(Calendar.YEAR), cd.get(Calendar.MONTH) + 2, 1, 0, 0, 0);
        }
        return String.valueOf(cd.getTimeInMillis() / 1000);
    }
}
