/*
 * Plain data holder for one exam: title, question count, score, time limit and the bank and paper
 * ids.
 */
package com.norvador.ksx.modules.course.newcoursedetail;

public class Exam {
    public String title;//考试名称
    public String questionNum;//题目数量
    public String score;//分数
    public int limitedtime;//考试时长
    public String libraryid;//bank的id
    public String testpaperid;
}
