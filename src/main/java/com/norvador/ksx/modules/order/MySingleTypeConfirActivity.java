/*
 * Shows coupons in one of two modes picked by the "isValid" extra. In mode 2 the list is built
 * locally from the "usedList" extra and pull-to-refresh is turned off. In every other mode the
 * coupons come from OrderManager.loadCoupons, and that same load is re-run on pull-to-refresh and
 * after a code is redeemed successfully. onCreate opens a loading dialog, and whichever path fills
 * the list closes it.
 */
package com.norvador.ksx.modules.order;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.norvador.ksx.R;
import com.norvador.ksx.biz.OrderManager;
import com.norvador.ksx.model.MyCouponRes;
import com.norvador.ksx.model.callback.BaseCallback;
import com.norvador.ksx.modules.BaseActivity;
import com.norvador.ksx.modules.comp.WrapContentLinearLayoutManager;
import com.norvador.ksx.modules.comp.dialog.BalloonInputDialog;
import com.norvador.ksx.modules.comp.ItemDivider;
import com.norvador.ksx.modules.order.adapter.CouponAdapter;
import com.norvador.ksx.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 单一类型:1.可用优惠卷 2.不可用优惠卷
 */
public class MySingleTypeConfirActivity extends BaseActivity implements View.OnClickListener {

    // 是否可用 1:可用 2:无效
    private int validType;

    private Toolbar toolbar;
    private TextView titleText;
    private TextView addConfirmationText;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView emptyView;
    /**
     * Starts empty. In mode 2 items are appended to this list; loadCoupons instead replaces the
     * reference with the list returned by OrderManager.getCoupons().
     */
    private List<MyCouponRes.MyCouponBean> couponList = new ArrayList<>();
    private CouponAdapter adapter;
    /**
     * Must be supplied when isValid is 2, because setupList iterates it directly; the other mode
     * never reads it.
     */
    private List<MyCouponRes.MyCouponBean> usedList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColor(this, R.color.color_white);
        StatusBarUtils.setLightStatusBar(this);
        setContentView(R.layout.activity_my_confirmation);
        // The order matters: readIntentExtras sets validType, and initViews creates the adapter
        // and views, before setupList branches on validType and uses them.
        showLoadingDialog();
        readIntentExtras();
        initViews();
        setupList();
        bindListeners();
    }

    // 接收传递过来的参数
    private void readIntentExtras() {
        //1:可用 2:不可用
        Intent intent = getIntent();
        // Defaults to 1, so a caller that omits the extra gets the remote-loading mode.
        validType = intent.getIntExtra("isValid",1);
        usedList = (List<MyCouponRes.MyCouponBean>) intent.getSerializableExtra("usedList");
    }

    /**
     * Redeems a typed code through OrderManager.exchangeCode. On success the whole list is
     * reloaded; on failure nothing on screen changes.
     */
    private void submitCoupon(String code) {
        OrderManager.getInstance(this).exchangeCode(code, new BaseCallback() {
            @Override
            public void onReqFailed(String errMsg) {
            }

            @Override
            public void onReqSuccess() {
                loadCoupons();
            }
        });
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleText = (TextView) findViewById(R.id.coupon_title);
        addConfirmationText = (TextView) findViewById(R.id.tv_add_confirmation);
        emptyView = (TextView) findViewById(R.id.no_coupon_tv);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.fm_sw);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(
                getBaseContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new ItemDivider(getBaseContext(), R.color.color_list_bg,
                R.dimen.cache_line2));
        recyclerView.setHasFixedSize(true);

        // The adapter starts with disabled mode set to true; mode 2 switches it to false before
        // handing over its items.
        adapter = new CouponAdapter(this).setDisabledMode(true);
        recyclerView.setAdapter(adapter);
    }

    private void setupList() {
        // Only the value 2 takes the local path; any other value loads from the server.
        if(validType == 2){
            //无效优惠券,直接从本地取出
            closeLoadingDialog();
            titleText.setText("无效优惠券");
            addConfirmationText.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            refreshLayout.setEnabled(false);
            // A bean with isUnused set to 4 goes first, so the list holds usedList.size() + 1
            // items; for example, 3 passed coupons give 4 rows.
            MyCouponRes.MyCouponBean searchmineBean = new MyCouponRes.MyCouponBean();
            searchmineBean.isUnused = 4;
            couponList.add(searchmineBean);
            for(int i=0;i<usedList.size();i++){
                MyCouponRes.MyCouponBean bean = usedList.get(i);
                bean.courseStatus = "notCanUse";
                couponList.add(bean);
            }
            adapter.setDisabledMode(false);
            adapter.setCoupons(couponList);
        } else {
            loadCoupons();
        }

    }

    /**
     * Serves the first load, pull-to-refresh and the reload after redeeming a code. On success it
     * reads the result from OrderManager.getCoupons(), not from the callback.
     */
    private void loadCoupons() {
        OrderManager.getInstance(this).loadCoupons(new BaseCallback() {
            @Override
            public void onReqFailed(String errMsg) {
                closeLoadingDialog();
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                refreshLayout.setRefreshing(false);
                // Only an exact match on this message gets the server-error text and icon. Any
                // other message, including null, gets the no-network one.
                if (errMsg != null && "连接服务器失败".equals(errMsg)) {
                    emptyView.setText("连接服务器失败");
                    /* 定义一个Drawable对象并设置其宽高和显示位置 */
                    Drawable drawable = getResources().getDrawable(R.drawable.server_error);
                    // setCompoundDrawables does not size the drawable itself, so the bounds are
                    // set to its intrinsic minimum size first.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    emptyView.setCompoundDrawables(null, drawable, null, null);
                } else {
                    emptyView.setText("哎呀！网络链接不到了！");
                    /* 定义一个Drawable对象并设置其宽高和显示位置 */
                    Drawable drawable = getResources().getDrawable(R.drawable.no_network);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    emptyView.setCompoundDrawables(null, drawable, null, null);
                }
            }

            @Override
            public void onReqSuccess() {
                closeLoadingDialog();
                couponList = OrderManager.getInstance(MySingleTypeConfirActivity.this).getCoupons();
                if (couponList.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setText("暂无优惠券!");
                    /* 定义一个Drawable对象并设置其宽高和显示位置 */
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_no_coupon);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    emptyView.setCompoundDrawables(null, drawable, null, null);
                } else {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
                adapter.setCoupons(couponList);
                refreshLayout.setRefreshing(false);
            }
        });
    }

    private void bindListeners() {
        addConfirmationText.setOnClickListener(this);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCoupons();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_confirmation:
                // The search action passes the dialog text to submitCoupon unchecked, and the left
                // button does nothing.
                new BalloonInputDialog(this).setSearchListener(new BalloonInputDialog.OnSearchListener() {
                    @Override
                    public void onSearch(BalloonInputDialog dialog) {
                        // 兑换
                        String content = dialog.getContent();
                        submitCoupon(content);
                    }
                }).setLeftListener(new BalloonInputDialog.OnLeftListener() {
                    @Override
                    public void onLeftClick(BalloonInputDialog dialog) {
                        // 不做操作
                    }
                }).show();
                break;
            default:
        }

    }
}
