/*
 * Open-course list response. Each entry carries optional CC live or replay data, courseware, a
 * live room and shared course fields, and reports item type 3 for a multi-item list. Several
 * fields start with preset values, so an entry built without data already has an id, title, type,
 * pictures and times.
 */
package com.norvador.ksx.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.norvador.ksx.modules.course.livecalendar.CCLiveInfo;
import com.norvador.ksx.modules.course.livecalendar.CCReplayInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 公开课模型
 */
public class OpenCourseBeans extends BaseModel
{

	public List<OpenCourseBean> listCourses;

	public static class OpenCourseBean implements MultiItemEntity, Serializable
	{
		//CC
		public CCLiveInfo ccLive;
		public CCReplayInfo ccRecord;
		public ContentRecCourseBeans.LiveCourseWare liveCourseWare;   //课件
		public LiveInfo.RoomResponseVo roomResponseVo;   //直播房间
		//公共属性
		public int openCourseStatus;
		/**
		 * Preset to 6 rather than 0, so an entry whose id was never set reads as 6.
		 */
		public int id = 6;
        public String subtitle;
        public String title  = "2017一级建造师直播公开课【建设工程经济】考情分析";
		public int showCount;
		/**
		 * Preset type, title and picture strings stay in place unless overwritten, so they show
		 * whenever no data replaces them.
		 */
		public String type = "liveOpen";

		public String smallpicture = "http://images.example/public/course/small.jpg";
		public String largepicture = "http://images.example/public/course/large.jpg";
		/**
		 * startTime and createdtime are longs with preset values, while endTime is an int that
		 * defaults to 0.
		 */
		public long startTime = 1495765725;
		public long createdtime = 1493179035;
        public String middlepicture;
        public String liveform;
        public String status;
        public String mediaUri;
        public int endTime;

		/**
		 * The constant 3 selects this entry's layout in a shared multi-item adapter. It must
		 * differ from LiveInfo's 6 and MajorSelectionBean's 0 if those share the adapter.
		 */
		@Override
		public int getItemType()
		{
			return 3;
		}
	}
}
