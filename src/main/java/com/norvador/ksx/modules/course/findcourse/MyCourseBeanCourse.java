/*
 * Current-course data for MyCourseBean, built on the learning-course model; reports type 3.
 */
package com.norvador.ksx.modules.course.findcourse;

import com.norvador.ksx.model.LearningCourseModel;

public class MyCourseBeanCourse extends LearningCourseModel.LearningCourseBean{




    @Override
    public int getItemType() {
        return FindCourseAdapter.TYPE_LEVEL_3_MyCOURSE;
    }
}
