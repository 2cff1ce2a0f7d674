/*
 * Shows the coupons and redemption codes available for one target item, lets the user redeem a new
 * code or choose to use no coupon, and returns that choice to the caller. onCreate reads targetId,
 * targetType, salePrice and isNoUseCoupon from the launching intent. loadCouponList then asks
 * OrderManager for the coupon lists that match that target and price, and flattens them into
 * couponList, putting a header bean before each group. Pull-to-refresh and a successful code
 * exchange both rerun the same load. Every exit passes through onBackPressed, which packs
 * availableCouponNum, isNoUseCoupon, noProcessCoupon and isAddCouponSuccess into result code 101.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvador.ksx.R;
import com.norvador.ksx.biz.OrderManager;
import com.norvador.ksx.model.MyCouponRes;
import com.norvador.ksx.model.UnusedCouponRes;
import com.norvador.ksx.model.callback.BaseCallback;
import com.norvador.ksx.modules.BaseActivity;
import com.norvador.ksx.modules.comp.ItemDivider;
import com.norvador.ksx.modules.comp.WrapContentLinearLayoutManager;
import com.norvador.ksx.modules.comp.dialog.BalloonInputDialog;
import com.norvador.ksx.modules.order.adapter.CouponAdapter;
import com.norvador.ksx.utils.EventTracker;
import com.norvador.ksx.utils.StatusBarUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 兑换码列表
 */
public class MyAllConfirmationActivity extends BaseActivity implements View.OnClickListener {
    private CouponAdapter adapter;
    private Toolbar toolbar;// 标题
    private TextView addConfirmationTv;// 添加兑换码
    /**
     * The flat list handed to the adapter, mixing header beans tagged by isUnused 1, 2 or 3 with
     * coupon beans; it is cleared and rebuilt on each successful load.
     */
    private List<MyCouponRes.MyCouponBean> couponList = new ArrayList();// 优惠券
    private RecyclerView recyclerView;// 优惠券列表
    private RelativeLayout noCouponRl;// 不使用优惠券
    /**
     * Starts from the intent extra and is set to true when the user taps the no-coupon row;
     * nothing in this class sets it back to false.
     */
    public boolean isNoUseCoupon = false;// 是否选择不使用优惠券
    private String targetId;// 商品编号
    private String targetType;
    private float salePrice;// 商品金额
    private UnusedCouponRes unusedCouponRes;// 优惠券列表
    private SwipeRefreshLayout refresher;// 刷新控件
    /**
     * Stays true unless the user leaves through the no-coupon row; it is returned as the
     * no_process_coupon extra.
     */
    private boolean noProcessCoupon = true;
    /**
     * -1 means no successful load has happened yet; after a load it equals the size of canUseList,
     * for example 3 usable coupons give 3.
     */
    private int availableCouponNum = -1;// 可用优惠券数量
    private TextView noCouponTv;// 空白提示
    public boolean isAddCouponSuccess = false;// 添加兑换码成功后为true
    private ImageView noCouponImg;

    /**
     * 添加兑换码
     *
     * @param code
     */
    private void addCoupon(String code) {
        OrderManager.getInstance(this).exchangeCode(code, new BaseCallback() {
            @Override
            public void onReqSuccess() {
                // The flag is set before the reload, so it is still reported on exit even if the
                // reload then fails.
                isAddCouponSuccess = true;
                // Reloads with the same target, type and price, so the redeemed coupon shows up in
                // whichever group the server puts it.
                loadCouponList();
            }

            @Override
            public void onReqFailed(String message) {
            }
        });
    }

    /**
     * 更新可用优惠券数量
     *
     * @param couponList
     */
    private void updateAvailableCount(List<MyCouponRes.MyCouponBean> couponList) {
        // A null or empty list counts as 0, so availableCouponNum never stays -1 once a load
        // succeeds.
        if (couponList == null || couponList.size() == 0) {
            availableCouponNum = 0;
        } else {
            availableCouponNum = couponList.size();
        }
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        noCouponRl = (RelativeLayout) findViewById(R.id.no_coupon_rl);
        noCouponImg = (ImageView) findViewById(R.id.no_coupon_img);
        refresher = (SwipeRefreshLayout) findViewById(R.id.fm_sw);
        noCouponTv = (TextView) findViewById(R.id.no_coupon_tv);
        addConfirmationTv = (TextView) findViewById(R.id.tv_add_confirmation);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Shows the incoming choice; the image is only ever switched to the selected state, never
        // back.
        if (isNoUseCoupon) {
            noCouponImg.setImageResource(R.drawable.select);
        }

        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new ItemDivider(getBaseContext(), R.color.color_list_bg, R.dimen.cut_line));
        recyclerView.setHasFixedSize(true);
        adapter = new CouponAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 加载数据
     */
    private void loadCoupons() {
        loadCouponList();
    }

    /**
     * 获取优惠券列表
     */
    private void loadCouponList() {
        // The server decides which coupons apply to targetId and targetType at salePrice; on
        // success the lists are read from OrderManager.getUnusedCoupon, not from the callback.
        OrderManager.getInstance(this).applyCoupon(targetId, targetType, salePrice, new BaseCallback() {
            @Override
            public void onReqSuccess() {
                closeLoadingDialog();
                unusedCouponRes = OrderManager.getInstance(MyAllConfirmationActivity.this).getUnusedCoupon();
                // canUseList, notCanUseList and usedList are all dereferenced with size() below,
                // so each must be non-null whenever the request succeeds.
                List<MyCouponRes.MyCouponBean> canUseList = unusedCouponRes.canUseList;
                updateAvailableCount(canUseList);
                List<MyCouponRes.MyCouponBean> notCanUseList = unusedCouponRes.notCanUseList;
                List<MyCouponRes.MyCouponBean> usedList = unusedCouponRes.usedList;
                // Clearing first keeps a refresh from stacking a second copy of the groups onto
                // the old ones.
                couponList.clear();
                if (canUseList.size() > 0) {
                    // An empty bean tagged isUnused 1 goes ahead of the usable coupons, and beans
                    // tagged 2 and 3 go ahead of the other two groups; each group is added only
                    // when it has entries.
                    MyCouponRes.MyCouponBean canBean = new MyCouponRes.MyCouponBean();
                    canBean.isUnused = 1;
                    couponList.add(canBean);
                    for (int i = 0; i < canUseList.size(); i++) {
                        MyCouponRes.MyCouponBean bean = canUseList.get(i);
                        // courseStatus is written onto the beans taken from the response itself,
                        // marking which group each one came from.
                        bean.courseStatus = "canUse";
                        couponList.add(bean);
                    }
                }
                if (notCanUseList.size() > 0) {
                    MyCouponRes.MyCouponBean notCanBean = new MyCouponRes.MyCouponBean();
                    notCanBean.isUnused = 2;
                    couponList.add(notCanBean);
                    for (int i = 0; i < notCanUseList.size(); i++) {
                        MyCouponRes.MyCouponBean bean = notCanUseList.get(i);
                        bean.courseStatus = "notCanUse";
                        couponList.add(bean);
                    }
                }
                // Only the header for used coupons enters couponList, and the used coupons go to
                // the adapter separately; for example 2 usable, 0 unusable and 4 used gives
                // couponList 4 entries (header, 2 coupons, header) plus 4 used coupons set apart.
                if (usedList.size() > 0) {
                    MyCouponRes.MyCouponBean usedBean = new MyCouponRes.MyCouponBean();
                    usedBean.isUnused = 3;
                    couponList.add(usedBean);
                    adapter.setUsedCoupons(usedList);
                }
                // couponList is empty only when all three lists are empty, because every non-empty
                // group adds at least its header.
                if (couponList.size() == 0) {//没有优惠券
                    noCouponTv.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    noCouponTv.setText("");
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_no_coupon);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    noCouponTv.setCompoundDrawables(null, drawable, null, null);
                } else {
                    noCouponTv.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
                // The adapter gets the group sizes apart from the flat list, for example
                // setCounts(2, 0) in the case above.
                adapter.setCounts(canUseList.size(), notCanUseList.size());
                if (couponList.size() > 0) {
                    noCouponRl.setVisibility(View.VISIBLE);
                }
                adapter.setCoupons(couponList);
                // Ends the pull-to-refresh spinner; the first-load dialog was already closed at
                // the top of this callback.
                refresher.setRefreshing(false);
            }

            @Override
            public void onReqFailed(String message) {
                closeLoadingDialog();
                // Any failure hides the list and the no-coupon row, even if an earlier load had
                // filled them.
                noCouponRl.setVisibility(View.GONE);
                noCouponTv.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                refresher.setRefreshing(false);
                // Only an exact match with the server-connection failure text picks the
                // server-error image; any other message, null included, shows the no-network text
                // and image.
                if (message != null && "连接服务器失败".equals(message)) {
                    noCouponTv.setText("连接服务器失败");
                    Drawable drawable = getResources().getDrawable(R.drawable.server_error);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    noCouponTv.setCompoundDrawables(null, drawable, null, null);
                } else {
                    noCouponTv.setText("哎呀！网络链接不到了！");
                    Drawable drawable = getResources().getDrawable(R.drawable.no_network);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    noCouponTv.setCompoundDrawables(null, drawable, null, null);
                }
            }
        });
    }

    /**
     * 绑定事件
     */
    private void bindListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar back arrow also goes through onBackPressed, so the result is always
                // set before the activity finishes.
                onBackPressed();
            }
        });
        addConfirmationTv.setOnClickListener(this);
        noCouponRl.setOnClickListener(this);

        refresher.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh calls loadCouponList directly without showing the loading dialog; its
                // callbacks still call closeLoadingDialog.
                loadCouponList();
            }
        });
    }

    /**
     * 获取可用优惠券数量
     *
     * @return
     */
    public int getAvailableCouponNum() {
        return availableCouponNum;
    }

    @Override
    public void onBackPressed() {
        // The result travels in a new bean with only availableCouponNum and isNoUseCoupon set,
        // plus two boolean extras, and the result code is 101 on every exit.
        MyCouponRes.MyCouponBean bean = new MyCouponRes.MyCouponBean();
        bean.availableCouponNum = availableCouponNum;
        bean.isNoUseCoupon = isNoUseCoupon;
        Intent intent = new Intent();
        intent.putExtra("data", bean);
        intent.putExtra("no_process_coupon", noProcessCoupon);
        intent.putExtra("isAddCouponSuccess", isAddCouponSuccess);
        setResult(101, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_confirmation: //添加兑换码
                MobclickAgent.onEvent(MyAllConfirmationActivity.this, "");
                EventTracker.track("");
                new BalloonInputDialog(MyAllConfirmationActivity.this)
                        .setSearchListener(new BalloonInputDialog.OnSearchListener() {
                            @Override
                            public void onSearch(BalloonInputDialog dialog) {
                                // Whatever the dialog holds is sent as the redemption code, with
                                // no check on it here.
                                String code = dialog.getContent();
                                addCoupon(code);
                            }
                        })
                        .setLeftListener(new BalloonInputDialog.OnLeftListener() {
                            @Override
                            public void onLeftClick(BalloonInputDialog dialog) {

                            }
                        })
                        .show();
                break;
            case R.id.no_coupon_rl://不使用优惠券
                if (!isNoUseCoupon) {
                    noCouponImg.setImageResource(R.drawable.select);
                    isNoUseCoupon = true;
                }
                // Choosing no coupon marks the choice as made by the user and leaves at once,
                // returning the result.
                noProcessCoupon = false;
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColor(this, R.color.color_white);
        StatusBarUtils.setLightStatusBar(this);
        setContentView(R.layout.activity_my_confirmation);
        // The dialog shown here is closed in both callbacks of loadCouponList.
        showLoadingDialog();
        targetId = getIntent().getStringExtra("targetId");
        targetType = getIntent().getStringExtra("targetType");
        // Read before initViews, which uses it to preselect the no-coupon image.
        isNoUseCoupon = getIntent().getBooleanExtra("isNoUseCoupon", false);
        salePrice = getIntent().getFloatExtra("salePrice", 0);
        // Views are built before the load starts because the callbacks touch them, and listeners
        // are bound afterwards.
        initViews();
        loadCoupons();
        bindListeners();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("");
        MobclickAgent.onResume(this);
    }
}
