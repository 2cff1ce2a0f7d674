/*
 * Holds a list of recommended courses along with string constants that match the values described
 * for a course's targetType and a free lesson's courseType. Prices are floats, counts are ints,
 * and the buy flag is boxed.
 */
package com.norvador.ksx.model;

import java.util.List;

public class RecoCourseBeans extends BaseModel {

    public List<RecoCourseBean> listCourses;
    /**
     * 课程状态：普通课程
     */
    public static final String NORMAL = "normal";
    /**
     * The targetType comment treats any value other than normal as a live course, so LIVE is one
     * such value rather than the only one.
     */
    public static final String LIVE = "live";

    /**
     * 单科目课程
     */
    public static final String SINGLE_SUBJECT = "classroom";

    /**
     * 全科包课程
     */
    public static final String ALL_SUBJECTS = "classroomBag";


    public static class RecoCourseBean {
        public int id;
        public String title;
        public String largepicture;
        public String middlepicture;
        public String smallpicture;
        public int categoryId;
        public String categoryName;
        public int buyCount;
        public float price;
        public float markPrice; //门市价
        public List<FreeLesson> freeCourseLessonList;    //免费课时课程
        public int showCount;
        public String targetType;     //课程不同状况:normal:普通课程,其它:直播课程

        public String totalHours;
        public String updateHourInfo;
        /**
         * Boxed Boolean, so it is null when absent, and unboxing it directly would then throw
         * NullPointerException.
         */
        public Boolean buy;


    }

    public static class FreeLesson {
        public String title;
        public int id;
        public int courseId;
        public String courseType;   //classroom:单科目课程,classroomBag:全科包课
        public int classroomId;
        public String smallPicture;
        public String largePicture;
        public String middlePicture;
        public String coursename;
        public int length;
    }
}
