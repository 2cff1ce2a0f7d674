/*
 * Marker row for the no-network layout; it holds no data and reports type 8.
 */
package com.norvador.ksx.modules.course.findcourse;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class FindNoNetWorkBean implements  MultiItemEntity {

    @Override
    public int getItemType() {
        return FindCourseAdapter.TYPE_LEVEL_8_NO_NETWORK;
    }
}
