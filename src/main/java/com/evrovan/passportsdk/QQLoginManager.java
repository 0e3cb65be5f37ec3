/*
 * Signs a user in through QQ and then against the passport server, and signs them out again.
 * login() checks whether the installed QQ supports SSO. If it does not, it opens
 * WebViewLoginActivity, or fails when web login is turned off. If it does, login() stores a QQ
 * callback in a static field and then starts QQAssistActivity. A successful callback splits the QQ
 * response into openid/token/expiry plus leftover fields (qqJSONObject). loginSogouPassport()
 * signs and sends all of these, then caches the user info, sgid and login type "1". logout() and
 * getUserInfo() work only from that cached state, and one shared instance comes from
 * getInstance().
 */
package com.evrovan.passportsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evrovan.passportsdk.activity.QQAssistActivity;
import com.evrovan.passportsdk.activity.WebViewLoginActivity;
import com.evrovan.passportsdk.http.HttpTransaction;
import com.evrovan.passportsdk.log.LogManager;
import com.evrovan.passportsdk.prefs.UserInfoManager;
import com.evrovan.passportsdk.util.CommonUtil;
import com.evrovan.passportsdk.util.MobileUtil;
import com.evrovan.passportsdk.util.PreferenceUtil;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class QQLoginManager extends LoginManagerImpl implements IOtherSettingManager {

	private Context mContext;

	private String mClientId;
	private String mClientSecret;
	private String mInstanceId;

	/**
	 * Replaced on every login() call, so it always refers to the caller of the most recent login.
	 */
	public static IResponseUIListener mIResponseUIListener = null;
	
	/**
	 * Created only on the SSO path and replaced on each SSO login; it must be assigned before
	 * QQAssistActivity starts.
	 */
	public static IUiListener mQQListener = null;

	public static Tencent mTencent = null;
	private static QQLoginManager sLoginManager = null;
	private static QQAuth mQQAuth;

	private String mAccessToken;
	private String mExpireTime;
	private String mOpenId;
	/**
	 * Defaults to true; after setWebLoginStatus(false), a device without SSO gets the
	 * QQ-uninstalled error instead of the web login page.
	 */
	private boolean webLoginStatus = true;
	/**
	 * Set only inside login(), so before the first login it is false and getUserInfo() skips the
	 * QQ session check.
	 */
	private boolean isSupportSSO;

	private String mobileAppId;
	private String wapAppId;

	/**
	 * Copy of the last QQ SSO response with openid, access_token and expires_in removed; null
	 * until the first SSO success, and read by loginSogouPassport().
	 */
	private JSONObject qqJSONObject;
	
	protected QQLoginManager(Context context, String appId, String wapAppId, String clientId, String clientSecret) {
		super(clientId, clientSecret, context);
		this.mClientId = clientId;
		this.mClientSecret = clientSecret;
		// Keeps the application context so the shared instance does not hold on to the caller's
		// Activity.
		this.mContext = context.getApplicationContext();
		this.mInstanceId = MobileUtil.getInstanceId(mContext);
		// A null or empty appId falls back to the built-in id; this id is also sent later as
		// third_appid.
		if (TextUtils.isEmpty(appId)) {
			this.mobileAppId = "100294784";
		} else {
			this.mobileAppId = appId;
		}
		this.wapAppId = wapAppId;
		
		mTencent = Tencent.createInstance(mobileAppId, mContext);
	}

	/**
	 * 用来在调用QQ登录前判断QQ是否支持SSO登录
	 */
	@Override
	public boolean isSupportSSOLogin(Activity context) {
		return mTencent.isSupportSSOLogin(context);
	}

	@Override
	public void login(Activity activity, final IResponseUIListener listener,
			final boolean isThird) {
		// 增加点播
		LogManager.getInstance(mContext).addProduct(TAG, "login_qq");

		// Login type "1" is written only after a successful passport login, so a previous QQ
		// session is ended before a fresh authorization.
		if ("1".equals(PreferenceUtil.getLoginType(mContext))) {
			mTencent.logout(activity);
		}

		mIResponseUIListener = listener;

		isSupportSSO = mTencent.isSupportSSOLogin(activity);

		// 当直接调用登录方法login时，会先判断QQ是否支持SSO登录
		// 如果支持则调用SSO登录，如果不支持，则打开网页登录窗口
		// 或在网页登录被关闭时返回QQ未安装的错误
		if (!isSupportSSO) {
			// 增加点播
			LogManager.getInstance(mContext).addProduct(TAG, "login_qq_not_support_sso");
			
			if (!webLoginStatus) {
				listener.onFail(PassportConstant.ERR_CODE_QQ_UNINSTALL, "QQ未安装");
				return;
			} else {
				// The web path sends wapAppId as third_appid, whereas the SSO path sends
				// mobileAppId.
				Intent intent = new Intent(activity, WebViewLoginActivity.class);
				intent.putExtra("type", LoginManagerFactory.ProviderType.QQ);
				intent.putExtra("clientId", mClientId);
				intent.putExtra("thirdInfo", isThird ? "1" : "0");
				intent.putExtra("third_appid", wapAppId);
				activity.startActivity(intent);
				
			}
		} else {
			// 增加点播
			LogManager.getInstance(mContext).addProduct(TAG, "login_qq_sso");
			
			mQQListener = new IUiListener() {
				// 调用成功则返回相关信息,其中含有openid
				@Override
				public void onComplete(Object response) {
					try {
						// Every callback outcome closes the helper activity first, before
						// reporting to the listener.
						QQAssistActivity.finishInstance();
						if (response != null) {
							JSONObject jsonObj = (JSONObject) response;
							// Works on a copy so the removals below do not affect the reads from
							// jsonObj.
							qqJSONObject = new JSONObject(jsonObj.toString());
							
							// 增加点播
							LogManager.getInstance(mContext).addProduct(TAG, "login_qq_sso_succ");
							
							// A missing key leaves the field holding its value from an earlier
							// login, because these fields are never reset.
							if (jsonObj.has("openid")) {
								mOpenId = jsonObj.getString("openid");
								PreferenceUtil.setThirdPartOpenId(mContext, mOpenId);
								qqJSONObject.remove("openid");
							}
							if (jsonObj.has("access_token")) {
								mAccessToken = jsonObj.getString("access_token");
								qqJSONObject.remove("access_token");
							}
							if (jsonObj.has("expires_in")) {
								mExpireTime = jsonObj.getString("expires_in");
								qqJSONObject.remove("expires_in");
							}
							loginSogouPassport(mOpenId, mAccessToken, mExpireTime, isThird, listener);
						} else {
							// 增加点播
							LogManager.getInstance(mContext).addProduct(TAG, "login_qq_sso_fail");
							
							listener.onFail(PassportConstant.ERR_CODE_QQ_INFO_NULL, "QQ返回信息为空");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// 调用失败返回错误码等信息
				@Override
				public void onError(UiError e) {
					// 关闭QQAssistActivity
					QQAssistActivity.finishInstance();
					
					// 增加点播
					LogManager.getInstance(mContext).addProduct(TAG, 
							"login_qq_sso_fail." + e.errorCode + "." + e.errorMessage);
					
					listener.onFail(e.errorCode, e.errorMessage);
				}

				// 调用取消这返回cancel信息
				@Override
				public void onCancel() {
					// 关闭QQAssistActivity
					QQAssistActivity.finishInstance();
					
					// 增加点播
					LogManager.getInstance(mContext).addProduct(TAG, "login_qq_sso_cancel");
					
					listener.onFail(PassportConstant.ERR_CODE_LOGIN_CANCEL,
							"操作被取消");
					
				}

			};

			// Built with the application context but started from the caller's activity.
			Intent mIntent = new Intent(mContext, QQAssistActivity.class);
			activity.startActivity(mIntent);
			return;
		}
	}

	private void loginSogouPassport(String openId, String accessToken,
			String expireTime, boolean isThird, final IResponseUIListener listener) {
		HttpTransaction loginTransaction = new HttpTransaction(mContext,
				PassportInternalConstant.PASSPORT_URL_AUTH_QQ, 11, 0,
				new IResponseUIListener() {
					@Override
					public void onSuccess(JSONObject result) {
						try {
							// 增加点播
							LogManager.getInstance(mContext).addProduct(TAG, "login_qq_pp_succ");
							
							// The full result goes to UserInfoManager, and the sgid is also stored
							// on its own in preferences.
							UserInfoManager.getInstance(mContext).writeUserInfo(result);
							if (result.has("sgid")) {
								PreferenceUtil.setSgid(mContext, result.getString("sgid"));
							}

							// 存储用户信息
							JSONObject json = new JSONObject(result.toString());
							json.remove("passport_id");
							json.remove("sgid");
							String userInfo = json.toString();
							PreferenceUtil.setUserinfo(mContext, userInfo);
							
							// 根据登录成功的状态，来更新登录类型状态
							PreferenceUtil.setLoginType(mContext, "1");
							
							listener.onSuccess(result);
						} catch (JSONException e) {
							e.printStackTrace();
							listener.onFail(PassportConstant.ERR_CODE_RESULT_FORMAT, "登录结果格式不正确");
						}
					}

					@Override
					public void onFail(int errCode, String errMsg) {
						// 增加点播
						LogManager.getInstance(mContext).addProduct(TAG, 
								"login_qq_pp_fail." + errCode + "." + errMsg);
						
						listener.onFail(errCode, errMsg);
					}
				});

		// 设置参数
		HashMap<String, String> params = new LinkedHashMap<String, String>();

		params.put("access_token", accessToken);
		params.put("client_id", mClientId);
		params.put("expires_in", expireTime);
		params.put("instance_id", mInstanceId);
		params.put("isthird", (isThird ? "1" : "0"));
		params.put("openid", openId);
		// The code is computed before third_appid and the extra QQ fields are added, so those
		// values are not part of what is signed.
		String code = CommonUtil.getParamsMD5(params, mClientSecret);
		params.put("code", code);
		params.put("third_appid", mobileAppId);

		// QQ返回的其余字段也一并传给服务端
		Iterator<String> itor = qqJSONObject.keys();

		while (itor == null ? false : itor.hasNext()) {
			String key = itor.next();
			String value = null;
			try {
				// If getString fails, the key is still added, with a null value.
				value = qqJSONObject.getString(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			params.put(key, value);
		}

			loginTransaction.setUrlParams(params);
			loginTransaction.execute();

	}

	@Override
	public void logout() {
		// A null listener means the server's reply to the logout is not reported to anyone.
		HttpTransaction loginoutTransaction = new HttpTransaction(mContext,
				PassportInternalConstant.PASSPORT_URL_LOGOUT, 11, 0, null);

		// Read before removeSgid() below; reversing the order would sign and send an
		// already-cleared sgid.
		String sgid = PreferenceUtil.getSgid(mContext);
		
		// 设置参数
		HashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("client_id", mClientId);
		params.put("instance_id", mInstanceId);
		params.put("sgid", sgid);
		String code = CommonUtil.getParamsMD5(params, mClientSecret);
		params.put("code", code);

		loginoutTransaction.setUrlParams(params);

		// Local state is cleared without waiting for the server, so the caller is signed out
		// locally even if the request fails.
		UserInfoManager.getInstance(mContext).clearUserInfo();

		PreferenceUtil.removeThirdPartOpenId(mContext);

		PreferenceUtil.removeUserinfo(mContext);
		
		PreferenceUtil.removeSgid(mContext);

		loginoutTransaction.execute();		
		
		// Ends the QQ session, then removes the login type so the next login() skips its own QQ
		// logout.
		mTencent.logout(mContext);
		
		PreferenceUtil.removeLoginType(mContext);
		
	}

	@Override
	public void getUserInfo(IResponseUIListener listener) {
		// Starts true; only an SSO login makes the QQ session count, while a web login relies on
		// the cached user info alone.
		boolean isSessionValid = true;
		if (isSupportSSO) {
			if (mTencent == null || !(mTencent.isSessionValid())) {
				isSessionValid = false;
			}
		}
		if (isSessionValid) {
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
		} else {
			listener.onFail(PassportConstant.ERR_CODE_USERINFO_NOT_LOGIN, "请先登录");
		}
	}

	/**
	 * 获取当前登陆认证产品类型（sohu,qq...）
	 */
	public static LoginManagerFactory.ProviderType getProviderType() {
		return LoginManagerFactory.ProviderType.QQ;
	}

	/**
	 * Only the first call builds the instance; arguments passed to later calls are ignored.
	 */
	public synchronized static ILoginManager getInstance(Context context, String appId, String wapAppId, String clientId, String clientSecret) {
		if (sLoginManager == null) {
			sLoginManager = new QQLoginManager(context, appId, wapAppId, clientId, clientSecret);
		}
		return sLoginManager;
	}

	@Override
	public String getThirdPartOpenId() {
		return PreferenceUtil.getThirdPartOpenId(mContext);
	}

	@Override
	public void setWebLoginStatus(boolean b) {
		this.webLoginStatus = b;

	}

}
