/*
 * Recommended-course row adding two flags and a course count to the shared recommendation model;
 * reports type 7.
 */
package com.norvador.ksx.modules.course.findcourse;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.norvador.ksx.model.RecoCourseBeans;

/**
 *推荐课程 item
 */
public class FindRecommendCourseBean extends RecoCourseBeans.RecoCourseBean implements MultiItemEntity {

    public boolean liveType ;

    public boolean courseType;

    public int courseNum;

    @Override
    public int getItemType() {
        return FindCourseAdapter.TYPE_LEVEL_7_RECOMMAND_COURSE_ITEM;
    }


}
