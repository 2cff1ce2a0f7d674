/*
 * Plain data holder for an exam product: type, title, description, exam and lesson counts,
 * picture, current and original price, and a purchase flag. It also holds its list of Exam
 * entries, a student count, year, level and a list of year options.
 */
package com.norvador.ksx.modules.course.newcoursedetail;

import com.norvador.ksx.model.CourseDetailsIntroduceBeans;

import java.util.List;

public class ExamInfo {
    public String type;
    public String title;//考试标题
    public String about;//考试介绍
    public String examMun;//考试数目
    public String lessonNum;//课程数目
    public String largepicture;//图片
    public double price;//现价
    public double marketprice;//原价
    public boolean isBuy;//是否购买
    public List<Exam> examLesson;//考试试题集合
    public String studentNum;
    public int year;
    public int level;
    public List<CourseDetailsIntroduceBeans.IntroduceBean.YearBean> skuPropertyRelationList;
}
