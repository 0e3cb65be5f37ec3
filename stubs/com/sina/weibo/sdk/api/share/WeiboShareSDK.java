/*
 * Stand-in for the Weibo SDK's WeiboShareSDK. Sharing is a service of the Weibo app (package
 * com.sina.weibo): sendRequest(activity, request) hands the message, written into the intent's
 * extras by BaseRequest.toBundle, to that app with ACTION_SHARE. The app answers by starting the
 * sharing app's activity that filters com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY, with the
 * extras KEY_ERRCODE (0 done, 1 cancelled, 2 failed) and KEY_ERRMSG, which handleWeiboResponse
 * reads. The support level (getWeiboAppSupportAPI) is the installed Weibo app's versionCode, -1
 * without the app. The share with an AuthInfo goes through the web page of WeiboSdkBrowser.
 * Only the members this project calls.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.component.WeiboSdkBrowser;

public class WeiboShareSDK {

    public static final String ACTION_SHARE = "com.sina.weibo.sdk.action.SHARE";
    public static final String KEY_ERRCODE = "_weibo_resp_errcode";
    public static final String KEY_ERRMSG = "_weibo_resp_errstr";

    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new WeiboShareAPI(context.getApplicationContext(), appKey);
    }

    private static class WeiboShareAPI implements IWeiboShareAPI {
        private final Context mContext;
        private final String mAppKey;

        WeiboShareAPI(Context context, String appKey) {
            mContext = context;
            mAppKey = appKey;
        }

        @Override
        public boolean registerApp() {
            return getWeiboAppSupportAPI() > 0;
        }

        @Override
        public int getWeiboAppSupportAPI() {
            try {
                return mContext.getPackageManager().getPackageInfo(SsoHandler.WEIBO_PACKAGE, 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                return -1;
            }
        }

        @Override
        public boolean sendRequest(Activity activity, BaseRequest request) {
            if (getWeiboAppSupportAPI() < 0) {
                return false;
            }
            Bundle extras = new Bundle();
            request.toBundle(extras);
            Intent intent = new Intent(ACTION_SHARE).setPackage(SsoHandler.WEIBO_PACKAGE).putExtras(extras)
                    .putExtra("_weibo_appKey", mAppKey).putExtra("_weibo_appPackage", activity.getPackageName());
            try {
                activity.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo, String token,
                WeiboAuthListener listener) {
            WeiboSdkBrowser.start(activity, authInfo, token, listener);
            return true;
        }

        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
            if (intent == null || !intent.hasExtra(KEY_ERRCODE)) {
                return false;
            }
            BaseResponse response = new BaseResponse();
            response.errCode = intent.getIntExtra(KEY_ERRCODE, 2);
            response.errMsg = intent.getStringExtra(KEY_ERRMSG);
            handler.onResponse(response);
            return true;
        }
    }
}
