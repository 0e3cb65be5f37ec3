/*
 * Stand-in for the QQ (Tencent Open) SDK's AssistActivity: a translucent activity that hands a
 * share request to the QQ app and gives the app's answer to the caller's IUiListener through
 * Tencent.onActivityResultData, since the caller's own activity does not forward its results.
 */
package com.tencent.connect.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class AssistActivity extends Activity {

    private static Tencent sTencent;
    private static Intent sRequest;
    private static int sRequestCode;
    private static IUiListener sListener;

    public static void start(Activity from, Tencent tencent, Intent request, int requestCode, IUiListener listener) {
        sTencent = tencent;
        sRequest = request;
        sRequestCode = requestCode;
        sListener = listener;
        from.startActivity(new Intent(from, AssistActivity.class));
    }

    public static void release() {
        sListener = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(sRequest, sRequestCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        IUiListener listener = sListener;
        sListener = null;
        if (listener != null) {
            sTencent.onActivityResultData(requestCode, resultCode, data, listener);
        }
        finish();
    }
}
