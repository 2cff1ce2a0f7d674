/*
 * Live-lesson data held in MyCourseBean.live; reports item type 4.
 */
package com.norvador.ksx.modules.course.findcourse;

import com.norvador.ksx.model.LiveInfo;

public class MyCourseLive extends LiveInfo {

    @Override
    public int getItemType() {
        return 4;
    }
}
