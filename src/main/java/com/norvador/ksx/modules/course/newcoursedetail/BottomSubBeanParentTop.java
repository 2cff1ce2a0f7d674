/*
 * Chapter-number heading row placed before each chapter, with type 2. Its tag holds the previous
 * chapter's tag and is empty for the first chapter.
 */
package com.norvador.ksx.modules.course.newcoursedetail;

public class BottomSubBeanParentTop implements CustomEntity {
    public String title;

    public String multiTag = "";

    @Override
    public int getItemType() {
        return 2;
    }

    @Override
    public String getTag() {
        return multiTag;
    }

    @Override
    public void setTag(String tag) {
        multiTag = tag;
    }
}
