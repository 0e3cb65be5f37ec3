package com.evrovan.passportsdk;

import android.content.Context;
import android.text.TextUtils;

import com.evrovan.passportsdk.http.HttpTransaction;
import com.evrovan.passportsdk.http.ImageDownloader;
import com.evrovan.passportsdk.http.ImageDownloaderListener;
import com.evrovan.passportsdk.prefs.UserInfoManager;
import com.evrovan.passportsdk.util.CommonUtil;
import com.evrovan.passportsdk.util.MobileUtil;
import com.evrovan.passportsdk.util.PreferenceUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Login with a passport account and password (LoginActivity, PassportDialogCheckCode), the
 * login captcha image and the logout of such a login.
 */
public class PassportLoginManager {

	private static PassportLoginManager mInstance;

	private Context mContext;
	private String mClientId;
	private String mClientSecret;

	private PassportLoginManager(Context context, String clientId, String clientSecret) {
		// An activity may call first: keep its application, not the activity.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		mClientId = clientId;
		mClientSecret = clientSecret;
	}

	/**
	 * Only the first call constructs the instance. Arguments passed on later calls are ignored.
	 */
	public static synchronized PassportLoginManager getInstance(Context context, String clientId, String clientSecret) {
		if (mInstance == null) {
			mInstance = new PassportLoginManager(context, clientId, clientSecret);
		}
		return mInstance;
	}

	/**
	 * Account login. The server answers 20257 when it wants the captcha of the token's image, and
	 * 20221 when the captcha is wrong; captcha and token are sent only when given.
	 */
	public void login(String account, String password, String captcha, String token, IResponseUIListener listener) {
		HttpTransaction loginTransaction = new HttpTransaction(mContext,
				PassportInternalConstant.PASSPORT_URL_LOGIN, 11, 0, listener);
		HashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("client_id", mClientId);
		params.put("instance_id", MobileUtil.getInstanceId(mContext));
		params.put("username", account);
		params.put("password", password);
		params.put("ct", String.valueOf(System.currentTimeMillis()));
		params.put("code", CommonUtil.getParamsMD5(params, mClientSecret));
		if (!TextUtils.isEmpty(captcha)) {
			params.put("captcha", captcha);
		}
		if (!TextUtils.isEmpty(token)) {
			params.put("token", token);
		}
		loginTransaction.setUrlParams(params);
		loginTransaction.execute();
	}

	/**
	 * Loads the captcha image that belongs to the token.
	 */
	public void getCheckCode(String token, ImageDownloaderListener listener) {
		String url = PassportInternalConstant.PASSPORT_URL_LOGIN_CODE + "?client_id=" + mClientId
				+ "&token=" + token;
		new ImageDownloader(url, listener, "获取验证码失败!").execute(Integer.valueOf(0));
	}

	/**
	 * Ends the login at the server and clears it locally, whatever the server answers.
	 */
	public void logout() {
		HttpTransaction logoutTransaction = new HttpTransaction(mContext,
				PassportInternalConstant.PASSPORT_URL_LOGOUT, 11, 0, null);
		HashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("client_id", mClientId);
		params.put("instance_id", MobileUtil.getInstanceId(mContext));
		params.put("sgid", PreferenceUtil.getSgid(mContext));
		params.put("code", CommonUtil.getParamsMD5(params, mClientSecret));
		logoutTransaction.setUrlParams(params);
		UserInfoManager.getInstance(mContext).clearUserInfo();
		PreferenceUtil.removeThirdPartOpenId(mContext);
		PreferenceUtil.removeUserinfo(mContext);
		PreferenceUtil.removeSgid(mContext);
		logoutTransaction.execute();
	}
}
