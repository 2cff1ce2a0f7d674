/*
 * Live lesson row for the calendar list, adding epoch-second start and end times, teacher details,
 * liveform, recorded courseware and a today flag.
 */
package com.norvador.ksx.modules.course.livecalendar;

import com.norvador.ksx.model.ContentRecCourseBeans;
import com.norvador.ksx.model.LiveInfo;

public class LiveInfoWithRePlay extends LiveInfo {
    public long starttime;
    public long endtime;
    public String teacherName;
    public String teacherUrl;
    public String liveform;
    public ContentRecCourseBeans.LiveCourseWare liveCourseWare;

    public boolean isToday;
}
