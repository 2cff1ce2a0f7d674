/*
 * Open-course row whose card list the adapter expands into a horizontal strip; the list must be
 * non-null when bound.
 */
package com.norvador.ksx.modules.course.findcourse;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 公开课
 */
public class OpenCourseBeans implements MultiItemEntity {

    public List<FindOpenCourseBean> openCourseList;

    @Override
    public int getItemType() {
        return FindCourseAdapter.TYPE_LEVEL_5_OPEN_COURSE;
    }
}
