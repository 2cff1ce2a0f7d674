/*
 * Response wrapper for a message list. Each ListMsg carries display text, a send time, a read
 * flag, an H5 link and optional live data that reuses the course and live-room models.
 */
package com.norvador.ksx.model;

import java.util.List;

public class MessagesBeans {


    /**
     * Null when the response carries no list; there is no empty default.
     */
    public List<ListMsg> list;


    public static class ListMsg {

        public String courseId;
        public String middlepicture;
        public ContentRecCourseBeans.LiveCourseWare liveCourseWare;
        public String type;
        public String title;
        public long sendedTime;
        public String content;
        public LiveInfo.RoomResponseVo roomResponseVo;
        public String lessonId;
        public String openCourseStatus;
        /**
         * An int flag rather than a boolean, stored without a range check.
         */
        public int isRead;
        public String h5Url;

    }
}
