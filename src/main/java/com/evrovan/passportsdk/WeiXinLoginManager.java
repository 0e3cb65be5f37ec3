/*
 * Logs in through the WeChat SDK, then exchanges the returned auth code for an account on the
 * passport server. The constructor registers the mobile app id with a static IWXAPI. login checks
 * that WeChat is installed and newer than 4.5, remembers the listener and isthird flag, and sends
 * a SendAuth request with state "sogou_sdk". The SDK's response must be handed to callback, which
 * maps WeChat error codes to listener failures or, on success, pulls code and state out of the
 * response URL in getCode and posts the code through loginSogouPassport. A successful server reply
 * is cached through UserInfoManager and PreferenceUtil; getUserInfo and getThirdPartOpenId read
 * that cache back, and logoutSogou clears it.
 */
package com.evrovan.passportsdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrovan.passportsdk.http.HttpTransaction;
import com.evrovan.passportsdk.log.LogManager;
import com.evrovan.passportsdk.prefs.UserInfoManager;
import com.evrovan.passportsdk.util.CommonUtil;
import com.evrovan.passportsdk.util.MobileUtil;
import com.evrovan.passportsdk.util.PreferenceUtil;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调用微信API登陆
 */
public class WeiXinLoginManager extends LoginManagerImpl {

	private Context mContext;
    /**
     * Device instance id read once at construction and sent with both the login and the logout
     * requests.
     */
    private String instanceId;
    private String appid = "";
    private String clientId;
    private String clientSecret;
    /**
     * Set true when an auth request goes out and back to false as soon as callback runs, marking a
     * WeChat round trip in progress.
     */
    public static boolean isLogin = false;
    public static WeiXinLoginManager sLoginManager;
    /**
     * Listener from the latest login call; callback and getCode report to it, so login must run
     * before callback.
     */
    private IResponseUIListener sIResponseUIListener;
    /**
     * Kept from login for callback, because the WeChat reply arrives separately from the login
     * call.
     */
    private boolean isthird;

    protected WeiXinLoginManager(Context context, String mobileAppId,String clientId, String clientSecret) {
        super(clientId, clientSecret, context);
        // The application context is kept, so the singleton holds no reference to the caller's
        // Activity.
        mContext = context.getApplicationContext();
        this.appid = mobileAppId;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.instanceId = MobileUtil.getInstanceId(mContext);

        // The static iwxapi is assigned on each construction, but getInstance constructs only
        // once.
        iwxapi = WXAPIFactory.createWXAPI(mContext, mobileAppId, false);
        iwxapi.registerApp(mobileAppId);
    }

    /**
     * Only the first call constructs the manager; later calls return it with its original ids.
     */
    public static synchronized ILoginManager getInstance(Context context,String mobileAppId,String wapAppId,String clientId, String clientSecret) {
        if (sLoginManager == null) {
        	sLoginManager = new WeiXinLoginManager(context, mobileAppId, clientId, clientSecret);
        }
        return sLoginManager;
    }

    public static IWXAPI iwxapi;

    /**
	 *  归属方认证登陆方法
	 *  
	 * @param activity	登陆Activity
	 * @param listener	返回登陆回调
	 * @param isthird	是否第三方联合登陆
	 */
    @Override
	public void login(Activity activity, IResponseUIListener listener,boolean isthird) {
    	LogManager.getInstance(mContext).addProduct(TAG, "login_weixin");
        this.sIResponseUIListener = listener;
    	this.isthird = isthird;
        // Checks run in order: not installed, then version too old, and only then is the request
        // sent. Each failure reports to the listener before login returns.
        if (!iwxapi.isWXAppInstalled()) {
        	LogManager.getInstance(mContext).addProduct(TAG, "login_weixin_uninstall");
            sIResponseUIListener
                    .onFail(PassportConstant.ERR_CODE_NOT_INSTALL,
                            "未安装微信");
        } else if (!isSupportSSO(activity)) {
        	LogManager.getInstance(mContext).addProduct(TAG, "login_weixin_not_support_sso");
            sIResponseUIListener
                    .onFail(PassportConstant.ERR_CODE_WEIXIN_NOT_SUPPORT_SSO, "微信版本太低，不支持登陆");
        } else {
        	LogManager.getInstance(mContext).addProduct(TAG, "login_weixin_sso");
        	isLogin = true;
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo,snsapi_friend,snsapi_message,snsapi_timeline";
            // getCode checks this value again, and a reply carrying any other state is rejected.
            req.state = "sogou_sdk";
            iwxapi.sendReq(req);
        }
    }

    /**
     * 是否支持登陆
     * @param c
     * @return 微信版本低于等于4.5时返回false
     */
    public static boolean isSupportSSO(Context c) {
        try {
            // A NameNotFoundException falls through to return true, leaving the install check in
            // login to catch a missing app.
            PackageInfo info = c.getPackageManager().getPackageInfo(
                    "com.tencent.mm", 0);
            if (info != null && !TextUtils.isEmpty(info.versionName)) {
                // Example: "4.5.1" splits into 4, 5, 1 and returns false, while "5.0" and "4.6"
                // return true. A version with fewer than two parts, or a non-numeric major or
                // minor part, also returns true.
                String[] versionArray = info.versionName.split("\\.");
                if (versionArray.length >= 2
                        && CommonUtil.isNumeric(versionArray[0])
                        && CommonUtil.isNumeric(versionArray[1])) {
                    if (Integer.valueOf(versionArray[0]) < 4
                            || (Integer.valueOf(versionArray[0]) == 4 && Integer
                            .valueOf(versionArray[1]) <= 5)) {
                        return false;
                    }
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 微信回调处理
     * @param errCode 微信返回码：0成功，-2用户取消，-3发送失败，-4拒绝授权
     * @param bundle
     */
    public void callback(int errCode, Bundle bundle) {
        String code = "";
        // Cleared first, so the flag resets whatever the result.
        isLogin = false;
        switch (errCode) {
            case 0:
            	// An empty code here follows one of getCode's failure paths; this branch only
            	// records a log entry.
            	code = getCode(bundle);
                if (!TextUtils.isEmpty(code)) {
                    loginSogouPassport(code,isthird,sIResponseUIListener);
                }else {
                	LogManager.getInstance(mContext).addProduct(TAG, "login_weixin_sso_succ");
                }
                break;
            // -4 and -2 map to distinct error codes. -3 and any other value both report
            // ERR_CODE_LOGIN_SENT_FAILED, but only -3 writes a log entry.
            case -4:
                sIResponseUIListener
                        .onFail(PassportConstant.ERR_CODE_AUTH_DENIED, "用户取消2");
                LogManager.getInstance(mContext).addProduct(TAG, "login_weixin_sso_cancel");
                break;
            case -2:
                sIResponseUIListener.onFail(PassportConstant.ERR_CODE_LOGIN_CANCEL, "用户取消1");
                LogManager.getInstance(mContext).addProduct(TAG, "login_weixin_sso_cancel");
                break;
            case -3:
                sIResponseUIListener
                        .onFail(PassportConstant.ERR_CODE_LOGIN_SENT_FAILED, "登陆请求失败");
                LogManager.getInstance(mContext).addProduct(TAG, "login_weixin_sso_fail.-3");
                break;
            default:
                sIResponseUIListener
                        .onFail(PassportConstant.ERR_CODE_LOGIN_SENT_FAILED, "登陆请求失败");
                break;
        }
    }
    
    /**
     * 通过微信接口获取的参数解析出code及测试相关变量的合法性
     * @param bundle
     * @return code，解析失败时为空
     */
    private String getCode(Bundle bundle){
    	String code = "";
    	// A missing response URL is reported as a WeChat version too old for login.
    	String resp_url = bundle.getString("_wxapi_sendauth_resp_url");
        if (resp_url == null) {
            sIResponseUIListener.onFail(PassportConstant.ERR_CODE_WEIXIN_NOT_SUPPORT_SSO,
                    "微信版本太低，请升级");
        } else {
            String[] tmp = resp_url.split("\\?");
            if (tmp == null || tmp.length < 2) {
                sIResponseUIListener.onFail(PassportConstant.ERR_CODE_REQUEST_CODE_FAILED, "code解析错误");
            } else {
                tmp = tmp[1].split("&");
                // A query with fewer than two '&'-separated parts fails here, since both code and
                // state are needed.
                if (tmp == null || tmp.length < 2) {
                    sIResponseUIListener.onFail(PassportConstant.ERR_CODE_REQUEST_CODE_FAILED, "code解析错误");
                } else {
                    JSONObject jsonObject = new JSONObject();
                    for (int i = 0; i < tmp.length; i++) {
                        String[] params = tmp[i].split("=");
                        // Pairs without exactly one '=' are skipped, so an empty value or a value
                        // containing '=' is dropped; a repeated key keeps its last value.
                        if (params.length == 2) {
                            try {
                                jsonObject.put(params[0], params[1]);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // State is checked before code, so a wrong or missing state returns empty even
                    // when a code is present.
                    if (jsonObject.has("state")) {
                        try {
                            String state = jsonObject.getString("state");
                            if (!"sogou_sdk".equals(state)) {
                                sIResponseUIListener.onFail(PassportConstant.ERR_CODE_REQUEST_CODE_FAILED, "state错误");
                                return"";
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        sIResponseUIListener.onFail(PassportConstant.ERR_CODE_REQUEST_CODE_FAILED, "state错误");
                        return"";
                    }

                    if (jsonObject.has("code")) {
                        try {
                            code = jsonObject.getString("code");
                            LogManager.getInstance(mContext).addProduct(TAG, "login_weixin_code_succ");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        sIResponseUIListener.onFail(PassportConstant.ERR_CODE_REQUEST_CODE_FAILED, "code解析错误");
                        LogManager.getInstance(mContext).addProduct(TAG, "login_weixin_code_fail");
                    }
                }
            }
        }
        // Non-empty only when the state matched and a code key was found.
        return code;
    }
    
    /**
     * 通过微信Code登陆搜狗账号
     *
     * @param code  微信返回的Code
     * @param isthird 是否第三方联合登陆
     * @param listener 从服务器得到结果回调
     */
    private void loginSogouPassport(final String code, boolean isthird, final IResponseUIListener listener) {
    	// The inner listener caches the server result before passing it to the caller's listener.
    	// Failures are logged with their code and message, then forwarded.
    	HttpTransaction loginTransaction = new HttpTransaction(mContext, PassportInternalConstant.PASSPORT_URL_AUTH_WEIXIN,
    			11, 0, new IResponseUIListener() {

					@Override
					public void onSuccess(JSONObject result) {
						try {
							LogManager.getInstance(mContext).addProduct(TAG, "login_weixin_pp_succ");
							// Order: the full result goes to UserInfoManager, sgid and openid go
							// to PreferenceUtil, and then a trimmed copy is stored as the
							// user-info string that getUserInfo returns.
							UserInfoManager.getInstance(mContext).writeUserInfo(result);
							if (result.has("sgid")) {
			                    PreferenceUtil.setSgid(mContext, result.getString("sgid"));
			                }
							if (result.has("openid")) {
			                    PreferenceUtil.setThirdPartOpenId(mContext, result.getString("openid"));
			                }
							// The copy is built from toString, so removing passport_id and sgid
							// leaves result intact for the listener.
							JSONObject userInfo = new JSONObject(result.toString());
	                        userInfo.remove("passport_id");
	                        userInfo.remove("sgid");
	                        String info = userInfo.toString();
	                        PreferenceUtil.setUserinfo(mContext, info);
	        				
							listener.onSuccess(result);
						}catch (JSONException e) {
							e.printStackTrace();
							listener.onFail(PassportConstant.ERR_CODE_RESULT_FORMAT, "登录结果格式不正确");
						}
					}

					@Override
					public void onFail(int errCode, String errMsg) {
						LogManager.getInstance(mContext).addProduct(TAG, "login_weixin_pp_fail." + errCode + "." + errMsg);
						listener.onFail(errCode,errMsg);
					}
    		
    	});
        // LinkedHashMap keeps insertion order, so the parameters go out in the order they are put
        // below.
        HashMap<String, String> params = new LinkedHashMap<String, String>();
        String appidType = "1";
        String deviceId = instanceId;
        String md5Code = code;
        // The WeChat code is sent unchanged under tcode.
        params.put("tcode", md5Code);
        params.put("appid_type", appidType);
        params.put("client_id", clientId);
        params.put("instance_id", deviceId);
        params.put("isthird", isthird?"1":"0");
        // third_appid is the mobile app id registered with WeChat in the constructor.
        params.put("third_appid", appid);
        loginTransaction.setUrlParams(params);
        loginTransaction.execute();
    }
    
    /**
     * 退出登陆
     */
    @Override
	public void logout() {
    	logoutSogou();
    }

    /**
     * 通知服务器退出并清除本地登陆信息
     */
	private void logoutSogou() {
    	// With a null listener, no one receives the server's reply.
    	HttpTransaction loginoutTransaction = new HttpTransaction(mContext, PassportInternalConstant.PASSPORT_URL_LOGOUT,
    			11, 0, null);
        String sgid = PreferenceUtil.getSgid(mContext);
        HashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("client_id", clientId);
        params.put("instance_id", instanceId);
        params.put("sgid", sgid);
        // code is computed over client_id, instance_id and sgid with the client secret, then added
        // after them, so it does not cover itself.
        String code = CommonUtil.getParamsMD5(params, clientSecret);
        params.put("code", code);
        loginoutTransaction.setUrlParams(params);
        loginoutTransaction.execute();
        // Cached data is cleared here whatever the request's outcome, since no listener waits on
        // it.
        UserInfoManager.getInstance(mContext).clearUserInfo();
        PreferenceUtil.removeThirdPartOpenId(mContext);
        PreferenceUtil.removeUserinfo(mContext);
        PreferenceUtil.removeSgid(mContext);
    }
    
    /**
     * 获取用户信息，通过listener返回，没有用户信息时回调onFail
     */
    @Override
	public void getUserInfo(IResponseUIListener listener) {
    	String result = PreferenceUtil.getUserinfo(mContext);
        // Reads the trimmed copy written by loginSogouPassport, which lacks passport_id and sgid.
        if (TextUtils.isEmpty(result)) {
			listener.onFail(PassportConstant.ERR_CODE_USERINFO_NO_CONTENT,"没有用户信息");
		} else {
			try {
				JSONObject json = new JSONObject(result);
				listener.onSuccess(json);
			} catch (JSONException e) {
				e.printStackTrace();
				listener.onFail(PassportConstant.ERR_CODE_RESULT_FORMAT,"用户信息格式不正确");
			}        	
		}
    }
    
    /**
     * 获取用户在第三方的openid
     *
     * */
    @Override
	public String getThirdPartOpenId() {
    	String tpOpenId = PreferenceUtil.getThirdPartOpenId(mContext);
    	// A missing stored openid is returned as an empty string, never null.
    	if(TextUtils.isEmpty(tpOpenId)){
    		tpOpenId = "";
    	}
        return tpOpenId;
    }

	public static LoginManagerFactory.ProviderType getProviderType() {
		return LoginManagerFactory.ProviderType.WEIXIN;
	}
}
