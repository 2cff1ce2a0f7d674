/*
 * Holds a list of banners for a teacher home page. Each banner gives an image, a click type that
 * names the target page, a course id or URL, and a course type and title. Live banners also carry
 * an OpenCourseVoBean with live and replay details.
 */
package com.norvador.ksx.model;

import com.norvador.ksx.modules.course.livecalendar.CCLiveInfo;
import com.norvador.ksx.modules.course.livecalendar.CCReplayInfo;

import java.util.List;

public class TeacherhomeBan {

    public List<Banners> banners;

    public static class Banners {

        public String bannerImgUrl; //图片路径
        public String clickType;//跳转页面：newproduct - 新品课；bestseller-热销课；openCourse-开放课；specialClassroom-专属课；sixSystem-六大体系；brand-品牌课/live - 直播
        /**
         * According to its comment, an empty bannerUrl means the banner points to a course through
         * bannerCourseId instead.
         */
        public String bannerUrl; //为空代表课程Id
        public int bannerCourseId;//课程Id
        /**
         * 0. newproduct - 新品课；
         * 1. bestseller-热销课；
         * 2. openCourse-开放课/直播课程；
         * 3. specialClassroom-专属课；4. sixSystem-六大体系；5. brand-品牌课/live - 直播
         */
        public String bannerCourseType;//课程类型
        public String classroomId;
        public String keyWord;
        public String bannerCourseTitle;

        /**
         * banner 直播时使用
         */
        public OpenCourseVoBean openCourseVo;

        /**
         * All four nested references start as null, so readers must check each one before use.
         */
        public static class OpenCourseVoBean {
            public String openCourseStatus;
            public String liveform;
            public CCLiveInfo ccLive;
            public CCReplayInfo ccRecord; // 回放信息
            public LiveInfo.RoomResponseVo roomResponseVo; // 欢拓云直播
            public ContentRecCourseBeans.LiveCourseWare liveCourseWare; // 欢拓云回放
        }

    }


}
