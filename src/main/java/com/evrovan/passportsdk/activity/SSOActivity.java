/*
 * Shows the single sign-on screen, which lists avatars of accounts already stored by
 * UserInfoManager, login buttons for QQ, Sogou, WeChat and Weibo, and a phone registration entry.
 * onCreate takes the client id and secret from LoginManagerFactory.userEntity, then builds views,
 * listeners and components in that order, because the SSOManager instance and the listeners use
 * those values. Tapping an avatar runs a two-step exchange: requestToken gets a voucher and
 * decrypts a token from it, then requestSgid trades the stored sgid for a new one. Successful and
 * cancelled paths report to SSOManager's doListenerOnSucc or doListenerOnFail and close the
 * screen, while many failures only log or hide the loading indicator and leave the screen open.
 */
package com.evrovan.passportsdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.passportsdk.IResponseUIListener;
import com.evrovan.passportsdk.LoginManagerFactory;
import com.evrovan.passportsdk.PassportConstant;
import com.evrovan.passportsdk.RegistManager;
import com.evrovan.passportsdk.SSOManager;
import com.evrovan.passportsdk.entity.UserInfoEntity;
import com.evrovan.passportsdk.log.LogManager;
import com.evrovan.passportsdk.prefs.UserInfoManager;
import com.evrovan.passportsdk.util.EnOrDecryped;
import com.evrovan.passportsdk.util.PreferenceUtil;
import com.evrovan.passportsdk.util.ResourceUtil;
import com.evrovan.passportsdk.util.Utils4UI;
import com.evrovan.passportsdk.view.PassportDynasticUserView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Description: 单点登录Activity<br>
 */
public class SSOActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Serves as the log tag and also as the view tag set on avatar icons, which onClick checks to
     * recognise an avatar tap.
     */
    private static final String TAG = SSOActivity.class.getSimpleName();

    /**
     * 注册requestCode
     */
    private static final int REQUESTCODE_REGIST = 1;

    /**
     * The views below are found in initViews by resource name through ResourceUtil, and onClick
     * resolves the same names again to tell which one was tapped.
     */
    private TextView mQQTv;
    /** 微信 **/
    private TextView mWxTv;
    /** 新浪 **/
    private TextView mSinaTv;
    /** 狗狗 **/
    private TextView mSogouTv;
    /**
     * Container that initComponents fills with one PassportDynasticUserView per stored account.
     */
    private LinearLayout mDynasticUser;
    /**
     * Set in initComponents and used by dealFail and by the token exchange, so those must not run
     * before it is assigned.
     */
    private SSOManager mSSOManager;
    /** 注册 **/
    private TextView mRegistTv;

    /** 注册的clientId和clientSecret **/
    private String mClientId = "1100";
    /**
     * Both defaults are replaced in onCreate when LoginManagerFactory.userEntity is set, and the
     * secret is also the key that decrypts the token in requestToken.
     */
    private String mClientSecret = "";

    /**
     * Launches with plain startActivity, so the caller learns the outcome through SSOManager's
     * listener calls and not through an activity result.
     */
    public static void actionToSSOActivity(Context context) {
        Intent intent = new Intent(context, SSOActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(ResourceUtil.getLayoutId(this,"passport_activity_sso"));

        // Read before initComponents, because SSOManager.getInstance there and in every listener
        // takes these values.
        if (LoginManagerFactory.userEntity != null) {
            mClientId = LoginManagerFactory.userEntity.getClientId();
            mClientSecret = LoginManagerFactory.userEntity.getClientSecret();
        }
        
        LogManager.getInstance(this).addProduct(TAG, "onCreate.create");
        
        // initListeners must run after initViews, since it attaches click listeners to the views
        // found there.
        initViews();
        initListeners();
        initComponents();
    }

    private void initViews() {
        mDynasticUser = (LinearLayout)super.findViewById(ResourceUtil.getId(this,"passport_activity_sso_dynastic_user"));
        mQQTv = (TextView)super.findViewById(ResourceUtil.getId(this,"passport_activity_sso_login_ll1_qq"));
        mSogouTv = (TextView)super.findViewById(ResourceUtil.getId(this,"passport_activity_sso_login_ll1_sogou"));
        mWxTv = (TextView)super.findViewById(ResourceUtil.getId(this,"passport_activity_sso_login_ll1_wx"));
        mSinaTv = (TextView)super.findViewById(ResourceUtil.getId(this,"passport_activity_sso_login_ll2_sina"));
        mRegistTv = (TextView)super.findViewById(ResourceUtil.getId(this,"passport_activity_sso_regist"));
    }

    private void initListeners() {
        mSogouTv.setOnClickListener(this);
        mQQTv.setOnClickListener(this);
        mWxTv.setOnClickListener(this);
        mSinaTv.setOnClickListener(this);
        mRegistTv.setOnClickListener(this);
        // Clicks on the left title icon also land in onClick, where they are handled as a cancel,
        // and onBackPressed triggers the same click.
        super.setTitleLeftIv(ResourceUtil.getDrawableId(this,"passport_btn_back"), this);
        
        // The four provider listeners behave alike: success forwards the result to SSOManager and
        // closes the screen, and failure is only logged, so the user can pick another option.
        mSogouListener = new IResponseUIListener() {
            
            @Override
            public void onSuccess(JSONObject result) {
                LogManager.getInstance(SSOActivity.this).addProduct(TAG, "onSuccess.sogouListener.result");
                SSOManager.getInstance(SSOActivity.this,mClientId,mClientSecret).doListenerOnSucc(result);
                SSOActivity.this.finish();
            }
            
            @Override
            public void onFail(int errCode, String errMsg) {
                LogManager.getInstance(SSOActivity.this).addProduct(TAG, "onFail.sogouListener.errCode:"
                        + errCode + "-errMsg:" + errMsg);
            }
        };
        
        mQQListener = new IResponseUIListener() {
            
            @Override
            public void onSuccess(JSONObject result) {
                LogManager.getInstance(SSOActivity.this).addProduct(TAG, "onSuccess.qqListener.result");
                SSOManager.getInstance(SSOActivity.this,mClientId,mClientSecret).doListenerOnSucc(result);
                SSOActivity.this.finish();
            }
            
            @Override
            public void onFail(int errCode, String errMsg) {
                LogManager.getInstance(SSOActivity.this).addProduct(TAG, "onFail.qqListener.errCode:"
                        + errCode + "-errMsg:" + errMsg);
            }
        };
        
        mWeiboListener = new IResponseUIListener() {
            
            @Override
            public void onSuccess(JSONObject result) {
                LogManager.getInstance(SSOActivity.this).addProduct(TAG, "onSuccess.weiboListener.result");
                SSOManager.getInstance(SSOActivity.this,mClientId,mClientSecret).doListenerOnSucc(result);
                SSOActivity.this.finish();
            }
            
            @Override
            public void onFail(int errCode, String errMsg) {
                LogManager.getInstance(SSOActivity.this).addProduct(TAG, "onFail.weiboListener.errCode:"
                        + errCode + "-errMsg:" + errMsg);
            }
        };
        
        mWechatListener = new IResponseUIListener() {
            
            @Override
            public void onSuccess(JSONObject result) {
                LogManager.getInstance(SSOActivity.this).addProduct(TAG, "onSuccess.wxListener.result");
                SSOManager.getInstance(SSOActivity.this,mClientId,mClientSecret).doListenerOnSucc(result);
                SSOActivity.this.finish();
            }
            
            @Override
            public void onFail(int errCode, String errMsg) {
                LogManager.getInstance(SSOActivity.this).addProduct(TAG, "onFail.wxListener.errCode:"
                        + errCode + "-errMsg:" + errMsg);
            }
        };
    }

    private void initComponents() {
        // Uses the same client id and secret as the listeners, so all of them get the instance
        // built from those values.
        mSSOManager = SSOManager.getInstance(this,mClientId,mClientSecret);
        super.setTitleTv(getResources().getString(
                ResourceUtil.getStringId(this,
                        "passport_string_title_sso")));
        ArrayList<UserInfoEntity> userList;
        // Called here with null for the user id, unlike onClick, which passes the avatar's user id
        // and reads only the first entry.
        userList = UserInfoManager.getInstance(this).getUserInfoList(null, LoginManagerFactory.userEntity);

        // With no stored accounts there is nothing to sign in with, so the failure is reported and
        // the screen closes.
        if (userList != null && userList.size() > 0) {

        // The resource holds an integer in dip, and dip2px converts it for each avatar's left and
        // right margin.
        int ddd = getResources().getInteger(
                ResourceUtil.getDiyId(this,
                        "passport_dimen_sso_dynasticuser_padding_left","integer"));
        // Up to three avatars are centred in the container, and with four or more the default
        // gravity is kept; for example, two stored users end up centred.
        if (userList.size() <= 3) {
            FrameLayout.LayoutParams params = 
                    (FrameLayout.LayoutParams) mDynasticUser.getLayoutParams();
            params.gravity = Gravity.CENTER;
        }
        for (int i = 0; i < userList.size(); i++) {
            PassportDynasticUserView view = new PassportDynasticUserView(this, userList.get(i));
            // The tag marks the icon for onClick, and the surrounding view keeps the
            // UserInfoEntity for the later lookup.
            view.getFrontIv().setTag(TAG);
            view.getFrontIv().setOnClickListener(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = Utils4UI.dip2px(this, ddd);
            params.rightMargin = Utils4UI.dip2px(this, ddd);
            mDynasticUser.addView(view, params);
        }
        LogManager.getInstance(this).addProduct(TAG, "initComponents.userList_"+userList.size());
        }else{
            // Passing true sends ERR_CODE_USERINFO_NO_CONTENT to SSOManager's listener before
            // closing.
            dealFail(PassportConstant.ERR_CODE_USERINFO_NO_CONTENT, "", true);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Ids are compared against names resolved at runtime, so a branch matches only if the
        // layout defines that name.
        int resId = v.getId();

        LoginManagerFactory factory = LoginManagerFactory.getInstance(this);

        // QQ
        if (ResourceUtil.getId(this, "passport_activity_sso_login_ll1_qq") == resId) {
            LogManager.getInstance(this).addProduct(TAG, "onClick.qq_loginBtn");
            // Every provider is called with true as the third argument to login, and its matching
            // listener receives the outcome.
            factory.createLoginManager(this,LoginManagerFactory.userEntity, LoginManagerFactory.ProviderType.QQ)
                    .login(this, mQQListener, true);
        }
        // SOGOU
        else if (ResourceUtil.getId(this, "passport_activity_sso_login_ll1_sogou") == resId) {
            LogManager.getInstance(this).addProduct(TAG, "onClick.sogou_loginBtn");
            factory.createLoginManager(this,LoginManagerFactory.userEntity,LoginManagerFactory.ProviderType.SOGOU)
                    .login(this, mSogouListener, true);
        }
        // WX
        else if (ResourceUtil.getId(this, "passport_activity_sso_login_ll1_wx") == resId) {
            LogManager.getInstance(this).addProduct(TAG, "onClick.wx_loginBtn");
            factory.createLoginManager(this, LoginManagerFactory.userEntity,LoginManagerFactory.ProviderType.WEIXIN)
                    .login(this, mWechatListener, true);
        }
        // SINA
        else if (ResourceUtil.getId(this, "passport_activity_sso_login_ll2_sina") == resId) {
            LogManager.getInstance(this).addProduct(TAG, "onClick.weibo_loginBtn");
            factory.createLoginManager(this, LoginManagerFactory.userEntity,LoginManagerFactory.ProviderType.WEIBO)
                    .login(this, mWeiboListener, true);
        }

        // 注册
        else if (ResourceUtil.getId(this,"passport_activity_sso_regist") == resId) {

            LogManager.getInstance(this).addProduct(TAG, "onClick.passport_registBtn");
            // Starts registration with REQUESTCODE_REGIST, and the outcome comes back in
            // onActivityResult.
            RegistManager.getInstance(this,mClientId,mClientSecret).registOnUI(
                    RegistManager.AccountType.PHONE, this, REQUESTCODE_REGIST);
        }
        // 关闭
        else if (ResourceUtil.getId(this, "passport_activity_base_title_left_iv") == resId) {
            LogManager.getInstance(this).addProduct(TAG, "onClick.exitBtn");
            // Cancel notifies the SSOManager listener with ERR_CODE_LOGIN_CANCEL and also sets
            // RESULT_CANCELED before closing.
            SSOManager.getInstance(this,mClientId,mClientSecret).doListenerOnFail(
                    PassportConstant.ERR_CODE_LOGIN_CANCEL, "login cancel");
            setResult(RESULT_CANCELED);
            finish();
        }
        else if (TAG.equals((String)v.getTag())) {
            // The tapped view is the icon inside the avatar view, possibly nested, so the parent
            // chain is walked up to the first PassportDynasticUserView; if there is none,
            // parentView ends as null and nothing happens.
            ViewParent parentView = v.getParent();
            while (parentView != null) {
                if (parentView instanceof PassportDynasticUserView) {
                    break;
                }
                parentView = parentView.getParent();
            }
            if (parentView != null) {
                PassportDynasticUserView view = (PassportDynasticUserView) parentView;
                // The loading indicator shown here is hidden in dealFail or after requestSgid
                // succeeds.
                showLoading();
                // Fetches the stored entry for this avatar's user id, and only the first match
                // supplies the sgid.
                ArrayList<UserInfoEntity> userList = UserInfoManager.getInstance(this).getUserInfoList(
                        view.getUserInfoEntity().getUserid(),LoginManagerFactory.userEntity);
                if (userList != null && userList.size() >= 1) {
                    String sgid = userList.get(0).getSgid();
                    LogManager.getInstance(this).addProduct(TAG, "onClick.ssoBtn_"
                                    + userList.get(0).getUserid() + "_"
                                    + userList.get(0).getAccouttype() 
                                    + "_" +userList.get(0).getPackageName());
                    requestToken(sgid);
                }
                else {
                    // Passing false keeps the screen open and only hides the loading indicator.
                    dealFail(PassportConstant.ERR_CODE_USERINFO_NO_CONTENT, "", false);
                }
            }
        }
    }
    
    /**
     * With isNeedFinish false nothing is reported to SSOManager and the user can retry; with true
     * the failure goes to its listener and the screen closes.
     */
    private void dealFail(int errCode, String errMsg, boolean isNeedFinish) {
        hideLoading();
        if (isNeedFinish) {
            mSSOManager.doListenerOnFail(errCode, errMsg);
            finish();
        }
    }

    /**
     * The voucher has the form "token|st"; for example, "abc|xyz" splits into "abc" and "xyz". The
     * first part is decrypted with mClientSecret, and the result and the second part go to
     * requestSgid.
     */
    private void requestToken(final String sgid) {
        mSSOManager.obtainToken(new IResponseUIListener() {
            
            @Override
            public void onSuccess(JSONObject result) {
                String voucher_str = result.optString("voucher", "");
                // A missing voucher, fewer than two parts, or a decrypt error all map to
                // ERR_CODE_RESULT_FORMAT without closing the screen.
                if (TextUtils.isEmpty(voucher_str)) {
                    dealFail(PassportConstant.ERR_CODE_RESULT_FORMAT, "", false);
                }
                else {
                    String[] voucher_arr = voucher_str.split("\\|");
                    if (voucher_arr == null || voucher_arr.length < 2) {
                        dealFail(PassportConstant.ERR_CODE_RESULT_FORMAT, "", false);
                    }
                    else {
                        try {
                            String token = EnOrDecryped.decryptSSO(voucher_arr[0], mClientSecret);
                            requestSgid(sgid, token, voucher_arr[1]);
                        } catch (Exception e) {
                            dealFail(PassportConstant.ERR_CODE_RESULT_FORMAT, "", false);
                            e.printStackTrace();
                        }
                    }
                }
            }
            
            @Override
            public void onFail(int errCode, String errMsg) {
                // A failed request reports the error and closes the screen, unlike the format
                // errors above.
                dealFail(errCode, errMsg, true);
            }
        });
    }
    
    /**
     * Sends the old sgid, the decrypted token and st, then decrypts the returned newsgid with the
     * token as the key.
     */
    private void requestSgid(String sgid,final String token,String st){
        mSSOManager.obtainNewSgid(sgid, token, st, new IResponseUIListener() {
            
            @Override
            public void onSuccess(JSONObject result) {
                String sgid_str = result.optString("newsgid", "");
                try {
                    String sgid = EnOrDecryped.decryptSSO(sgid_str, token);
                    // Only the new sgid reaches the SSOManager listener, wrapped as {"sgid":
                    // value}.
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("sgid", sgid);
                    hideLoading();
                    mSSOManager.doListenerOnSucc(jsonObj);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Decrypt or JSON errors go through this listener's own onFail, so they are
                    // treated like a failed request and leave the screen open.
                    onFail(PassportConstant.ERR_CODE_RESULT_FORMAT, "");
                }
            }
            
            @Override
            public void onFail(int errCode, String errMsg) {
                dealFail(errCode, errMsg, false);
            }
        });
    }

    /**
     * The full object is written to UserInfoManager first, then sgid is stored on its own, and
     * passport_id and sgid are removed from a copy before the rest is saved as userinfo; obj keeps
     * them. A missing sgid throws after the first write, so the userinfo save is skipped.
     */
    private void dealInfo(JSONObject obj) {
        try {
            UserInfoManager.getInstance(this).writeUserInfo(obj);
            PreferenceUtil.setSgid(this, obj.getString("sgid"));
            obj = new JSONObject(obj.toString());
            obj.remove("passport_id");
            obj.remove("sgid");
            String userinfo = obj.toString();
            PreferenceUtil.setUserinfo(this,userinfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Clicking the title icon sends the back press into onClick's cancel branch, so it reports
        // a cancel to SSOManager.
        super.getTitleLeftIv().performClick();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the registration request code is handled, and any other code falls through.
        switch (requestCode) {
            case REQUESTCODE_REGIST :
                // The result must be RESULT_OK with a "result" extra holding a JSON string;
                // otherwise, or on a parse error, the screen stays open.
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            try {
                                LogManager.getInstance(this).addProduct(TAG, "onActivityResult.regist.start");
                                JSONObject obj = new JSONObject((String)bundle.get("result"));
                                // dealInfo strips a copy, so the listener gets obj with
                                // passport_id and sgid.
                                dealInfo(obj);
                                SSOManager.getInstance(this,mClientId,mClientSecret).doListenerOnSucc(obj);
                                LogManager.getInstance(this).addProduct(TAG, "onActivityResult.regist.obj");
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                break;
        }
    }
    
    /**
     * Each listener is assigned in initListeners before any click can reach onClick.
     */
    private IResponseUIListener mQQListener;
    
    private IResponseUIListener mWechatListener;
    
    private IResponseUIListener mWeiboListener;
    
    private IResponseUIListener mSogouListener;
}
