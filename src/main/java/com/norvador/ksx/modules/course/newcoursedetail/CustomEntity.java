/*
 * Adds a string tag to the multi-item entity. BottomAdapter writes the tag onto each row view, and
 * the fragment uses it to link rows to their chapter.
 */
package com.norvador.ksx.modules.course.newcoursedetail;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public interface CustomEntity extends MultiItemEntity {
    String getTag();

    void setTag(String tag);
}
