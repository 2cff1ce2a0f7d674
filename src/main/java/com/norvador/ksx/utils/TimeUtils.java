/*
 * Formats durations and epoch timestamps into display strings: a fixed-width hours:minutes:seconds
 * duration, optionally trimmed, plus date, time and relative-day labels. Most timestamp methods
 * format through SimpleDateFormat instances built once in the static block and shared by every
 * caller. formatRelativeDay combines the day, time and weekday helpers into one label, chosen by
 * how many local days separate the timestamp from now.
 */
package com.norvador.ksx.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间转换
 */
public class TimeUtils {
    private static SimpleDateFormat dateFormat;
    private static SimpleDateFormat dayFormat;
    private static SimpleDateFormat timeFormat;
    private static SimpleDateFormat dateTimeFormat;

    static {
        // Patterns are fixed at class load, so every later call on these shared instances uses
        // them; formatDayLabel instead builds a new formatter on each call.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
        dayFormat = new SimpleDateFormat("", Locale.CHINESE);
        timeFormat = new SimpleDateFormat("", Locale.CHINESE);
        dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
    }

    /**
     * Input counts milliseconds when responseInSeconds is false and is cut to whole seconds first;
     * each field is zero-padded to at least two digits, e.g. 3725 seconds gives 1 h, 2 min, 5 s,
     * so "01:02:05", while 100 hours or more gives a longer hour field.
     */
    public static String formatDuration(int totalSeconds, boolean responseInSeconds) {
        if (!responseInSeconds) totalSeconds /= 1000;
        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds - hours * 3600) / 60;
        int seconds = totalSeconds - hours * 3600 - minutes * 60;

        StringBuilder sb = new StringBuilder();
        if (hours < 10) {
            sb.append("0" + hours + ":");
        } else {
            sb.append(hours + ":");
        }
        if (minutes < 10) {
            sb.append("0" + minutes + ":");
        } else {
            sb.append(minutes + ":");
        }
        if (seconds < 10) {
            sb.append("0" + seconds);
        } else {
            sb.append(seconds);
        }
        return sb.toString();
    }

    public static String formatDurationTrimmed(int totalSeconds, boolean responseInSeconds, long currentTs) {
        String result = formatDuration(totalSeconds, responseInSeconds);

        // Only an eight-character result whose hour field is "00" is shortened, and only while
        // currentTs is under 3,600,000 ms, e.g. "00:12:34" becomes "12:34"; the hour check uses
        // currentTs, not totalSeconds.
        if (result.length() == 8 && currentTs < 1000 * 60 * 60 && result.startsWith("00:")) {
            int index = result.indexOf("00:");
            LogUtil.d("TimeUtils", "index = " + index);
            result = result.substring(3);
            LogUtil.d("TimeUtils", "result2 = " + result);
        }
        return result;
    }

    /**
     * 格式化为yyyy-MM-dd 形如
     * 2014-03-09
     */
    public static String formatDate(long timeStamp) {
        return dateFormat.format(timeStamp);
    }

    /**
     * 对应的星期
     */
    public static String getWeekdayName(Calendar calendar) {
        // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so each branch maps one day
        // to its label, compared as a string.
        String weekdayNames = String.valueOf(calendar.get(Calendar.DAY_OF_WEEK));
        if ("1".equals(weekdayNames)) {
            weekdayNames = "";
        } else if ("2".equals(weekdayNames)) {
            weekdayNames = "";
        } else if ("3".equals(weekdayNames)) {
            weekdayNames = "";
        } else if ("4".equals(weekdayNames)) {
            weekdayNames = "";
        } else if ("5".equals(weekdayNames)) {
            weekdayNames = "";
        } else if ("6".equals(weekdayNames)) {
            weekdayNames = "";
        } else if ("7".equals(weekdayNames)) {
            weekdayNames = "";
        }
        return weekdayNames;
    }

    public static String formatDayLabel(long timeStamp) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("", Locale.CHINESE);
        return simpleDateFormat.format(timeStamp);
    }

    public static String formatDateTime(long timeStamp) {
        return dateTimeFormat.format(timeStamp);
    }

    public static String formatDay(long timeStamp) {
        return dayFormat.format(timeStamp);
    }

    public static String formatTime(long timeStamp) {
        return timeFormat.format(timeStamp);
    }


    /**
     * 按与今天相差的天数选择日期前缀，再拼接上下午标记和时间
     */
    public static String formatRelativeDay(long ts) {
        String tsString = String.valueOf(ts);
        // A value with fewer than 13 decimal digits is taken as seconds and scaled to milliseconds
        // by appending three zeros, so a 10-digit value is multiplied by 1000.
        if (tsString.length() < 13) {
            ts = Long.parseLong(tsString + "000");
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(ts);
        String timeForReside;
        // AM_PM is 0 before noon and 1 from noon on, which picks the period marker placed before
        // the time.
        int ap = calendar.get(Calendar.AM_PM);
        if (ap == 0) {
            //am
            timeForReside = "";
        } else {
            //pm
            timeForReside = "";
        }

        TimeZone tz = calendar.getTimeZone();
        int offset = tz.getRawOffset();
        // Both instants are shifted by the zone's raw offset, which leaves out daylight saving,
        // then divided by 86,400,000 ms into local day numbers, so gap counts calendar days: 0 for
        // today, -1 for yesterday.
        long currentDay = (System.currentTimeMillis() + offset) / (1000 * 60 * 60 * 24);
        long sentDay = (ts + offset) / (1000 * 60 * 60 * 24);
        long gap = sentDay - currentDay;
        String fDay = formatDayLabel(ts);
        String fTime = formatTime(ts);
        // Drops a single leading zero from the formatted time.
        if (fTime.startsWith("0")){
            fTime = fTime.substring(1,fTime.length());
        }

        if (gap == 0) {
            return timeForReside + fTime;
        } else if (gap == -1) {
            return "" + timeForReside + fTime;
        } else if (gap > -7) {
            return getWeekdayName(calendar) + timeForReside + fTime;
        } else {
            return fDay + timeForReside + fTime;
        }
    }

}
