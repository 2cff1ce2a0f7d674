/*
 * Query settings that start as target "classroom", sort "1", position 0, with no current category.
 */
package com.norvador.ksx.modules.course.classroom;

import com.norvador.ksx.model.QueryCategoryBeans;

public class CourseRequestBean {
    public String targetType = "classroom";
    public String sortType = "1";
    public QueryCategoryBeans.ListCategorys currentBean;

    public int position = 0;

}
