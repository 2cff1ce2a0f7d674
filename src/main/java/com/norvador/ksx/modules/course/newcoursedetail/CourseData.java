/*
 * Course summary entity that reports item type 0. It carries the title, description, buyer counts,
 * small avatar list and large picture in public fields.
 */
package com.norvador.ksx.modules.course.newcoursedetail;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class CourseData implements MultiItemEntity {

    public String title;// 主标题
    public String about;// 详情介绍
    public int studentNum;//购买的学生数目
    public List<String> smallAvatar;
    public String buycount;
    public String largepicture;


    @Override
    public int getItemType() {
        return 0;
    }

}
