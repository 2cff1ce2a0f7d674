/*
 * Free-course row. The adapter shows its title, alt text, middle picture and string hitNum, which
 * is shown as 0 when null; reports type 9.
 */
package com.norvador.ksx.modules.course.findcourse;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class FreeCourseBean implements MultiItemEntity {

    public String id;
    public String type;
    public String title;
    public String alt;
    public String smallPicture;
    public String middlePicture;
    public String lesson_id;
    public String hitNum;

    @Override
    public int getItemType() {
        return FindCourseAdapter.TYPE_LEVEL_9_FREE_COURSE;
    }
}
