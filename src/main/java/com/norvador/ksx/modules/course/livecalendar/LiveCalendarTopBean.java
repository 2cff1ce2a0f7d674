package com.norvador.ksx.modules.course.livecalendar;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class LiveCalendarTopBean implements MultiItemEntity {
    public boolean isOpen = true;

    @Override
    public int getItemType() {
        // Matches TYPE_LEVEL_0_TOP_CALENDAR in LiveCalendarAdatper, which binds nothing for that
        // row type.
        return 0;
    }
}
