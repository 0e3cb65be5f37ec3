/*
 * STAND-IN for Alipay's app-pay SDK class com.alipay.sdk.app.PayTask (a billing service, not
 * rebuilt). It takes no money: pay answers "user cancelled" (resultStatus 6001), or 4000 for an
 * empty order string. Only test code may set {@link #paidForTests}, to answer 9000 (paid).
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

public class PayTask {
    /** Set only by tests; the SDK and the example never write it. */
    public static boolean paidForTests = false;

    public PayTask(Activity activity) {
    }

    /**
     * Answers in the SDK's form resultStatus={..};memo={..};result={..}.
     */
    public String pay(String orderInfo, boolean showLoading) {
        if (TextUtils.isEmpty(orderInfo)) {
            return "resultStatus={4000};memo={订单参数错误};result={}";
        }
        if (paidForTests) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
