/*
 * Row shown when loading fails. Its flag lets the adapter choose between the no-network message
 * and the error-response message.
 */
package com.norvador.ksx.modules.course.mycourse;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * <p>Title: 网络错误</p>
 */

public class MyCourseNetErrorBean implements MultiItemEntity {
    //true :没网络
    //false:返回错误
    public boolean isNoNet;

    public MyCourseNetErrorBean(boolean isNoNet) {
        this.isNoNet = isNoNet;
    }

    @Override
    public int getItemType() {
        // Maps to the layout that shows the failure message with its setting and message buttons.
        return MyCourseAdapter.TYPE_LEVEL_1_NO_NET;
    }
}
