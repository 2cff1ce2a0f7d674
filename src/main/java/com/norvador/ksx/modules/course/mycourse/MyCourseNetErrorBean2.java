/*
 * Empty-state row without fields, shown with the second empty layout.
 */
package com.norvador.ksx.modules.course.mycourse;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * <p>Title: 网络错误 layout_mycourse_empty2</p>
 */

public class MyCourseNetErrorBean2 implements MultiItemEntity {

    @Override
    public int getItemType() {
        // Maps to the layout for type 2, which the adapter binds without filling any views.
        return MyCourseAdapter.TYPE_LEVEL_2;
    }
}
