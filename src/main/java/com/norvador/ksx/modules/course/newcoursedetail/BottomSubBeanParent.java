/*
 * Unit heading row in the course outline. It holds the display title and its chapter's tag, and
 * item type 3 selects the unit layout in BottomAdapter.
 */
package com.norvador.ksx.modules.course.newcoursedetail;

public class BottomSubBeanParent implements CustomEntity {

    public String title;

    public String mMultiTag = "";

    @Override
    public int getItemType() {
        return 3;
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
