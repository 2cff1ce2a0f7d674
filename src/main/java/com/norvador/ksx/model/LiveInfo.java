/*
 * Plain data holder for one live-session list entry. It exposes public fields for the live room,
 * the lesson and optional CC live/replay data. It reports a fixed item type of 6, which lets a
 * multi-item list adapter pick this entry's layout. The two nested types are Serializable like the
 * outer class, so a whole entry can go through Java serialization, provided the CC field types
 * serialize too.
 */
package com.norvador.ksx.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.norvador.ksx.modules.course.livecalendar.CCLiveInfo;
import com.norvador.ksx.modules.course.livecalendar.CCReplayInfo;

import java.io.Serializable;

/**
 * 直播列表数据模型
 */
public class LiveInfo implements MultiItemEntity, Serializable
{ 
	public CCReplayInfo ccRecord;
	public CCLiveInfo ccLive;
	public String openCourseStatus;
	 public int id;
	public RoomResponseVo roomResponseVo;     //直播房间
	/**
	 * Defaults to false; nothing in this class sets or reads it.
	 */
	public boolean isFirst;

	public CourseLesson courseLesson;          //课程信息

	public int courseid;
	public String liveForm;
	public String title;
	public String date;


	/**
	 * The constant 6 gives every LiveInfo one view type in a MultiItemEntity-based adapter. It
	 * must stay distinct from other entity types sharing that adapter, such as OpenCourseBean's 3
	 * and MajorSelectionBean's 0.
	 */
	@Override
	public int getItemType()
	{
		return 6;
	}

	/**
	 * 直播房间
	 */
	public static class RoomResponseVo implements Serializable
	{
		public String id;
		public String number;

		public String assistantToken;
		public String studentToken;
		public String teacherToken;
		public String studentClientToken;

		public long startDate;
		public long createTime;
		public String webJoin;
		public String clientJoin;

		public long invalidDate;
		public String teacherJoinUrl;
		public String studentJoinUrl;

		public int scene;
		public String code;
		public String message;
		public String subject;

		/**
		 * Joins the fields by name, quoting string values. A null string therefore prints as the
		 * text null inside quotes, for example id='null'.
		 */
		@Override
		public String toString()
		{
			return "RoomResponseVo{" +
					"id='" + id + '\'' +
					", number='" + number + '\'' +
					", assistantToken='" + assistantToken + '\'' +
					", studentToken='" + studentToken + '\'' +
					", teacherToken='" + teacherToken + '\'' +
					", studentClientToken='" + studentClientToken + '\'' +
					", startDate=" + startDate +
					", webJoin='" + webJoin + '\'' +
					", clientJoin='" + clientJoin + '\'' +
					", invalidDate=" + invalidDate +
					", teacherJoinUrl='" + teacherJoinUrl + '\'' +
					", studentJoinUrl='" + studentJoinUrl + '\'' +
					", scene=" + scene +
					", code='" + code + '\'' +
					", message='" + message + '\'' +
					", subject='" + subject + '\'' +
					'}';
		}
	}

	/**
	 * 课程课次信息
	 */
	public static class CourseLesson implements Serializable
	{
		public int id;
		public String number;
		public String title;
		public long startTime;
		public int courseid;
		public String mediauri;
		public String smallPicture;//封面图片

		/**
		 * Numbers print bare and strings in single quotes, for example id=5, title='Intro'.
		 */
		@Override
		public String toString()
		{
			return "CourseLesson{" +
					"id=" + id +
					", number='" + number + '\'' +
					", title='" + title + '\'' +
					", startTime=" + startTime +
					", courseid=" + courseid +
					", mediauri='" + mediauri + '\'' +
					'}';
		}
	}

	/**
	 * Shows only the room and the lesson, using each one's own toString, or the word null when it
	 * is unset.
	 */
	@Override
	public String toString()
	{
		return "LiveInfo{" +
				"roomResponseVo=" + roomResponseVo +
				", courseLesson=" + courseLesson +
				'}';
	}
}
