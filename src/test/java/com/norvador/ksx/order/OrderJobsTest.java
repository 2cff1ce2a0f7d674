/*
 * Drives the order screens (confirm, coupon picker, address, order detail, my orders and my
 * coupons) under Robolectric against the standIn rule's server, logged in by password in setUp.
 * Screens are built one at a time. When a screen starts another, nextStarted() takes the intent,
 * and a helper builds that screen, acts on it and hands its result back with receiveResult, as the
 * system would. Orders are also placed, cancelled and listed directly through OrderManager, with
 * an Outcome as the callback. The waiting helpers poll through idle() for up to 5 seconds before
 * failing.
 */
package com.norvador.ksx.order;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTaskOutcome;
import com.norvador.ksx.R;
import com.norvador.ksx.server.OrderRoutes;
import com.norvador.ksx.Screens;
import com.norvador.ksx.biz.LoginManager;
import com.norvador.ksx.biz.OrderManager;
import com.norvador.ksx.model.CourseDetailsIntroduceBeans;
import com.norvador.ksx.model.CoursePayModel;
import com.norvador.ksx.model.MyOrderBean;
import com.norvador.ksx.modules.order.MyAllConfirmationActivity;
import com.norvador.ksx.modules.order.MyOrderActivity;
import com.norvador.ksx.modules.order.MySingleTypeConfirActivity;
import com.norvador.ksx.modules.order.OrderAddressActivity;
import com.norvador.ksx.modules.order.OrderDetailActivity;
import com.norvador.ksx.modules.order.OrderVerifyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The order jobs through their screens against the stand-in server, logged in as the seed user
 * (who holds NEW20, 20 off from 100, and the expired OLD10). Course 104 is physical goods with two
 * SKUs: 1 year ￥79, 2 years ￥149.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    @Rule
    public final Screens.StandIn standIn = new Screens.StandIn();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Only OrderManager is reset here, because login() resets LoginManager itself. Every test
        // therefore starts with a fresh order manager and a fresh login of the seed user.
        OrderManager.instance = null;
        login("13800000001", "study2024");
    }

    @After
    public void tearDown() {
        // Puts the Alipay answer back to 6001 after every test, so the 9000 set in
        // anOrderBecomesPaidWhenThePaymentSdkSaysPaid does not carry over into the next test.
        PayTaskOutcome.answer("6001");
    }

    /** Job 1: SKU, coupon (coupon screen), address (address screen), Alipay, submit; Alipay stays unpaid -> order detail. */
    @Test
    public void placeAnOrderFromTheConfirmScreen() throws Exception {
        final OrderVerifyActivity verify = openVerify(course104());
        // findText returns the first view whose whole text equals 2, which here is the 2-year SKU
        // at 149. Before any coupon is chosen, one coupon must be listed as usable and the real
        // pay must read 129.00.
        click(verify, findText(verify, "2"));
        waitFor(verify, R.id.coupon_status, "1张可用");
        assertEquals("￥129.00", text(verify, R.id.tv_real_pay));

        pickCoupon(verify, "NEW20");
        assertEquals("￥109.00", text(verify, R.id.tv_real_pay));
        assertEquals("- ￥20.00", text(verify, R.id.tv_discount_card));

        // Paying before an address is entered must be refused with the shipping-info toast.
        // enterAddress then fills the address in through the address screen.
        verify.findViewById(R.id.order_pay_ll).performClick();
        assertEquals("请填写收货信息", ShadowToast.getTextOfLatestToast());
        enterAddress(verify);

        // zfb_rl selects Alipay. Submitting must start OrderDetailActivity and finish the confirm
        // screen.
        verify.findViewById(R.id.zfb_rl).performClick();
        verify.findViewById(R.id.order_pay_ll).performClick();
        Intent next = nextStarted();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(verify.isFinishing());

        // The detail screen is built from the started intent. It must show the list price 149, 20
        // off from NEW20, and 109 to pay.
        OrderDetailActivity detail = openDetail(next);
        assertEquals("订单状态: 未付款", text(detail, R.id.tv_order_status));
        assertEquals("林一", text(detail, R.id.tv_name));
        assertTrue(text(detail, R.id.tv_location_reciver).endsWith("人民路8号"));
        assertEquals("￥149.00", text(detail, R.id.price_tv));
        assertEquals("- ￥20.00", text(detail, R.id.tv_discout_price));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.coupon_tv_app).getVisibility());
        assertEquals("￥109.00", text(detail, R.id.tv_pay_price));
    }

    /** Job 2 and 4: WeChat is not installed, Alipay answers unpaid; the order stays unpaid. */
    @Test
    public void payingWithTheStandInsLeavesTheOrderUnpaid() throws Exception {
        // placeOrder creates an unpaid order for SKU 1041, without a coupon, straight through
        // OrderManager. detailIntent wraps its sn, so the screen opens at 79.00 due.
        OrderDetailActivity detail = openDetail(detailIntent(placeOrder("1041", null)));
        assertEquals("订单状态: 未付款", text(detail, R.id.tv_order_status));
        assertEquals("￥79.00", text(detail, R.id.tv_pay_price));

        // Choosing WeChat must stop at the not-installed toast, with no payment attempted.
        detail.findViewById(R.id.wx_rl).performClick();
        detail.findViewById(R.id.order_pay_ll).performClick();
        waitForToast("你未安装微信客户端");

        detail.findViewById(R.id.zfb_rl).performClick();
        detail.findViewById(R.id.order_pay_ll).performClick();
        // Waits up to 5 seconds for the WeChat toast to be replaced. Only a change of toast marks
        // that the Alipay attempt has been handled.
        long end = System.currentTimeMillis() + 5000;
        while ("你未安装微信客户端".equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) idle(20);
        // Alipay's answer reached the screen: no success, the screen stays on the unpaid order.
        assertNotEquals("你未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertNotEquals("报名成功", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());
        assertEquals("订单状态: 未付款", text(detail, R.id.tv_order_status));
        // reopen builds a second detail screen from the same intent, so this status is loaded
        // again instead of being read from the open screen.
        assertEquals("订单状态: 未付款", text(reopen(detail), R.id.tv_order_status));
    }

    /**
     * The payment stand-in set to paid from test code: the screen reports success; the provider's
     * notice (sent from test code) makes the order paid on the server, and so on the screen.
     */
    @Test
    public void anOrderBecomesPaidWhenThePaymentSdkSaysPaid() throws Exception {
        // Set before the order is placed; tearDown puts the default answer back.
        PayTaskOutcome.answer("9000");
        String sn = placeOrder("1041", null);
        OrderDetailActivity detail = openDetail(detailIntent(sn));

        detail.findViewById(R.id.zfb_rl).performClick();
        detail.findViewById(R.id.order_pay_ll).performClick();
        waitForToast("报名成功");
        // The status is read from a newly built screen after the notice, because the open screen
        // loaded it before the order was paid.
        OrderRoutes.paymentNotice(standIn.server(), sn);
        assertEquals("订单状态: 已付款", text(reopen(detail), R.id.tv_order_status));
        // placeOrderOutcome is used here instead of placeOrder, because placeOrder would assert a
        // successful result.
        placeOrderOutcome("1042", null);                          // bought now: a second order is refused
        assertEquals("您已购买过该课程", OrderManager.getInstance(app).getOrderResult().resultMsg);
    }

    /** Job 3: my orders lists the order, cancels it on the server, opens it. */
    @Test
    public void myOrdersCancelsAndOpensAnOrder() throws Exception {
        // MyOrderActivity is built directly. row() waits for the first row and lays the list out
        // 1080 px wide, so the width check fails if a row is narrower than the list.
        placeOrder("1042", null);
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class,
                new Intent(app, MyOrderActivity.class)).setup().get();
        RecyclerView list = (RecyclerView) orders.findViewById(R.id.my_order_rv);
        View row = row(list, 0);
        assertEquals("未付款", status(row));
        assertEquals("an order row spans the list", list.getWidth(), row.getWidth());

        // The cancelled toast must appear first. The loop then fetches row 0 again on every pass,
        // since RecyclerView may bind a new view when the list refreshes, until its status reads
        // closed or 5 seconds pass.
        row.findViewById(R.id.tv_order_canncel).performClick();
        waitForToast("订单已取消");
        long end = System.currentTimeMillis() + 5000;
        while (!"已关闭".equals(status(row = row(list, 0))) && System.currentTimeMillis() < end) idle(20);
        assertEquals("已关闭", status(row));

        // Opening the cancelled order must start OrderDetailActivity, and the status it loads must
        // also read closed.
        row.findViewById(R.id.item_my_order_container).performClick();
        Intent next = nextStarted();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("订单状态: 已关闭", text(openDetail(next), R.id.tv_order_status));
    }

    /** Job 5: my coupons shows valid and expired, a redeem code adds one; wrong and expired codes are refused. */
    @Test
    public void myCouponsAndRedeemCodes() throws Exception {
        MySingleTypeConfirActivity coupons = Robolectric.buildActivity(MySingleTypeConfirActivity.class,
                new Intent(app, MySingleTypeConfirActivity.class)).setup().get();
        RecyclerView list = (RecyclerView) coupons.findViewById(R.id.recyclerView);
        // Waits until the second row exists before the count is checked, so a partly loaded list
        // cannot pass as two coupons.
        row(list, 1);
        assertEquals(2, list.getAdapter().getItemCount());
        View expired = rowWithText(list, "OLD10");
        // iv_valid_flag must be visible on the expired OLD10 row and gone on the NEW20 row.
        assertEquals(View.VISIBLE, expired.findViewById(R.id.iv_valid_flag).getVisibility());
        assertEquals(View.GONE, rowWithText(list, "NEW20").findViewById(R.id.iv_valid_flag).getVisibility());

        // Three server answers are tried in turn: an unknown code, the code of the expired coupon,
        // and vip8. The lower-case vip8 is accepted and adds a third coupon.
        redeem(coupons, "NOPE");
        waitForToast("兑换码无效");
        redeem(coupons, "OLD10");
        waitForToast("兑换码已过期");
        redeem(coupons, "vip8");
        waitForToast("兑换成功");
        // Gives the list 300 ms to reload after the success toast before the count is read.
        idle(300);
        assertEquals(3, list.getAdapter().getItemCount());
        assertNotNull(rowWithText(list, "会员八折券"));
    }

    /** Pricing: threshold, rate, the flat 20 from 100, and a free order taken at once. */
    @Test
    public void pricingRulesAsTheScreensShowThem() throws Exception {
        // No SKU is tapped here, so the 79 price applies and no coupon meets NEW20's threshold of
        // 100. The coupon screen must group both coupons under the unusable header with a count of
        // 2.
        OrderVerifyActivity cheap = openVerify(course104());
        waitFor(cheap, R.id.coupon_status, "暂无可用");            // NEW20 needs 100, the 1-year SKU costs 79
        assertEquals(View.GONE, cheap.findViewById(R.id.coupon_tv_app).getVisibility());
        cheap.findViewById(R.id.rl_discount_card).performClick();
        // The coupon screen is only inspected: row 0 is its header. cheap.finish() closes the
        // confirm screen before the next one is opened.
        MyAllConfirmationActivity screen = Robolectric.buildActivity(MyAllConfirmationActivity.class, nextStarted()).setup().get();
        View header = row((RecyclerView) screen.findViewById(R.id.recyclerView), 0);
        assertEquals("不可用优惠券（2）张", ((TextView) header.findViewById(R.id.confirmation_tv)).getText().toString());
        cheap.finish();

        // VIP8 is redeemed through OrderManager instead of through the dialog. With it, the user
        // holds two coupons that are usable on the 149 SKU.
        redeemThroughManager("VIP8");
        OrderVerifyActivity rate = openVerify(course104());
        click(rate, findText(rate, "2"));
        waitFor(rate, R.id.coupon_status, "2张可用");
        pickCoupon(rate, "VIP8");                                   // 149 x 0.8 = 119.20, then 20 off
        assertEquals("￥99.20", text(rate, R.id.tv_real_pay));
        enterAddress(rate);
        rate.findViewById(R.id.zfb_rl).performClick();
        rate.findViewById(R.id.order_pay_ll).performClick();
        OrderDetailActivity detail = openDetail(nextStarted());
        // The detail must show 29.80 off, which is 149 x 0.2, and 99.20 to pay, the same as the
        // confirm screen.
        assertEquals("- ￥29.80", text(detail, R.id.tv_discout_price));
        assertEquals("￥99.20", text(detail, R.id.tv_pay_price));
        // The sn is read back from the detail screen's intent, and idle(500) gives the cancel
        // reply time to arrive.
        OrderManager.getInstance(app).cancelOrder(sn(detail), new Outcome());
        idle(500);

        // EN79 covers the whole 79 price, and no payment method is picked. With a total of 0.00,
        // the confirm screen must finish itself with RESULT_OK and a true success extra instead of
        // starting a payment.
        redeemThroughManager("EN79");
        OrderVerifyActivity free = openVerify(course104());
        pickCoupon(free, "EN79");                                   // 79 - 79 = 0: taken at once
        assertEquals("￥0.00", text(free, R.id.tv_real_pay));
        enterAddress(free);
        free.findViewById(R.id.order_pay_ll).performClick();
        long end = System.currentTimeMillis() + 5000;
        while (!free.isFinishing() && System.currentTimeMillis() < end) idle(50);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(free).getResultCode());
        assertTrue(Shadows.shadowOf(free).getResultIntent().getBooleanExtra("success", false));
        // Orders are reloaded through OrderManager. get(0) is expected to be the free order just
        // taken, marked paid with payment 0.
        OrderManager.getInstance(app).loadOrders(new Outcome());
        idle(500);
        MyOrderBean taken = OrderManager.getInstance(app).getOrders().get(0);
        assertEquals("已付款", taken.getOrderStatus());
        assertEquals("0", taken.payment);
    }

    /** Error paths: an expired coupon can't be used, another user's order is not shown. */
    @Test
    public void expiredCouponAndAnotherUsersOrderAreRefused() throws Exception {
        // Coupon 303 on SKU 1042: the callback still reports ok, and the refusal arrives as result
        // 3 with the expired-coupon message.
        Outcome expired = placeOrderOutcome("1042", "303");
        assertTrue(expired.ok);
        assertEquals("3", OrderManager.getInstance(app).getOrderResult().result);
        assertEquals("优惠券已过期", OrderManager.getInstance(app).getOrderResult().resultMsg);

        // The order is placed as the seed user. Then a second number logs in by SMS: the code is
        // requested, read back with lastSmsCode, and used with major 68.
        String sn = placeOrder("1041", null);
        Outcome sent = new Outcome();
        LoginManager.getInstance(app).sendLoginCode("13900000009", "loginRegister", sent);
        sent.await();
        Outcome login = new Outcome();
        LoginManager.getInstance(app).loginByCode("13900000009", standIn.server().lastSmsCode("13900000009"), "68", login);
        assertTrue(login.await().ok);

        // Opening the first user's order as the second user must raise the not-found toast and
        // show layout_empty.
        OrderDetailActivity detail = openDetail(detailIntent(sn));
        waitForToast("订单不存在");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_empty).getVisibility());
    }

    // ---- helpers

    /** The pay model as the course details screen builds it for course 104. */
    private static CoursePayModel course104() {
        // Fills only the fields the confirm screen receives through its courseInfo extra. SKU 1041
        // is 1 year at 79 (marked 99), and SKU 1042 is 2 years at 149 (marked 199).
        CoursePayModel model = new CoursePayModel();
        model.courseId = 104;
        model.targetType = "course";
        model.couseName = "大学英语四级冲刺";
        model.virtualGoods = "0";
        model.skuPropertyRelationList = new ArrayList<>();
        model.skuPropertyRelationList.add(sku(1041, "1", 79f, 99f));
        model.skuPropertyRelationList.add(sku(1042, "2", 149f, 199f));
        return model;
    }

    private static CourseDetailsIntroduceBeans.IntroduceBean.YearBean sku(int id, String year, float price, float mark) {
        // price and goodsYearPrice get the same value. stationSn is ST followed by the id, for
        // example ST1041, the same form that placeOrderOutcome sends as description.
        CourseDetailsIntroduceBeans.IntroduceBean.YearBean sku = new CourseDetailsIntroduceBeans.IntroduceBean.YearBean();
        sku.id = id;
        sku.goodsYear = year;
        sku.price = price;
        sku.goodsYearPrice = price;
        sku.markPrice = mark;
        sku.stationSn = "ST" + id;
        return sku;
    }

    private OrderVerifyActivity openVerify(CoursePayModel model) throws Exception {
        Intent intent = new Intent(app, OrderVerifyActivity.class);
        intent.putExtra("courseInfo", model);
        // A fixed idle(300) after setup lets the first replies arrive before the caller reads the
        // screen.
        OrderVerifyActivity verify = Robolectric.buildActivity(OrderVerifyActivity.class, intent).setup().get();
        idle(300);
        return verify;
    }

    /** Through the coupon screen: tap the coupon's row, hand its result back. */
    private void pickCoupon(OrderVerifyActivity verify, String code) throws Exception {
        // The coupon screen is started by the confirm screen but built here by hand. row(list, 0)
        // waits for the list, and clicking the row that shows the code must finish the screen. Its
        // result code and intent then go to the confirm screen through receiveResult.
        verify.findViewById(R.id.rl_discount_card).performClick();
        Intent intent = nextStarted();
        assertEquals(MyAllConfirmationActivity.class.getName(), intent.getComponent().getClassName());
        MyAllConfirmationActivity screen = Robolectric.buildActivity(MyAllConfirmationActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerView);
        row(list, 0);
        rowWithText(list, code).performClick();
        assertTrue(screen.isFinishing());
        Shadows.shadowOf(verify).receiveResult(intent, Shadows.shadowOf(screen).getResultCode(),
                Shadows.shadowOf(screen).getResultIntent());
    }

    /** Through the address screen and its city picker. */
    private void enterAddress(OrderVerifyActivity verify) throws Exception {
        // The three fields are filled first. The city container then opens a picker dialog, whose
        // confirm button is pressed without changing the selection. Saving must finish the screen
        // before its result is handed back.
        verify.findViewById(R.id.tv_location).performClick();
        Intent intent = nextStarted();
        OrderAddressActivity screen = Robolectric.buildActivity(OrderAddressActivity.class, intent).setup().get();
        idle(300);
        ((EditText) screen.findViewById(R.id.et_name)).setText("林一");
        ((EditText) screen.findViewById(R.id.et_phone_num)).setText("13800000001");
        ((EditText) screen.findViewById(R.id.et_address_after)).setText("人民路8号");
        screen.findViewById(R.id.ll_city_container).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        findText(picker.getWindow().getDecorView(), "确定").performClick();
        screen.findViewById(R.id.tv_save).performClick();
        assertTrue(screen.isFinishing());
        Shadows.shadowOf(verify).receiveResult(intent, Shadows.shadowOf(screen).getResultCode(),
                Shadows.shadowOf(screen).getResultIntent());
    }

    /**
     * Opens the redeem dialog from tv_add_confirmation, types the code into the latest dialog and
     * presses its right button. The caller checks the toast that follows.
     */
    private void redeem(Activity screen, String code) throws Exception {
        screen.findViewById(R.id.tv_add_confirmation).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_ballon_content)).setText(code);
        dialog.findViewById(R.id.right).performClick();
    }

    private void redeemThroughManager(String code) throws Exception {
        // Fails the test unless the exchange callback reports ok.
        Outcome outcome = new Outcome();
        OrderManager.getInstance(app).exchangeCode(code, outcome);
        assertTrue(outcome.await().ok);
    }

    /** An unpaid Alipay order for course 104, with an address, placed as the confirm screen sends it. */
    private String placeOrder(String skuId, String couponId) throws Exception {
        // A successful callback and result 1 are both required before the sn is taken from
        // OrderManager's latest order result.
        assertTrue(placeOrderOutcome(skuId, couponId).ok);
        assertEquals("1", OrderManager.getInstance(app).getOrderResult().result);
        return OrderManager.getInstance(app).getOrderResult().sn;
    }

    private Outcome placeOrderOutcome(String skuId, String couponId) throws Exception {
        com.norvador.ksx.model.request.RequestParams params = new com.norvador.ksx.model.request.RequestParams();
        // two is true only for SKU 1042, and every other id gets the values of 1041. That gives
        // 99, 79 and 79 in province, country and zipCode, where 1042 gets 199, 149 and 129.
        boolean two = "1042".equals(skuId);
        params.appId = "104";
        params.appSecret = "course";
        params.userToken = two ? "2" : "1";
        params.userType = 11;
        params.userName = "北京";
        params.gender = 1101;
        params.phoneNumber = "北京";
        params.level = 110101;
        params.schoolName = "东城区";
        params.className = "林一";
        params.grade = "13800000001";
        params.address = "人民路8号";
        // couponId goes into nickName and is null when no coupon is used.
        params.nickName = couponId;
        params.city = "alipay";
        params.province = two ? "199.0" : "99.0";
        params.country = two ? "149.0" : "79.0";
        params.zipCode = two ? "129.0" : "79.0";
        params.description = "ST" + skuId;
        // sourceType is the parsed SKU id, so a non-numeric id throws NumberFormatException before
        // anything is sent.
        params.sourceType = Integer.parseInt(skuId);
        Outcome outcome = new Outcome();
        OrderManager.getInstance(app).submitOrder(params, outcome);
        return outcome.await();
    }

    private Intent detailIntent(String sn) {
        MyOrderBean order = new MyOrderBean();
        order.sn = sn;
        order.status = "1";
        // Only sn and status 1 are set on the order passed as the data extra. Everything else the
        // tests check must be loaded by the detail screen.
        Intent intent = new Intent(app, OrderDetailActivity.class);
        intent.putExtra("data", order);
        return intent;
    }

    private OrderDetailActivity openDetail(Intent intent) throws Exception {
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        // A fixed idle(500) instead of polling; callers read the screen right after it returns.
        idle(500);
        return detail;
    }

    private OrderDetailActivity reopen(OrderDetailActivity detail) throws Exception {
        // Builds a second detail screen from the first screen's intent and leaves the first one
        // open.
        return openDetail(detail.getIntent());
    }

    private static String sn(OrderDetailActivity detail) {
        return ((MyOrderBean) detail.getIntent().getSerializableExtra("data")).sn;
    }

    private void login(String mobile, String password) throws Exception {
        // Nulling the instance first makes this login go through a new LoginManager.
        LoginManager.instance = null;
        Outcome outcome = new Outcome();
        LoginManager.getInstance(app).loginByPassword(mobile, password, outcome);
        assertTrue(outcome.await().ok);
    }

    /**
     * Polls about every 20 ms for up to 5 seconds. getNextStartedActivity removes the intent it
     * returns, so each started screen is seen once and in order.
     */
    private Intent nextStarted() throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            idle(20);
            Intent started = Shadows.shadowOf(app).getNextStartedActivity();
            if (started != null) return started;
        }
        throw new AssertionError("no screen was started");
    }

    /** The adapter's row at position, laid out (waits for the list to load). */
    private View row(RecyclerView list, int position) throws Exception {
        // The list is measured and laid out by hand, at 1080 x 4000 px, on every try, because view
        // holders exist only after layout. A position beyond the rows that fit in 4000 px stays
        // null until the timeout.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            idle(20);
            if (list.getAdapter() != null && list.getAdapter().getItemCount() > position) {
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 4000);
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
                if (holder != null) return holder.itemView;
            }
        }
        throw new AssertionError("row " + position + " never showed");
    }

    private View rowWithText(RecyclerView list, String text) throws Exception {
        // Checks rows in adapter order and returns the first whose tree shows the exact text.
        // Every row it passes must appear within row()'s wait, or it throws.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (findTextOrNull(row, text) != null) return row;
        }
        throw new AssertionError("no row shows " + text);
    }

    private static View findText(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text);
    }

    private static View findText(View root, String text) {
        View found = findTextOrNull(root, text);
        if (found == null) throw new AssertionError("nothing shows " + text);
        return found;
    }

    private static View findTextOrNull(View view, String text) {
        // contentEquals compares the whole text, so a view whose text only contains the string
        // does not match. The search is depth-first and returns the first match.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findTextOrNull(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void click(Activity activity, View view) throws Exception {
        view.performClick();
        // Gives the screen 300 ms to react before the caller's next check.
        idle(300);
    }

    private static String status(View orderRow) {
        return ((TextView) orderRow.findViewById(R.id.tv_order_status)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void waitFor(Activity activity, int id, String expected) throws Exception {
        waitFor(activity.getWindow().getDecorView(), id, expected);
    }

    private static void waitFor(View root, int id, String expected) throws Exception {
        // Polls the TextView for up to 5 seconds. On timeout, assertEquals reports the last text
        // seen.
        long end = System.currentTimeMillis() + 5000;
        String shown = null;
        while (System.currentTimeMillis() < end) {
            idle(20);
            shown = ((TextView) root.findViewById(id)).getText().toString();
            if (expected.equals(shown)) return;
        }
        assertEquals(expected, shown);
    }

    private static void waitForToast(String expected) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end && !expected.equals(ShadowToast.getTextOfLatestToast())) idle(20);
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    /** Lets the main looper run for about this long (replies arrive on OkHttp's threads). */
    private static void idle(long millis) throws InterruptedException {
        // The do-while runs at least one pass, even for 0 ms. Each pass advances the main looper's
        // clock by 10 ms and sleeps 10 ms of real time, so idle(300) runs about 30 passes.
        long end = System.currentTimeMillis() + millis;
        do {
            ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    /** What reached a BaseCallback; its wait lets the main looper run as idle() does. */
    static class Outcome extends Screens.Outcome {
        Outcome() {
            super(() -> idle(10));
        }

        @Override
        public Outcome await() throws InterruptedException {
            super.await();
            return this;
        }
    }
}
