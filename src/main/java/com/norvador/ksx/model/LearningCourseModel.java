/*
 * Response with a LiveInfo and a list of learning-course rows, each of which reports its own type
 * field as its item type for a multi-type list.
 */
package com.norvador.ksx.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 学习课程 model
 */

public class LearningCourseModel extends BaseModel {
  public LiveInfo live;
  public List<LearningCourseBean> listCourses;

  public static class LearningCourseBean implements MultiItemEntity {
    public String id;
    public String lastlearntime;
    /**
     * Starts at 5, so an untouched row reports item type 5; any other value stored here changes
     * the item type the row reports.
     */
    public int type = 5;
    public int learnedday;
    public int showCount;
    public String joinedtype;
    public int totalHours;
    public String classroomid;
    public int targetid;
    public int coursenum;
    public int learnednum;
    public int learnCourse;
    public String smallpicture;
    public String middlepicture;
    public String largepicture;
    public String title = "2017一级建造师直播公开课【建设工程经济】考情分析";
    public long createdtime;

    @Override
    public int getItemType() {
      return type;
    }
  }
}
