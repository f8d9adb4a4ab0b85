/*
 * Stand-in for Alipay's billing service (com.alipay.sdk.app.PayTask), which can't be had here. It
 * contacts nothing and never pays: every payment comes back unpaid, with resultStatus 6001 (not
 * 9000), so the app's success path is never taken.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Answers at once in Alipay's result format, resultStatus={…};memo={…};result={…}.
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={6001};memo={未支付};result={}";
    }
}
