/*
 * Order confirmation screen that reads a CoursePayModel from the launching intent and builds one
 * tab per SKU entry. The chosen SKU's sale price, pay price and applied coupon live in fields that
 * every price and coupon step reads and rewrites. Choosing a tab resets the price, drops any
 * applied coupon and asks OrderManager for coupons valid at the new price. The coupon picker
 * (request 101) and the address picker (request 100) report back through onActivityResult, and
 * refreshPriceDisplay renders the totals after each price change, taking a flat 20 off prices of
 * 100 or more. The pay button checks the address for physical goods, posts the order through
 * OrderManager, then branches on the returned result code to WeChat or Alipay payment, the order
 * detail screen, or a finished result. onCreate must bind views, then load the course, then attach
 * listeners, because the listeners go on tabs that loading creates.
 */
package com.norvador.ksx.modules.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norvador.ksx.R;
import com.norvador.ksx.biz.OrderManager;
import com.norvador.ksx.model.CoursePayModel;
import com.norvador.ksx.model.MyCouponRes;
import com.norvador.ksx.model.MyOrderBean;
import com.norvador.ksx.model.OrderRes;
import com.norvador.ksx.model.ShippingAddress;
import com.norvador.ksx.model.UnusedCouponRes;
import com.norvador.ksx.model.callback.BaseCallback;
import com.norvador.ksx.model.request.RequestParams;
import com.norvador.ksx.utils.EventTracker;
import com.norvador.ksx.utils.LogUtil;
import com.norvador.ksx.utils.StatusBarUtils;
import com.norvador.ksx.utils.ToastUtils2;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单确认界面
 */
public class OrderVerifyActivity extends BasePayActivity implements View.OnClickListener {
    private static final String TAG = "OrderVerifyActivity";

    private String consigneeName;               //收件人
    private String consigneePhone;
    /**
     * Sent as the order's zip code; it is filled only from the address screen result (request
     * 100).
     */
    private int zipCode;
    /**
     * Non-null only after an address comes back; isAddressComplete requires it and submitOrder
     * sends its province, city and country parts.
     */
    private ShippingAddress.Location location;
    private Toolbar toolbar;
    private LinearLayout skuContainer;          //组合产品类型
    /**
     * Rebuilt in loadCourseInfo so that index i matches skuPropertyRelationList entry i, which
     * selectSku and highlightSkuTab rely on.
     */
    private List<TextView> skuTextViews = new ArrayList<>();        //存储套餐的产品类型（年份）

    private RelativeLayout wxLayout;
    private LinearLayout zfbLayout;
    private ImageView wxSelect;
    private ImageView zfbSelect;
    private LinearLayout payLayout;
    private String consigneeAddress;            //联系地址
    private LinearLayout addressContainer;
    private View addressLineBelow;
    private TextView locationText;
    private RelativeLayout discountCardLayout;
    private ImageView introImage;               //课程图片
    private TextView courseNameText;            //课程名称
    private TextView courseTimeLineText;        //课程时间
    private TextView priceText;                 //课程价格
    private TextView couponAppNumText;          //APP优惠券价格
    private TextView couponAppText;             //APP优惠券
    private TextView discountCardText;
    private TextView realPayText;
    private TextView totalDiscountText;
    private TextView totalPayText;

    private CoursePayModel coursePayModel;      //课程参数
    private MyCouponRes.MyCouponBean couponBean;//优惠券
    private UnusedCouponRes unusedCouponRes;
    private int couponState;                    //优惠券状态 0:未知; 1:无; 2:未使用; 3:已使用
    /**
     * -1 until a count is known; setCouponStatus only overwrites it with a positive count, and
     * refreshPriceDisplay treats 0 or less as having no coupons.
     */
    private int availableCouponNum = -1;        //可用优惠券数量
    /**
     * Starts at -1 so the first selectSku(0) passes its check that the tab differs from the
     * current one.
     */
    private int selectedIndex = -1;             //当前选中的套餐下标
    /**
     * Passed to the coupon picker and updated from the coupon it returns.
     */
    private Boolean isNoUseCoupon = false;
    private ShippingAddress shippingAddress = null;
    private LinearLayout couponLayout;          //课程优惠券容器
    private TextView couponStatusText;          //优惠券状态
    /**
     * getPayType reads this response's sn for the order detail screen.
     */
    private OrderRes orderRes;                  //下单结果
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");    //保留两位小数
    /**
     * Price of the selected SKU before any discount; coupon math, the coupon picker and the coupon
     * list request all start from it.
     */
    private float salePrice = 0.0F;         //售价
    private float markPrice = 0.0F;         //原价
    /**
     * Amount to charge: salePrice after the coupon and after the app discount that
     * refreshPriceDisplay writes back; submitOrder sends it and checkZeroPrice tests it.
     */
    private float payPrice = 0.0F;          //支付价格
    private float couponPrice = 0.0F;
    /**
     * Either 20 or 0, set by refreshPriceDisplay depending on whether the pay price reached 100.
     */
    private float appDiscountNum;           //App优惠券价格

    private int courseId;                   //课程ID
    private String targetType;
    private int goodsYear;
    private String stationSn;
    private int skuId;
    /**
     * One of "wechat", "alipay" or, once checkZeroPrice sees a zero total, "none"; submitOrder
     * sends it and branches on it.
     */
    private String payType = "wechat";      //默认微信支付

    private String discountId;              //折扣ID
    private String discountType;            //折扣类型
    private String couponId;                //优惠券ID
    private String couponCode;
    /**
     * "0" shows the address section and makes the pay button require a complete address; empty
     * text makes the pay button do nothing.
     */
    private String virtualGoods;            //商品类型
    private TextView alertText;
    private LinearLayout toastLayout;
    /**
     * Set from the coupon picker's result and handed back to the caller as isRefresh in
     * onBackPressed.
     */
    private boolean isAddCouponSuccess = false;     //添加成功

    /**
     * Makes entry position the current SKU: copies its year, station, id and price, resets the pay
     * price, renders it, drops the applied coupon and reloads coupons for the new price.
     */
    private void selectSku(int position) {
        // A missing list, an index past the end and a tap on the already selected tab are all
        // ignored.
        if (coursePayModel != null && coursePayModel.skuPropertyRelationList != null &&
                position < coursePayModel.skuPropertyRelationList.size() &&
                selectedIndex != position) {
            // goodsYear is held as text in the model; non-numeric text makes parseInt throw here.
            goodsYear = Integer.parseInt(coursePayModel.skuPropertyRelationList.get(position).goodsYear);
            stationSn = coursePayModel.skuPropertyRelationList.get(position).stationSn;

            // Discounted courses price each SKU by goodsYearPrice, others by price.
            if (coursePayModel.isDiscount) {
                salePrice = coursePayModel.skuPropertyRelationList.get(position).goodsYearPrice;
            } else {
                salePrice = coursePayModel.skuPropertyRelationList.get(position).price;
            }

            markPrice = coursePayModel.skuPropertyRelationList.get(position).markPrice;
            skuId = coursePayModel.skuPropertyRelationList.get(position).id;
            highlightSkuTab(position);
            // The pay price restarts from the sale price because a coupon worked out for the old
            // SKU no longer applies; for example salePrice 199 gives payPrice 199 here and 179
            // after refreshPriceDisplay takes its 20 off.
            payPrice = salePrice;

            // refreshPriceDisplay may lower the field payPrice itself, so the value must not be
            // reset after this call.
            refreshPriceDisplay(salePrice, payPrice, false);
            selectedIndex = position;
            // Coupon id and code are cleared so submitOrder does not send a coupon picked for
            // another SKU.
            if (couponCode != null) {
                couponCode = null;
            }

            if (couponId != null) {
                couponId = null;
            }
            // The coupon list depends on salePrice, so it is requested again after the price
            // changes; its asynchronous result overwrites the status refreshPriceDisplay has just
            // set.
            loadCouponList();
        }
    }

    /**
     * The address block and its divider line are shown or hidden together.
     */
    private void setAddressVisible(boolean isVisible) {
        addressContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        addressLineBelow.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Only the tab at position gets the selected look; a position outside the list leaves every
     * tab gray.
     */
    private void highlightSkuTab(int position) {
        for (int i = 0; i < skuTextViews.size(); i++) {
            TextView textView = skuTextViews.get(i);
            if (i == position) {
                textView.setBackgroundResource(R.drawable.on_bg);
                textView.setTextColor(getResources().getColor(R.color.color_white));
            } else {
                textView.setBackgroundResource(R.drawable.bg);
                textView.setTextColor(getResources().getColor(R.color.color_font_gray));
            }
        }
    }

    /**
     * Must run before loadCourseInfo and bindListeners, which both use these views.
     */
    private void bindViews() {
        alertText = (TextView) findViewById(R.id.tv_alert_text);
        toastLayout = (LinearLayout) findViewById(R.id.ll_toast);
        couponLayout = (LinearLayout) findViewById(R.id.ll_yhq);
        toolbar = (Toolbar) findViewById(R.id.on_toolbar);
        skuContainer = (LinearLayout) findViewById(R.id.addview_tv);
        wxLayout = (RelativeLayout) findViewById(R.id.wx_rl);
        zfbLayout = (LinearLayout) findViewById(R.id.zfb_rl);
        wxSelect = (ImageView) findViewById(R.id.wx_select);
        zfbSelect = (ImageView) findViewById(R.id.zfb_select);
        payLayout = (LinearLayout) findViewById(R.id.order_pay_ll);
        addressContainer = (LinearLayout) findViewById(R.id.ll_address_container);
        addressLineBelow = findViewById(R.id.view_line_address_below);
        locationText = (TextView) findViewById(R.id.tv_location);
        discountCardLayout = (RelativeLayout) findViewById(R.id.rl_discount_card);

        introImage = (ImageView) findViewById(R.id.iv_intro_img);
        courseNameText = (TextView) findViewById(R.id.tv_course_name);
        courseTimeLineText = (TextView) findViewById(R.id.tv_course_timeLine);
        priceText = (TextView) findViewById(R.id.price_tv);

        couponAppNumText = (TextView) findViewById(R.id.tv_coupon_app_num);
        couponAppText = (TextView) findViewById(R.id.coupon_tv_app);
        discountCardText = (TextView) findViewById(R.id.tv_discount_card);
        realPayText = (TextView) findViewById(R.id.tv_real_pay);
        totalDiscountText = (TextView) findViewById(R.id.tv_total_discount);
        totalPayText = (TextView) findViewById(R.id.tv_total_pay);
        skuContainer = (LinearLayout) findViewById(R.id.addview_tv);

        couponStatusText = (TextView) findViewById(R.id.coupon_status);
    }

    /**
     * Reads the course from the "courseInfo" extra; when it is missing or its courseId is -1
     * nothing is filled in and no SKU is selected, so the prices stay 0.
     */
    private void loadCourseInfo() {
        coursePayModel = (CoursePayModel) getIntent().getSerializableExtra("courseInfo");
        if (coursePayModel != null && coursePayModel.courseId != -1) {
            if (!TextUtils.isEmpty(coursePayModel.courseImg)) {
                //加载课程图片并设置
                Glide.with(getApplicationContext())
                        .load(coursePayModel.courseImg).placeholder(R.drawable.acquiescent_img)
                        .into(introImage);
            } else {
                // Without an image URL the placeholder drawable is shown as the image itself.
                Glide.with(getApplicationContext()).load(R.drawable.acquiescent_img).into(introImage);
            }

            if (!TextUtils.isEmpty(coursePayModel.couseName)) {
                courseNameText.setText(coursePayModel.couseName);
            } else {
                courseNameText.setText("");
            }
            //course ID
            courseId = coursePayModel.courseId;
            targetType = coursePayModel.targetType;
            discountId = coursePayModel.discountId;
            discountType = coursePayModel.discountType;
            virtualGoods = coursePayModel.virtualGoods;

            // Tabs are built before selectSku(0) so that it can highlight the first one; an empty
            // SKU list leaves no tab selected and the prices at 0.
            if (coursePayModel.skuPropertyRelationList != null && coursePayModel.skuPropertyRelationList.size() > 0) {
                skuTextViews = new ArrayList<>();
                buildSkuTabs();
                //默认选择第一个进行课程价格加载

                selectSku(0);
            }
            // Any examMun other than "-1" marks a paper set: the SKU row becomes invisible but
            // keeps its space, the paper count is shown and the coupon row is removed.
            if (!TextUtils.equals(coursePayModel.examMun, "-1")) {
                skuContainer.setVisibility(View.INVISIBLE);
                courseTimeLineText.setText("共" + coursePayModel.examMun + "份试卷");
                couponLayout.setVisibility(View.GONE);
            }

            // "0" shows the address section, any other non-empty value hides it, and empty text
            // leaves the layout's default.
            if (!TextUtils.isEmpty(coursePayModel.virtualGoods)) {
                setAddressVisible("0".equals(coursePayModel.virtualGoods));
            }
        }
    }

    /**
     * Asks OrderManager for coupons usable at the current salePrice; when the callback reports
     * success, the result is read back from OrderManager through getUnusedCoupon.
     */
    private void loadCouponList() {
        OrderManager.getInstance(OrderVerifyActivity.this).applyCoupon(courseId + "", coursePayModel.targetType, salePrice, new BaseCallback() {
            @Override
            public void onReqFailed(String errorMsg) {
                // A failed request is shown the same way as having no coupons.
                setCouponStatus(COUPON_NONE, 0);
            }

            @Override
            public void onReqSuccess() {
                unusedCouponRes = OrderManager.getInstance(OrderVerifyActivity.this).getUnusedCoupon();
                final List<MyCouponRes.MyCouponBean> canUseCoupons = unusedCouponRes.canUseList, notUseCoupons = unusedCouponRes.notCanUseList, usedCoupons = unusedCouponRes.usedList;
                // Only the usable list decides the status: none when it is empty, otherwise its
                // size becomes the available count.
                if (canUseCoupons == null || canUseCoupons.size() == 0) {
                    setCouponStatus(COUPON_NONE, 0);
                } else {
                    setCouponStatus(COUPON_UNUSED, canUseCoupons.size());
                }
            }
        });
    }

    /**
     * Creates one gray tab per SKU entry, labelled with its goodsYear; i runs from 1, so tab i
     * shows entry i - 1.
     */
    private void buildSkuTabs() {
        for (int i = 1; i <= coursePayModel.skuPropertyRelationList.size(); i++) {
            TextView textView = createSkuTextView();
            LinearLayout.LayoutParams paramsLeft = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (i != 0) {
                // setMargins takes pixels, so the 20 gap does not scale with screen density.
                paramsLeft.setMargins(20, 0, 0, 0);
            } else {
                textView.setTextColor(getResources().getColor(R.color.color_white));
                textView.setBackgroundResource(R.drawable.on_bg);
            }
            textView.setLayoutParams(paramsLeft);
            textView.setText(coursePayModel.skuPropertyRelationList.get(i - 1).goodsYear + "");
            // This 1-based tag is replaced by the 0-based index in bindListeners.
            textView.setTag(i);
            skuContainer.addView(textView);
            skuTextViews.add(textView);
        }
    }

    /**
     * Must run after loadCourseInfo, because tab listeners are attached only to tabs already in
     * skuTextViews.
     */
    private void bindListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        for (int i = 0; i < skuTextViews.size(); i++) {
            final TextView item = skuTextViews.get(i);
            final int position = i;
            // Each tab's tag becomes its 0-based index, which the click handler compares against.
            item.setTag(i);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the selected tab still logs the analytics event, but selectSku then
                    // ignores it.
                    if (position == (int) item.getTag()) {
                        MobclickAgent.onEvent(OrderVerifyActivity.this,"ddqrxxyxq");
                        EventTracker.track("ddqrxxyxq");
                        selectSku(position);
                    }
                }
            });
        }
        wxLayout.setOnClickListener(this);
        zfbLayout.setOnClickListener(this);
        payLayout.setOnClickListener(this);
        locationText.setOnClickListener(this);
        discountCardLayout.setOnClickListener(this);
        toastLayout.setOnClickListener(this);

        // The no-refund notice row is shown here and again on every onResume.
        toastLayout.setVisibility(View.VISIBLE);

    }

    private TextView createSkuTextView() {
        TextView textView = new TextView(this);
        textView.setBackgroundResource(R.drawable.bg);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(getResources().getColor(R.color.color_font_gray));
        return textView;
    }

    /**
     * 检查Address
     */
    private boolean isAddressComplete() {
        boolean isStandard = false;
        // Name, phone and street address must be non-empty and a location chosen; the zip code is
        // not required. All of these are set only from the address screen result.
        if (!TextUtils.isEmpty(consigneeName) && !TextUtils.isEmpty(consigneePhone) &&
                !TextUtils.isEmpty(consigneeAddress) && location != null) {
            isStandard = true;
        }
        return isStandard;
    }

    /**
     * 设置下订单的数据内容，执行下订单
     */
    private void submitOrder() {
        // Runs first so that a total that formats as 0.00 is sent with payType "none" and handled
        // as a free enrollment in the callback.
        checkZeroPrice();
        RequestParams requestParams = new RequestParams();
        // RequestParams field names don't describe what they carry here: course id goes in appId,
        // target type in appSecret, year in userToken, and the rest as the trailing notes say.
        requestParams.appId = courseId + "";
        requestParams.appSecret = targetType;
        requestParams.userToken = goodsYear + "";                       //年份
        // Without a chosen location, as with virtual goods, the region fields keep their
        // RequestParams defaults.
        if (location != null) {
            requestParams.userType = location.provinceCode;
            requestParams.userName = location.provinceName;
            requestParams.gender = location.cityCode;
            requestParams.phoneNumber = location.cityName;
            requestParams.level = location.countryCode;
            requestParams.schoolName = location.countryName;
        }
        requestParams.className = consigneeName;                //收件人
        requestParams.grade = consigneePhone;                   //电话
        requestParams.address = consigneeAddress;               //详细地址
        requestParams.age = zipCode;                            //邮编
        requestParams.email = discountId;                       //折扣ID
        requestParams.remark = discountType;                    //折扣类型
        requestParams.nickName = couponId;                           //优惠券ID
        requestParams.avatarUrl = couponCode;                             //优惠券Code
        requestParams.city = payType;                           //支付方式
        // Prices go out as Float.toString text, so 179f becomes "179.0".
        requestParams.province = markPrice + "";                        //原价
        requestParams.country = salePrice + "";                         //售价
        requestParams.zipCode = payPrice + "";                          //支付价格
        requestParams.description = stationSn;                  //stationSn
        requestParams.sourceType = skuId;                       //sku ID

        // Both callback paths close this loading dialog.
        showLoadingDialog();
        OrderManager.getInstance(getApplicationContext()).submitOrder(requestParams, new OrderReqCallback() {  //传值到OrderManager
            @Override
            public void onReqFailed(String errorMsg) {
                closeLoadingDialog();
                // Only a successCode of 3000 shows the retry message; other failures just close
                // the dialog.
                if (successCode == 3000) {
                    ToastUtils2.showShortToast("创建订单失败,请重试");
                }
            }

            @Override
            public void onReqSuccess() {
                closeLoadingDialog();
                // On success the response is read back from OrderManager, not passed into the
                // callback.
                orderRes = OrderManager.getInstance(getApplicationContext()).getOrderResult();
                // Paid orders branch on the result code; "none" orders take the free path in the
                // else branch.
                if (!"none".equals(payType)) {    //不等于0元
                    if (!TextUtils.isEmpty(orderRes.result)) {
                        switch (orderRes.result) {
                            case "1":     //请求支付体
                                // Without payinfo nothing starts; otherwise the inherited payInfo
                                // field is set before either payment launcher is called.
                                if (orderRes.payinfo != null) {
                                    payInfo = orderRes.payinfo;
                                    if ("wechat".equals(payType)) {
                                        // WeChat payment needs the client installed; without it
                                        // only a notice appears and no payment starts.
                                        if (!wxApi.isWXAppInstalled()) {
                                            ToastUtils2.showLongToast("你未安装微信客户端");
                                        } else {
                                            payWithWechat();
                                        }
                                    } else if ("alipay".equals(payType)) {
                                        startAliPay();
                                    }
                                }
                                break;
                            // Codes 2 and 4 go through the overridden showToast, which also opens
                            // the order detail screen and closes this one.
                            case "2":
                            case "4":
                                if (!TextUtils.isEmpty(orderRes.resultMsg)) {
                                    showToast(orderRes.resultMsg);       //跳转到订单详情
                                }
                                break;
                            // Code 3 only shows the message and stays on this screen.
                            case "3":
                                if (!TextUtils.isEmpty(orderRes.resultMsg)) {
                                    ToastUtils2.showShortToast(orderRes.resultMsg);
                                }
                                break;
                            case "0":
                                break;
                        }
                    }
                } else {
                    // A free order succeeds only on result "0", which closes the screen with a
                    // success result; the message is shown whatever the code.
                    if (!TextUtils.isEmpty(orderRes.result)) {
                        if ("0".equals(orderRes.result)) {
                            onPaySuccess();      //报名成功
                        }
                    }

                    if (!TextUtils.isEmpty(orderRes.resultMsg)) {
                        ToastUtils2.showLongToast(orderRes.resultMsg);
                    }
                }
            }
        });
    }

    /**
     * Compares the two-decimal text so tiny leftovers count as free: payPrice 0.004 formats as
     * "0.00" and switches payType to "none".
     */
    private void checkZeroPrice() {
        if ("0.00".equals(decimalFormat.format(payPrice))) {
            payType = "none";
        }
    }

    /**
     * 优惠券的优惠折扣计算
     */
    private void calculateCouponDiscount() {
        // Needs couponBean set. It sets payPrice from salePrice by coupon type, then truncates it
        // to two decimals; an unlisted type leaves payPrice as it was.
        if (!TextUtils.isEmpty(couponBean.type)) {
            switch (couponBean.type) {
                // Types 1 and 3 take rate off as an amount, never below 0: salePrice 199 with rate
                // 30 gives 169, and rate 250 gives 0.
                case "1":
                case "3":
                    // The floats pass through their string form into BigDecimal so the subtraction
                    // adds no binary rounding noise.
                    BigDecimal salePriceDecimal_ths = new BigDecimal(salePrice + "");
                    BigDecimal rate_ths = new BigDecimal(couponBean.rate + "");
                    if (salePrice <= couponBean.rate) {
                        payPrice = 0;
                    } else {
                        payPrice = salePriceDecimal_ths.subtract(rate_ths).floatValue();
                    }
                    break;
                // Types 2 and 4 treat rate as tenths of the price: rate 8 on 200 gives 200 * 8 *
                // 0.1 = 160.
                case "2":
                case "4":
                    payPrice = salePrice * couponBean.rate * 0.1F;
                    break;
                // Type 5 subtracts rate only once salePrice reaches fulldiscountprice; below that
                // threshold payPrice is left unchanged.
                case "5":
                    if (salePrice >= couponBean.fulldiscountprice) {
                        BigDecimal salePriceDecimal_ffth = new BigDecimal(salePrice + "");
                        BigDecimal rate_ffth = new BigDecimal(couponBean.rate + "");
                        if (salePrice <= couponBean.rate) {
                            payPrice = 0;
                        } else {
                            payPrice = salePriceDecimal_ffth.subtract(rate_ffth).floatValue();
                        }
                    }
                    break;
            }
            LogUtil.d(TAG, "payPriceBefore = " + payPrice);
            // Rounding down keeps the charge from exceeding the exact result: 143.996 becomes
            // 143.99.
            payPrice = roundPrice(false, payPrice);
            LogUtil.d(TAG, "payPriceAfter = " + payPrice);
        }
    }

    /**
     * Fixes price to two decimals using a BigDecimal built from the float's text: rounding up goes
     * away from zero (19.991 becomes 20.00), and rounding down truncates (19.999 becomes 19.99).
     */
    public float roundPrice(boolean isRoundUp, float price) {
        LogUtil.d(TAG, "input: " + price);
        float result;
        BigDecimal priceBig = new BigDecimal(price + "");
        if (isRoundUp) {
            LogUtil.d(TAG, "output: " + priceBig.setScale(2, BigDecimal.ROUND_UP).floatValue());
            result = priceBig.setScale(2, BigDecimal.ROUND_UP).floatValue();
        } else {
            LogUtil.d(TAG, "output: " + priceBig.setScale(2, BigDecimal.ROUND_DOWN).floatValue());
            result = priceBig.setScale(2, BigDecimal.ROUND_DOWN).floatValue();
        }
        return result;
    }

    /**
     * Renders the sale price, app discount, coupon discount, total discount and amount due, then
     * updates the coupon status row. Callers must have just reset or recomputed the field
     * payPrice, because each call at 100 or more subtracts 20 from that field.
     */
    public void refreshPriceDisplay(float salePrice, float payPrice, boolean hasAppCoupon) {
        // Prices of 100 or more get a flat 20 app discount written back into the field, so a 199
        // sale leaves 179 due.
        if (payPrice >= 100) {
            appDiscountNum = 20;
            // The subtraction starts from the field, not the parameter; every caller in this class
            // passes the field, so both hold the same value.
            payPrice = this.payPrice - appDiscountNum;
            this.payPrice = payPrice;

            couponAppNumText.setVisibility(View.VISIBLE);
            couponAppText.setVisibility(View.VISIBLE);
        } else {
            appDiscountNum = 0;
            couponAppNumText.setVisibility(View.GONE);
            couponAppText.setVisibility(View.GONE);
        }
        LogUtil.d(TAG, "appDiscountNum = " + appDiscountNum);

        // The coupon discount is the saving left after the app discount: sale 199, due 149 and app
        // 20 give 30, and the total saving shown is 50.
        if (payPrice > 0) {
            realPayText.setText("￥" + decimalFormat.format(payPrice));
            priceText.setText("￥" + decimalFormat.format(salePrice));
            couponAppNumText.setText("- ￥" + decimalFormat.format(appDiscountNum));
            BigDecimal saleMinusPayDecimal_ths = new BigDecimal(salePrice + "");
            BigDecimal realPayDecimal_ths = new BigDecimal(payPrice + "");
            BigDecimal appCouponDecimal_ths = new BigDecimal(appDiscountNum + "");

            double couponDiscount = saleMinusPayDecimal_ths
                    .subtract(realPayDecimal_ths)
                    .subtract(appCouponDecimal_ths)
                    .doubleValue();
            LogUtil.d(TAG, "优惠券金额: " + couponDiscount);

            String discountText = "- ￥" + decimalFormat.format(couponDiscount);
            discountCardText.setText(discountText);
            // The total discount is sale minus due with the app discount included; the parameter
            // salePrice is then overwritten with the coupon amount alone, which the COUPON_USED
            // status below shows.
            totalDiscountText.setText("已优惠￥" + decimalFormat.format(saleMinusPayDecimal_ths.subtract(realPayDecimal_ths).doubleValue()));
            totalPayText.setText("￥" + decimalFormat.format(payPrice));
            //此后 salePrice 表示优惠券抵扣金额
            salePrice = saleMinusPayDecimal_ths.subtract(realPayDecimal_ths).subtract(appCouponDecimal_ths).floatValue();
        } else {
            // When 0 or less is due, the whole sale price is shown as the coupon discount and as
            // the total saving.
            realPayText.setText("￥" + decimalFormat.format(0f));
            priceText.setText("￥" + decimalFormat.format(salePrice));
            couponAppNumText.setText("- ￥" + decimalFormat.format(appDiscountNum));
            discountCardText.setText("- ￥" + decimalFormat.format(salePrice));
            totalDiscountText.setText("已优惠￥" + decimalFormat.format(salePrice));
            totalPayText.setText("￥" + decimalFormat.format(0));
        }

        // With no applied coupon, the row shows the available count, or "none" when no coupon was
        // picked and no positive count is known.
        if (!hasAppCoupon) {
            if (couponBean == null && availableCouponNum <= 0) {
                setCouponStatus(COUPON_NONE, 0);
            } else {
                setCouponStatus(COUPON_UNUSED, availableCouponNum);
            }
        } else {
            // With a coupon applied the row shows its amount; in the zero-due branch that amount
            // is the full sale price.
            setCouponStatus(COUPON_USED, salePrice);
        }
    }

    /**
     * 0：未知
     * 1：无
     * 2：未使用-COUPON_UNUSED
     * 3：已使用-COUPON_USED
     */
    private static final int COUPON_NONE = 1;        //无可用优惠券
    private static final int COUPON_UNUSED = 2;      //未使用
    private static final int COUPON_USED = 3;        //已使用

    /**
     * Records state in couponState and updates the status text. An UNUSED count of 0 or less
     * leaves both the text and availableCouponNum unchanged, and the count is truncated to int.
     */
    public void setCouponStatus(int state, float data) {
        couponState = state;
        switch (state) {
            case COUPON_NONE:
                couponStatusText.setText("暂无可用");
                break;
            case COUPON_UNUSED:
                if (data > 0) {
                    couponStatusText.setText((int) data + "张可用");
                    availableCouponNum = (int) data;
                }
                break;
            case COUPON_USED:
                couponStatusText.setText("￥-" + decimalFormat.format(data));
                break;
        }
    }

    /**
     * Overrides the base toast hook: besides showing a non-null message, it always opens
     * OrderDetailActivity for the current order with status "1" and closes this screen.
     */
    @Override
    protected void showToast(String s) {
        if (s != null) {
            ToastUtils2.showLongToast(s);
        }
        // getPayType returns the order's sn here, so the detail screen receives the order number.
        Intent intent = new Intent(getApplicationContext(), OrderDetailActivity.class);
        MyOrderBean data = new MyOrderBean();
        data.sn = getPayType();
        data.status = "1";
        intent.putExtra("data", data);
        startActivity(intent);
        finish();
    }

    @Override
    protected String getPayType() {
        // Returns the last order's sn, or null before any order response.
        return orderRes != null ? orderRes.sn : null;
    }

    @Override
    protected void onPaySuccess() {

        // Hands isRefresh and success back to the caller with RESULT_OK before closing.
        ToastUtils2.showLongToast("报名成功");
        Intent intent = new Intent();
        intent.putExtra("isRefresh", true);
        intent.putExtra("success", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Request 100 returns a ShippingAddress from the address screen; request 101 returns a coupon
     * choice from the coupon picker. Results without data are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100://返回收货地址
                if (data != null) {
                    shippingAddress = (ShippingAddress) data.getSerializableExtra("ShippingAddress");
                    if (shippingAddress != null) {
                        if (shippingAddress.location != null && !TextUtils.isEmpty(shippingAddress.address)) {
                            // The label joins provinceName, cityName, countryName and address with
                            // no separators; it is rebuilt only when both location and address are
                            // present.
                            locationText.setText("收货地址: " + shippingAddress.location.provinceName.concat(shippingAddress.location.cityName).concat(shippingAddress.location.countryName).concat(shippingAddress.address));
                        }
                        // Consignee fields are copied even when the label was not rebuilt, so
                        // isAddressComplete alone decides whether ordering is allowed.
                        consigneeName = shippingAddress.name;
                        consigneePhone = shippingAddress.phone;
                        consigneeAddress = shippingAddress.address;
                        location = shippingAddress.location;

                        // A non-numeric zip code sets zipCode to 0.
                        try {
                            zipCode = Integer.parseInt(shippingAddress.zipCode);
                        } catch (Exception e) {
                            //邮编不是数字时忽略
                            zipCode = 0;
                        }
                    } else {
                        locationText.setText(getString(R.string.string_input_address));
                    }
                }
                break;
            case 101:
                if (data != null) {//更新优惠券信息
                    // couponBean is replaced even by null, which refreshPriceDisplay reads as no
                    // coupon picked.
                    couponBean = (MyCouponRes.MyCouponBean) data.getSerializableExtra("data");
                    isAddCouponSuccess = data.getBooleanExtra("isAddCouponSuccess", false);

                    if (couponBean != null) {
                        isNoUseCoupon = couponBean.isNoUseCoupon;
                        availableCouponNum = couponBean.availableCouponNum;
                        // An id other than -1 is a real coupon: its discount is applied and the
                        // row switches to the used amount.
                        if (-1 != couponBean.id) {
                            couponId = couponBean.id + "";
                            couponCode = couponBean.code;
                            calculateCouponDiscount();
                            refreshPriceDisplay(salePrice, payPrice, true);
                        } else {
                            // Id -1 means no coupon. The no_process_coupon extra defaults to true;
                            // false clears the applied coupon and restores the sale price.
                            boolean isClearCoupon = data.getBooleanExtra("no_process_coupon", true);
                            if (!isClearCoupon) {
                                payPrice = salePrice;
                                couponId = null;
                                couponCode = null;
                                refreshPriceDisplay(salePrice, payPrice, false);
                            } else {
                                // When no_process_coupon is true, only a "none" row changes,
                                // turning into a count if the picker reports more than 0 coupons.
                                if (couponState == COUPON_NONE) {
                                    if (couponBean.availableCouponNum > 0) {
                                        setCouponStatus(COUPON_UNUSED, couponBean.availableCouponNum);
                                    }
                                }
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Always returns RESULT_OK; isRefresh tells the caller whether a coupon was added in the
     * picker.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("isRefresh", isAddCouponSuccess);
        LogUtil.d(TAG, "isRefresh = " + isAddCouponSuccess);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Handles taps on the two payment choices, the pay button, the address row, the coupon row
        // and the notice row.
        switch (v.getId()) {
            case R.id.wx_rl:
                MobclickAgent.onEvent(this,"ddqrwxzf");
                EventTracker.track("ddqrwxzf");
                payType = "wechat";
                // The check marks only mirror the choice; payType is what submitOrder sends.
                if (wxSelect.getVisibility() != View.VISIBLE) {
                    wxSelect.setVisibility(View.VISIBLE);
                    zfbSelect.setVisibility(View.GONE);
                }
                break;
            case R.id.zfb_rl:
                MobclickAgent.onEvent(this,"ddqrzfbzf");
                EventTracker.track("ddqrzfbzf");
                payType = "alipay";
                if (zfbSelect.getVisibility() != View.VISIBLE) {
                    wxSelect.setVisibility(View.GONE);
                    zfbSelect.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.order_pay_ll:
                MobclickAgent.onEvent(this,"ddqrqrzf");
                EventTracker.track("ddqrqrzf");
                // Empty virtualGoods makes the pay button do nothing, and "0" requires a complete
                // address before the order is sent.
                if (!TextUtils.isEmpty(virtualGoods)) {
                    if ("0".equals(virtualGoods)) {
                        if (!isAddressComplete()) {
                            ToastUtils2.showShortToast("请填写收货信息");
                        } else {
                            submitOrder();
                        }
                    } else {
                        submitOrder();
                    }
                }
                break;
            case R.id.tv_location:
                Intent intentAddress = new Intent(OrderVerifyActivity.this, OrderAddressActivity.class);
                // The current address, if any, is passed along so the address screen can start
                // from it.
                if (shippingAddress != null) {
                    intentAddress.putExtra("data", shippingAddress);
                }
                startActivityForResult(intentAddress, 100);
                break;
            case R.id.rl_discount_card:
                MobclickAgent.onEvent(this,"ddqrxzyhj");
                EventTracker.track("ddqrxzyhj");
                Intent intent = new Intent(this, MyAllConfirmationActivity.class);
                // Coupon picker extras are sent only for a loaded course; salePrice goes as a
                // float extra.
                if (coursePayModel != null) {
                    if (-1 != coursePayModel.courseId) {
                        intent.putExtra("targetId", coursePayModel.courseId + "");
                        intent.putExtra("targetType", coursePayModel.targetType);
                        intent.putExtra("salePrice", salePrice);
                        intent.putExtra("isNoUseCoupon", isNoUseCoupon);
                    }
                }
                startActivityForResult(intent, 101);
                break;
            case R.id.ll_toast:
                ToastUtils2.showLongToast("网络课程属于虚拟内容服务，购买后不支持退、换服务，请理性购买");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        StatusBarUtils.setStatusBarColor(this, R.color.color_white);
        StatusBarUtils.setLightStatusBar(this);
        setContentView(R.layout.activity_order_verify);

        // The order matters: views first, then course data, which uses the views and creates the
        // tabs, then listeners on those tabs.
        bindViews();
        loadCourseInfo();
        bindListeners();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page timing for "ddqr" ends here and restarts in onResume.
        MobclickAgent.onPageEnd("ddqr");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ddqr");//统计页面
        MobclickAgent.onResume(this);

        // Shows the notice row again each time the screen comes back to the foreground.
        if(null!=toastLayout) {
            toastLayout.setVisibility(View.VISIBLE);
        }else{
            ToastUtils2.showLongToast("ll_toast为空");
        }
    }
}
