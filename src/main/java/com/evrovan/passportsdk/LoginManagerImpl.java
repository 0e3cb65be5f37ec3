/*
 * Base for the provider login managers, supplying the sgid lookup and a signed user-info request.
 * requestUserInfo sends the stored sgid and client id with a timestamp and an MD5 code. On success
 * it saves the returned JSON as the cached user info before passing it on.
 */
package com.evrovan.passportsdk;

import android.content.Context;
import android.text.TextUtils;

import com.evrovan.passportsdk.http.HttpTransaction;
import com.evrovan.passportsdk.util.CommonUtil;
import com.evrovan.passportsdk.util.MobileUtil;
import com.evrovan.passportsdk.util.PreferenceUtil;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * ILoginManager抽象操作
 */
public abstract class LoginManagerImpl implements ILoginManager {

	private Context mContext;

	private String mClientId;
	/**
	 * Holds the client secret that subclasses pass in as clientKey; it is part of the
	 * requestUserInfo signature.
	 */
	private String mClientKey;
	
	public LoginManagerImpl(String clientId, String clientKey, Context mContext) {
		this.mClientId = clientId;
		this.mClientKey = clientKey;
		this.mContext = mContext;
	}
	
	@Override
	public void requestUserInfo(String[] fields, IResponseUIListener listener) {
		IResponseUIListener mListener = new IResponseUIListener() {
			
			@Override
			public void onSuccess(JSONObject jsonobject) {
				// A null result is still forwarded but not saved, so the previous cached info
				// stays.
				if (jsonobject != null) {
					// 保存用户的用户信息
					PreferenceUtil.setUserinfo(mContext, jsonobject.toString());
					
				}
				listener.onSuccess(jsonobject);
			}
			
			@Override
			public void onFail(int errCode, String errMsg) {
				listener.onFail(errCode, errMsg);
			}
		};
		HttpTransaction httpTransaction = new HttpTransaction(mContext, PassportInternalConstant.PASSPORT_URL_GETUSERINFO, 11, 0, mListener);
		long currentTime = System.currentTimeMillis();
		String sgid = getSgid();
		httpTransaction.putUrlParam("sgid", sgid);
		
		httpTransaction.putUrlParam("client_id", mClientId);
		httpTransaction.putUrlParam("ct", currentTime + "");
		// The code is the MD5 of instance id, client id, client key and timestamp joined with no
		// separators; the same currentTime is sent as ct.
		String sb = MobileUtil.getInstanceId(mContext) + mClientId + mClientKey + currentTime;
		String code = CommonUtil.String2MD5(sb);
		httpTransaction.putUrlParam("code", code);
		// Null or empty fields make stringConnect return null, so no fields parameter is sent;
		// ["city","birthday"] becomes "city,birthday".
		String infoParams = UserInfo.stringConnect(fields);
		if (!TextUtils.isEmpty(infoParams)) {
			httpTransaction.putUrlParam("fields", infoParams);
		}
		httpTransaction.execute();
	}

	@Override
	public String getSgid() {
		return PreferenceUtil.getSgid(mContext);
	}

	/**
	 * JSON数据联合
	 */
	private JSONObject updateJson(JSONObject json1, JSONObject json2) {
		// Copies every key of json2 into json1 in place, with json2 winning on duplicates; {"a":1}
		// merged with {"a":2,"b":3} gives {"a":2,"b":3}. A null json1 simply returns json2.
		if (json1 == null || TextUtils.isEmpty(json1.toString())) {
			json1 = json2;
		} else {
			if (json2 != null && !TextUtils.isEmpty(json2.toString())) {
				Iterator<String> it = json2.keys();
				// 遍历json2数据，合并到json1
				String key = null;
				while (it.hasNext()) {
					key = it.next();
					try {
						json1.put(key, json2.opt(key));
					} catch (Exception e) {
					}
				}
			}
		}
		return json1;
	}
}
