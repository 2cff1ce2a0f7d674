/*
 * Data-free header for the free-course section; reports type 10, so the adapter wires its more
 * link.
 */
package com.norvador.ksx.modules.course.findcourse;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 免费课程top
 */
public class FreeCourseBeanTop implements MultiItemEntity {
    @Override
    public int getItemType() {
        return FindCourseAdapter.TYPE_LEVEL_10_FREE_COURSE_TOP;
    }
}
