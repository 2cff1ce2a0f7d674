/*
 * Receives the WeChat payment result and relays it as a broadcast with action
 * "wechat_success_finish". The SDK API object is created with the app's WeChat ID and hands each
 * incoming intent back to this activity. onResp maps the response error code to one of the status
 * constants, adds a message for cancel-type codes, sends the broadcast and closes the activity.
 */
package com.norvador.ksx.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.norvador.ksx.modules.BaseActivity;
import com.norvador.ksx.modules.KsxApplication;
import com.norvador.ksx.utils.LogUtil;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果处理
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
    private com.tencent.mm.opensdk.openapi.IWXAPI api;

    public static final String STATUS_CODE = "statusCode";
    public static final String Error_MSG = "errMsg";

    /**
     * Indexed by -errCode - 2, so codes -2 to -5 map to entries 0 to 3; the four entries must stay
     * aligned with that range.
     */
    private String errorMsg[] = new String[]{"", "", "", ""};

    /**
     * 微信支付成功
     */
    public static final int WX_PAY_SUCCUESS = 1;
    /**
     * 支付失败
     */
    public static final int WX_PAY_FAILIED = 2;
    /**
     * 支付取消
     */
    public static final int WX_PAY_CANCCEL = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, KsxApplication.WX_APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent() pointing at the newest launch before the
        // SDK parses it again.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(com.tencent.mm.opensdk.modelbase.BaseReq req) {

    }

    @Override
    public void onResp(com.tencent.mm.opensdk.modelbase.BaseResp resp) {
        int errCode = resp.errCode;
        LogUtil.d("onPayFinish, errCode = " + errCode);
        LogUtil.d("onPayFinish, msg = " + resp.errStr);

        if (errCode == 0) {
            Intent intent = new Intent("wechat_success_finish");
            intent.putExtra(STATUS_CODE, WX_PAY_SUCCUESS);
            sendBroadcast(intent);
            finish();
        } else if (errCode == -1) {
            Intent intent = new Intent("wechat_success_finish");
            intent.putExtra(STATUS_CODE, WX_PAY_FAILIED);
            sendBroadcast(intent);
            finish();
        } else if (errCode == -2 || errCode == -3 || errCode == -4 || errCode == -5) {
            Intent intent = new Intent("wechat_success_finish");
            intent.putExtra(STATUS_CODE, WX_PAY_CANCCEL);
            intent.putExtra(Error_MSG, errorMsg[errCode * -1 - 2]);
            sendBroadcast(intent);
            finish();
        }
    }

    @Override
    protected void onPause() {
        LogUtil.d("----------------------------------------------------------------------------");
        super.onPause();
    }

    @Override
    protected void onStop() {
        LogUtil.d("++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
        super.onStop();
    }
}
