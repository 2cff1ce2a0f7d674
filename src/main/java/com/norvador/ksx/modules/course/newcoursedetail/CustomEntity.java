package com.norvador.ksx.modules.course.newcoursedetail;

import com.b.a.a.a.b.c;

/**
 * A list item carrying a string tag. BottomAdapter casts every item to this type after binding.
 */
public interface CustomEntity extends c {
    String getTag();

    void setTag(String tag);
}
