/*
 * Shared payment base for pay screens: it starts Alipay on a background thread or WeChat Pay
 * through the WeChat API, and sends either outcome to the one onPaySuccess hook or to an error
 * toast. Both launch methods read the payload from payInfo, so a subclass must set it before
 * calling them. onCreate builds wxApi and registers the receiver for WeChat results, and onDestroy
 * unregisters it, so payWithWechat works only between those two calls. Alipay results come back
 * through payHandler as a message with what 1 that carries the SDK's result map.
 */
package com.norvador.ksx.modules.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.norvador.ksx.model.OrderRes;
import com.norvador.ksx.modules.BaseActivity;
import com.norvador.ksx.modules.KsxApplication;
import com.norvador.ksx.utils.LogUtil;
import com.norvador.ksx.utils.PayResult;
import com.norvador.ksx.utils.PayUtils;
import com.norvador.ksx.utils.ToastUtils2;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付页面基类
 */

public abstract class BasePayActivity extends BaseActivity {
    /**
     * The payload for the current payment: body goes unchanged to PayTask.payV2 for Alipay, and
     * payWithWechat parses it as a JSON object of WeChat request fields.
     */
    protected OrderRes.Payinfo payInfo;
    // 微信支付api接口
    protected IWXAPI wxApi;
    // 支付宝支付结果
    protected Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 1 is handled, which is the message startAliPay posts; msg.obj is the map
            // returned by payV2, wrapped in PayResult to read its status and memo.
            switch (msg.what) {
                case 1:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    LogUtil.d(payResult.toString());
                    payResult.getResult();

                    String resultStatus = payResult.getResultStatus();
                    // Only the status string "9000" leads to onPaySuccess; every other status goes
                    // to the error branch.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        onPaySuccess();
                    } else {

                        // The memo is used only when PayUtils.canShowError allows it and the memo
                        // is non-empty; otherwise the initial errorText is what reaches showToast.
                        String errorText = "";
                        if (PayUtils.canShowError(getApplicationContext())) {
                            if (!TextUtils.isEmpty(payResult.getMemo())) {
                                errorText = payResult.getMemo();
                            }
                        }
                        showToast(errorText);
                    }
                    break;
            }
        }
    };

    /**
     * 微信支付结果广播
     */
    private BroadcastReceiver wxPayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // A missing statusCode extra gives -1, which matches no case, so that broadcast is
                // ignored; codes 2 and 3 show errMsg, and code 1 calls onPaySuccess.
                int code = intent.getIntExtra("statusCode", -1);
                switch (code) {
                    case 2:
                    case 3:
                        String errorText = intent.getStringExtra("errMsg");
                        // A null errMsg is replaced before showToast, because showToast skips null
                        // messages.
                        if (errorText == null) {
                            errorText = "";
                        }
                        showToast(errorText);
                        break;
                    case 1:
                        onPaySuccess();
                        break;
                }
            }
        }
    };

    /**
     * 支付宝手机支付
     */
    protected void startAliPay() {
        // payV2 waits for the Alipay flow to finish, so it runs on a new thread, and its result
        // goes back to the main thread through payHandler instead of touching views here.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(mActivity);
                Map<String, String> result = alipay.payV2(payInfo.body, true);

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 显示错误信息
     */
    protected void showToast(String errorMsg) {
        // A null message shows no toast, and any other message is shown as a long toast.
        if (errorMsg != null) {
            ToastUtils2.showLongToast(errorMsg);
        }
    }

    /**
     * 获取支付类型
     */
    protected abstract String getPayType();

    /**
     * 支付成功回调
     */
    protected void onPaySuccess() {
    }

    /**
     * 微信支付
     */
    protected void payWithWechat() {
        // The app id is registered again before each request; wxApi must already exist, which
        // onCreate ensures.
        wxApi.registerApp(KsxApplication.WX_APP_ID);
        try {
            // body must be JSON with the keys appId, partnerId, prepayId, noncestr, timestamp,
            // packageName and sign; a missing key or bad JSON throws JSONException, which is
            // caught below, so no request is sent and the user sees nothing.
            JSONObject json = new JSONObject(payInfo.body);
            if (json != null) {
                // 构造微信支付请求实例
                PayReq request = new PayReq();
                //应用ID
                request.appId = json.getString("appId");
                //商户号
                request.partnerId = json.getString("partnerId");
                //预支付交易会话ID
                request.prepayId = json.getString("prepayId");
                //随机字符串
                request.nonceStr = json.getString("noncestr");
                //时间戳
                request.timeStamp = json.getString("timestamp");
                //扩展字段
                request.packageValue = json.getString("packageName");
                //签名
                request.sign = json.getString("sign");

                // sendReq returns no payment outcome here; the activity learns the result only
                // from the wechat_success_finish broadcast that wxPayReceiver listens for.
                wxApi.sendReq(request);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API is created before the receiver is registered, so both are ready once onCreate
        // returns.
        wxApi = WXAPIFactory.createWXAPI(this, KsxApplication.WX_APP_ID);
        registerWechatReceiver();// 动态注册微信支付反馈广播
    }

    /**
     * 动态注册微信支付反馈广播
     */
    public void registerWechatReceiver() {
        IntentFilter filter = new IntentFilter();
        // The receiver listens for this one action only; any broadcast of it that carries a
        // statusCode extra triggers the callbacks above.
        filter.addAction("wechat_success_finish");
        registerReceiver(wxPayReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This matches the registration in onCreate; Android throws IllegalArgumentException when
        // unregistering a receiver that was never registered.
        unregisterReceiver(wxPayReceiver);// 反注册微信支付反馈广播
    }
}
