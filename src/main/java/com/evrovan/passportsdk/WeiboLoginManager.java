/*
 * Logs a user into the passport service with a Weibo account and keeps the resulting session in
 * preferences. getInstance holds one shared manager. login either opens WebViewLoginActivity when
 * the Weibo app is missing, or starts SogouAssistActivity for single sign-on. In the second case
 * AuthListener later receives the Weibo token and hands it to loginSogouPassport, which exchanges
 * it for an sgid and user info. The pending UI callback and the isthird flag are stored by login
 * and read by AuthListener afterwards, so login has to run before that listener fires. logout
 * sends a signed logout request and clears the stored session; getUserInfo reads the stored user
 * info back.
 */
package com.evrovan.passportsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.evrovan.passportsdk.activity.SogouAssistActivity;
import com.evrovan.passportsdk.activity.WebViewLoginActivity;
import com.evrovan.passportsdk.http.HttpTransaction;
import com.evrovan.passportsdk.log.LogManager;
import com.evrovan.passportsdk.prefs.UserInfoManager;
import com.evrovan.passportsdk.util.CommonUtil;
import com.evrovan.passportsdk.util.MobileUtil;
import com.evrovan.passportsdk.util.PreferenceUtil;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiboLoginManager extends LoginManagerImpl {

    public static SsoHandler mSsoHandler;
    private static WeiboLoginManager sLoginManager;
    public static AuthInfo mAuthInfo;
    /**
     * Holds the listener from the most recent login so AuthListener, which runs later in the SSO
     * flow, can report to it; a newer login replaces it for every pending callback.
     */
    public static IResponseUIListener mIResponseUIListener;
    /**
     * Static, so it can be reached without the manager instance; each constructor run replaces it
     * with a fresh AuthListener bound to that instance.
     */
    public static AuthListener mAuthListener;
    /**
     * Set on every login; getUserInfo checks the Weibo token only when this is true, so after a
     * web-view login it goes straight to the stored user info.
     */
    private boolean bIsInstall;
    private boolean bIsthird;
    /**
     * Filled by AuthListener.onComplete and sent with the passport login only when not empty.
     */
    private String refreshToken = "";
    private Oauth2AccessToken mOauth2AccessToken;
    private String mobileAppId;
    private String redirectUrl;
    private Context mContext;
    private String mClientId;
    private String mClientSecret;
    private String mInstanceId;
    private String wapAppId;

    /**
     * Keeps the application context rather than the passed one, so the long-lived singleton holds
     * no Activity. An empty mobileAppId or redirectUrl falls back to the defaults below, while
     * wapAppId is stored as given, even when empty.
     */
    protected WeiboLoginManager(Context context, String mobileAppId, String wapAppId,
            String redirectUrl, String clientId, String clientSecret) {
        super(clientId, clientSecret, context);
        mContext = context.getApplicationContext();
        mClientId = clientId;
        mClientSecret = clientSecret;
        mInstanceId = MobileUtil.getInstanceId(mContext);
        if (TextUtils.isEmpty(mobileAppId)) {
            this.mobileAppId = "YOUR_WEIBO_APP_ID";
        } else {
            this.mobileAppId = mobileAppId;
        }
        if (TextUtils.isEmpty(redirectUrl)) {
            this.redirectUrl = "https://api.weibo.com/oauth2/default.html";
        } else {
            this.redirectUrl = redirectUrl;
        }
        this.wapAppId = wapAppId;
        mAuthListener = new AuthListener();
    }

    /**
     * Synchronized so concurrent first calls build a single instance; later calls return that
     * first instance and ignore their arguments.
     */
    public synchronized static ILoginManager getInstance(Context context, String mobileAppId,
            String wapAppId, String redirectUrl, String clientId, String clientSecret) {
        if (null == sLoginManager) {
            sLoginManager = new WeiboLoginManager(context, mobileAppId, wapAppId, redirectUrl, clientId, clientSecret);
        }
        return sLoginManager;
    }

    @Override
    public void login(Activity activity, IResponseUIListener IResponseUIListener,
            boolean isthird) {
        LogManager.getInstance(mContext).addProduct(TAG, "login_weibo");
        mIResponseUIListener = IResponseUIListener;
        // This AuthInfo only builds the SsoHandler that checks whether the Weibo app is installed;
        // the static mAuthInfo field is not touched.
        AuthInfo mAuthInfo =
                new AuthInfo(activity, "YOUR_WEIBO_APP_ID", "https://api.weibo.com/oauth2/default.html", "allemail," + "direct_messages_read," + "direct_messages_write," + "friendships_groups_read," + "friendships_groups_write," + "statuses_to_me_read," + "follow_app_official_microblog," + "invitation_write");
        bIsInstall = new SsoHandler(activity, mAuthInfo).isWeiboAppInstalled();
        if (!bIsInstall) {
            LogManager.getInstance(mContext).addProduct(TAG, "login_weibo_uninstall");
            // Web-view path: the login result is handled by WebViewLoginActivity, not by
            // AuthListener, and bIsthird is left unchanged.
            Intent intent = new Intent(activity, WebViewLoginActivity.class);
            intent.putExtra("type", LoginManagerFactory.ProviderType.WEIBO);
            intent.putExtra("clientId", mClientId);
            intent.putExtra("thirdInfo", isthird ? "1" : "0");
            intent.putExtra("third_appid", wapAppId);
            activity.startActivity(intent);
        } else {
            LogManager.getInstance(mContext).addProduct(TAG, "login_weibo_sso");
            // Stored only on the SSO path, because AuthListener reads it later when it calls
            // loginSogouPassport.
            bIsthird = isthird;
            // SogouAssistActivity receives the mobile app id and redirect URL; each AuthListener
            // callback closes it through finishInstance.
            Intent mIntent = new Intent(mContext, SogouAssistActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putString("appId", mobileAppId);
            mBundle.putString("redirectUrl", redirectUrl);
            mIntent.putExtras(mBundle);
            activity.startActivity(mIntent);
        }
    }

    @Override
    public void logout() {
        logoutSogou();
    }

    /**
     * Signs client_id, instance_id and sgid with an MD5 over the parameters and the client secret.
     * The transaction gets no listener, so the local clearing below happens whatever the server
     * answers.
     */
    private void logoutSogou() {
        HttpTransaction loginoutTransaction =
                new HttpTransaction(mContext,
                        PassportInternalConstant.PASSPORT_URL_LOGOUT,
                        11, 0, null);
        String sgid = PreferenceUtil.getSgid(mContext);
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<String, String>();
        linkedHashMap.put("client_id", mClientId);
        linkedHashMap.put("instance_id", mInstanceId);
        linkedHashMap.put("sgid", sgid);
        // The code is computed over the three entries above; it is added after them, so it is not
        // part of its own input.
        linkedHashMap.put("code", CommonUtil.getParamsMD5(linkedHashMap, mClientSecret));
        loginoutTransaction.setUrlParams(linkedHashMap);
        loginoutTransaction.execute();
        UserInfoManager.getInstance(mContext).clearUserInfo();
        PreferenceUtil.removeThirdPartOpenId(mContext);
        PreferenceUtil.removeUserinfo(mContext);
        PreferenceUtil.removeSgid(mContext);
    }

    @Override
    public void getUserInfo(IResponseUIListener IResponseUIListener) {
        // Reports "not logged in" only on the SSO path when the token is missing or expired.
        // Otherwise it parses the stored JSON: empty content gives the no-content error and
        // unparsable text gives the format error.
        if (bIsInstall && (mOauth2AccessToken == null || !mOauth2AccessToken.isSessionValid())) {
            IResponseUIListener.onFail(PassportConstant.ERR_CODE_USERINFO_NOT_LOGIN, "请先登录");
        } else {
            String userInfo = PreferenceUtil.getUserinfo(mContext);
            if (userInfo != null && !TextUtils.isEmpty(userInfo)) {
                try {
                    JSONObject json = new JSONObject(userInfo);
                    IResponseUIListener.onSuccess(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                    IResponseUIListener.onFail(PassportConstant.ERR_CODE_RESULT_FORMAT, "用户信息格式不正确");
                }
            } else {
                IResponseUIListener.onFail(PassportConstant.ERR_CODE_USERINFO_NO_CONTENT, "没有用户信息");
            }
        }
    }

    /**
     * 通过授权用第三方帐号登录搜狗通行证
     * 
     * @param openId 第三方账号ID
     * @param accessToken 第三方账号提供的AccessToken
     * @param expireTime 失效时间
     * @param IResponseUIListener 登录结果回调
     */
    private void loginSogouPassport(String openId, String accessToken, String expireTime,
            boolean isThird, IResponseUIListener IResponseUIListener) {
        // On success this writes the full result through UserInfoManager, saves the sgid, then
        // stores a copy without passport_id and sgid. If sgid is absent, getString throws, and the
        // caller gets the format error even though writeUserInfo has already run.
        HttpTransaction loginTransaction =
                new HttpTransaction(mContext,
                        PassportInternalConstant.PASSPORT_URL_AUTH_WEIBO,
                        11, 0,
                        new IResponseUIListener() {
                            @Override
                            public void onSuccess(JSONObject result) {
                                try {
                                    LogManager.getInstance(mContext).addProduct(TAG, "login_weibo_pp_succ");
                                    UserInfoManager.getInstance(mContext).writeUserInfo(result);
                                    PreferenceUtil.setSgid(mContext, result.getString("sgid"));
                                    // Round-trips through a string to get a separate copy, so the
                                    // removals below do not alter the result handed to the caller.
                                    JSONObject userInfo = new JSONObject(result.toString());
                                    userInfo.remove("passport_id");
                                    userInfo.remove("sgid");
                                    String info = userInfo.toString();
                                    PreferenceUtil.setUserinfo(mContext, info);
                                    IResponseUIListener.onSuccess(result);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    IResponseUIListener.onFail(PassportConstant.ERR_CODE_RESULT_FORMAT, "登录结果格式不正确");
                                }
                            }

                            @Override
                            public void onFail(int errCode, String errMsg) {
                                LogManager.getInstance(mContext).addProduct(TAG, "login_weibo_pp_fail." + errCode + "." + errMsg);
                                IResponseUIListener.onFail(errCode, errMsg);
                            }
                        });
        // LinkedHashMap keeps insertion order, which is the order getParamsMD5 sees. refresh_token
        // is signed only when present, and third_appid is added after the code, so it is not
        // signed.
        LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
        String instanceId = mInstanceId;
        paramMap.put("access_token", accessToken);
        paramMap.put("client_id", mClientId);
        paramMap.put("expires_in", expireTime);
        paramMap.put("instance_id", instanceId);
        paramMap.put("isthird", isThird ? "1" : "0");
        paramMap.put("openid", openId);
        if (!TextUtils.isEmpty(refreshToken)) {
            paramMap.put("refresh_token", refreshToken);
        }
        paramMap.put("code", CommonUtil.getParamsMD5(paramMap, mClientSecret));
        paramMap.put("third_appid", mobileAppId);
        loginTransaction.setUrlParams(paramMap);
        loginTransaction.execute();
    }

    public static LoginManagerFactory.ProviderType getProviderType() {
        return LoginManagerFactory.ProviderType.WEIBO;
    }

    @Override
    public String getThirdPartOpenId() {
        return PreferenceUtil.getThirdPartOpenId(mContext);
    }

    /**
     * Each callback first closes SogouAssistActivity (onCancel logs before doing so), then reports
     * to the listener stored by the latest login.
     */
    public class AuthListener implements WeiboAuthListener {
        public void onComplete(Bundle values) {
            SogouAssistActivity.finishInstance();
            // A valid session sends the uid as openId and the expiry time as a decimal string; for
            // example, an expiry of 12345 is sent as "12345".
            mOauth2AccessToken = Oauth2AccessToken.parseAccessToken(values);
            if (mOauth2AccessToken.isSessionValid()) {
                LogManager.getInstance(mContext).addProduct(TAG, "login_weibo_sso_succ");
                String mAccessToken = mOauth2AccessToken.getToken();
                String mUid = mOauth2AccessToken.getUid();
                long lExpireTime = mOauth2AccessToken.getExpiresTime();
                refreshToken = mOauth2AccessToken.getRefreshToken();
                PreferenceUtil.setThirdPartOpenId(mContext, mUid);
                loginSogouPassport(mUid, mAccessToken, lExpireTime + "",
                        bIsthird, mIResponseUIListener);
            } else {
                // Invalid session: any "code" value in the bundle is appended on a new line of the
                // failure message, which is also logged.
                String code = values.getString("code");
                String message = "授权失败";
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                mIResponseUIListener.onFail(PassportConstant.ERR_CODE_SIGN_ERROR, message);
                LogManager.getInstance(mContext).addProduct(TAG, "login_weibo_sso_fail." + PassportConstant.ERR_CODE_SIGN_ERROR + "." + message);
            }
        }

        public void onCancel() {
            LogManager.getInstance(mContext).addProduct(TAG, "login_weibo_sso_cancel");
            SogouAssistActivity.finishInstance();
            mIResponseUIListener.onFail(PassportConstant.ERR_CODE_LOGIN_CANCEL, "操作被取消");
        }

        public void onWeiboException(WeiboException e) {
            SogouAssistActivity.finishInstance();
            LogManager.getInstance(mContext).addProduct(TAG, "login_weibo_sso_fail." + PassportConstant.ERR_CODE_AUTH_EXCEPTION + "." + e.getMessage());
            mIResponseUIListener.onFail(PassportConstant.ERR_CODE_AUTH_EXCEPTION, e.getMessage());
        }
    }

    /**
     * Parses a non-empty response as JSON and reads its "result" field; a parse failure or a
     * missing field is only printed, and Weibo exceptions are ignored.
     */
    private class LogOutRequestListener implements RequestListener {

        public void onComplete(String response) {
            if (!TextUtils.isEmpty(response)) {
                try {
                    JSONObject obj = new JSONObject(response);
                    obj.getString("result");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        public void onWeiboException(WeiboException e) {
        }
    }
}
