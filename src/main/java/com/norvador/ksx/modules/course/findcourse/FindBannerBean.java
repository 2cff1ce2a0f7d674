package com.norvador.ksx.modules.course.findcourse;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.norvador.ksx.model.TeacherhomeBan;

import java.util.List;

/**
 * The banner row at the top of the find-course list.
 */
public class FindBannerBean implements MultiItemEntity {

    public List<TeacherhomeBan.Banners> banners;

    @Override
    public int getItemType() {
        return FindCourseAdapter.TYPE_LEVEL_1_BANNER;
    }
}
