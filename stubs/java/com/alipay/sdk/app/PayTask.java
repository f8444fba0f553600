/*
 * Stand-in for the Alipay payment SDK (billing: no payment service here). It always answers
 * unpaid: status 4000, the payment did not go through.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={4000};memo={Payment service unavailable};result={}";
    }
}
