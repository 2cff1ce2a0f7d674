/*
 * Adds one open course, typed as OpenCourseBeans.OpenCourseBean, to the fields inherited from
 * BaseModel.
 */
package com.norvador.ksx.model;

/**
 * "data"->"openCourse" 开放课程信息
 */
 public class SingleOpenCourse extends BaseModel{
    public OpenCourseBeans.OpenCourseBean openCourse;

    public static final String LIVE_EOR_BACK = "liveOpen";

    public static final String NO_LIVE_EOR_BACK = "liveOpen";

}
