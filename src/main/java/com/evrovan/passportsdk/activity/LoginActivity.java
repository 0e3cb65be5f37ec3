/*
 * Login screen offering account/password login, three provider logins, password recovery and
 * registration. Outcomes are reported through the shared login manager's doListenerOnSucc or
 * doListenerOnFail, and then the screen closes. Client id and secret start as fixed defaults, are
 * replaced from LoginManagerFactory.userEntity when it exists, and are passed to every manager
 * call. Account logins, check-code-confirmed logins and registrations are all stored through
 * dealInfo and reported with the account provider type. Provider logins are reported with their
 * own type, and both the back key and the title back button report a cancel. Registration runs as
 * a separate activity whose result comes back through onActivityResult under REQUESTCODE_REGIST.
 */
package com.evrovan.passportsdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evrovan.passportsdk.FindPasswordManager;
import com.evrovan.passportsdk.IResponseUIListener;
import com.evrovan.passportsdk.LoginManagerFactory;
import com.evrovan.passportsdk.LoginManagerFactory.ProviderType;
import com.evrovan.passportsdk.PassportConstant;
import com.evrovan.passportsdk.PassportLoginManager;
import com.evrovan.passportsdk.RegistManager;
import com.evrovan.passportsdk.SogouLoginManager;
import com.evrovan.passportsdk.log.LogManager;
import com.evrovan.passportsdk.prefs.UserInfoManager;
import com.evrovan.passportsdk.util.CommonUtil;
import com.evrovan.passportsdk.util.PreferenceUtil;
import com.evrovan.passportsdk.util.ResourceUtil;
import com.evrovan.passportsdk.util.ViewUtil;
import com.evrovan.passportsdk.view.PassportDialogCheckCode;
import com.evrovan.passportsdk.view.PassportTextViewWithClean;

import org.json.JSONObject;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,View.OnFocusChangeListener{
    
    /** log */
    private static final String TAG = LoginActivity.class.getSimpleName();
    
    /**
     * There is one response listener per login route. Each is built in initListeners and handed to
     * its manager in onClick.
     */
    private IResponseUIListener mWeiboListener;
    private IResponseUIListener mQQListener;
    private IResponseUIListener mWechatListener;
    private IResponseUIListener mPassportListener;
    
    private PassportTextViewWithClean mAccountEt;
    private PassportTextViewWithClean mPasswordEt;
    private Button mLoginBtn;
    private TextView mForgetTv;
    private TextView mWeiboTv;
    private TextView mWechatTv;
    private TextView mQQTv;
    
    private LoginManagerFactory mLoginFactory;
    
    /**
     * These defaults apply only when no userEntity exists; otherwise onCreate overwrites both.
     */
    private String mClientId="1100";
    private String mClientSecret = "";
    
    public static void actionToLoginActivity(Activity activity){
        Intent intent = new Intent();
        intent.setClass(activity, LoginActivity.class);
        activity.startActivity(intent);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        super.setContentView(ResourceUtil.
                getLayoutId(this, "passport_activity_login"));
        
        LogManager.getInstance(this).addProduct(TAG, "onCreate.create");
        
        if(LoginManagerFactory.userEntity != null){
            mClientId = LoginManagerFactory.userEntity.getClientId();
            mClientSecret = LoginManagerFactory.userEntity.getClientSecret();
        }
        
        // The order matters here. initListeners uses the views looked up in initViews, and
        // initComponents fills the account field after the text listeners are already attached.
        initViews();
        initListeners();
        initComponents();
    }

    /**
     * 初始化View
     */
    private void initViews(){
        
        mAccountEt = (PassportTextViewWithClean)super.findViewById(ResourceUtil.getId(this, "passport_activity_login_account_et"));
        mPasswordEt = (PassportTextViewWithClean)super.findViewById(ResourceUtil.getId(this, "passport_activity_login_psw_et"));
        mLoginBtn = (Button)super.findViewById(ResourceUtil.getId(this, "passport_activity_login_login_btn"));
        mForgetTv = (TextView)super.findViewById(ResourceUtil.getId(this, "passport_activity_login_forget_btn"));
        mWeiboTv = (TextView)super.findViewById(ResourceUtil.getId(this, "passport_activity_login_weibo_btn"));
        mWechatTv = (TextView)super.findViewById(ResourceUtil.getId(this, "passport_activity_login_wechat_btn"));
        mQQTv = (TextView)super.findViewById(ResourceUtil.getId(this, "passport_activity_login_qq_btn"));
        
        // The factory is kept so that onClick can create a provider-specific login manager on each
        // provider button press.
        mLoginFactory = LoginManagerFactory.getInstance(this);
        
    }
    
    /**
     * 初始化listener
     */
    private void initListeners(){
        
        mLoginBtn.setOnClickListener(this);
        mForgetTv.setOnClickListener(this);
        mWeiboTv.setOnClickListener(this);
        mWechatTv.setOnClickListener(this);
        mQQTv.setOnClickListener(this);
        
        // The button starts disabled. The text listeners attached below are given both edit texts
        // and the button.
        mLoginBtn.setEnabled(false);
        
        super.setTitleTv(getString(ResourceUtil.getStringId(this, "passport_string_title_login")));
        // The title's right text and left icon both use this as their click listener, so their
        // clicks reach onClick's register and exit branches.
        super.setTitleRightTv(getString(ResourceUtil.getStringId(this, "passport_string_titleright_login"))
        		,ResourceUtil.getDrawableId(this,"passport_activity_login_btn_regist"), this);
        super.setTitleLeftIv(ResourceUtil.getDrawableId(this,"passport_btn_back"), this);
        
        // Both listeners watch the same pair of fields and the same button, each tied to its own
        // field. The trailing 0 and 16 are passed through to ViewUtil as they stand.
        mAccountEt.addTextChangedListener(ViewUtil.getNewEditTextListener(mAccountEt.getEditText(),
                new EditText[]{mAccountEt.getEditText(),mPasswordEt.getEditText()}, new TextView[]{mLoginBtn}, 0));
        mPasswordEt.addTextChangedListener(ViewUtil.getNewEditTextListener(mPasswordEt.getEditText(),
                new EditText[]{mAccountEt.getEditText(),mPasswordEt.getEditText()}, new TextView[]{mLoginBtn}, 16));
        
        // On success, the result is passed to the shared listener with this provider's type and
        // the screen closes. On failure, the code only logs, which leaves the screen open for
        // another attempt. The Weibo and WeChat listeners below follow the same pattern.
        mQQListener = new IResponseUIListener(){

            @Override
            public void onSuccess(JSONObject result) {
                LogManager.getInstance(LoginActivity.this).addProduct(TAG, "onSuccess.qqListener.result");
                SogouLoginManager.getInstance(LoginActivity.this, mClientId, mClientSecret)
                .doListenerOnSucc(ProviderType.QQ, result);
                
                LoginActivity.this.finish();
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                LogManager.getInstance(LoginActivity.this).addProduct(TAG, "onFail.qqListener.errCode:"+errCode+"-errMsg:"+errMsg);
            }
        };
        
        mWeiboListener = new IResponseUIListener(){

            @Override
            public void onSuccess(JSONObject result) {
                LogManager.getInstance(LoginActivity.this).addProduct(TAG, "onSuccess.weiboListener.result");
                SogouLoginManager.getInstance(LoginActivity.this, mClientId, mClientSecret)
                .doListenerOnSucc(ProviderType.WEIBO, result);
                
                LoginActivity.this.finish();
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                LogManager.getInstance(LoginActivity.this).addProduct(TAG, "onFail.weiboListener.errCode:"+errCode+"-errMsg:"+errMsg);
            }
        };
        
        mWechatListener = new IResponseUIListener(){

            @Override
            public void onSuccess(JSONObject result) {
                LogManager.getInstance(LoginActivity.this).addProduct(TAG, "onSuccess.wxListener.result");
                SogouLoginManager.getInstance(LoginActivity.this, mClientId, mClientSecret)
                .doListenerOnSucc(ProviderType.WEIXIN, result);
                
                LoginActivity.this.finish();
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                LogManager.getInstance(LoginActivity.this).addProduct(TAG, "onFail.wxListener.errCode:"+errCode+"-errMsg:"+errMsg);
            }
        };
        
        // This is the account-login listener. Both of its callbacks first hide the loading
        // indicator shown by the login button in onClick.
        mPassportListener = new IResponseUIListener(){

            @Override
            public void onSuccess(JSONObject result) {
                hideLoading();
                LogManager.getInstance(LoginActivity.this).addProduct(TAG, "onSuccess.wxListener.result");
                // A null result does nothing more than hide the loading, so the screen stays open.
                if(result != null){
                    
                    try {
                        // avatarurl is removed before reporting and before the copy is made, so
                        // neither the listener nor the stored user info receives it.
                        result.remove("avatarurl");
                        SogouLoginManager.getInstance(
                                LoginActivity.this, mClientId, mClientSecret)
                                .doListenerOnSucc(ProviderType.SOGOU, result);
                        
                        // dealInfo gets its own copy of the object that was just reported.
                        JSONObject obj = new JSONObject(result.toString());
                        dealInfo(obj);
                        
                        LoginActivity.this.finish();
                    } catch (Exception e) {
                        // An exception from reporting or copying lands here and skips finish, so
                        // the screen stays open.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                hideLoading();
                LogManager.getInstance(LoginActivity.this).addProduct(TAG, "onFail.wxListener.errCode:"+errCode+"-errMsg:"+errMsg);
                // 需要输入验证码时弹出验证码对话框
                if(errCode == 20257){
                    // The token is String2MD5 applied to the current millisecond time written as
                    // decimal text, so it differs on each attempt.
                    String token = CommonUtil.String2MD5(""+System.currentTimeMillis());
                    // The dialog receives the typed account and password, the token, and its own
                    // listener. On success, that listener stores and reports the result with the
                    // account provider type and closes the screen. On failure, it shows the error
                    // text.
                    PassportDialogCheckCode dialog = new PassportDialogCheckCode(LoginActivity.this, mClientId, mClientSecret,
                            mAccountEt.getEditString(), mPasswordEt.getEditString(), token, new IResponseUIListener(){

                                @Override
                                public void onSuccess(JSONObject result) {
                                    if(result != null){
                                        // dealInfo strips a copy, so the listener receives
                                        // passport_id and sgid.
                                        dealInfo(result);
                                        SogouLoginManager.getInstance(LoginActivity.this, mClientId, mClientSecret)
                                        .doListenerOnSucc(ProviderType.SOGOU, result);
                                        LoginActivity.this.finish();
                                    }
                                }

                                @Override
                                public void onFail(int errCode, String errMsg) {
                                    if(!TextUtils.isEmpty(errMsg)){
                                        setToastTv(""+errMsg);
                                    }else{
                                        setToastTv(PassportConstant.ERROR_MSG_DEFAULT);
                                    }
                                }
                    });
                    dialog.show();
                }else{
                    // A null or empty errMsg falls back to PassportConstant.ERROR_MSG_DEFAULT. The
                    // same fallback is used in the dialog's onFail.
                    if(!TextUtils.isEmpty(errMsg)){
                        setToastTv(""+errMsg);
                    }else{
                        setToastTv(PassportConstant.ERROR_MSG_DEFAULT);
                    }
                }
            }
        };
    }
    
    /**
     * 初始化组件
     */
    private void initComponents(){
        // The account field is pre-filled only when userEntity exists and holds a non-empty
        // account. The password is never pre-filled.
        if(LoginManagerFactory.userEntity != null){
            if(!TextUtils.isEmpty(LoginManagerFactory.userEntity.getUserAccount())){
                LogManager.getInstance(this).addProduct(TAG, "initComponents.setAccount:"+LoginManagerFactory.userEntity.getUserAccount());
                mAccountEt.setEditString(LoginManagerFactory.userEntity.getUserAccount());
            }
        }
    }
    
    @Override
    public void onClick(View v) {
        
        int id = v.getId();
        // 处理忘记密码
        if(id == ResourceUtil.getId(this, "passport_activity_login_forget_btn")){
            LogManager.getInstance(this).addProduct(TAG, "onClick.passport_forgetBtn");
            FindPasswordManager.getInstance(this, mClientId, mClientSecret).findPswOnUI(null);
        // 账号登录
        }else if(id == ResourceUtil.getId(this, "passport_activity_login_login_btn")){
            LogManager.getInstance(this).addProduct(TAG, "onClick.passport_loginBtn");
            // The loading shown here is hidden by both onSuccess and onFail of mPassportListener,
            // whichever one the manager calls.
            showLoading();
            PassportLoginManager.getInstance(this, mClientId, mClientSecret).login(
                    mAccountEt.getEditString(), mPasswordEt.getEditString(), null, null, mPassportListener);
        //其他方式登录
        }else if(id == ResourceUtil.getId(this, "passport_activity_login_qq_btn")){
            LogManager.getInstance(this).addProduct(TAG, "onClick.qq_loginBtn");
            // A fresh manager is created from the factory on each click. userEntity is passed as
            // it stands, null included.
            mLoginFactory.createLoginManager(this, LoginManagerFactory.userEntity,
                    ProviderType.QQ).login(this, mQQListener, true);
        }else if(id == ResourceUtil.getId(this, "passport_activity_login_weibo_btn")){
            LogManager.getInstance(this).addProduct(TAG, "onClick.weibo_loginBtn");
            mLoginFactory.createLoginManager(this, LoginManagerFactory.userEntity,
                    ProviderType.WEIBO).login(this, mWeiboListener, true);
        }else if(id == ResourceUtil.getId(this, "passport_activity_login_wechat_btn")){
            LogManager.getInstance(this).addProduct(TAG, "onClick.wx_loginBtn");
            mLoginFactory.createLoginManager(this, LoginManagerFactory.userEntity,
                    ProviderType.WEIXIN).login(this, mWechatListener, true);
        // 处理标题栏返回按钮
        }else if(id == ResourceUtil.getId(this,"passport_activity_base_title_left_iv")){
            LogManager.getInstance(this).addProduct(TAG, "onClick.exitBtn");
            // The cancel is reported to the listener before the activity result is set and the
            // screen finishes.
            SogouLoginManager.getInstance(this, mClientId, mClientSecret).
            doListenerOnFail(PassportConstant.ERR_CODE_LOGIN_CANCEL, "login cancel");
            setResult(Activity.RESULT_CANCELED);
            finish();
        //注册按钮
        }else if(id == ResourceUtil.getId(this,"passport_activity_base_title_right_tv")){
            LogManager.getInstance(this).addProduct(TAG, "onClick.passport_registBtn");
            // Passing REQUESTCODE_REGIST makes the registration screen's result arrive in
            // onActivityResult's first case.
            RegistManager.getInstance(this, mClientId, mClientSecret).
            registOnUI(RegistManager.AccountType.PHONE, LoginActivity.this, REQUESTCODE_REGIST);
        }
    }

    /**
     * 
     *  通过 v.getId() 来判断焦点是哪个组件
        v 代表 View 对象
        hasFocus 代表是否获得或者失去焦点 true 代表获得焦点 false 代表失去焦点
     * @param v 
     * @param hasFocus 
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        
        // Focus changes on the two fields are only logged, and any other view is ignored.
        int id = v.getId();
        // 账号输入框
        if(id == ResourceUtil.getId(this, "passport_activity_login_account_et")){
            LogManager.getInstance(this).addProduct(TAG, "onFocusChange.accountEditText."+hasFocus);
        // 密码输入框
        }else if(id == ResourceUtil.getId(this, "passport_activity_login_psw_et")){
            LogManager.getInstance(this).addProduct(TAG, "onFocusChange.passwordEditText."+hasFocus);
        }
    }
    
    /**
     * 处理返回事件
     */
    @Override
    public void onBackPressed() {
        LogManager.getInstance(this).addProduct(TAG, "onBackPressed.click");
        // Back reuses the title button's click, so it reports a cancel and sets RESULT_CANCELED
        // exactly as that button does.
        super.getTitleLeftIv().performClick();
    }
    
    /**
     * dealInfo writes the full object through UserInfoManager, saves sgid on its own, and then
     * saves a copy without passport_id and sgid as the userinfo preference. If sgid is missing,
     * getString throws and the catch swallows it. In that case the userinfo preference is not
     * written, even though UserInfoManager already holds the data.
     */
    private void dealInfo(JSONObject obj){
        try {
            UserInfoManager.getInstance(this).writeUserInfo(obj);
            PreferenceUtil.setSgid(LoginActivity.this, obj.getString("sgid"));
            // The keys are removed from a copy, so the caller's object keeps them.
            obj = new JSONObject(obj.toString());
            obj.remove("passport_id");
            obj.remove("sgid");
            String info = obj.toString();
            PreferenceUtil.setUserinfo(LoginActivity.this, info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Request code 1 is used only for the registration screen started from the title's right text.
     */
    private static final int REQUESTCODE_REGIST = 1;
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        switch(requestCode){
            case REQUESTCODE_REGIST:
                // Only a successful result with data is handled. A cancelled registration returns
                // to the login screen with nothing reported.
                if(resultCode == RESULT_OK && data != null){
                    Bundle bundle = data.getExtras();
                    if(bundle != null){
                        try {
                            LogManager.getInstance(this).addProduct(TAG, "onActivityResult.regist.start");
                            // The "result" extra must be a String holding JSON. A non-String fails
                            // the cast and malformed text fails parsing. Both cases are caught, so
                            // nothing is reported and the screen stays open.
                            JSONObject obj = new JSONObject((String)(bundle.get("result")));
                            dealInfo(obj);
                            // The data is stored by dealInfo before the listener is told of the
                            // success.
                            SogouLoginManager.getInstance(this, mClientId, mClientSecret)
                            .doListenerOnSucc(ProviderType.SOGOU, obj);
                            
                            LogManager.getInstance(this).addProduct(TAG, "onActivityResult.regist.obj");
                            
                            // As with account login, obj is reported with passport_id and sgid.
                            this.finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

}
