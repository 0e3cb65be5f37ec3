/*
 * Singleton LoginManagerImpl for the SOGOU provider that shows LoginActivity and routes its
 * outcome back to the caller. login stores a null-tolerant wrapper of the listener and starts the
 * activity. doListenerOnSucc later records which provider finished the login and forwards the
 * result, and logout uses that recorded provider to pick the QQ, Weibo or Passport manager that
 * performs the logout. getUserInfo and getThirdPartOpenId read cached values from PreferenceUtil.
 */
package com.evrovan.passportsdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evrovan.passportsdk.activity.LoginActivity;
import com.evrovan.passportsdk.util.PreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * ClassName:SogouLoginManager
 */
public class SogouLoginManager extends LoginManagerImpl { 
	private Context mContext;
	private String mClientId;
	private String mClientSecret;

	private static SogouLoginManager mInstance;
	private IResponseUIListener mListener;
	/**
	 * Defaults to SOGOU and changes only in doListenerOnSucc, so before any successful login,
	 * logout goes to PassportLoginManager.
	 */
	private LoginManagerFactory.ProviderType mType = LoginManagerFactory.ProviderType.SOGOU;

	private SogouLoginManager(Context context, String client_id, String client_secret) {
		super(client_id, client_secret, context);
		mContext = context;
		mClientId = client_id;
		mClientSecret = client_secret;
	}

	/**
	 * getInstance:获取单例. 
	 */
	public static synchronized SogouLoginManager getInstance(Context context, String client_id, String client_secret) {
		if (mInstance == null) {
			mInstance = new SogouLoginManager(context, client_id, client_secret);
		}
		return mInstance;
	}

	@Override
	public void login(Activity activity, final IResponseUIListener listener, boolean isthird) {
		// With a null listener nothing happens: no wrapper is stored, the activity is not opened,
		// and any earlier wrapper stays in place.
		if (listener != null) {
			mListener = new IResponseUIListener() {
				@Override
				public void onSuccess(JSONObject result) {
					if (listener != null) {
						listener.onSuccess(result);
					}
				}

				@Override
				public void onFail(int errCode, String errMsg) {
					if (listener != null) {
						listener.onFail(errCode, errMsg);
					}
				}
			};
			LoginActivity.actionToLoginActivity(activity);
		}
	}

	@Override
	public void logout() {
		switch (mType) {
			case QQ:
				QQLoginManager.getInstance(mContext, null, null, mClientId, mClientSecret).logout();
				break;
			case WEIBO:
				WeiboLoginManager.getInstance(mContext, null, null, null, mClientId, mClientSecret).logout();	
				break;
			case SOGOU:
				PassportLoginManager.getInstance(mContext, mClientId, mClientSecret).logout();
				break;
			default:
				break;
		}
	}

	@Override
	public void getUserInfo(IResponseUIListener listener) {
		String result = PreferenceUtil.getUserinfo(mContext);
		// A missing or empty cache reports ERR_CODE_USERINFO_NO_CONTENT; text that is not valid
		// JSON reports ERR_CODE_RESULT_FORMAT.
		if (TextUtils.isEmpty(result)) {
			listener.onFail(PassportConstant.ERR_CODE_USERINFO_NO_CONTENT,"没有用户信息");
		}else{
			try {
				JSONObject json = new JSONObject(result);
				listener.onSuccess(json);
			} catch (JSONException e) {
				e.printStackTrace();
				listener.onFail(PassportConstant.ERR_CODE_RESULT_FORMAT,"用户信息格式不正确");
			}        	
		}
	}

	@Override
	public String getThirdPartOpenId() {
		return PreferenceUtil.getThirdPartOpenId(mContext);
	}

	public static LoginManagerFactory.ProviderType getProviderType() {
		return LoginManagerFactory.ProviderType.SOGOU;
	}

	public void doListenerOnSucc(LoginManagerFactory.ProviderType type, JSONObject obj) {
		// The provider is recorded before the listener runs, so a logout called from inside
		// onSuccess already reaches the right manager.
		mType = type;
		if (mListener != null) {
			mListener.onSuccess(obj);
		}
	}

	public void doListenerOnFail(int errCode, String errMsg) {
		if (mListener != null) {
			mListener.onFail(errCode, errMsg);
		}
	}
}
