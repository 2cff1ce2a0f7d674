package com.norvador.ksx.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norvador.ksx.config.AppConstants;
import com.norvador.ksx.modules.KsxApplication;
import com.norvador.ksx.utils.NativeUtil;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The backend stand-in's endpoints for orders, coupons, redeem codes, payment results.
 * <p>
 * Orders are priced from the catalogue (seed.json): the SKU's price, then the coupon (types 1/3
 * and 5: amount off, 5 only from its threshold; 2/4: rate in tenths), cut to two decimals, then
 * the flat 20 off that the order screen shows from 100 up. A price of 0 is a free order, taken at
 * once. Coupons are held per user (seed "holders", redeem codes, receiving on a course page) and
 * are usable while unused, unexpired, for the target and at or above their threshold. An order is
 * paid only on the payment provider's notice ({@link #paymentNotice}); nothing here pays by itself.
 * What a user bought is kept on the user record as "boughtCourses" (seeded from "myCourses").
 */
public class OrderRoutes {

    private static final Map<StubServer, OrderRoutes> BY_SERVER = new WeakHashMap<>();

    private final StubServer server;
    /** Coupons held, by user mobile: copies of the catalogue coupon with "status" receive/used. */
    private final Map<String, List<JSONObject>> held = new HashMap<>();
    private final Map<String, JSONObject> orders = new LinkedHashMap<>();
    private int nextSn = 1;

    private OrderRoutes(StubServer server) {
        this.server = server;
        for (Object o : server.seed.getJSONArray("coupons")) {
            JSONObject c = (JSONObject) o;
            JSONArray holders = c.getJSONArray("holders");
            for (int i = 0; holders != null && i < holders.size(); i++) {
                give(holders.getString(i), c);
            }
        }
        JSONObject mine = server.seed.getJSONObject("myCourses");
        for (JSONObject user : server.allUsers()) {
            JSONArray ids = mine == null ? null : mine.getJSONArray(user.getString("mobile"));
            user.put("boughtCourses", ids == null ? new JSONArray() : new JSONArray(new ArrayList<Object>(ids)));
        }
    }

    static void install(StubServer server) {
        OrderRoutes r = new OrderRoutes(server);
        BY_SERVER.put(server, r);
        server.routes.put(AppConstants.SET_SALE_PRICE, r::couponsForTarget);
        server.routes.put(AppConstants.COUPON_LIST, r::couponList);
        server.routes.put(AppConstants.COUPON_COUNT, r::couponCount);
        server.routes.put(AppConstants.VERIFY_CODE, r::redeem);
        server.routes.put(AppConstants.EXCHANGE_COUPON, r::receive);
        server.routes.put(AppConstants.SUBMIT_PAYLOAD, r::submit);
        server.routes.put(AppConstants.ORDER_LIST, r::orderList);
        server.routes.put(AppConstants.ORDER_DETAIL, r::orderDetail);
        server.routes.put(AppConstants.PAY_ORDER, r::pay);
        server.routes.put(AppConstants.CHECK_PAY_RESULT, r::payResult);
        server.routes.put(AppConstants.CANCEL_ORDER, r::cancel);
    }

    /** For the other areas: whether the user has bought (or taken free) the course or paper. */
    static boolean hasBought(JSONObject user, String targetId) {
        JSONArray bought = user == null ? null : user.getJSONArray("boughtCourses");
        return bought != null && bought.contains(targetId);
    }

    // ---- coupons

    private JSONObject couponsForTarget(StubServer.Req req) {
        JSONObject user = server.sessionUser(req);
        if (user == null) return expired();
        float salePrice = parseFloat(req.p("salePrice"));
        JSONArray can = new JSONArray(), cannot = new JSONArray(), used = new JSONArray();
        for (JSONObject c : held(user)) {
            JSONObject out = view(c);
            if ("used".equals(out.getString("status"))) {
                used.add(out);
            } else if (usable(c, req.p("targetid"), salePrice)) {
                can.add(out);
            } else {
                cannot.add(out);
            }
        }
        JSONObject reply = StubServer.ok();
        reply.put("canUseList", can);
        reply.put("notCanUseList", cannot);
        reply.put("usedList", used);
        return reply;
    }

    private JSONObject couponList(StubServer.Req req) {
        JSONArray list = new JSONArray();
        for (JSONObject c : held(server.sessionUser(req))) {
            list.add(view(c));
        }
        JSONObject reply = StubServer.ok();
        reply.put("listCoupon", list);
        return reply;
    }

    private JSONObject couponCount(StubServer.Req req) {
        int count = 0;
        for (JSONObject c : held(server.sessionUser(req))) {
            count += "receive".equals(view(c).getString("status")) ? 1 : 0;
        }
        JSONObject reply = StubServer.ok();
        reply.put("count", count);
        return reply;
    }

    /** A redeem code: the coupon whose code it is joins the user's coupons. */
    private JSONObject redeem(StubServer.Req req) {
        String code = req.p("code") == null ? "" : req.p("code").trim();
        for (Object o : server.seed.getJSONArray("coupons")) {
            JSONObject c = (JSONObject) o;
            if (code.equalsIgnoreCase(c.getString("code"))) {
                return take(server.sessionUser(req), c, "兑换码已过期", "该兑换码已兑换过");
            }
        }
        return StubServer.fail("兑换码无效");
    }

    /** Receiving a coupon shown on a course page, by its id. */
    private JSONObject receive(StubServer.Req req) {
        for (Object o : server.seed.getJSONArray("coupons")) {
            JSONObject c = (JSONObject) o;
            if (c.getString("id").equals(req.p("batchId"))) {
                return take(server.sessionUser(req), c, "优惠券已过期", "您已领取过该优惠券");
            }
        }
        return StubServer.fail("优惠券不存在");
    }

    private JSONObject take(JSONObject user, JSONObject coupon, String expiredMsg, String twiceMsg) {
        if (deadline(coupon) * 1000L < System.currentTimeMillis()) return StubServer.fail(expiredMsg);
        if (heldCoupon(user, coupon.getString("id")) != null) return StubServer.fail(twiceMsg);
        give(user.getString("mobile"), coupon);
        return StubServer.ok();
    }

    // ---- orders

    /** order/submit: the keys RequestParams.toMap writes (OrderVerifyActivity.submitOrder). */
    private JSONObject submit(StubServer.Req req) {
        JSONObject user = server.sessionUser(req);
        String targetId = req.p(NativeUtil.getValue(9));
        JSONObject item = catalogueItem(targetId);
        if (item == null) return result("3", "商品不存在");
        JSONObject sku = null;
        for (Object o : skus(item)) {
            if (((JSONObject) o).getString("id").equals(req.p(NativeUtil.getValue(33)))) sku = (JSONObject) o;
        }
        if (sku == null) return result("3", "请选择课程规格");
        if (hasBought(user, targetId)) return result("3", "您已购买过该课程");
        for (JSONObject order : orders.values()) {
            if (order.getIntValue("userId") == user.getIntValue("id") && targetId.equals(order.getString("targetId"))
                    && "1".equals(order.getString("status"))) {
                JSONObject reply = result("2", "您有该课程的待支付订单，请先完成支付");
                reply.put("sn", order.getString("sn"));
                return reply;
            }
        }
        if ("0".equals(item.getString("virtualGoods")) && (req.p(NativeUtil.getValue(18)) == null || req.p(NativeUtil.getValue(20)) == null)) {
            return result("3", "请填写收货信息");
        }
        BigDecimal sale = new BigDecimal(String.valueOf(item.getIntValue("isDiscount") == 1
                ? sku.getFloatValue("goodsYearPrice") : sku.getFloatValue("price")));
        BigDecimal pay = sale;
        JSONObject coupon = null;
        String couponId = req.p(NativeUtil.getValue(23));
        if (couponId != null) {
            coupon = heldCoupon(user, couponId);
            if (coupon == null || !"receive".equals(view(coupon).getString("status"))) {
                return result("3", coupon != null && "invalid".equals(view(coupon).getString("status")) ? "优惠券已过期" : "优惠券不可用");
            }
            if (!usable(coupon, targetId, sale.floatValue())) return result("3", "该优惠券不满足使用条件");
            pay = applyCoupon(coupon, sale);
        }
        BigDecimal flat = pay.compareTo(new BigDecimal(100)) >= 0 ? new BigDecimal(20) : BigDecimal.ZERO;
        pay = pay.subtract(flat);
        String payType = req.p(NativeUtil.getValue(25));
        boolean free = pay.signum() == 0;
        if (!free && ("none".equals(payType) || payType == null)) return result("3", "订单金额有误，请重新下单");

        JSONObject order = new JSONObject();
        order.put("sn", String.format("KSX%08d", nextSn++));
        order.put("userId", user.getIntValue("id"));
        order.put("targetId", targetId);
        order.put("targettype", req.p(NativeUtil.getValue(10)));
        order.put("title", item.getString("title"));
        order.put("createdtime", System.currentTimeMillis() / 1000L);
        order.put("learnYear", System.currentTimeMillis() / 1000L + 365L * 24 * 3600 * Math.max(1, sku.getIntValue("goodsYear")));
        order.put("totalPrice", sale.floatValue());
        order.put("coupondiscount", sale.subtract(flat).subtract(pay).floatValue());
        order.put("amount", pay.floatValue());
        order.put("payment", free ? "0" : "alipay".equals(payType) ? "1" : "2");
        order.put("status", "1");
        if (req.p(NativeUtil.getValue(18)) != null) {
            order.put("receiverName", req.p(NativeUtil.getValue(18)));
            order.put("receiverMobile", req.p(NativeUtil.getValue(19)));
            order.put("receiverAddress", req.p(NativeUtil.getValue(13)) + req.p(NativeUtil.getValue(15))
                    + req.p(NativeUtil.getValue(17)) + req.p(NativeUtil.getValue(20)));
        }
        if (coupon != null) {
            coupon.put("status", "used");
            order.put("couponId", couponId);
        }
        orders.put(order.getString("sn"), order);
        if (free) {
            markPaid(user, order);
            JSONObject reply = result("0", "报名成功");
            reply.put("sn", order.getString("sn"));
            return reply;
        }
        JSONObject reply = result("1", "");
        reply.put("sn", order.getString("sn"));
        reply.put("payinfo", payInfo(order));
        return reply;
    }

    private JSONObject orderList(StubServer.Req req) {
        JSONObject user = server.sessionUser(req);
        JSONArray list = new JSONArray();
        for (JSONObject order : orders.values()) {
            if (order.getIntValue("userId") == user.getIntValue("id")) list.add(0, order);
        }
        JSONObject reply = StubServer.ok();
        reply.put("orderList", list);
        return reply;
    }

    private JSONObject orderDetail(StubServer.Req req) {
        JSONObject order = ownOrder(req);
        if (order == null) return StubServer.fail("订单不存在");
        JSONObject reply = StubServer.ok();
        reply.put("order", order);
        return reply;
    }

    /** order/pay: the pay details for an unpaid order, in the chosen way. */
    private JSONObject pay(StubServer.Req req) {
        JSONObject order = ownOrder(req);
        if (order == null) return StubServer.fail("订单不存在");
        if (!"1".equals(order.getString("status"))) return StubServer.fail("该订单无需支付");
        order.put("payment", "alipay".equals(req.p("payType")) ? "1" : "2");
        JSONObject reply = StubServer.ok();
        reply.put("payinfo", payInfo(order));
        return reply;
    }

    /** order/payResult: result "1" paid, "0" not (yet). */
    private JSONObject payResult(StubServer.Req req) {
        JSONObject order = ownOrder(req);
        if (order == null) return StubServer.fail("订单不存在");
        JSONObject reply = StubServer.ok();
        reply.put("result", "2".equals(order.getString("status")) ? "1" : "0");
        return reply;
    }

    /**
     * The payment provider's notice that order sn was paid (only test code sends it: the payment
     * stand-ins never pay): an unpaid order becomes paid.
     */
    public static void paymentNotice(StubServer server, String sn) {
        synchronized (server) {
            OrderRoutes r = BY_SERVER.get(server);
            JSONObject order = r.orders.get(sn);
            if (order == null || !"1".equals(order.getString("status"))) return;
            for (JSONObject user : server.allUsers()) {
                if (order.getIntValue("userId") == user.getIntValue("id")) r.markPaid(user, order);
            }
        }
    }

    private JSONObject cancel(StubServer.Req req) {
        if (server.sessionUser(req) == null) return expired();
        JSONObject order = ownOrder(req);
        if (order == null) return StubServer.fail("订单不存在");
        if (!"1".equals(order.getString("status"))) return StubServer.fail("该订单无法取消");
        order.put("status", "7");
        JSONObject coupon = heldCoupon(server.sessionUser(req), order.getString("couponId"));
        if (coupon != null) coupon.put("status", "receive");
        return StubServer.ok();
    }

    // ---- helpers

    private void markPaid(JSONObject user, JSONObject order) {
        order.put("status", "2");
        order.put("paidtime", String.valueOf(System.currentTimeMillis() / 1000L));
        if (user.getJSONArray("boughtCourses") == null) user.put("boughtCourses", new JSONArray());
        if (!hasBought(user, order.getString("targetId"))) user.getJSONArray("boughtCourses").add(order.getString("targetId"));
        MineRoutes.addMyCourse(server, user, order.getString("targetId"));
    }

    private static JSONObject payInfo(JSONObject order) {
        JSONObject info = new JSONObject();
        info.put("status", false);
        if ("1".equals(order.getString("payment"))) {
            info.put("payType", "alipay");
            info.put("body", "out_trade_no=" + order.getString("sn") + "&total_amount=" + order.getString("amount")
                    + "&subject=" + order.getString("title"));
        } else {
            JSONObject body = new JSONObject();
            body.put("appId", KsxApplication.WX_APP_ID);
            body.put("partnerId", "stand-in");
            body.put("prepayId", "prepay-" + order.getString("sn"));
            body.put("noncestr", order.getString("sn"));
            body.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000L));
            body.put("packageName", "Sign=WXPay");
            body.put("sign", "stand-in");
            info.put("payType", "wechat");
            info.put("body", body.toJSONString());
        }
        return info;
    }

    private JSONObject ownOrder(StubServer.Req req) {
        JSONObject user = server.sessionUser(req);
        JSONObject order = req.p("sn") == null ? null : orders.get(req.p("sn"));
        return order != null && user != null && order.getIntValue("userId") == user.getIntValue("id") ? order : null;
    }

    /** The pay price after the coupon, cut (not rounded) to two decimals, as the order screen does. */
    private static BigDecimal applyCoupon(JSONObject coupon, BigDecimal sale) {
        BigDecimal rate = new BigDecimal(coupon.getString("rate"));
        BigDecimal pay;
        switch (coupon.getString("type")) {
            case "2":
            case "4":
                pay = sale.multiply(rate).divide(BigDecimal.TEN);
                break;
            default:
                pay = sale.subtract(rate).max(BigDecimal.ZERO);
        }
        return pay.setScale(2, BigDecimal.ROUND_DOWN);
    }

    /** Unused, unexpired, for this target (when the coupon names one) and at its threshold. */
    private static boolean usable(JSONObject coupon, String targetId, float salePrice) {
        String only = coupon.getString("targetId");
        return "receive".equals(view(coupon).getString("status"))
                && (only == null || only.equals(targetId))
                && salePrice >= coupon.getFloatValue("fulldiscountprice");
    }

    /** The coupon as MyCouponBean reads it; "invalid" once past its deadline. */
    private static JSONObject view(JSONObject c) {
        JSONObject out = new JSONObject();
        out.put("id", c.getIntValue("id"));
        out.put("code", c.getString("code"));
        out.put("couponName", c.getString("couponName"));
        out.put("type", c.getString("type"));
        out.put("rate", c.getFloatValue("rate"));
        out.put("fulldiscountprice", c.getFloatValue("fulldiscountprice"));
        out.put("deadline", deadline(c));
        out.put("targetId", c.getString("targetId"));
        boolean expired = deadline(c) * 1000L < System.currentTimeMillis();
        out.put("status", "used".equals(c.getString("status")) ? "used" : expired ? "invalid" : "receive");
        return out;
    }

    /** End of the coupon's last day, in seconds. */
    private static long deadline(JSONObject c) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(c.getString("deadline")).getTime() / 1000L + 24 * 3600 - 1;
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    private void give(String mobile, JSONObject coupon) {
        JSONObject copy = new JSONObject(new HashMap<String, Object>(coupon));
        copy.remove("holders");
        copy.put("status", "receive");
        if (!held.containsKey(mobile)) held.put(mobile, new ArrayList<JSONObject>());
        held.get(mobile).add(copy);
    }

    private List<JSONObject> held(JSONObject user) {
        List<JSONObject> list = user == null ? null : held.get(user.getString("mobile"));
        return list == null ? new ArrayList<JSONObject>() : list;
    }

    private JSONObject heldCoupon(JSONObject user, String id) {
        for (JSONObject c : held(user)) {
            if (c.getString("id").equals(id)) return c;
        }
        return null;
    }

    /** A course or paper of the catalogue by id. */
    private JSONObject catalogueItem(String id) {
        for (String list : new String[]{"courses", "papers"}) {
            for (Object o : server.seed.getJSONArray(list)) {
                if (((JSONObject) o).getString("id").equals(id)) return (JSONObject) o;
            }
        }
        return null;
    }

    private static JSONArray skus(JSONObject item) {
        JSONArray skus = item.getJSONArray("skus");
        return skus == null ? new JSONArray() : skus;
    }

    private static JSONObject result(String result, String msg) {
        JSONObject reply = StubServer.ok();
        reply.put("result", result);
        reply.put("resultMsg", msg);
        return reply;
    }

    private static JSONObject expired() {
        JSONObject reply = new JSONObject();
        reply.put("success", 4000);
        reply.put("msg", "登录已失效，请重新登录");
        return reply;
    }

    private static float parseFloat(String s) {
        try {
            return Float.parseFloat(s);
        } catch (RuntimeException e) {
            return 0f;
        }
    }
}
