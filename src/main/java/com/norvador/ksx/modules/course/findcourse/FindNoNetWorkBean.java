package com.norvador.ksx.modules.course.findcourse;

import com.b.a.a.a.b.c;

/**
 * Data-less row. Its layout is shown as inflated, without binding.
 */
public class FindNoNetWorkBean implements  c {

    @Override
    public int getItemType() {
        return FindCourseAdapter.TYPE_LEVEL_8_NO_NETWORK;
    }
}
