/*
 * Header row for the recommended section. It wraps one FindRecommendCourseBean given at
 * construction and reports type 6, which the adapter does not bind.
 */
package com.norvador.ksx.modules.course.findcourse;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 推荐课程top
 */
public class FindRecommandCourseTopBean implements MultiItemEntity {

    public FindRecommendCourseBean findRecommendCourseBean ;

    public FindRecommandCourseTopBean(FindRecommendCourseBean findRecommendCourseBean){
        this.findRecommendCourseBean = findRecommendCourseBean;
    }
    @Override
    public int getItemType() {
        return FindCourseAdapter.TYPE_LEVEL_6_RECOMMAND_COURSE_TOP;
    }
}
