/*
 * One open-course card, adding a picture, viewer count and student count to the shared model;
 * reports type 5.
 */
package com.norvador.ksx.modules.course.findcourse;

/**
 * 公开课
 */
public class FindOpenCourseBean extends com.norvador.ksx.model.OpenCourseBeans.OpenCourseBean{
    public String appPicture;
    public int hitNum;//观看人数
    public int studentnum;

    @Override
    public int getItemType() {
        return FindCourseAdapter.TYPE_LEVEL_5_OPEN_COURSE;
    }
}
