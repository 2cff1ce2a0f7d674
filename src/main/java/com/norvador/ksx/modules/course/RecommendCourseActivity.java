package com.norvador.ksx.modules.course;

import android.os.Bundle;

import com.norvador.ksx.model.QueryCategoryBeans;
import com.norvador.ksx.modules.BaseActivity;
import com.norvador.ksx.modules.course.classroom.IRecommend;
import com.norvador.ksx.modules.course.classroom.RecommendCourseFragment;

/**
 * "All courses" on its own screen: hosts RecommendCourseFragment and passes the category popup's
 * picks (which CategoryPopup sends to this activity) on to it.
 */
public class RecommendCourseActivity extends BaseActivity implements IRecommend {

    private RecommendCourseFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = new RecommendCourseFragment();
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    @Override
    public void onItemRefresh(QueryCategoryBeans.ListCategorys beans) {
        fragment.onItemRefresh(beans);
    }

    @Override
    public void dimss() {
        fragment.dimss();
    }
}
