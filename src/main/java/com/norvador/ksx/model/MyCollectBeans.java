/*
 * Favourites list response extending BaseModel. Each entry is a collected course with price,
 * pictures and status. It may also hold an open-course block that reuses the live courseware and
 * live-room types.
 */
package com.norvador.ksx.model;

import java.util.List;

public class MyCollectBeans extends BaseModel {


    public List<MyCollectBean> favoriteCourses;

    public static class MyCollectBean {


        public int id;
        /**
         * Stored as a float, so decimal prices are only approximated in binary.
         */
        public float price;
        public int courseId;
        public String title;
        public String type;
        public long createdtime;
        public String smallpicture;
        public String middlepicture;
        public String largepicture;
        public String status;
        /**
         * Null for entries without open-course data, so check it before reading its fields.
         */
        public OpenCourseVoBean openCourseVo;

        public static class OpenCourseVoBean {

            public String openCourseStatus;
            public ContentRecCourseBeans.LiveCourseWare liveCourseWare;
            public LiveInfo.RoomResponseVo roomResponseVo;

        }
    }
}
