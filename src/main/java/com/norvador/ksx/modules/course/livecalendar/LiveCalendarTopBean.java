/*
 * Header row entity reporting view type 0 to the adapter; isOpen starts true and is otherwise
 * untouched here.
 */
package com.norvador.ksx.modules.course.livecalendar;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class LiveCalendarTopBean implements MultiItemEntity {
    public boolean isOpen = true;

    @Override
    public int getItemType() {
        // LiveCalendarAdatper binds nothing for this row type.
        return LiveCalendarAdatper.TYPE_LEVEL_0_TOP_CALENDAR;
    }
}
