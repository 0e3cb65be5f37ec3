package com.evrovan.passportsdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evrovan.passportsdk.QQLoginManager;
import com.evrovan.passportsdk.log.LogManager;

/**
 * This activity hosts QQ SSO authorization, since Tencent returns its result through this
 * activity's onActivityResult.
 */
public class QQAssistActivity extends Activity {

    /**
     * This holds the most recently created instance so finishInstance can close it.
     */
    private static QQAssistActivity mInstance;

    private static final String TAG = QQAssistActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInstance = this;
        if (savedInstanceState == null) {
            QQLoginManager.mTencent.login(this, "all", QQLoginManager.mQQListener);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogManager.getInstance(this).addProduct(TAG, "onActivityResult.start");
        QQLoginManager.mTencent.onActivityResultData(requestCode, resultCode, data, QQLoginManager.mQQListener);
    }

    public static void finishInstance() {
        if (mInstance != null) {
            mInstance.finish();
        }
    }
}
