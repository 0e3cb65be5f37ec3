/*
 * Hosts a Weibo share round trip for WeiboShareManager. On a fresh start it sends the share
 * request through sWeiboShareManager. The Weibo reply arrives as a new intent or on a recreated
 * instance, mWeiboShareAPI parses it, and onResponse passes errCode and errMsg to the manager's
 * callback. The activity closes at once when client share isn't supported.
 */
package com.evrovan.passportsdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.evrovan.passportsdk.share.manager.WeiboShareManager;

public class SogouWBAssistActivity extends Activity implements IWeiboHandler.Response {

    /**
     * Holds the latest created instance so finishInstance can close it, and onDestroy clears it
     * only if it still points to that same instance.
     */
    private static SogouWBAssistActivity mInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInstance = this;
        if (null != WeiboShareManager.sWeiboShareManager && !WeiboShareManager.sWeiboShareManager.isSupportClientShare()){
            finish();
        }else if (null != WeiboShareManager.sWeiboShareManager){
            // A null state means a first launch, so the request is sent, while a restored instance
            // reads the reply from its intent instead.
            if (savedInstanceState == null) {
                WeiboShareManager.sWeiboShareManager.sendAppRequest(this);
            }
            if (savedInstanceState != null) {
                WeiboShareManager.mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
            }
        }

    }


    /**
     * Called by mWeiboShareAPI while it handles a reply, and does nothing if the manager is gone.
     */
    public void onResponse(BaseResponse baseResp) {
        if (null != WeiboShareManager.sWeiboShareManager) {
            WeiboShareManager.sWeiboShareManager.callback(baseResp.errCode, baseResp.errMsg);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (null != WeiboShareManager.mWeiboShareAPI) {
            WeiboShareManager.mWeiboShareAPI.handleWeiboResponse(intent, this);
        }
    }

    @Override
    protected void onDestroy() {
        if (mInstance == this) {
            mInstance = null;
        }
        super.onDestroy();
    }

    public static void finishInstance() {
        if (mInstance != null) {
            mInstance.finish();
        }
    }
}
