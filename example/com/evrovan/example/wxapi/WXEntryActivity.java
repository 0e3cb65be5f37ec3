package com.evrovan.example.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.evrovan.passportsdk.WeiXinLoginManager;
import com.evrovan.passportsdk.share.manager.WeChatShareManager;

/**
 * The activity a host app keeps at <its package>.wxapi.WXEntryActivity: the WeChat app starts it
 * with its answer to a sign-in or a share, and the host hands the answer to the passport SDK.
 */
public class WXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle answer = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        int errCode = answer.getInt("_wxapi_baseresp_errcode", -3);
        System.out.println("[app]  WXEntryActivity: WeChat answered " + errCode);
        if (answer.containsKey("_wxapi_sendauth_resp_url")) {
            if (WeiXinLoginManager.sLoginManager != null) {
                WeiXinLoginManager.sLoginManager.callback(errCode, answer);
            }
        } else if (WeChatShareManager.sWeChatShareManager != null) {
            WeChatShareManager.sWeChatShareManager.callback(errCode,
                    answer.getString("_wxapi_baseresp_errstr"));
        }
        finish();
    }
}
