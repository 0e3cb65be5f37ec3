/*
 * Runs Weibo SDK single sign-on in its own activity. onCreate builds an AuthInfo from the appId
 * and redirectUrl extras, creates an SsoHandler and starts authorize with
 * WeiboLoginManager.mAuthListener, and the SDK's result comes back in onActivityResult, which
 * passes it to authorizeCallBack. Without extras it reports ERR_CODE_WEIBO_ASSIT_ERR to
 * WeiboLoginManager.mIResponseUIListener and closes. A static reference to the latest instance
 * lets finishInstance close it from outside.
 */
package com.evrovan.passportsdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.evrovan.passportsdk.PassportConstant;
import com.evrovan.passportsdk.WeiboLoginManager;
import com.evrovan.passportsdk.log.LogManager;

public class SogouAssistActivity extends Activity {
    /** 
     * 授权认证所需要的信息 
    */   
    private AuthInfo mAuthInfo = WeiboLoginManager.mAuthInfo;   
    
    /** 
     * SSO授权认证实例。 
     */   
    private SsoHandler mSsoHandler = WeiboLoginManager.mSsoHandler;
    
    /**
     * This holds the most recently created instance so finishInstance can close it. It is
     * cleared when that instance is destroyed.
     */
    private static SogouAssistActivity mInstance;
    
	/**
	 * Log tag for the LogManager entries written in onActivityResult.
	 */
	private static final String TAG = SogouAssistActivity.class.getSimpleName();
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInstance = this;
        if (getIntent() != null && getIntent().getExtras() != null){
            // 获取微博的APPKEY
            String appId  = getIntent().getExtras().getString("appId");
            // 回调地址
            String redirectUrl =  getIntent().getExtras().getString("redirectUrl");
            // A missing or empty appId falls back to a fixed key string.
            if (TextUtils.isEmpty(appId)) {
                appId = "YOUR_WEIBO_APP_KEY";
            }
            // The fourth argument is a comma-separated list of the Weibo permission scopes
            // requested.
            mAuthInfo = new AuthInfo(this, appId, redirectUrl, 
            		"allemail,direct_messages_read,direct_messages_write," +
        			"friendships_groups_read,friendships_groups_write," +
        			"statuses_to_me_read,follow_app_official_microblog," +
        			"invitation_write");
            mSsoHandler  = new SsoHandler(this, mAuthInfo);  
            // authorize runs only if WeiboLoginManager has set its listener; otherwise the
            // activity stays open without starting authorization.
            if (WeiboLoginManager.mAuthListener != null) {
                mSsoHandler.authorize(WeiboLoginManager.mAuthListener);   
            }
        }else{
            if (WeiboLoginManager.mIResponseUIListener != null) {
                WeiboLoginManager.mIResponseUIListener.onFail(
                        PassportConstant.ERR_CODE_WEIBO_ASSIT_ERR, "微博帮助类初始化失败");
            }
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogManager.getInstance(this).addProduct(TAG, "onActivityResult.start");
        // When the extras were missing, this can still be the handler copied from
        // WeiboLoginManager when the field was initialised.
        if (mSsoHandler != null) {
            LogManager.getInstance(this).addProduct(TAG, "onActivityResult.authorizeCallBack");
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
    
    @Override
    protected void onDestroy() {
        // The identity check stops an older instance's destroy from clearing a newer instance
        // assigned in onCreate.
        if (mInstance == this) {
            mInstance = null;
        }
        super.onDestroy();
    }
    
    public static void finishInstance(){
    	if(mInstance != null){
    		mInstance.finish();
    	}
    }
}
