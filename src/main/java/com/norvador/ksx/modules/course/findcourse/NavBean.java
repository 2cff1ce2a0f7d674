/*
 * Marker row for the navigation strip; it reports type 2 and holds no data.
 */
package com.norvador.ksx.modules.course.findcourse;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class NavBean implements MultiItemEntity {
    @Override
    public int getItemType() {
        return FindCourseAdapter.TYPE_LEVEL_2_NAV;
    }
}
