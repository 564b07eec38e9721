/*
 * Stand-in for Alipay's PayTask (a billing service, not rebuilt here). It answers every order
 * unpaid (6001, cancelled) unless a test's own call sets another result status.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static String resultStatus = "6001";
    private static String lastOrder;

    public PayTask(Activity activity) {
    }

    /** Alipay's result text for the order: resultStatus={..};memo={..};result={..}. */
    public String pay(String orderInfo, boolean showLoading) {
        lastOrder = orderInfo;
        String memo = "9000".equals(resultStatus) ? "paid" : "unpaid";
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + orderInfo + "}";
    }

    /** Test side: the status the next payments answer with (9000 paid, 8000 being confirmed, ...). */
    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    public static String getLastOrder() {
        return lastOrder;
    }
}
