// Stand-in for the Alipay SDK (not served here): a payment service. pay answers unpaid, cancelled
// by the user (resultStatus 6001), unless a test's own call to setResult has given another answer.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public static final String CANCELLED = "resultStatus={6001};memo={用户中途取消};result={}";

    private static volatile String result = CANCELLED;

    public PayTask(Activity activity) {
    }

    /** For tests only: the raw answer of the next pay calls (null: cancelled again). */
    public static void setResult(String rawResult) {
        result = rawResult == null ? CANCELLED : rawResult;
    }

    public String pay(String orderInfo, boolean showPayLoading) {
        return result;
    }
}
