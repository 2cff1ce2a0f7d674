/*
 * Lesson row in the course outline, with type 4, carrying its display title, duration text and the
 * ids passed on when it is tapped.
 */
package com.norvador.ksx.modules.course.newcoursedetail;

public class BottomSubBeanSub implements CustomEntity {
    public String title;
    public String targetType;
    public String timeStr;
    public String id;
    public String courseid;

    public int parentPosition;

    public String mMultiTag = "";

    /**
     * The index this lesson takes in its chapter's sub items, counting unit headings.
     * parentPosition is the chapter index.
     */
    public int childPosition;


    @Override
    public int getItemType() {
        return 4;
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
