/*
 * Plain data holder for a course list response: a list of course entries plus live info. All
 * fields are public and mutable, and the class has no logic.
 */
package com.norvador.ksx.model;

import java.util.List;

public class LearningCourseBeans extends BaseModel{
	
	public List<LearningCourseBean> listCourses;
	public LiveInfo live;
	
	public static class LearningCourseBean{
		public String id;
		public String title = "2017一级建造师直播公开课【建设工程经济】考情分析";// 课程标题
		public String middlepicture;// 课程方格图片
		public String largepicture;// 课程大图片
		public String smallpicture;// 课程小图片
		public long createdtime;// 课程创建时间
		public String classroomid;// 班级Id
		public int coursenum;// 课程数量
		public int learnednum;// 学习总进度
		public String lastlearntime;// 上次学习时间
		public String joinedtype;// 班级加入类型
		public int targetid;// 对应班级和专业的ID
		public int learnedday;// 学习到第几天
		
		/**
		 * showCount has no initializer, so it is 0 until something sets it.
		 */
		public int showCount;//显示具体的课程
	}
	
}
