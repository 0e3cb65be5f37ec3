/*
 * Logs a user in through the HUAWEI provider by exchanging the access token and uid held in a
 * BaseExtraEntity for a passport session. It also handles logout and cached user info. On a
 * successful login it stores the sgid, the third-party uid and the remaining user fields in
 * preferences, then forwards the unmodified result to the caller. Logout signs client_id,
 * instance_id and sgid, clears local session data and sends the request. Because the manager is a
 * singleton, the extra entity captured at first creation is the one every later login uses.
 */
package com.evrovan.passportsdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evrovan.passportsdk.entity.BaseExtraEntity;
import com.evrovan.passportsdk.http.HttpTransaction;
import com.evrovan.passportsdk.prefs.UserInfoManager;
import com.evrovan.passportsdk.util.CommonUtil;
import com.evrovan.passportsdk.util.MobileUtil;
import com.evrovan.passportsdk.util.PreferenceUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HuaWeiLoginMananger extends LoginManagerImpl {

    private String mobileAppId;
    private String clientId;
    private String clientSecret;

    private Context context;
    private String instanceId;

    private static HuaWeiLoginMananger sLoginMananger;
    private BaseExtraEntity extraEntity;

    private HuaWeiLoginMananger(Context c, String mobileAppId, String clientId, String clientSecret, BaseExtraEntity extraEntity) {
        super(clientId, clientSecret, c);
        this.context = c;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.extraEntity = extraEntity;
        this.mobileAppId = mobileAppId;
        instanceId = MobileUtil.getInstanceId(context);
    }

    /**
     * Arguments after the first call are ignored, including a new BaseExtraEntity with a fresh
     * token.
     */
    public synchronized static HuaWeiLoginMananger getInstance(Context context, String mobileAppId, String clientId, String clientSecret, BaseExtraEntity extraEntity) {
        if (sLoginMananger == null) {
            sLoginMananger = new HuaWeiLoginMananger(context, mobileAppId, clientId, clientSecret, extraEntity);
        }
        return sLoginMananger;
    }

    @Override
    public void login(Activity activity, final IResponseUIListener listener,boolean isthird) {
        HttpTransaction loginTransaction = new HttpTransaction(context,
                PassportInternalConstant.PASSPORT_URL_AUTH_HUAWEI, 11, 0, new IResponseUIListener() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    // The sgid is saved only when the response contains it; otherwise the
                    // previously stored value stays.
                    if (result.has("sgid")) {
                        PreferenceUtil.setSgid(context, result.getString("sgid"));
                    }
                    // Copied through its string form, so removing passport_id and sgid from the
                    // stored user info leaves the result given to the listener intact.
                    JSONObject obj = new JSONObject(result.toString());
                    obj.remove("passport_id");
                    obj.remove("sgid");
                    String info = obj.toString();
                    PreferenceUtil.setThirdPartOpenId(context, extraEntity.getUid());// 保存用户的第三方ID
                    // 保存用户信息
                    PreferenceUtil.setUserinfo(context, info);
                    listener.onSuccess(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFail(PassportConstant.ERR_CODE_RESULT_FORMAT, "登录结果格式不正确");
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                listener.onFail(errCode, errMsg);
            }
        });
        // LinkedHashMap keeps insertion order, so the parameters are signed and sent in the order
        // they are put.
        HashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("access_token", extraEntity.getAccessToken());
        params.put("client_id", clientId);
        params.put("expires_in", "7776000");
        params.put("instance_id", instanceId);
        params.put("isthird", "1");
        params.put("openid", extraEntity.getUid());// openid 取 uid
        // The code is computed before uniqname and third_appid are added, so those two are sent
        // but not covered by it.
        params.put("code", CommonUtil.getParamsMD5(params,clientSecret));
        params.put("uniqname", extraEntity.getUniqname());
        params.put("third_appid", mobileAppId);
        loginTransaction.setUrlParams(params);
        loginTransaction.execute();
    }

    @Override
    public void logout() {
        HttpTransaction loginoutTransaction = new HttpTransaction(context,
                PassportInternalConstant.PASSPORT_URL_LOGOUT, 11, 0, null);
        // Read before removeSgid below clears it.
        String sgid = PreferenceUtil.getSgid(context);
        HashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("client_id", clientId);
        params.put("instance_id", instanceId);
        params.put("sgid", sgid);
        params.put("code", CommonUtil.getParamsMD5(params,clientSecret));
        loginoutTransaction.setUrlParams(params);
        // Local data is cleared regardless of the server's reply, since the request has no
        // listener.
        UserInfoManager.getInstance(context).clearUserInfo();
        PreferenceUtil.removeThirdPartOpenId(context);
        PreferenceUtil.removeUserinfo(context);
        PreferenceUtil.removeSgid(context);
        loginoutTransaction.execute();
    }

    @Override
    public void getUserInfo(IResponseUIListener responseUIListener) {
        String userInfo = PreferenceUtil.getUserinfo(context);
        // A missing or empty stored string reports ERR_CODE_USERINFO_NO_CONTENT; text that is not
        // a JSON object reports ERR_CODE_RESULT_FORMAT.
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
        return PreferenceUtil.getThirdPartOpenId(context);
    }
}
