/*
 * STAND-IN for UnionPay's plugin entry com.unionpay.UPPayAssistEx (a billing service, not rebuilt).
 * It starts the given pay activity (the stand-in com.unionpay.uppay.PayActivity) for a result with
 * the order's transaction number; that activity answers unpaid unless a test says otherwise.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class UPPayAssistEx {
    private static final int REQUEST_CODE = 10;

    public static void startPayByJAR(Context context, Class<?> payActivity, String spId, String sysProvider,
                                     String tn, String mode) {
        Intent intent = new Intent(context, payActivity);
        intent.putExtra("tn", tn);
        intent.putExtra("mode", mode);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
    }
}
