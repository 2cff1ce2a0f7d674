/*
 * Serializable course response that adds a buy flag, a type and a Course with its lessons to the
 * success and message fields from BaseModel, reusing the lesson and near-lesson types from
 * ContentRecCourseBeans.
 */
package com.norvador.ksx.model;

import java.io.Serializable;
import java.util.List;

public class ContentLiveCourseBeans extends BaseModel implements Serializable {
  public boolean isBuy;
  public String type;
  public Course course;
  public String freeCourseNologinView;
  public ContentRecCourseBeans.NearCourseLesson nearCourseLesson;

  public static class Course implements Serializable {
    public int lessonnum;
    public int id;
    public String title;
    public String subtitle;
    public String type;
    public int userid;
    public int studentnum;
    public int hitnum;
    public String status;
    public String examNum;
    public List<ContentRecCourseBeans.CourseLessonAndLiveRoom> courseLessonAndLiveRooms;
  }
}
