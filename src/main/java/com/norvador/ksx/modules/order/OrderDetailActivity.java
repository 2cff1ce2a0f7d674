/*
 * Shows one order's details and lets the user pay for it. onCreate binds the views, starts
 * loadOrder and then wires the click listeners. loadOrder takes the order passed in the intent
 * under "data" and asks OrderManager for its detail by sn. On success it stores the result in
 * orderDetail, runs updateStatusViews and then fills the order, receiver, course and price
 * sections. The numeric status string decides which pay and bottom sections show and whether a pay
 * way is preselected. Tapping the pay row requests pay info for the current payType and hands it
 * to payWithWechat or startAliPay, and onPaySuccess reloads the order.
 */
package com.norvador.ksx.modules.order;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norvador.ksx.R;
import com.norvador.ksx.biz.OrderManager;
import com.norvador.ksx.model.MyOrderBean;
import com.norvador.ksx.model.OrderRes;
import com.norvador.ksx.utils.EventTracker;
import com.norvador.ksx.utils.LogUtil;
import com.norvador.ksx.utils.StatusBarUtils;
import com.norvador.ksx.utils.ToastUtils2;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class OrderDetailActivity extends BasePayActivity implements View.OnClickListener{

	private final String tag="OrderDetailActivity";
	private Toolbar toolbar;
	private LinearLayout refresherLayout;
	private TextView orderNumText;
	private TextView orderStatusText;
	private TextView orderTimeText;
	private TextView nameText;
	private TextView phoneText;
	private TextView addressText;
	private RelativeLayout useInfoContainer;
	private View lineAboveUseInfo;
	private View lineBelowUseInfo;
	private ImageView introImage;
	private TextView courseNameText;
	private TextView courseTimeText;
	private LinearLayout addViewLayout;
	private LinearLayout payContainer;
	private RelativeLayout payWayLayout;

	private TextView priceText;
	private TextView couponNumText;
	private TextView couponText;
	private TextView discountPriceText;
	private TextView payPriceText;
	
	private RelativeLayout wxLayout;
	private RelativeLayout zfbLayout;
	private ImageView wxUnselectIcon;
	private ImageView wxSelectIcon;
	private ImageView zfbUnselectIcon;
	private ImageView zfbSelectIcon;
	private TextView payContentText;
	
	private RelativeLayout bottomLayout;
	private TextView bottomDiscountText;
	private TextView bottomRealPayText;
	private LinearLayout orderPayLayout;
	
	private View lastLine;
	private View lastBand;
	private View payTopBand;
	private View emptyLayout;
	
    /**
     * Always renders two decimals with DecimalFormat's default half-even rounding, e.g. 12.5
     * becomes "12.50" and 19.999 becomes "20.00"; bindPriceInfo also compares its output as a
     * string.
     */
    private DecimalFormat priceFormat= new DecimalFormat("0.00");
    // when set, the receiver block is hidden if name, mobile and address are all empty
    private boolean emptyInfoHidden=true;
	/**
	 * Sent to payOrder as the pay type and changed only by selectPayWay, so paying before any
	 * selection sends "wechat".
	 */
	private String payType="wechat";
	/**
	 * Set only during silent loads and cleared when either callback returns.
	 */
	private boolean loading = false;
	private String status = null;
	/**
	 * Stays -1 until selectPayWay stores 1 or 2; bindPriceInfo preselects only while it is -1, so
	 * a choice the user made survives a reload.
	 */
	private int selectedPayMode = -1;
	private String targetType;
	/**
	 * The order as passed in the intent, used only for its sn and targettype; the fetched detail
	 * is kept separately in orderDetail.
	 */
	private MyOrderBean order;

	private MyOrderBean orderDetail;
	/**
	 * silent chooses between a blocking loading dialog and the loading flag. With no order or an
	 * empty sn it returns before any request, leaving the layout as inflated.
	 */
	private void loadOrder(final boolean silent) {
		order = (MyOrderBean) getIntent().getSerializableExtra("data");
        if(order==null || TextUtils.isEmpty(order.sn)){
            return;
        }
		targetType=order.targettype;
		if(TextUtils.equals(targetType, "testpaper")){
			// INVISIBLE rather than GONE keeps the row's space in the layout.
			courseTimeText.setVisibility(View.INVISIBLE);
		}
		if (!silent) {
			showLoadingDialog();
		} else {
			loading = true;
		}
		OrderManager.getInstance(getApplicationContext()).loadOrderDetail(order.sn, new OrderReqCallback() {

			@Override
			public void onReqFailed(String errorString) {
				if (!silent) {
					closeLoadingDialog();
				} else {
					loading = false;
				}
				// A null message, or one matching no branch while successCode is not 2000, leaves
				// the screen as it was.
				if (errorString != null) {
					if (errorString.contains("哎呀，网络连接不到了")) {
						showEmptyState(true, errorString);
					} else if (successCode == 2000) {
						showEmptyState(true, "连接服务器失败");
					}else if(errorString.contains("连接服务器失败")){
						showEmptyState(true, errorString);
					}
				}
			}

			@Override
			public void onReqSuccess() {
				if (!silent) {
					closeLoadingDialog();
				} else {
					loading = false;
				}
                // The detail is read back from the OrderManager singleton after success rather
                // than being passed to the callback.
                orderDetail=OrderManager.getInstance(getApplicationContext()).getOrder();
				// A missing detail or empty status returns without hiding the empty state or
				// binding anything.
				if(orderDetail==null || TextUtils.isEmpty(orderDetail.status)){
					return;
				}
				showEmptyState(false, "");
				status = orderDetail.status;
				// Visibility is set before binding; status must parse as an int here, while
				// bindPriceInfo compares it as a string.
				updateStatusViews(Integer.parseInt(status));
				bindOrderInfo();
				bindReceiverInfo();
				bindCourseInfo();
				bindPriceInfo();
			}
		});
	}

	/**
	 * Swaps the empty-state view and the content. The bottom bar is hidden when the empty state
	 * shows but is left to updateStatusViews when it hides. Tapping the empty view reloads through
	 * onClick.
	 */
	private void showEmptyState(boolean show, String errorMsg) {
		emptyLayout.setVisibility(show ?View.VISIBLE : View.GONE);
		if (show && !TextUtils.isEmpty(errorMsg)) {
			((TextView)emptyLayout.findViewById(R.id.tv_empty_alert)).setText(errorMsg.concat(",请点击屏幕重试!"));
		}
		refresherLayout.setVisibility(show ? View.GONE : View.VISIBLE);
		if (show) {
			bottomLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Must run after setContentView and before loadOrder, which already touches courseTimeText.
	 */
	private void bindViews() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		refresherLayout= (LinearLayout) findViewById(R.id.refresher);
		orderNumText = (TextView) findViewById(R.id.tv_order_num);
		orderStatusText = (TextView) findViewById(R.id.tv_order_status);
		orderTimeText = (TextView) findViewById(R.id.tv_order_time);
		useInfoContainer = (RelativeLayout) findViewById(R.id.rl_useInfo_container);
		nameText = (TextView) findViewById(R.id.tv_name);
		phoneText = (TextView) findViewById(R.id.tv_phone_num);
		addressText = (TextView) findViewById(R.id.tv_location_reciver);
        lineAboveUseInfo=findViewById(R.id.view_line_above_useInfo);
        lineBelowUseInfo=findViewById(R.id.view_blow_useInfo);
		introImage = (ImageView) findViewById(R.id.iv_intro_img);
		courseNameText = (TextView) findViewById(R.id.tv_course_name);
		courseTimeText = (TextView) findViewById(R.id.tv_course_timeLine);
		addViewLayout = (LinearLayout) findViewById(R.id.addview_tv);
		payContainer = (LinearLayout) findViewById(R.id.ll_pay_container);
		payWayLayout= (RelativeLayout) findViewById(R.id.rl_pay_way);
		priceText= (TextView) findViewById(R.id.price_tv);
		discountPriceText= (TextView) findViewById(R.id.tv_discout_price);
		couponNumText= (TextView) findViewById(R.id.tv_coupon_app_num);
        couponText= (TextView) findViewById(R.id.coupon_tv_app);
		payPriceText= (TextView) findViewById(R.id.tv_pay_price);
		
		wxLayout = (RelativeLayout) findViewById(R.id.wx_rl);
		zfbLayout = (RelativeLayout) findViewById(R.id.zfb_rl);
		wxUnselectIcon = (ImageView) findViewById(R.id.wx_unselect);
		wxSelectIcon = (ImageView) findViewById(R.id.wx_select);
		zfbUnselectIcon = (ImageView) findViewById(R.id.zfb_unselect);
		zfbSelectIcon = (ImageView) findViewById(R.id.zfb_select);
		payContentText= (TextView) findViewById(R.id.tv_pay_content);
		
		bottomLayout= (RelativeLayout) findViewById(R.id.gesee_bottom);
		bottomDiscountText= (TextView) findViewById(R.id.tv_bottom_discount);
		bottomRealPayText= (TextView) findViewById(R.id.tv_bottom_real_pay);
		orderPayLayout= (LinearLayout) findViewById(R.id.order_pay_ll);
		
        lastLine=findViewById(R.id.view_last_line);
        lastBand=findViewById(R.id.view_last_band);
        payTopBand= findViewById(R.id.view_pay_top_band);
		emptyLayout = findViewById(R.id.layout_empty);
	}

	/**
	 * 单号等信息
	 */
	private void bindOrderInfo() {
		if(!TextUtils.isEmpty(orderDetail.sn)){
			orderNumText.setText("订单编号: "+orderDetail.sn);
		}else{
			orderNumText.setText("订单编号: ");
		}
		orderStatusText.setText("订单状态: " + orderDetail.getOrderStatus());
		// createdtime is treated as seconds and scaled to milliseconds, e.g. 1 becomes 1000; the L
		// suffix keeps the multiply in long arithmetic.
		String timeStr = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(orderDetail.createdtime * 1000L);
		orderTimeText.setText("下单时间: " + timeStr);
	}

	/**
	 * 学员和收货人信息
	 */
	private void bindReceiverInfo() {
		// Counts empty receiver fields, from 0 to 3.
		int hiddenCount = 0;
		if (orderDetail != null && !TextUtils.isEmpty(orderDetail.receiverName)) {
			nameText.setText(orderDetail.receiverName);
		} else {
			nameText.setText("");
			hiddenCount++;
		}
		if (orderDetail != null && !TextUtils.isEmpty(orderDetail.receiverMobile)) {
			phoneText.setText(orderDetail.receiverMobile);
		} else {
			phoneText.setText("");
			hiddenCount++;
		}
		if (orderDetail != null && !TextUtils.isEmpty(orderDetail.receiverAddress)) {
			addressText.setText("收货地址: " + orderDetail.receiverAddress);
		} else {
			addressText.setText("");
			hiddenCount++;
		}
		// The whole receiver block, its address and both divider lines hide only when all three
		// fields are empty and emptyInfoHidden is set.
		if (emptyInfoHidden && 3 == hiddenCount) {
			useInfoContainer.setVisibility(View.GONE);
			addressText.setVisibility(View.GONE);
            lineAboveUseInfo.setVisibility(View.GONE);
            lineBelowUseInfo.setVisibility(View.GONE);
		} else {
			useInfoContainer.setVisibility(View.VISIBLE);
			addressText.setVisibility(View.VISIBLE);
            lineAboveUseInfo.setVisibility(View.VISIBLE);
            lineBelowUseInfo.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 课程相关
	 */
	private void bindCourseInfo() {
		// Uses the first non-empty picture URL among large, middle and small; with none, the
		// placeholder drawable itself is loaded.
		if (!TextUtils.isEmpty(orderDetail.largepicture)) {
			Glide
					.with(getApplicationContext())
					.load(orderDetail.largepicture)
					.placeholder(R.drawable.acquiescent_img)
					.into(introImage);
		} else if (!TextUtils.isEmpty(orderDetail.middlepicture)) {
			Glide
					.with(getApplicationContext())
					.load(orderDetail.middlepicture)
					.placeholder(R.drawable.acquiescent_img)
					.into(introImage);
		} else if (!TextUtils.isEmpty(orderDetail.smallpicture)) {
			Glide
					.with(getApplicationContext())
					.load(orderDetail.smallpicture)
					.placeholder(R.drawable.acquiescent_img)
					.into(introImage);
		} else {
			Glide
					.with(getApplicationContext())
					.load(Integer.valueOf(R.drawable.acquiescent_img))
					.into(introImage);
		}
		if (!TextUtils.isEmpty(orderDetail.title)) {
			courseNameText.setText(orderDetail.title);
		} else {
			courseNameText.setText("");
		}
		// learnYear is also treated as a seconds timestamp and shown as a date only.
		String timeStr = new SimpleDateFormat("yyyy-MM-dd").format(orderDetail.learnYear * 1000L);
		courseTimeText.setText("学习有效期年限: " + timeStr);
		// The extra view container is hidden on every bind.
		addViewLayout.setVisibility(View.GONE);
	}

	private void bindPriceInfo(){
		priceText.setText("￥"+priceFormat.format(orderDetail.totalPrice));
		LogUtil.d(tag, "totalPrice: "+orderDetail.totalPrice+", coupondiscount: "+orderDetail.coupondiscount
				+", amount: "+orderDetail.amount+",result = " +
				(orderDetail.totalPrice-orderDetail.coupondiscount-orderDetail.amount));
		// Shows the coupon row with a fixed "- ￥20.00" only when total minus coupondiscount minus
		// amount formats to exactly "20.00". For example, total 120, coupondiscount 0 and amount
		// 100 give "20.00" and the row shows; any other result hides it.
		if(priceFormat.format(orderDetail.totalPrice-orderDetail.coupondiscount-orderDetail.amount).equals("20.00")){
			couponNumText.setText("- ￥20.00");
			couponText.setVisibility(View.VISIBLE);
			couponNumText.setVisibility(View.VISIBLE);
		}else{
			couponNumText.setText("- ￥0.00");
			couponText.setVisibility(View.GONE);
			couponNumText.setVisibility(View.GONE);
		}
		discountPriceText.setText("- ￥"+priceFormat.format(orderDetail.coupondiscount));
		payPriceText.setText("￥"+priceFormat.format(orderDetail.amount));
		// Shown saving is total minus amount, e.g. 120 - 100 gives "已优惠￥20.00".
		bottomDiscountText.setText("已优惠￥"+priceFormat.format(orderDetail.totalPrice-orderDetail.amount));
		bottomRealPayText.setText("￥"+priceFormat.format(orderDetail.amount));

		// For statuses 2 to 6 the used payment is shown as a label; a payment value other than
		// "0", "1" or "2" leaves the previous text.
		if("2".equals(orderDetail.status)||"3".equals(orderDetail.status)
				||"4".equals(orderDetail.status)||"5".equals(orderDetail.status)
				||"6".equals(orderDetail.status)){
			payContentText.setVisibility(View.VISIBLE);
			switch (orderDetail.payment){
				case "0":
					payContentText.setText("无");
					break;
				case "1":
					payContentText.setText("支付宝支付");
					break;
				case "2":
					payContentText.setText("微信支付");
					break;
			}
		}else if("1".equals(orderDetail.status)){
			// Maps payment to a mode: "0" stays 0, "1" and "2" map to themselves, and anything
			// else becomes -1.
			int payMode = 0;
			switch (orderDetail.payment){
				case "0":
					break;
				case "1":
					payMode = 1;
					break;
				case "2":
					payMode = 2 ;
					break;
				default:
					payMode = -1;
					break;
			}
			// Preselects only when the order already names payment 1 or 2 and the user has not
			// chosen yet.
			if((payMode == 1 || payMode == 2) && selectedPayMode == -1){
				//选择默认的支付方式
				selectPayWay(Integer.parseInt(orderDetail.payment));
			}
		}else if("7".equals(orderDetail.status)){
			
		}
	}
	
	/**
	 * Routes the two pay-way rows, the pay row and the empty view to onClick; the toolbar's
	 * navigation icon acts as back.
	 */
	private void bindListeners() {
		wxLayout.setOnClickListener(this);
		zfbLayout.setOnClickListener(this);
		orderPayLayout.setOnClickListener(this);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		emptyLayout.setOnClickListener(this);

	}

	/**
	 * 支付方式选择
	 */
	public void selectPayWay(int arg){
		// 1 selects alipay and 2 selects wechat; any other value changes nothing. Only the two
		// select icons are toggled, and only when the chosen one is not already visible.
		switch (arg){
			case 1:
				selectedPayMode = arg;
				payType="alipay";
				if(zfbSelectIcon.getVisibility()!=View.VISIBLE){
					wxSelectIcon.setVisibility(View.GONE);
					zfbSelectIcon.setVisibility(View.VISIBLE);
				}
				break;
			case 2:
				selectedPayMode = arg;
				payType="wechat";
				if(wxSelectIcon.getVisibility()!=View.VISIBLE){
					wxSelectIcon.setVisibility(View.VISIBLE);
					zfbSelectIcon.setVisibility(View.GONE);
				}
				break;

		}
	}

	/**
	 * The bands and line are reset to visible first so that hiding them for status 7 does not
	 * persist when a later load returns another status.
	 */
	public void updateStatusViews(int status) {
		lastBand.setVisibility(View.VISIBLE);
        lastLine.setVisibility(View.VISIBLE);
		payTopBand.setVisibility(View.VISIBLE);
		switch (status) {
			// Status 1 shows the pay container and bottom bar but hides the pay-way row.
			case 1:
				payContainer.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.VISIBLE);
				payWayLayout.setVisibility(View.GONE);
				break;
			case 7:
				payWayLayout.setVisibility(View.GONE);
				payContainer.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.GONE);
				lastBand.setVisibility(View.GONE);
                lastLine.setVisibility(View.GONE);
				payTopBand.setVisibility(View.GONE);
				break;
			// 0 and every unlisted status show only the pay-way row.
			case 0:
			default:
				payContainer.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.GONE);
				payWayLayout.setVisibility(View.VISIBLE);
				break;
		}
	}

	@Override
	protected String getPayType() {
		// Returns the loaded order's sn, or null before any detail has loaded.
		return orderDetail != null ? orderDetail.sn : null;
	}

	@Override
	protected void onPaySuccess() {
		// Reloads with the dialog so the status and pay sections redraw for the new status.
		ToastUtils2.showLongToast("报名成功");
		//支付成功之后重新加载数据
		loadOrder(false);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wx_rl:
			// Each pay-way tap logs an analytics event on both trackers before selecting.
			MobclickAgent.onEvent(OrderDetailActivity.this, "wxzf");
			EventTracker.track("wxzf");
			selectPayWay(2);
			break;
		case R.id.zfb_rl:
			MobclickAgent.onEvent(OrderDetailActivity.this, "zfbzf");
			EventTracker.track("zfbzf");
			selectPayWay(1);
			break;
		case R.id.order_pay_ll://确认支付
            MobclickAgent.onEvent(OrderDetailActivity.this, "qrzf");
            EventTracker.track("qrzf");
			// The pay event is logged even when this guard returns early.
			if(orderDetail==null || !"1".equals(orderDetail.status)){//表示订单不是待支付状态
				return;
			}
			OrderManager.getInstance(getApplicationContext())
					.payOrder(orderDetail.sn, payType, new OrderReqCallback() {

				@Override
				public void onReqFailed(String errorString) {
					// Only successCode 3000 shows a toast; other failures are silent.
					if (successCode == 3000) {
						showToast("支付失败,请重试");
					}
				}

				@Override
				public void onReqSuccess() {
					// The pay info is read from the manager and stored in payInfo before choosing
					// a pay route.
					OrderRes.PayInfoWrapper res = OrderManager.getInstance(getApplicationContext()).getPayInfo();
					payInfo = res.payinfo;
					// An empty payType aborts without starting any payment.
					if(TextUtils.isEmpty(payInfo.payType)){
						return;
					}
					// "wechat" requires the WeChat app, checked through wxApi; any other non-empty
					// type goes to startAliPay.
					if ("wechat".equals(payInfo.payType)) {
						if (!wxApi.isWXAppInstalled()) {
							ToastUtils2.showLongToast("你未安装微信客户端");
							return;
						}
						payWithWechat();
					}else{
						startAliPay();
					}
				}
			});
			break;
			
		case R.id.layout_empty:
			// Tapping the empty state retries the load with the dialog.
			loadOrder(false);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Status bar color and light style are set before the content view is inflated.
		StatusBarUtils.setStatusBarColor(this,R.color.color_white);
		StatusBarUtils.setLightStatusBar(this);
		setContentView(R.layout.activity_order_details);

		// Views are bound before loadOrder uses them, and listeners are attached after the request
		// starts.
		bindViews();
		loadOrder(false);
		bindListeners();
	}

    @Override
    public void onPause() {
        super.onPause();
        // Ends the "ddxq" page that onResume starts, keeping each start paired with an end.
        MobclickAgent.onPageEnd("ddxq");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ddxq");
        MobclickAgent.onResume(this);
    }

}
