/*
 * Stand-in for the Weibo SDK's SsoHandler: sign-in with Weibo through the Weibo app (package
 * com.sina.weibo). authorize hands the request to that app with startActivityForResult; the
 * activity passes the app's answer to authorizeCallBack: RESULT_OK with the token's extras
 * (access_token, uid, expires_in, refresh_token; or error), any other result code is a cancel.
 * Only the members this project calls.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {

    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    public static final String ACTION_AUTHORIZE = "com.sina.weibo.sdk.action.AUTHORIZE";
    public static final int REQUEST_AUTHORIZE = 32973;

    private final Activity mActivity;
    private final AuthInfo mAuthInfo;
    private WeiboAuthListener mListener;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        mActivity = activity;
        mAuthInfo = authInfo;
    }

    public boolean isWeiboAppInstalled() {
        try {
            mActivity.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void authorize(WeiboAuthListener listener) {
        mListener = listener;
        if (!isWeiboAppInstalled()) {
            listener.onWeiboException(new WeiboException("Weibo app is not installed"));
            return;
        }
        Intent intent = new Intent(ACTION_AUTHORIZE).setPackage(WEIBO_PACKAGE)
                .putExtra("appKey", mAuthInfo.getAppKey()).putExtra("redirectUri", mAuthInfo.getRedirectUrl())
                .putExtra("scope", mAuthInfo.getScope()).putExtra("packagename", mActivity.getPackageName());
        mActivity.startActivityForResult(intent, REQUEST_AUTHORIZE);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_AUTHORIZE || mListener == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            mListener.onCancel();
        } else if (data == null || data.getExtras() == null) {
            mListener.onWeiboException(new WeiboException("empty answer from the Weibo app"));
        } else if (data.hasExtra("error")) {
            mListener.onWeiboException(new WeiboException(data.getStringExtra("error")));
        } else {
            mListener.onComplete(data.getExtras());
        }
    }
}
