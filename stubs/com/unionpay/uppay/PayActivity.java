/*
 * STAND-IN for UnionPay's pay screen com.unionpay.uppay.PayActivity (a billing service, not
 * rebuilt). It takes no money: it finishes at once with pay_result "cancel", or "fail" when no
 * transaction number came. Only test code may set {@link #paidForTests}, to answer "success".
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public class PayActivity extends Activity {
    /** Set only by tests; the SDK and the example never write it. */
    public static boolean paidForTests = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String result;
        if (TextUtils.isEmpty(getIntent().getStringExtra("tn"))) {
            result = "fail";
        } else {
            result = paidForTests ? "success" : "cancel";
        }
        setResult(RESULT_OK, new Intent().putExtra("pay_result", result));
        finish();
    }
}
