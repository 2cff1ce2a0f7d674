/*
 * Runs the order and coupon workflow (submitting, pricing with a coupon, paying, cancelling,
 * listing orders and coupons, redeeming codes, checking payment) through the inherited api. Each
 * request method parses its JSON reply with fastjson into a model, stores the relevant part in a
 * field, then calls postSuccess; the matching getter returns that field. A caller should therefore
 * read a getter only after that request's success callback, since until then it holds null or the
 * previous result. Request failures and replies rejected by handleResponse leave every field
 * unchanged.
 */
package com.norvador.ksx.biz;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.norvador.ksx.model.MyCouponRes;
import com.norvador.ksx.model.MyOrderBean;
import com.norvador.ksx.model.MyOrderDetailRes;
import com.norvador.ksx.model.MyOrderListRes;
import com.norvador.ksx.model.OrderRes;
import com.norvador.ksx.model.ResultRes;
import com.norvador.ksx.model.UnusedCouponRes;
import com.norvador.ksx.model.callback.BaseCallback;
import com.norvador.ksx.model.callback.ResponseCallback;
import com.norvador.ksx.model.request.RequestParams;
import com.norvador.ksx.utils.ToastUtils2;

import java.util.List;

public class OrderManager extends BaseManager {

    /**
     * Created lazily on the first getInstance call with no locking, and holds the application
     * context.
     */
    public static OrderManager instance;
    /**
     * Set by loadOrders from the reply's orderList and returned by getOrders.
     */
    private List<MyOrderBean> orders;
    /**
     * Set by submitOrder to the whole parsed reply and returned by getOrderResult.
     */
    private OrderRes orderResult;
    /**
     * Set by loadOrderDetail from the reply's order and returned by getOrder.
     */
    private MyOrderBean order;
    /**
     * Set by payOrder and returned by getPayInfo.
     */
    private OrderRes.PayInfoWrapper payInfo;
    /**
     * Set only by checkPayResult: true exactly when the server result equals "1".
     */
    private boolean paid;
    /**
     * Set by applyCoupon, so each pricing call replaces the previous one.
     */
    private UnusedCouponRes unusedCoupon;
    /**
     * Set by loadCoupons from the reply's listCoupon.
     */
    private List<MyCouponRes.MyCouponBean> coupons;

    private OrderManager(Context context) {
        super(context);
    }

    /**
     * The caller's context is reduced to its application context before it is kept.
     */
    public static OrderManager getInstance(Context context) {
        if (instance == null) {
            instance = new OrderManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 获取优惠券列表
     *
     * @return
     */
    public List<MyCouponRes.MyCouponBean> getCoupons() {
        return coupons;
    }

    /**
     * 提交商品
     *
     * @param params
     * @param callback
     */
    public void submitOrder(RequestParams params, final BaseCallback callback) {
        api.submitPayload(params, new ResponseCallback() {
            @Override
            public void onReqSuccess(Object data) {
                onResponse((String) data);
            }

            @Override
            public void onReqFailed(String errString) {
                postFailure(errString, callback);
            }

            public void onResponse(String response) {
                if (!handleResponse(response, callback)) return;
                // The whole reply is kept as an OrderRes, read afterwards through getOrderResult.
                orderResult = JSON.parseObject(response, OrderRes.class);
                postSuccess(callback);
            }
        });
    }

    /**
     * 实时获取优惠券的使用合法性 并计算出优惠金额
     *
     * @param couponId 优惠券ID
     * @param orderId 订单ID
     * @param amount  实付金额
     */
    public void applyCoupon(String couponId, String orderId, float amount, final BaseCallback callback) {
        // amount is forwarded as the float given; this method does no rounding or check on it.
        api.setSalePrice(couponId, orderId, amount, new ResponseCallback() {
            @Override
            public void onReqSuccess(Object data) {
                onResponse((String) data);
            }

            @Override
            public void onReqFailed(String errString) {
                postFailure(errString, callback);
            }

            public void onResponse(String response) {
                if (!handleResponse(response, callback)) return;
                // Stored before postSuccess so that getUnusedCoupon returns this coupon's pricing
                // inside the success callback.
                unusedCoupon = JSON.parseObject(response, UnusedCouponRes.class);
                postSuccess(callback);
            }
        });
    }


    /**
     * 领取优惠券（课程详情页）
     *
     * @param batchId  优惠券批次ID
     * @param couponName 优惠券名称
     * @param callback 回调接口
     */
    public void receiveCoupon(String batchId, String couponName, final BaseCallback callback) {
        api.exchangeCoupon(batchId, couponName, new ResponseCallback() {
            @Override
            public void onReqSuccess(Object data) {
                onResponse((String) data);
            }

            @Override
            public void onReqFailed(String errString) {
                postFailure(errString, callback);
            }

            // Success stores nothing, so the coupons list is unchanged until loadCoupons runs
            // again.
            public void onResponse(String response) {
                if (!handleResponse(response, callback)) return;
                postSuccess(callback);
            }
        });
    }

    /**
     * 取消订单
     *
     * @param orderId  订单编号
     * @param callback 回调接口
     */
    public void cancelOrder(String orderId, final BaseCallback callback) {
        api.cancelOrder(orderId, new ResponseCallback() {
            @Override
            public void onReqSuccess(Object data) {
                // A shorter form of the same pattern: postSuccess runs only when handleResponse
                // returns true, and no field changes.
                if (handleResponse((String) data, callback)) postSuccess(callback);
            }

            @Override
            public void onReqFailed(String errString) {
                postFailure(errString, callback);
            }
        });
    }

    public UnusedCouponRes getUnusedCoupon() {
        return unusedCoupon;
    }

    /**
     * 获取可用优惠券列表
     *
     * @param callback
     */
    public void loadCoupons(final BaseCallback callback) {
        api.getCouponList(new ResponseCallback() {
            @Override
            public void onReqSuccess(Object data) {
                onResponse((String) data);
            }

            @Override
            public void onReqFailed(String errString) {
                postFailure(errString, callback);
            }

            public void onResponse(String response) {
                if (!handleResponse(response, callback)) return;
                MyCouponRes data = JSON.parseObject(response, MyCouponRes.class);
                // Replaces coupons before success is reported; a reply without listCoupon sets it
                // to null.
                coupons = data.listCoupon;
                postSuccess(callback);
            }
        });
    }

    /**
     * 请求支付订单
     *
     * @param orderId  订单ID
     * @param payType 支付方式
     * @param callback 回调
     */
    public void payOrder(String orderId, String payType, final BaseCallback callback) {
        api.payOrder(orderId, payType, new ResponseCallback() {
            @Override
            public void onReqSuccess(Object data) {
                onResponse((String) data);
            }

            @Override
            public void onReqFailed(String errString) {
                postFailure(errString, callback);
            }

            public void onResponse(String response) {
                if (!handleResponse(response, callback)) return;
                // Parsed straight into PayInfoWrapper and read later through getPayInfo.
                payInfo = JSON.parseObject(response, OrderRes.PayInfoWrapper.class);
                postSuccess(callback);
            }
        });
    }

    public List<MyOrderBean> getOrders() {
        return orders;
    }

    /**
     * 获取订单列表
     *
     */
    public void loadOrders(final BaseCallback callback) {
        api.loadOrders(new ResponseCallback() {
            @Override
            public void onReqSuccess(Object data) {
                onResponse((String) data);
            }

            @Override
            public void onReqFailed(String errString) {
                postFailure(errString, callback);
            }

            public void onResponse(String response) {
                if (!handleResponse(response, callback)) return;
                MyOrderListRes data = JSON.parseObject(response, MyOrderListRes.class);
                // Replaces orders wholesale; nothing is merged with earlier results.
                orders = data.orderList;
                postSuccess(callback);
            }
        });
    }

    public MyOrderBean getOrder() {
        return order;
    }

    /**
     * 兑换一个优惠券
     *
     * @param code 兑换码
     */
    public void exchangeCode(String code, final BaseCallback callback) {
        api.verifyCode(code, new ResponseCallback() {
            @Override
            public void onReqSuccess(Object data) {
                onResponse((String) data);
            }

            @Override
            public void onReqFailed(String errString) {
                postFailure(errString, callback);
            }

            public void onResponse(String response) {
                if (!handleResponse(response, callback)) return;
                // The success toast is shown here, before postSuccess, so it appears whatever the
                // callback does.
                ToastUtils2.showLongToast("兑换成功");
                postSuccess(callback);
            }
        });
    }


    public OrderRes getOrderResult() {
        return orderResult;
    }

    public void loadOrderDetail(String orderId, final BaseCallback callback) {
        api.loadOrderDetail(orderId, new ResponseCallback() {
            @Override
            public void onReqSuccess(Object data) {
                onResponse((String) data);
            }

            @Override
            public void onReqFailed(String errString) {
                postFailure(errString, callback);
            }

            public void onResponse(String response) {
                if (!handleResponse(response, callback)) return;
                MyOrderDetailRes data = JSON.parseObject(response, MyOrderDetailRes.class);
                // Only the order part of the detail reply is kept; the rest of MyOrderDetailRes is
                // dropped.
                order = data.order;
                postSuccess(callback);
            }
        });
    }

    public OrderRes.PayInfoWrapper getPayInfo() {
        return payInfo;
    }

    public void checkPayResult(String orderId, final BaseCallback callback) {
        api.checkPayResult(orderId, new ResponseCallback() {
            @Override
            public void onReqSuccess(Object data) {
                onResponse((String) data);
            }

            @Override
            public void onReqFailed(String errString) {
                postFailure(errString, callback);
            }

            public void onResponse(String response) {
                if (!handleResponse(response, callback)) return;
                ResultRes data = JSON.parseObject(response, ResultRes.class);
                // Trace: result "1" sets paid to true. "0", any other value, or a missing result
                // (null) sets it to false, since "1".equals(null) is false.
                paid = "1".equals(data.result);
                postSuccess(callback);
            }
        });
    }
}
