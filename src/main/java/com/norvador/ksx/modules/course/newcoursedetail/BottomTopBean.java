/*
 * Header row of the course outline, with type 0: title, lesson count, HTML description and exam
 * count. isPaper disables download in the live-course adapter.
 */
package com.norvador.ksx.modules.course.newcoursedetail;

public class BottomTopBean implements CustomEntity {
    public String title;
    public int lessonnum;
    public String about;//详情介绍

    public String mMultiTag = "";

    public String examNum;

    public boolean isPaper;

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public String getTag() {
        return mMultiTag;
    }

    @Override
    public void setTag(String tag) {
        mMultiTag = tag;
    }
}
