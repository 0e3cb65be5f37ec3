/*
 * Single entry point that validates the app's SDK metadata, refreshes the dynamic server
 * configuration and hands out provider login managers and the SSO manager. getInstance fails fast
 * unless the manifest declares the expected SDK version. Construction then runs initConfig, which
 * may request fresh configuration and write every returned URL, limit and log switch to
 * DynasticConfigPreferences. createLoginManager checks the client credentials in a UserEntity,
 * keeps that entity in a static field, and picks a manager singleton by ProviderType. setOnline
 * flips a global flag and reruns the configuration refresh.
 */
package com.evrovan.passportsdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.evrovan.passportsdk.entity.BaseExtraEntity;
import com.evrovan.passportsdk.entity.UserEntity;
import com.evrovan.passportsdk.http.HttpTransaction;
import com.evrovan.passportsdk.log.LogManager;
import com.evrovan.passportsdk.prefs.DynasticConfigPreferences;
import com.evrovan.passportsdk.util.CommonUtil;
import com.evrovan.passportsdk.util.LogUtil;
import com.evrovan.passportsdk.util.MobileUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

import org.json.JSONObject;

public class LoginManagerFactory {

    /**
     * Static, yet assigned through this.userEntity in both create methods, so the entity most
     * recently passed to either one is what every reader sees.
     */
    public static UserEntity userEntity;

    private Context mContext;

    private static LoginManagerFactory sFactory;

    private LoginManagerFactory(Context context) {
        mContext = context;
        initConfig();
    }

    /**
     * 创建 loginManagerFactory
     */
    public static synchronized LoginManagerFactory getInstance(Context context) {
        // The version check runs on every call, not only the first, so a wrong manifest value
        // throws even after the factory exists.
        if (!checkSdkVersion(context)) {
            throw new RuntimeException("passport sdk版本设置错误!");
        }
        if (sFactory == null) {
            sFactory = new LoginManagerFactory(context);
        }
        return sFactory;
    }

    /**
     * 创建SSO管理对象
     */
    public SSOManager createSSOManager(Context context, UserEntity userEntity, ProviderType type) {
        if (userEntity == null || TextUtils.isEmpty(userEntity.getClientId()) || TextUtils.isEmpty(userEntity.getClientSecret())) {
            throw new RuntimeException("clientId、ClientSecret不能为空!");
        }
        context.getApplicationContext();
        this.userEntity = userEntity;
        String clientId = userEntity.getClientId();
        String clientSecret = userEntity.getClientSecret();
        // SSOManager gets the context exactly as passed, whereas createLoginManager passes the
        // application context.
        return SSOManager.getInstance(context,clientId,clientSecret);
    }

    /**
     * 创建登录管理对象<br/>
     * QQ:所需参数:qqMobileAppId,qqWapAppId <br/>
     * WEIBO:所需参数:weiboMobileAppId,weiboWapAppId,weiboRedirectUrl <br/>
     * SOGOU:所需参数:无  <br/>
     *
     * @param context    appcontext
     * @param userEntity 设置客户端信息
     * @param type       第三方登录类型
     * @return {@link ILoginManager}
     */
    public ILoginManager createLoginManager(Context context, UserEntity userEntity, ProviderType type) {
        if (userEntity == null || TextUtils.isEmpty(userEntity.getClientId()) || TextUtils.isEmpty(userEntity.getClientSecret())) {
            throw new RuntimeException("clientId、ClientSecret不能为空!");
        }
        // Managers are built with the application context rather than the caller's context.
        Context applicationContext = context.getApplicationContext();
        this.userEntity = userEntity;
        // Stays null, and null is returned, for SSO or any type without a branch below.
        ILoginManager loginManager = null;
        String clientId = userEntity.getClientId();
        String clientSecret = userEntity.getClientSecret();
        if (type == ProviderType.SOGOU) {
            loginManager = SogouLoginManager.getInstance(applicationContext, clientId, clientSecret);
        } else if (type == ProviderType.QQ) {
            loginManager = QQLoginManager.getInstance(applicationContext, userEntity.getQqMobileAppId(), userEntity.getQqWapAppId(), clientId, clientSecret);
        } else if (type == ProviderType.WEIBO) {
            loginManager = WeiboLoginManager.getInstance(applicationContext, userEntity.getWeiboMobileAppId(), userEntity.getWeiboWapAppId(), userEntity.getWeiboRedirectUrl(), clientId, clientSecret);
        } else if (type == ProviderType.RENREN) {
            // RENREN and BAIDU are created with an empty mobile app id.
            loginManager = RenLoginManager.getInstance(applicationContext, "", clientId, clientSecret);
        } else if (type == ProviderType.BAIDU) {
            loginManager = BaiduLoginManager.getInstance(applicationContext, "", clientId, clientSecret);
        } else if (type == ProviderType.WEIXIN){
            loginManager = WeiXinLoginManager.getInstance(applicationContext, userEntity.getWeChatMobileAppId(), userEntity.getWeChatWapAppId(), clientId, clientSecret);
        } else if (type == ProviderType.HUAWEI) {
            // HUAWEI needs uid, access token and mobile app id in the extra entity; if any is null
            // or empty, this throws before a manager is created.
            BaseExtraEntity extraEntity = userEntity.getExtraEntity();
            if (extraEntity == null || TextUtils.isEmpty(extraEntity.getUid())
                    || TextUtils.isEmpty(extraEntity.getAccessToken())||TextUtils.isEmpty(extraEntity.getMobileAppId())) {
                throw new RuntimeException("BaseExtraEntity设置错误!");
            }
            loginManager = HuaWeiLoginMananger.getInstance(applicationContext, extraEntity.getMobileAppId(), clientId, clientSecret, extraEntity);
        }
        return loginManager;
    }

    /**
     * 是否线上验证
     *
     * @param isOnline 是否线上状态
     */
    public void setOnline(boolean isOnline) {
        // The flag feeds initConfig's refresh test, and initConfig is rerun at once with the new
        // value.
        PassportInternalConstant.PUBLIC_ONLINE = isOnline;
        initConfig();
    }

    /**
     * 功能:检查Manifest中的sdk版本对应
     */
    private static boolean checkSdkVersion(Context context) {
        boolean result = false;
        String pkgName = context.getApplicationInfo().packageName;
        ApplicationInfo info = null;
        try {
            // A NameNotFoundException leaves info null, so the method returns false.
            info = context.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (info != null) {
            if (info.metaData == null) {
                LogUtil.logErr("Androidmanifest 无SDK VERSION");
            } else {
                // Bundle.getFloat yields 0.0 for a missing key, which formats as "0.0" and fails;
                // a declared 1.3 formats as "1.3", the only accepted string.
                String sdk_version = String.valueOf(info.metaData.getFloat("sg_passport_sdk_version"));
                if ("1.3".equals(sdk_version)) {
                    result = true;
                } else {
                    LogUtil.logErr("Androidmanifest SDK VERSION设置错误");
                }
            }
        }
        return result;
    }

    private void initConfig() {
        PassportInternalConstant.refConfigUrl(mContext);
        LogManager.getInstance(mContext);
        // 更新动态配置
        if (!PassportInternalConstant.PUBLIC_ONLINE
                || PassportInternalConstant.DEBUG
                || (Long.parseLong(DynasticConfigPreferences.getInstance(mContext).getConfigTime()) + 86400000L) < System.currentTimeMillis()) {
            // Reached when not in online mode, in debug mode, or when the stored refresh time plus
            // 86400000 ms (24 hours) is earlier than now. For example, a time saved at T triggers
            // a refresh once now exceeds T + 86400000.
            HttpTransaction requestDynasticConfig = new HttpTransaction(mContext, PassportInternalConstant.PASSPORT_URL_DYNASTIC_CONFIG, 11,
                    0, new IResponseUIListener() {

                @Override
                public void onSuccess(JSONObject result) {
                    // A null or empty result goes to onFail, which does nothing, so the stored
                    // time is not updated and the next initConfig retries.
                    if (result == null || TextUtils.isEmpty(result.toString())) {
                        onFail(0, "");
                        return;
                    }
                    parseJson(mContext, result);
                    // The refresh time is written only after parsing, and URLs are reloaded last
                    // so refConfigUrl reads the newly written values.
                    DynasticConfigPreferences.getInstance(mContext).writeConfigTime("" + System.currentTimeMillis());
                    PassportInternalConstant.refConfigUrl(mContext);
                }

                @Override
                public void onFail(int errCode, String errMsg) {

                }
            });
            HashMap<String, String> params = new LinkedHashMap<String, String>();
            params.put("udid", MobileUtil.getInstanceId(mContext));
            params.put("client_id", "YOUR_CLIENT_ID");
            params.put("server_secret", "YOUR_SERVER_SECRET");
            // The current time in ms makes the signature differ on each request.
            params.put("ct", String.valueOf(System.currentTimeMillis()));
            String code = getParamsMD5(params);
            params.put("code", code);
            requestDynasticConfig.setUrlParams(params);
            requestDynasticConfig.execute();
        }
    }

    /**
     * 产生md5签名
     */
    private String getParamsMD5(HashMap<String, String> params) {
        // Unlike BaiduLoginManager's version, this joins only the values, with no keys, separators
        // or appended secret. For example, udid=U, client_id=C, server_secret=S and ct=T hash
        // "UCST". The LinkedHashMap passed in fixes that order.
        Set<String> keySet = params.keySet();
        ArrayList<String> list = new ArrayList<String>(keySet);
        StringBuilder sb = new StringBuilder();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            String key = list.get(i);
            sb.append(params.get(key));
        }
        return CommonUtil.String2MD5(sb.toString());
    }

    private void parseJson(Context context, JSONObject jsonobject) {
        // Null inputs return without writing anything.
        if (context == null || jsonobject == null) {
            return;
        }
        // Every key is written on each call, so a key missing from the response overwrites the
        // stored value with the default given here. Those defaults are an empty string for URLs,
        // false for log switches, and 1024, 100, 120, 3 and 10 for the numeric settings.
        DynasticConfigPreferences prefs = DynasticConfigPreferences.getInstance(context);
        prefs.writeUrlSSoOther(jsonobject.optString("connectSSOLoginUrl", ""));
        prefs.writeUrlThirdLogin(jsonobject.optString("connectWapLoginUrl", ""));
        prefs.writeUrlReport(jsonobject.optString("statReportUrl", ""));
        prefs.writeLimitWifi(String.valueOf(jsonobject.optInt("statReportSizeWifi", 1024)));
        prefs.writeLimitMobile(String.valueOf(jsonobject.optInt("statReportSizeMobile", 100)));
        prefs.writeTimeGapM(String.valueOf(jsonobject.optInt("statReportTimeSpace", 120)));
        prefs.writeHttpReTryTimes(String.valueOf(jsonobject.optInt("httpRetryTimes", 3)));
        prefs.writeHttpTimeOut(String.valueOf(jsonobject.optInt("httpReadTimeout", 10)));
        prefs.writeUrlPassportSSOCheckApp(jsonobject.optString("ssoCheckAppUrl", ""));
        prefs.writeUrlPassportSSOSwapSgid(jsonobject.optString("ssoSwapSgidUrl", ""));
        prefs.writeUrlSsoWeibo(jsonobject.optString("sinaSSOLoginUrl", ""));
        prefs.writeUrlSsoQQ(jsonobject.optString("qqSSOLoginUrl", ""));
        prefs.writeUrlSsoWX(jsonobject.optString("wxSSOLoginUrl", ""));
        prefs.writeUrlPassportVerifyCode(jsonobject.optString("getSmsCodeUrl", ""));
        prefs.writeUrlPassportLoginCode(jsonobject.optString("getloginCaptchaUrl", ""));
        prefs.writeUrlLogout(jsonobject.optString("logoutUrl", ""));
        prefs.writeUrlPassportRegist(jsonobject.optString("registUrl", ""));
        prefs.writeUrlPassportFindPsw(jsonobject.optString("findPswUrl", ""));
        prefs.writeUrlPassportLogin(jsonobject.optString("wapLoginUrl", ""));
        prefs.writeUrlPassportGetUserInfo(jsonobject.optString("getUserInfoUrl", ""));
        prefs.writeCommLogEnable(jsonobject.optBoolean("isDebugLog", false));
        prefs.writeExceptionEnable(jsonobject.optBoolean("isExceptionLog", false));
        prefs.writeErrorEnable(jsonobject.optBoolean("isErrorLog", false));
        prefs.writeNetFlowEnable(jsonobject.optBoolean("isNetFlowStatistics", false));
        prefs.writeResponseEnable(jsonobject.optBoolean("isInterfaceStatistics", false));
        prefs.writeProductEnable(jsonobject.optBoolean("isProductStatistics", false));
    }

    public enum ProviderType {
        QQ, WEIBO, SOGOU, RENREN, BAIDU,WEIXIN,HUAWEI,SSO
    }
}
