// Stand-in for the Alipay SDK (not served by any registry): no payment is ever made. payV2 answers the
// user-cancel status "6001" with a memo, so an order stays unpaid. Only test code may set testResultStatus.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** For tests only: the status that payV2 answers; main code never sets it. */
    static String testResultStatus = "6001";

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", testResultStatus);
        result.put("result", "");
        result.put("memo", "6001".equals(testResultStatus) ? "此版本未集成支付宝，支付未完成" : "");
        return result;
    }
}
