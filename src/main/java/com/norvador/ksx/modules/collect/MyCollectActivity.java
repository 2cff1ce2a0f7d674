/*
 * Shows the user's collected courses in a pull-to-refresh list, loaded one page at a time through
 * MyCollectManager. onCreate shows a loading dialog, binds the views, requests page 1 and then
 * attaches the refresh and load-more listeners. Each request path closes the dialog again.
 * loadData chooses among four states: the list, the empty text, a server-error layout and an
 * offline layout. It either replaces the adapter's rows for page 1 or appends a later page. The
 * page counter and the hasMore flag are shared by the listeners, the request callback and
 * onActivityResult, which reloads page 1 after any screen the adapter opened returns.
 */
package com.norvador.ksx.modules.collect;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.norvador.ksx.R;
import com.norvador.ksx.biz.MyCollectManager;
import com.norvador.ksx.model.MyCollectBeans;
import com.norvador.ksx.model.callback.BaseCallback;
import com.norvador.ksx.modules.BaseActivity;
import com.norvador.ksx.modules.KsxApplication;
import com.norvador.ksx.modules.collect.adapter.MyCollectAdapter;
import com.norvador.ksx.modules.comp.ItemDivider;
import com.norvador.ksx.modules.comp.SwipeItemLayout;
import com.norvador.ksx.modules.comp.WrapContentLinearLayoutManager;
import com.norvador.ksx.utils.NetworkUtils;
import com.norvador.ksx.utils.StatusBarUtils;
import com.norvador.ksx.utils.ToastUtils2;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 功能简述: 我的收藏界面
 */

public class MyCollectActivity extends BaseActivity {

    private Toolbar toolbar;
    /**
     * Public so the adapter can hide the list and show emptyText itself when its last row is
     * deleted.
     */
    public RecyclerView recyclerView;
    public TextView emptyText;
    private RelativeLayout evaluateLayout;
    private RelativeLayout serverLayout;
    private TwinklingRefreshLayout refreshLayout;
    private MyCollectAdapter adapter;
    /**
     * Holds only the rows of the latest response; the adapter keeps the accumulated list.
     */
    private List<MyCollectBeans.MyCollectBean> collects;
    /**
     * 1-based page sent to loadCollects. Page 1 replaces the adapter's rows, and any higher page
     * appends to them.
     */
    private int page = 1;
    /**
     * Cleared when a later page comes back empty or a load-more fails. While it is false, load-more
     * requests the same page again instead of advancing.
     */
    private boolean hasMore = true;

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.on_toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.my_collect_rv);
        emptyText = (TextView) findViewById(R.id.home_public_tv);
        evaluateLayout = (RelativeLayout) findViewById(R.id.public_evaluate_net);
        serverLayout = (RelativeLayout) findViewById(R.id.public_server);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.public_trl);
        refreshLayout.setFloatRefresh(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new ItemDivider(getBaseContext(), R.color.color_list_bg, R.dimen.cut_line));
        recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(mActivity));
        recyclerView.setHasFixedSize(true);
        // The adapter takes this activity so it can start screens for result with request code 1
        // and reach emptyText and recyclerView.
        adapter = new MyCollectAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * refresh only picks which spinner to finish and whether a failure clears hasMore. The page
     * sent is whatever page holds, so callers set it first.
     */
    private void loadData(final boolean refresh) {

        // Offline, no request is sent: both spinners stop and only evaluateLayout stays visible,
        // even when rows were already loaded.
        if (NetworkUtils.isNetworkAvailable(KsxApplication.getAppContext())) {
            evaluateLayout.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
            serverLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            MyCollectManager.getInstance(this).loadCollects(page, new BaseCallback() {
                @Override
                public void onReqFailed(String errString) {
                    closeLoadingDialog();
                    // If the adapter holds no rows, the server-error layout replaces the list.
                    // Otherwise the rows already shown stay visible.
                    if (adapter.getItems() == null || adapter.getItems().size() <= 0) {
                        serverLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        emptyText.setVisibility(View.GONE);
                        evaluateLayout.setVisibility(View.GONE);
                        ToastUtils2.showShortToast(errString);
                    } else if (adapter.getItems() != null && adapter.getItems().size() > 0) {
                        serverLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyText.setVisibility(View.GONE);
                        evaluateLayout.setVisibility(View.GONE);
                    }
                    // Only the spinner that started this request is stopped.
                    if (refresh) {
                        refreshLayout.finishRefreshing();
                    } else {
                        hasMore = false;
                        refreshLayout.finishLoadmore();
                    }
                }

                @Override
                public void onReqSuccess() {
                    closeLoadingDialog();
                    MyCollectBeans beans = MyCollectManager.getInstance(MyCollectActivity.this).getCollectBeans();
                    collects=beans.favoriteCourses;
                    if (collects == null || collects.size() <= 0) {
                        // Only an empty first page shows the empty text. It also disables
                        // load-more until a non-empty page arrives.
                        if(page==1&&(collects == null||collects.size()==0)){
                            recyclerView.setVisibility(View.GONE);
                            emptyText.setVisibility(View.VISIBLE);
                            refreshLayout.setEnableLoadmore(false);
                            refreshLayout.finishRefreshing();
                        }else {
                            recyclerView.setVisibility(View.VISIBLE);
                            emptyText.setVisibility(View.GONE);
                            refreshLayout.finishRefreshing();
                            refreshLayout.finishLoadmore();
                        }
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyText.setVisibility(View.GONE);
                        // A non-empty page turns load-more back on after an empty first page
                        // turned it off.
                        refreshLayout.setEnableLoadmore(true);
                    }

                    // Example: page 1 with 10 rows replaces whatever the adapter held, and page 2
                    // with 10 rows appends, giving 20. setItems also clears the adapter when
                    // collects is null or empty, so an empty refresh drops the old rows.
                    if (page == 1) {
                        adapter.setItems(collects);
                        refreshLayout.finishRefreshing();
                    } else {
                        // Because hasMore goes false, page is not advanced on the next pull: with
                        // page 3 empty, the next request is again page 3.
                        if (collects == null || collects.size() == 0) {
                            ToastUtils2.showShortToast("没有更多数据了");
                            hasMore = false;
                        } else {
                            hasMore = true;
                            adapter.addItems(collects);
                        }
                        refreshLayout.finishLoadmore();
                    }
                }
            });
        } else {
            closeLoadingDialog();
            // Only a load-more clears hasMore here, so the page that could not be sent is
            // requested again on the next pull.
            if (!refresh) {
                hasMore = false;
            }
            refreshLayout.finishRefreshing();
            refreshLayout.finishLoadmore();
            ToastUtils2.showShortToast(getResources().getString(R.string.no_network));
            recyclerView.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
            serverLayout.setVisibility(View.GONE);
            evaluateLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called after loadInitialData in onCreate, so the first load runs before any pull gesture can
     * start one.
     */
    private void bindListeners() {
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // page and hasMore are reset before loadData, which reads page when it sends the
                // request.
                page = 1;
                hasMore = true;
                loadData(true);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // With page at 2 and hasMore true, the pull asks for page 3. With hasMore false,
                // it asks for page 2 again.
                if (hasMore) {
                    page++;
                }
                loadData(false);
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    //加载初始化数据
    private void loadInitialData() {
        // page still holds its initial value 1 here, so this requests the first page.
        loadData(true);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            // Request code 1 is what the adapter uses for every screen it opens. Returning from
            // any of them reloads page 1, whatever the resultCode. hasMore is reset here too.
            case 1:
                // Every path through loadData closes this dialog again.
                showLoadingDialog();
                page = 1;
                hasMore = true;
                loadData(true);
                break;

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        StatusBarUtils.setStatusBarColor(this, R.color.color_deepBlue);
        StatusBarUtils.setLightStatusBar(this);
        showLoadingDialog();
        // initViews must run before loadInitialData, because loadData touches the layouts and the
        // adapter it creates.
        initViews();
        loadInitialData();
        bindListeners();
    }

    /**
     * Ends the analytics page started in onResume. Both calls use the name wdsc so they pair into
     * one visit.
     */
    @Override
    public void onPause() {
        super.onPause();
        //界面统计
        MobclickAgent.onPageEnd("wdsc");
        MobclickAgent.onPause(this);
    }


    /**
     * Starts the analytics page and session each time the screen returns to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        //界面统计
        MobclickAgent.onPageStart("wdsc");
        MobclickAgent.onResume(this);

    }
}
