/*
 * Marker row for a logged-out user. The adapter fills it with two inline links that open the login
 * dialog.
 */
package com.norvador.ksx.modules.course.mycourse;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * <p>Title: 未登录</p>
 */

public class NotLoginBean implements MultiItemEntity {
    @Override
    public int getItemType() {
        // Maps to the not-logged-in layout.
        return MyCourseAdapter.TYPE_LEVEL_4_NOT_LOGIN;
    }
}
