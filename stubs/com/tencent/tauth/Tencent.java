/*
 * Stand-in for the QQ (Tencent Open) SDK's Tencent class: sign-in with QQ and share to QQ and
 * Qzone. Both are services of the QQ app (package com.tencent.mobileqq), so this stand-in hands
 * each request to that app with startActivityForResult and reads the app's answer in
 * onActivityResultData: RESULT_OK with the extra KEY_RESPONSE (the JSON text of the result; for a
 * login {"openid", "access_token", "expires_in" in seconds, ...}) or with KEY_ERROR_CODE and
 * KEY_ERROR_MSG (without either, it completes with null); any other result code is a cancel.
 * Shares pass through the stand-in's AssistActivity, which receives the answer for the caller.
 * Only the members this project calls.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.connect.common.AssistActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String ACTION_LOGIN = "com.tencent.tauth.action.LOGIN";
    public static final String ACTION_SHARE_TO_QQ = "com.tencent.tauth.action.SHARE_TO_QQ";
    public static final String ACTION_SHARE_TO_QZONE = "com.tencent.tauth.action.SHARE_TO_QZONE";
    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_SHARE_TO_QQ = 10103;
    public static final int REQUEST_SHARE_TO_QZONE = 10104;
    public static final String KEY_RESPONSE = "key_response";
    public static final String KEY_ERROR_CODE = "key_error_code";
    public static final String KEY_ERROR_MSG = "key_error_msg";
    public static final int ERROR_NOT_INSTALLED = -6;
    public static final int ERROR_RESPONSE = -4;

    private final String mAppId;
    private String mAccessToken;
    private long mExpiresAt;

    private Tencent(String appId) {
        mAppId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** SSO is there when the QQ app is installed. */
    public boolean isSupportSSOLogin(Activity activity) {
        try {
            activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Asks the QQ app to authorize; the answer comes back to activity.onActivityResult. */
    public int login(Activity activity, String scope, IUiListener listener) {
        if (!isSupportSSOLogin(activity)) {
            listener.onError(new UiError(ERROR_NOT_INSTALLED, "QQ is not installed"));
            return -1;
        }
        activity.startActivityForResult(request(activity, ACTION_LOGIN).putExtra("scope", scope), REQUEST_LOGIN);
        return 0;
    }

    /** Passes the QQ app's answer to listener; false when the request code is not QQ's. */
    public boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN && requestCode != REQUEST_SHARE_TO_QQ
                && requestCode != REQUEST_SHARE_TO_QZONE) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.onCancel();
        } else if (data != null && data.hasExtra(KEY_ERROR_CODE)) {
            listener.onError(new UiError(data.getIntExtra(KEY_ERROR_CODE, ERROR_RESPONSE),
                    data.getStringExtra(KEY_ERROR_MSG)));
        } else if (data == null || data.getStringExtra(KEY_RESPONSE) == null) {
            listener.onComplete(null);
        } else {
            String text = data.getStringExtra(KEY_RESPONSE);
            JSONObject response;
            try {
                response = new JSONObject(text);
            } catch (JSONException e) {
                listener.onError(new UiError(ERROR_RESPONSE, "bad response from QQ: " + text));
                return true;
            }
            if (requestCode == REQUEST_LOGIN && response.has("access_token")) {
                mAccessToken = response.optString("access_token");
                mExpiresAt = System.currentTimeMillis() + response.optLong("expires_in") * 1000;
            }
            listener.onComplete(response);
        }
        return true;
    }

    public boolean isSessionValid() {
        return mAccessToken != null && System.currentTimeMillis() < mExpiresAt;
    }

    public void logout(Context context) {
        mAccessToken = null;
        mExpiresAt = 0;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, ACTION_SHARE_TO_QQ, REQUEST_SHARE_TO_QQ, params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, ACTION_SHARE_TO_QZONE, REQUEST_SHARE_TO_QZONE, params, listener);
    }

    /** Drops the listener of a share still waiting for QQ's answer. */
    public void releaseResource() {
        AssistActivity.release();
    }

    private void share(Activity activity, String action, int requestCode, Bundle params, IUiListener listener) {
        if (!isSupportSSOLogin(activity)) {
            listener.onError(new UiError(ERROR_NOT_INSTALLED, "QQ is not installed"));
            return;
        }
        AssistActivity.start(activity, this, request(activity, action).putExtras(params), requestCode, listener);
    }

    private Intent request(Activity activity, String action) {
        return new Intent(action).setPackage(QQ_PACKAGE).putExtra("appid", mAppId)
                .putExtra("package", activity.getPackageName());
    }
}
