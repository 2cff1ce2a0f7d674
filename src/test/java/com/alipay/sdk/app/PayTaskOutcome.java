package com.alipay.sdk.app;

/** Test code only: sets what the Alipay stand-in answers ("9000" paid; "6001", its default, not paid). */
public class PayTaskOutcome {
    public static void answer(String resultStatus) {
        PayTask.testResultStatus = resultStatus;
    }
}
