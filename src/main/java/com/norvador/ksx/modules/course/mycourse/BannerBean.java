/*
 * Carries one banner row for the course list: an image address that the adapter loads and a jump
 * address that it stores on the row.
 */
package com.norvador.ksx.modules.course.mycourse;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * <p>Title: Banner广告位 </p>
 */

public class BannerBean implements MultiItemEntity {

    public String imgUrl;      // 图片路径
    public String jumpUrl;     // 跳转路径

    @Override
    public int getItemType() {
        // This type makes the adapter inflate the banner layout.
        return MyCourseAdapter.TYPE_LEVEL_7_Banner;
    }

}
