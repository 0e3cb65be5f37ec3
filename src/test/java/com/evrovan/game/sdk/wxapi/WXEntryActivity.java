package com.evrovan.game.sdk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evrovan.passportsdk.WeiXinLoginManager;
import com.evrovan.passportsdk.share.manager.WeChatShareManager;

/**
 * The host app's part that WeChat answers through (<package>.wxapi.WXEntryActivity), as a host
 * writes it: it hands WeChat's answer to the passport SDK's login or share callback.
 */
public class WXEntryActivity extends Activity {

    /** Extras of WeChat's answer. */
    public static final String ERR_CODE = "_wxapi_baseresp_errcode";
    public static final String ERR_STR = "_wxapi_baseresp_errstr";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent answer = getIntent();
        int errCode = answer.getIntExtra(ERR_CODE, -3);
        if (WeiXinLoginManager.isLogin) {
            WeiXinLoginManager.sLoginManager.callback(errCode, answer.getExtras());
        } else if (WeChatShareManager.isShare) {
            WeChatShareManager.sWeChatShareManager.callback(errCode, answer.getStringExtra(ERR_STR));
        }
        finish();
    }
}
