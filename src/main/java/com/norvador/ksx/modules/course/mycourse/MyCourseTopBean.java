/*
 * Header row data: login state, user name, avatar address and category. The adapter reads these
 * and writes the composed category back into cateGory.
 */
package com.norvador.ksx.modules.course.mycourse;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * <p>Title: 我的课程Top</p>
 */

public class MyCourseTopBean implements MultiItemEntity {

    /**
     * When false, the adapter shows the not-logged-in name and the default avatar, and ignores
     * userName and headUrl.
     */
    public boolean isLogin;

    public String userName;

    public String cateGory;

    public String headUrl;

    public boolean haveMessage = false;

    @Override
    public int getItemType() {
        return MyCourseAdapter.TYPE_LEVEL_0;
    }

}
