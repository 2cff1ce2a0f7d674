/*
 * Declares two callbacks: one takes a category list entry, and the other takes no argument.
 */
package com.norvador.ksx.modules.course.classroom;

import com.norvador.ksx.model.QueryCategoryBeans;

/**
 * 刷新回调接口
 */

public interface IRecommend {
    void onItemRefresh(QueryCategoryBeans.ListCategorys beans);
    void dimss();
}
