package com.norvador.ksx.modules.course.findcourse;

import com.b.a.a.a.b.c;

public class NavBean implements c {
    /**
     * Data-less row. convert reads no fields from it.
     */
    @Override
    public int getItemType() {
        return FindCourseAdapter.TYPE_LEVEL_2_NAV;
    }
}
