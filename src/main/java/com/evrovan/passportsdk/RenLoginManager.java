/*
 * Signs a user in through a Renren web page and signs them out through the passport server.
 * login() stores the caller's listener in a static field and opens WebViewLoginActivity with the
 * Renren provider type. logout() reads the cached sgid and signs the request with its own
 * getParamsMD5(). It then clears the cached user data and executes the request. getUserInfo()
 * parses the cached user-info string without any session check. A single instance comes from
 * getInstance().
 */
package com.evrovan.passportsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evrovan.passportsdk.activity.WebViewLoginActivity;
import com.evrovan.passportsdk.http.HttpTransaction;
import com.evrovan.passportsdk.prefs.UserInfoManager;
import com.evrovan.passportsdk.util.CommonUtil;
import com.evrovan.passportsdk.util.MobileUtil;
import com.evrovan.passportsdk.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人人登录入口
 */
public class RenLoginManager extends LoginManagerImpl {

	private Context mContext;
	private String mClientId;
	private String mClientSecret;
	private String mInstanceId;
	/**
	 * Replaced on every login() call.
	 */
	public static IResponseUIListener mIResponseUIListener = null;

	private static RenLoginManager sRenLoginManager = null;

	private RenLoginManager(Context context, String appId, String clientId, String clientSecret) {
		super(clientId, clientSecret, context);
		// The context is stored as given, not converted to the application context.
		this.mContext = context;
		this.mClientId = clientId;
		this.mClientSecret = clientSecret;
		this.mInstanceId = MobileUtil.getInstanceId(mContext);
	}

	/**
	 * Only the first call builds the instance; later arguments are ignored.
	 */
	public synchronized static ILoginManager getInstance(Context context, String appId, String clientId, String clientSecret) {
		if (sRenLoginManager == null) {
			sRenLoginManager = new RenLoginManager(context, appId, clientId, clientSecret);
		}
		return sRenLoginManager;
	}

	@Override
	public void login(Activity activity, IResponseUIListener listener, boolean isthird) {
		mIResponseUIListener = listener;

		Intent intent = new Intent(activity, WebViewLoginActivity.class);
		intent.putExtra("type", LoginManagerFactory.ProviderType.RENREN);
		intent.putExtra("clientId", mClientId);
		intent.putExtra("thirdInfo", isthird ? "1" : "0");
		activity.startActivity(intent);
	}

	@Override
	public void logout() {
		HttpTransaction loginoutTransaction = new HttpTransaction(mContext,
				PassportInternalConstant.PASSPORT_URL_LOGOUT, 11, 0, null);

		// Read before removeSgid() below so the logout request still carries it.
		String sgid = PreferenceUtil.getSgid(mContext);
		// 设置参数
		HashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("client_id", mClientId);
		params.put("instance_id", mInstanceId);
		params.put("sgid", sgid);
		// 已加入参数与clientSecret拼接后的MD5值
		String code = getParamsMD5(params);
		params.put("code", code);

		loginoutTransaction.setUrlParams(params);

		// Local data is cleared before the request runs, so local sign-out does not depend on the
		// server's answer.
		UserInfoManager.getInstance(mContext).clearUserInfo();

		PreferenceUtil.removeThirdPartOpenId(mContext);

		PreferenceUtil.removeUserinfo(mContext);

		PreferenceUtil.removeSgid(mContext);

		loginoutTransaction.execute();

	}

	/**
	 * 按参数顺序拼接成 key=value&...&clientSecret 后计算MD5值
	 * 
	 * @return MD5字符串
	 */
	private String getParamsMD5(HashMap<String, String> paramsMap) {
		Set<String> keySet = paramsMap.keySet();
		// For the LinkedHashMap built in logout(), the key set follows insertion order, so the
		// signed string follows the order of the put() calls.
		ArrayList<String> names = new ArrayList<String>(keySet);

		StringBuilder stringBuilder = new StringBuilder();

		int size = names.size();
		for (int i = 0; i < size; i++) {
			String name = names.get(i);
			// A null value is appended as the text "null", by Java string concatenation.
			stringBuilder.append("&" + name + "=" + paramsMap.get(name));
		}

		stringBuilder.append("&" + mClientSecret);

		// Drops the leading "&". For example, client_id=a, instance_id=b, sgid=c and secret s
		// become "client_id=a&instance_id=b&sgid=c&s", which is then hashed.
		stringBuilder.deleteCharAt(0);

		return CommonUtil.String2MD5(stringBuilder.toString());
	}

	@Override
	public void getUserInfo(IResponseUIListener listener) {
		// An empty or missing string is reported as no user info, and unparsable text as a format
		// error.
		String userinfo = PreferenceUtil.getUserinfo(mContext);
		if (userinfo != null && !TextUtils.isEmpty(userinfo)) {
			try {
				JSONObject userJson = new JSONObject(userinfo);
				listener.onSuccess(userJson);
			} catch (JSONException e) {
				e.printStackTrace();
				listener.onFail(PassportConstant.ERR_CODE_RESULT_FORMAT, "用户信息格式不正确");
			}
		} else {
			listener.onFail(PassportConstant.ERR_CODE_USERINFO_NO_CONTENT, "没有用户信息");
		}
	}

	/**
	 * 获取当前登陆认证产品类型（sohu,qq...）
	 */
	public static LoginManagerFactory.ProviderType getProviderType() {
		return LoginManagerFactory.ProviderType.RENREN;
	}

	@Override
	public String getThirdPartOpenId() {
		return PreferenceUtil.getThirdPartOpenId(mContext);
	}

}
