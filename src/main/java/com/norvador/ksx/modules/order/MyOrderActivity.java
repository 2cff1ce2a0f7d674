/*
 * Lists the user's orders with pull-to-refresh and lets each order be cancelled, paid or opened;
 * paying and opening both start OrderDetailActivity with that order. loadOrders checks the
 * network, then switches between the list, an empty view, a server-error layout and a no-network
 * layout, and takes the orders from OrderManager once the request succeeds. isTask picks the
 * feedback: true shows and later closes the blocking loading dialog, and false only ends the swipe
 * spinner. The list reloads on every resume after the first one and after a successful cancel.
 * Because it extends BasePayActivity, the WeChat result receiver is registered for this activity's
 * whole life.
 */
package com.norvador.ksx.modules.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvador.ksx.R;
import com.norvador.ksx.biz.OrderManager;
import com.norvador.ksx.model.MyOrderBean;
import com.norvador.ksx.model.callback.BaseCallback;
import com.norvador.ksx.modules.KsxApplication;
import com.norvador.ksx.modules.comp.ItemDivider;
import com.norvador.ksx.modules.comp.SwipeItemLayout;
import com.norvador.ksx.modules.comp.WrapContentLinearLayoutManager;
import com.norvador.ksx.modules.order.adapter.OrderAdapter;
import com.norvador.ksx.utils.EventTracker;
import com.norvador.ksx.utils.NetworkUtils;
import com.norvador.ksx.utils.StatusBarUtils;
import com.norvador.ksx.utils.ToastUtils2;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 我的订单
 */

public class MyOrderActivity extends BasePayActivity implements View.OnClickListener, OrderAdapter.OrderListener {
    private OrderAdapter orderAdapter;
    private Toolbar toolbar;// 标题
    /**
     * The last list that loaded successfully; it is kept when a later load fails, so rows already
     * shown stay visible.
     */
    private List<MyOrderBean> orders;// 订单
    private SwipeRefreshLayout refresher;
    private final String tag = "MyOrderActivity";
    public RecyclerView recyclerView;// 列表
    public TextView emptyTv;// 暂无订单
    private int pageIndex = 1;
    private boolean shouldLoad = true;
    public RelativeLayout evaluateNetLayout;// 无网络提示
    public RelativeLayout serverLayout;// 服务器错误

    /**
     * Skips the reload on the first onResume, since onCreate has already started a load.
     */
    private boolean firstResume = true;
    /**
     * Set by startLoading and cleared by stopLoading; pull-to-refresh checks it so a second
     * request does not start while one is running.
     */
    private boolean isLoading = false;

    /**
     * 加载订单
     */
    private void loadOrders(final boolean isTask) {
        // With no network, no request is made; the else branch only clears loading feedback and
        // may show the offline layout.
        if (NetworkUtils.isNetworkAvailable(KsxApplication.getAppContext())) {
            evaluateNetLayout.setVisibility(View.GONE);
            emptyTv.setVisibility(View.GONE);
            serverLayout.setVisibility(View.GONE);
            startLoading(isTask);
            OrderManager.getInstance(getApplicationContext()).loadOrders(new BaseCallback() {
                @Override
                public void onReqSuccess() {
                    try {
                        stopLoading(isTask);
                        orders = OrderManager.getInstance(getApplicationContext()).getOrders();
                        // A null or empty result shows the empty view instead of the list.
                        if (orders != null && orders.size() > 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            orderAdapter.setOrders(orders);
                            emptyTv.setVisibility(View.GONE);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            emptyTv.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onReqFailed(String message) {
                    try {
                        stopLoading(isTask);
                        // A failure replaces the screen with the server-error layout and a toast
                        // only when nothing has loaded before; otherwise the existing list stays.
                        if (orders == null || orders.size() <= 0) {//没有订单数据
                            serverLayout.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            emptyTv.setVisibility(View.GONE);
                            evaluateNetLayout.setVisibility(View.GONE);
                            ToastUtils2.showShortToast(message);
                        } else {//已有订单数据
                            if (orderAdapter.getOrders() != null && orderAdapter.getOrders().size() > 0) {
                                serverLayout.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                emptyTv.setVisibility(View.GONE);
                                evaluateNetLayout.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });
        } else {
            // Both modes are stopped, so the dialog and the spinner are both cleared whichever one
            // a caller started, and isLoading is reset.
            stopLoading(true);
            stopLoading(false);
            ToastUtils2.showShortToast(getResources().getString(R.string.no_network));
            // The no-network layout appears only when there are no orders to show; an existing
            // list stays visible offline.
            if (orders == null || orders.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                emptyTv.setVisibility(View.GONE);
                serverLayout.setVisibility(View.GONE);
                evaluateNetLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 开始加载
     *
     * @param isTask
     */
    private void startLoading(boolean isTask) {
        // isLoading is set in both modes, but only the isTask mode shows the dialog.
        if (isTask) {
            showLoadingDialog();
        }
        isLoading = true;
    }

    /**
     * 停止加载
     *
     * @param isTask
     */
    private void stopLoading(boolean isTask) {
        // isTask true closes the dialog and false stops the swipe spinner; isLoading is cleared
        // either way.
        if (isTask) {
            closeLoadingDialog();
        } else {
            if (refresher != null) {
                refresher.setRefreshing(false);
            }
        }
        isLoading = false;
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        refresher = (SwipeRefreshLayout) findViewById(R.id.refresher);
        recyclerView = (RecyclerView) findViewById(R.id.my_order_rv);
        emptyTv = (TextView) findViewById(R.id.home_public_tv);
        evaluateNetLayout = (RelativeLayout) findViewById(R.id.public_evaluate_net);
        serverLayout = (RelativeLayout) findViewById(R.id.public_server);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new ItemDivider(getBaseContext(), R.color.color_list_bg, R.dimen.cache_line2));
        recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(mActivity));
        recyclerView.setHasFixedSize(true);

        orderAdapter = new OrderAdapter(this);
        // The activity receives the adapter's onCancel, onPay and onItemClick callbacks.
        orderAdapter.setListener(this);
        recyclerView.setAdapter(orderAdapter);
    }

    /**
     * 加载数据
     */
    private void loadData() {
        loadOrders(true);
    }

    /**
     * 绑定事件
     */
    private void bindListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        refresher.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull that arrives while a load is running starts no request.
                if (!isLoading) {
                    loadOrders(false);
                }
            }
        });
    }

    @Override
    protected String getPayType() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColor(this, R.color.color_white);
        StatusBarUtils.setLightStatusBar(this);
        setContentView(R.layout.activity_my_order);
        initViews();
        loadData();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (orderAdapter != null) {
            // On destroy the adapter is detached and its listener cleared, so it no longer calls
            // back into this activity.
            orderAdapter.detachActivity(true);
            orderAdapter.setListener(null);
            orderAdapter = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("");
        MobclickAgent.onResume(this);
        // The first resume right after onCreate returns early; later resumes, such as coming back
        // from the detail screen, reload with the dialog.
        if (firstResume) {
            firstResume = false;
            return;
        }
        loadData();
    }

    @Override
    public void onCancel(MyOrderBean order) {
        MobclickAgent.onEvent(this, "");
        EventTracker.track("");
        // A cancel request is sent only for an order with a non-empty sn; on success a toast is
        // shown and the list reloads with the dialog.
        if (order != null && !TextUtils.isEmpty(order.sn)) {
            OrderManager.getInstance(getApplicationContext()).cancelOrder(order.sn, new BaseCallback() {
                @Override
                public void onReqSuccess() {
                    ToastUtils2.showShortToast("订单已取消");
                    loadOrders(true);
                }

                @Override
                public void onReqFailed(String message) {
                }
            });
        }
    }

    @Override
    public void onPay(MyOrderBean order) {
        MobclickAgent.onEvent(this, "");
        EventTracker.track("");
        // Payment is not started here; onPay records its own event, then onItemClick records the
        // item event and opens the detail screen.
        onItemClick(order);
    }

    @Override
    public void onItemClick(MyOrderBean order) {
        MobclickAgent.onEvent(this, "");
        EventTracker.track("");
        Intent intent = new Intent(this, OrderDetailActivity.class);
        // The whole order goes to OrderDetailActivity under the data extra.
        intent.putExtra("data", order);
        startActivity(intent);
    }
}
