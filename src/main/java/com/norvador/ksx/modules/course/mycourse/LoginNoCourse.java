/*
 * Marker row shown after login when there are no courses, with no data of its own.
 */
package com.norvador.ksx.modules.course.mycourse;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * <p>Title: 登陆后 无课程</p>
 */

public class LoginNoCourse implements MultiItemEntity {
    @Override
    public int getItemType() {
        // Maps to the logged-in, no-course layout.
        return MyCourseAdapter.TYPE_LEVEL_3;
    }
}
