package com.norvador.ksx.modules.course.findcourse;

import com.b.a.a.a.b.c;

public class FreeCourseBean implements c {

    public String id;
    public String type;
    public String title;
    public String alt;
    public String smallPicture;
    public String middlePicture;
    public String lesson_id;
    /**
     * Kept as a String. The adapter shows "0" when it is null.
     */
    public String hitNum;

    @Override
    public int getItemType() {
        return FindCourseAdapter.TYPE_LEVEL_9_FREE_COURSE;
    }
}
