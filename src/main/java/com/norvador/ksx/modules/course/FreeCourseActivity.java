/*
 * Shows a paged, pull-to-refresh list of open courses. onCreate shows the loading dialog and
 * requests page 1; pulling down resets to page 1, and pulling up advances the page only while
 * isLoadmore is true. Each onRequest either shows the no-network panel without calling the server,
 * or asks CourseManager2 for 10 items. On reply it reads back the stored OpenCourseBeans, replaces
 * or appends the adapter data, and switches between the list, the empty text and the server-error
 * panel. Page timing is reported to MobclickAgent on resume and pause.
 */
package com.norvador.ksx.modules.course;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.norvador.ksx.R;
import com.norvador.ksx.biz.CourseManager2;
import com.norvador.ksx.model.OpenCourseBeans;
import com.norvador.ksx.model.callback.BaseCallback;
import com.norvador.ksx.modules.BaseActivity;
import com.norvador.ksx.modules.KsxApplication;
import com.norvador.ksx.modules.comp.ItemDivider;
import com.norvador.ksx.modules.comp.RefreshAnimator;
import com.norvador.ksx.modules.comp.WrapContentLinearLayoutManager;
import com.norvador.ksx.modules.course.adapter.CourseFreeItemAdapter;
import com.norvador.ksx.utils.NetworkUtils;
import com.norvador.ksx.utils.StatusBarUtils;
import com.norvador.ksx.utils.ToastUtils2;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 免费课程列表
 */
public class FreeCourseActivity extends BaseActivity {

    public RecyclerView mRecyclerView;
    private RefreshAnimator myAnimProcessor;
    private TwinklingRefreshLayout public_trl;
    public TextView home_public_tv;
    private RelativeLayout public_evaluate_net, public_server;
    private Toolbar on_toolbar;
    private CourseFreeItemAdapter adapter;
    /**
     * Items of the most recent page only, read back from CourseManager2 after each success.
     */
    private List<OpenCourseBeans.OpenCourseBean> listCourses;
    /**
     * One-based page sent to loadOpenCourses; page 1 replaces the adapter data, and later pages
     * append to it.
     */
    private int page = 1;// 当前页数
    /**
     * Cleared after an empty later page, a failed load-more or a load-more without network; only
     * onRefresh sets it back to true.
     */
    private boolean isLoadmore = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_course);
        StatusBarUtils.setStatusBarColor(this, R.color.color_deepBlue);
        StatusBarUtils.setTranslucent(FreeCourseActivity.this);
        // onRequest closes this dialog in every outcome: success, failure or no network.
        showLoadingDialog();
        initView();
        initData();
        initListener();
    }

    private void initData() {
        onRequest(true);
    }
    /**
     * 初始化View
     */
    private void initView() {
        on_toolbar = (Toolbar) findViewById(R.id.on_toolbar);
        mRecyclerView = (RecyclerView) findViewById(R.id.my_collect_rv);
        home_public_tv = (TextView) findViewById(R.id.home_public_tv);
        public_evaluate_net = (RelativeLayout) findViewById(R.id.public_evaluate_net);
        public_server = (RelativeLayout) findViewById(R.id.public_server);
        public_trl = (TwinklingRefreshLayout)findViewById(R.id.public_trl);
        public_trl.setFloatRefresh(true);

        //设置Recyclerview的参数
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new CourseFreeItemAdapter(this);
        mRecyclerView.addItemDecoration(new ItemDivider(getBaseContext(), R.color.color_list_bg, R.dimen.cut_line8));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(adapter);

    }

    private void initListener() {
        public_trl.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // After an empty page or a failed load-more isLoadmore is false, so the same page
                // number is requested again rather than advancing past it.
                if (isLoadmore) {
                    page += 1;
                }
                onRequest(false);
            }

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // A refresh always restarts from page 1 and allows the page to advance again.
                page = 1;
                isLoadmore = true;
                onRequest(true);
            }

        });

        on_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    // 通过反射替换刷新布局内部的动画处理器
    private void initRefresh() {
        Field mHeaderBuilder = null;
        try {
            // Reads the layout's private field "cp" and, when it holds a CoContext, replaces that
            // context's private animProcessor with a RefreshAnimator bound to it; any reflection
            // exception is swallowed.
            mHeaderBuilder = TwinklingRefreshLayout.class.getDeclaredField("cp");
            mHeaderBuilder.setAccessible(true);
            Object headBuilder = mHeaderBuilder.get(public_trl);
            if (headBuilder instanceof TwinklingRefreshLayout.CoContext) {
                Field headerAnimator = TwinklingRefreshLayout.CoContext.class.getDeclaredField("animProcessor");
                headerAnimator.setAccessible(true);
                myAnimProcessor = new RefreshAnimator((TwinklingRefreshLayout.CoContext) headBuilder);
                headerAnimator.set(headBuilder, myAnimProcessor);
            }
        } catch (Exception e) {
        }
        myAnimProcessor.useDecelerate = true;
    }
    private void onRequest(final boolean isRefresh) {
        // Network availability is checked first; without a network no request is made.
        if(NetworkUtils.isNetworkAvailable(KsxApplication.getAppContext())) {
            public_evaluate_net.setVisibility(View.GONE);
            home_public_tv.setVisibility(View.GONE);
            public_server.setVisibility(View.GONE);
            public_trl.setVisibility(View.VISIBLE);
            // The callback carries no data, so both branches read results back from CourseManager2
            // after the call.
            CourseManager2.getInstance(this).loadOpenCourses(page,10,new BaseCallback() {
                @Override
                public void onReqFailed(String errMsg) {
                    closeLoadingDialog();
                    // When data is already shown, the list stays visible and no toast appears;
                    // when there is none, the server-error panel replaces the list and the message
                    // is toasted.
                    if(adapter.getData() != null && adapter.getData().size() > 0) {
                        if(adapter.getData() != null && adapter.getData().size() > 0) {
                            public_server.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            home_public_tv.setVisibility(View.GONE);
                            public_evaluate_net.setVisibility(View.GONE);
                        }
                    }else {
                        public_server.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                        home_public_tv.setVisibility(View.GONE);
                        public_evaluate_net.setVisibility(View.GONE);
                        ToastUtils2.showShortToast(errMsg);
                    }
                    // After a failed load-more the next pull-up does not advance, so the same page
                    // is requested again.
                    if (isRefresh) {
                        public_trl.finishRefreshing();
                    } else {
                        public_trl.finishLoadmore();
                        isLoadmore = false;
                    }
                }

                @Override
                public void onReqSuccess() {
                    closeLoadingDialog();
                    OpenCourseBeans beans = CourseManager2.getInstance(FreeCourseActivity.this).getOpenCourseBeans();
                    listCourses = beans.listCourses;
                    // A non-empty page shows the list and enables load-more, an empty page 1 shows
                    // the empty text and disables load-more, and an empty later page keeps the
                    // list visible.
                    if(listCourses!=null&&listCourses.size()>0){
                        public_trl.setEnableLoadmore(true);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        home_public_tv.setVisibility(View.GONE);
                    } else if (page == 1 && (listCourses == null || listCourses.size() == 0)) {
                        mRecyclerView.setVisibility(View.GONE);
                        home_public_tv.setVisibility(View.VISIBLE);
                        public_trl.setEnableLoadmore(false);
                        public_trl.finishRefreshing();
                    } else {
                        mRecyclerView.setVisibility(View.VISIBLE);
                        home_public_tv.setVisibility(View.GONE);
                        public_trl.finishRefreshing();
                        public_trl.finishLoadmore();
                    }
                    // Example: page 1 with 10 items calls setNewData. Page 3 with 0 items toasts
                    // that there is no more data and clears isLoadmore, so the next pull-up asks
                    // for page 3 again.
                    if (page == 1) {
                        adapter.setNewData(listCourses);
                        public_trl.finishRefreshing();
                    } else { //当加载第二页数据时候的处理
                        if (listCourses == null || listCourses.size() == 0) {
                            ToastUtils2.showShortToast("没有更多数据了");
                            isLoadmore = false;
                        } else {
                            isLoadmore = true;
                            // Appends the items after the ones already in the adapter.
                            adapter.addData(listCourses);
                        }
                        public_trl.finishLoadmore();
                    }
                }
            });
        }else {
            // Both finish calls run whichever gesture started the request, and the no-network
            // panel replaces the list even when data is already loaded.
            closeLoadingDialog();
            public_trl.finishRefreshing();
            public_trl.finishLoadmore();
            if (!isRefresh) {
                isLoadmore = false;
            }
            ToastUtils2.showShortToast(getString(R.string.no_network));
            mRecyclerView.setVisibility(View.GONE);
            home_public_tv.setVisibility(View.GONE);
            public_server.setVisibility(View.GONE);
            public_evaluate_net.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // onPageEnd is called before onPause, mirroring onResume, where onPageStart follows
        // MobclickAgent.onResume.
        MobclickAgent.onPageEnd("gkklb");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("gkklb");
        MobclickAgent.onResume(this);
    }

}
