/*
 * Learning-progress record extending BaseModel, with ids, times and watch counters as ints plus a
 * status string. It has no logic, so unset fields read as 0 or null.
 */
package com.norvador.ksx.model;

public class NearLearCourseBeans extends BaseModel {
    public int id;
    public int userId;
    public int courseId;
    public int lessonId;
    public int learnTime;
    public int startTime;
    public int watchNum;
    public int watchTime;
    public int finishedTime;
    public int videoStatus;
    public int updateTime;
    public String status;

}
