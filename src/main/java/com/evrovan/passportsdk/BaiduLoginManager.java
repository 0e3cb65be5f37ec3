/*
 * Handles login, logout and cached user info for the BAIDU provider as a process-wide singleton.
 * Login hands off to WebViewLoginActivity through an Intent and keeps the caller's listener in a
 * static field. Logout signs its parameters with an MD5 over the ordered key=value pairs plus the
 * client secret. It then wipes the locally saved session and sends the request. User info and the
 * third-party id are read back from preferences.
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

public class BaiduLoginManager extends LoginManagerImpl{
	
	/** 登录回调监听器 */
	public static IResponseUIListener mIResponseUIListener;
	
	private Context mContext;
	
	private String mClientId;
	private String mClientSecret;
	private String mInstanceId;
	
	private static BaiduLoginManager sBaiduLoginManager;
	
	private BaiduLoginManager(Context context, String mobileAppId, String clientId, String clientSecret) {
		super(clientId,clientSecret,context);
		mContext = context;
		mClientId = clientId;
		mClientSecret = clientSecret;
		// 设备实例id
		mInstanceId = MobileUtil.getInstanceId(mContext);
	}
	
	/**
	 * Only the first call's arguments are used; later calls return the same instance even if they
	 * pass a different client id or secret.
	 */
	public static synchronized ILoginManager getInstance(Context context, String mobileAppId, String clientId, String clientSecret){
		if (sBaiduLoginManager == null) {
			sBaiduLoginManager = new BaiduLoginManager(context, mobileAppId, clientId, clientSecret);
		}
		return sBaiduLoginManager;
	}

	@Override
	public void login(Activity activity, IResponseUIListener responseUIListener, boolean isthird) {
		mIResponseUIListener = responseUIListener;
		Intent intent = new Intent(activity,WebViewLoginActivity.class);
		intent.putExtra("type", LoginManagerFactory.ProviderType.BAIDU);
		intent.putExtra("clientId", mClientId);
		// The boolean is sent as the string "1" or "0".
		intent.putExtra("thirdInfo", isthird ? "1" : "0");
		activity.startActivity(intent);
	}

	@Override
	public void logout() {
        HttpTransaction loginoutTransaction = new HttpTransaction(mContext,
                PassportInternalConstant.PASSPORT_URL_LOGOUT, 11, 0, null);
        // The sgid is read here, before removeSgid below clears it from preferences.
        String sgid = PreferenceUtil.getSgid(mContext);
        HashMap<String, String> params = new LinkedHashMap<String, String>();
        String instanceId = mInstanceId;
        params.put("client_id", mClientId);
        params.put("instance_id", instanceId);
        params.put("sgid", sgid);

        // Signed before "code" is added, so the signature covers only client_id, instance_id and
        // sgid, in that insertion order.
        String code = getParamsMD5(params);
        params.put("code", code);
        loginoutTransaction.setUrlParams(params);
        // Local session data is cleared whatever the server answers, since the request carries no
        // listener to observe the outcome.
        UserInfoManager.getInstance(mContext).clearUserInfo();
		PreferenceUtil.removeThirdPartOpenId(mContext);
		PreferenceUtil.removeUserinfo(mContext);
		PreferenceUtil.removeSgid(mContext);
        loginoutTransaction.execute();
	}
	
	/**
	 * Joins entries as &key=value in the map's iteration order, appends &secret, then drops the
	 * leading "&". For example, client_id=A, instance_id=B, sgid=C and secret S hash
	 * "client_id=A&instance_id=B&sgid=C&S". Callers pass a LinkedHashMap, so the order is fixed.
	 */
	private String getParamsMD5(HashMap<String, String> hashMap) {
		Set<String> keySet = hashMap.keySet();
		ArrayList<String> list = new ArrayList<String>(keySet);
		StringBuilder sb = new StringBuilder();
		int size = list.size();
		for (int i = 0; i < size; i++) {
			String key = list.get(i);
			sb.append("&" + key + "=" + hashMap.get(key));
		}
		sb.append("&" + mClientSecret);
		sb.deleteCharAt(0);// 去除字符串头的分隔符
		return CommonUtil.String2MD5(sb.toString());
	}

	@Override
	public void getUserInfo(IResponseUIListener responseUIListener) {
		String userInfo = PreferenceUtil.getUserinfo(mContext);
		// A missing or empty stored string reports ERR_CODE_USERINFO_NO_CONTENT; stored text that
		// is not a JSON object reports ERR_CODE_RESULT_FORMAT.
		if (userInfo == null || TextUtils.isEmpty(userInfo)) {
			responseUIListener.onFail(PassportConstant.ERR_CODE_USERINFO_NO_CONTENT, "没有用户信息");
			return;
		}
		JSONObject json;
		try {
			json = new JSONObject(userInfo);
			responseUIListener.onSuccess(json);
		} catch (JSONException e) {
			e.printStackTrace();
			responseUIListener.onFail(PassportConstant.ERR_CODE_RESULT_FORMAT, "用户信息格式不正确");
		}
	}

	@Override
	public String getThirdPartOpenId() {
		return PreferenceUtil.getThirdPartOpenId(mContext);
	}

	public static LoginManagerFactory.ProviderType getProviderType() {
		return LoginManagerFactory.ProviderType.BAIDU;
	}
}
