/*
 * Combined row of current course and live lesson; the adapter skips whichever of the two is null.
 */
package com.norvador.ksx.modules.course.findcourse;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 我的课程 + 直播
 */
public class MyCourseBean implements MultiItemEntity {
    public MyCourseLive live;
    public MyCourseBeanCourse course;

    @Override
    public int getItemType() {
        return FindCourseAdapter.TYPE_LEVEL_3_MyCOURSE;
    }
}
