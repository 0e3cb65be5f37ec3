/*
 * Runs the account registration screen: it checks a username and password locally, asks the server
 * whether the name is free when the name field loses focus, and submits registration through
 * LoginHelper. All error text goes through mHandler, whose message codes map to string resources
 * shown in errorTv. registerNow is the one submit path, used by both the register button and the
 * captcha dialog callback. A first attempt can be answered with NEED_CAPTCHA, which opens
 * PhoneLoginCaptchaDialog and retries through registerDialogCallback with the entered code. On
 * success the screen is replaced by RegisterSuccessFragment, which gets the name and a hashed
 * password.
 */
package com.evrovan.game.user.ui.register;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.game.common.CommonModule;
import com.evrovan.game.common.base.BaseFragment;
import com.evrovan.game.common.bean.CaptchaBean;
import com.evrovan.game.common.listener.CallBackListener;
import com.evrovan.game.common.manager.PVManager;
import com.evrovan.game.common.network.JsonDataBaseResponse;
import com.evrovan.game.common.network.SdkCallback;
import com.evrovan.game.common.utils.CommonUtil;
import com.evrovan.game.common.utils.GameUtils;
import com.evrovan.game.common.utils.KeyboardUtils;
import com.evrovan.game.common.utils.Logger;
import com.evrovan.game.common.utils.MD5;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.common.utils.ToastUtil;
import com.evrovan.game.user.UserManager;
import com.evrovan.game.user.listener.GetCaptchaListener;
import com.evrovan.game.user.listener.RegisterDialogCallback;
import com.evrovan.game.user.listener.RegisterListener;
import com.evrovan.game.user.listener.UserLoginListener;
import com.evrovan.game.user.network.UserServerServiceClient;
import com.evrovan.game.user.ui.normal.PhoneLoginCaptchaDialog;
import com.evrovan.game.user.ui.normal.SogouNormalLoginActivity;
import com.evrovan.game.user.util.LoginHelper;

/**
 * 注册页面
 *
 */
public class RegisterFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = RegisterFragment.class.getSimpleName();

    /**
     * Message codes for mHandler, and every one except ADD_CAPTCHA has a case there. Username and
     * username-network codes go to userNameError, which also hides the availability icon.
     * Password, agreement, captcha and registration-failure codes go to passWordOrCaptchaError.
     */
    private static final int ADD_CAPTCHA = 0;//添加验证码
    private static final int NOT_CHECK_PROTOCOL = 1;
    private static final int ENTER_REGISTER_ACCOUNT = 2;
    private static final int REGISTER_ACCOUNT_LENGTH_ERROR = 3;
    private static final int REGISTER_ACCOUNT_ERROR = 4;
    public static final int REGISTER_ACCOUNT_EXISTED = 5;
    private static final int REGISTER_ACCOUNT_FORM_ERROR = 6;
    private static final int REGISTER_ACCOUNT_UNKNOW_ERROR = 7;
    private static final int ACCOUNT_NETWORK_FAIL = 8;
    private static final int ENTER_REGISTER_PASSWORD = 9;
    private static final int REGISTER_PASSWORD_LENGTH_ERROR = 10;
    private static final int REGISTER_PASSWORD_ILLEGAL = 11;
    private static final int REGISTER_CAPTCHA_ENTER_CAPTCHA = 12;
    private static final int REGISTER_GET_CAPTCHA_FAIL = 13;
    private static final int NETWORK_FAIL = 14;

    private TextView backTv;
    private TextView titleTv;

    private EditText userNameEt;
    private ImageView userNameAvailableIv;
    private EditText passWordEt;
    private TextView errorTv;

    private ImageView agreeProtocolIv;
    private TextView sogoProtocolTv;

    private ImageView showPwdIv;
    private TextView sogoProvacyTv;

    private Button registerBtn;

    private boolean isAgreeReg = true;
    /**
     * Agreement checkbox state. It starts checked, so the first tap on agreeProtocolIv unchecks it
     * and blocks registration until it is tapped again.
     */
    private boolean isCheckedAgree = true;
    /**
     * Whether the password currently shows as clear text. showPwd flips it only after it has
     * applied the matching input type.
     */
    private boolean isShowPwd = false;
    /**
     * True only while showPwd runs, so the password text watcher leaves the current error visible
     * while the input type is switched.
     */
    private boolean isTouchShowPwdBtn = false;

    /**
     * Holds the trimmed name from checkUserName, then is overwritten with the suffixed name in
     * registerNow. The success screen and the captcha dialog both use it.
     */
    private String userName;
    /**
     * Result of the last server availability check. It is written only from the callbacks in
     * checkUserNameToServer.
     */
    private boolean userNameLegal;
    /**
     * Trimmed password captured by checkPassWord. It is sent as entered to registration and passed
     * through MD5.crypt only for RegisterSuccessFragment.
     */
    private String passWord;

    private CallBackListener mCallBackListener;

    /**
     * Captcha dialog opened for a registration retry. It is kept so a successful retry can dismiss
     * it.
     */
    private PhoneLoginCaptchaDialog instance;

    /**
     * Central error display: each validation and network failure posts a code here. Overriding
     * dispatchMessage handles the message directly instead of going through handleMessage.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case NOT_CHECK_PROTOCOL:
                    // Each string id is looked up by name against the application context, then
                    // the text is loaded from mContext's resources.
                    passWordOrCaptchaError(mContext.getResources().getString(
                            ResUtils.getStringId(CommonModule.getInstance().getApplicationContext(), "sogo_game_sdk_check_sogou_user_protocal")));
                    break;
                case ENTER_REGISTER_ACCOUNT:
                    userNameError(mContext.getResources().getString(
                            ResUtils.getStringId(CommonModule.getInstance().getApplicationContext(), "sogo_game_sdk_enter_register_account")));
                    break;
                case REGISTER_ACCOUNT_LENGTH_ERROR:
                    userNameError(mContext.getResources().getString(
                            ResUtils.getStringId(CommonModule.getInstance().getApplicationContext(), "sogo_game_sdk_register_account_length_error")));
                    break;
                case REGISTER_ACCOUNT_ERROR:
                    userNameError(mContext.getResources().getString(
                            ResUtils.getStringId(CommonModule.getInstance().getApplicationContext(), "sogo_game_sdk_register_account_error")));
                    break;
                case REGISTER_ACCOUNT_EXISTED:
                    userNameError(mContext.getResources().getString(
                            ResUtils.getStringId(CommonModule.getInstance().getApplicationContext(), "sogo_game_sdk_register_account_existed")));
                    break;
                case REGISTER_ACCOUNT_FORM_ERROR:
                    userNameError(mContext.getResources().getString(
                            ResUtils.getStringId(CommonModule.getInstance().getApplicationContext(), "sogo_game_sdk_register_Account_form_error")));
                    break;
                case REGISTER_ACCOUNT_UNKNOW_ERROR:
                    userNameError(mContext.getResources().getString(
                            ResUtils.getStringId(CommonModule.getInstance().getApplicationContext(), "sogo_game_sdk_register_Account_unknow_error")));
                    break;
                case ACCOUNT_NETWORK_FAIL:
                    userNameError(mContext.getResources().getString(
                            ResUtils.getStringId(CommonModule.getInstance().getApplicationContext(), "sogo_game_sdk_get_network_fail")));
                    break;
                case ENTER_REGISTER_PASSWORD:
                    passWordOrCaptchaError(mContext.getResources().getString(
                            ResUtils.getStringId(CommonModule.getInstance().getApplicationContext(), "sogo_game_sdk_enter_register_password")));
                    break;
                case REGISTER_PASSWORD_LENGTH_ERROR:
                    passWordOrCaptchaError(mContext.getResources().getString(
                            ResUtils.getStringId(CommonModule.getInstance().getApplicationContext(), "sogo_game_sdk_register_password_length_error")));
                    break;
                case REGISTER_PASSWORD_ILLEGAL:
                    passWordOrCaptchaError(mContext.getResources().getString(
                            ResUtils.getStringId(CommonModule.getInstance().getApplicationContext(), "sogo_game_sdk_register_password_illegal")));
                    break;
                case REGISTER_CAPTCHA_ENTER_CAPTCHA:
                    passWordOrCaptchaError(mContext.getResources().getString(
                            ResUtils.getStringId(CommonModule.getInstance().getApplicationContext(), "sogo_game_sdk_register_captcha_enter_captcha")));
                    break;
                case REGISTER_GET_CAPTCHA_FAIL:
                    passWordOrCaptchaError(mContext.getResources().getString(
                            ResUtils.getStringId(CommonModule.getInstance().getApplicationContext(), "sogo_game_sdk_cpatcha_fail")));
                    break;
                case NETWORK_FAIL:
                    // Registration failures carry the server text under the "msg" key. A missing
                    // or empty text falls back to the generic network-failure string.
                    String errMsg = msg.getData().getString("msg");
                    if (TextUtils.isEmpty(errMsg)) {
                        passWordOrCaptchaError(mContext.getResources().getString(
                                ResUtils.getStringId(CommonModule.getInstance().getApplicationContext(), "sogo_game_sdk_get_network_fail")));
                    } else {
                        passWordOrCaptchaError(errMsg);
                    }
                    break;
            }
        }
    };

    /**
     * Attaches an empty argument bundle; no parameters are passed in.
     */
    public static RegisterFragment newInstance() {
        Bundle args = new Bundle();

        RegisterFragment fragment = new RegisterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement CallBackListener, or this cast throws
        // ClassCastException during attach.
        mCallBackListener = (CallBackListener) activity;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout and view ids are found by resource name through ResUtils. initView must run
        // before initListener because the listeners use the fields it fills.
        view = inflater.inflate(ResUtils.getLayoutId(getActivity(), "sogou_game_sdk_fragment_register"), container, false);

        initView(view);
        initListener();

        return view;
    }

    private void initView(View view) {
        backTv = (TextView) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_back_img_button"));
        backTv.setVisibility(View.VISIBLE);
        backTv.setOnClickListener(this);

        titleTv = (TextView) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_logo_text"));
        titleTv.setText(ResUtils.getStringId(getActivity(), "sogo_game_sdk_register_title"));

        userNameEt = (EditText) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_account_et"));
        userNameAvailableIv = (ImageView) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_username_available_iv"));
        passWordEt = (EditText) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_password_et"));
        errorTv = (TextView) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_error_tv"));
        // INVISIBLE keeps the error line's space in the layout, so showing a message later does
        // not move the other views.
        errorTv.setVisibility(View.INVISIBLE);

        //同意服务协议
        agreeProtocolIv = (ImageView) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_reg_agree_btn"));
        agreeProtocolIv.setOnClickListener(this);
        sogoProtocolTv = (TextView) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_reg_protocol_text"));
        sogoProtocolTv.setOnClickListener(this);

        //隐私协议
        sogoProvacyTv = (TextView) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_reg_privacy_agreement"));
        sogoProvacyTv.setOnClickListener(this);

        showPwdIv = (ImageView) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_reg_showpwd_iv"));
        showPwdIv.setOnClickListener(this);

        registerBtn = (Button) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_register_btn"));
        registerBtn.setOnClickListener(this);
    }

    private void initListener() {
        userNameEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On leaving the name field, the text is trimmed and lowercased in place before
                // the server check, because the pattern in checkUserName accepts only lowercase
                // letters. Gaining focus only sends a page-view event.
                if (!hasFocus){
                        String str = userNameEt.getEditableText().toString().trim().toLowerCase();
                        userNameEt.setText(str);
                        checkUserNameToServer();
                }else {
                    PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "kszc", "kszc_yhmzc_yhm");
                }
            }
        });

        userNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Any edit to the name clears the previous error before the text changes.
                errorTv.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        passWordEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "kszc", "kszc_yhmzc_mm");
                }
            }
        });

        passWordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Skips clearing while showPwd is toggling the field, so switching visibility
                // keeps an existing error shown.
                if (!isTouchShowPwdBtn) {
                    errorTv.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 检测用户名是否合法
     *
     * @return 一旦不合法, 显示, 方便用户修改
     */
    private boolean checkUserName() {
        // Posts exactly one error code and returns false at the first failed rule. The order is:
        // empty, then length and first character, then the full pattern.
        userName = userNameEt.getEditableText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            mHandler.sendEmptyMessage(ENTER_REGISTER_ACCOUNT);
            return false;
        }

        //检测用户名是否合法
        if (userName.length() < 4 || userName.length() > 16 || !(Character.isLetter(userName.charAt(0)))) {
            mHandler.sendEmptyMessage(REGISTER_ACCOUNT_LENGTH_ERROR);
            return false;
        } else {
            // One lowercase letter followed by 3 to 15 lowercase letters, digits, underscores,
            // dots or hyphens, which gives the same 4 to 16 total. For example, "abc_1" matches
            // and "abc!1" does not.
            String regUserName = "[a-z]([a-z0-9_.-]{3,15})";
            if (!userName.matches(regUserName)) {
                mHandler.sendEmptyMessage(REGISTER_ACCOUNT_ERROR);
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * 请求服务器效验用户名是否可用
     */
    private boolean checkUserNameToServer(){
        // Only a name that passes checkUserName is sent. The server reply sets userNameLegal and
        // the availability icon in the callbacks below.
        if( checkUserName() ){
            UserServerServiceClient.getUserService().checkUserName(userName).enqueue(new SdkCallback<JsonDataBaseResponse<Object>>() {
                @Override
                public void onResponse(JsonDataBaseResponse<Object> resp) {
                    if( resp != null ) {
                        int code = resp.getCode();
                        // Code 0 means available, so the error is cleared and the check icon
                        // shown. 1002 maps to already registered, 1 to invalid parameters, and any
                        // other code to the unknown-error text. Every non-zero code sets
                        // userNameLegal to false.
                        if(code == 0) {
                            errorTv.setVisibility(View.INVISIBLE);
                            userNameAvailableIv.setVisibility(View.VISIBLE);
                            userNameLegal = true;
                        } else {    //收到返回
                            if( code == 1002) {//用户名已被注册
                                mHandler.sendEmptyMessage(REGISTER_ACCOUNT_EXISTED);
                            } else if(code == 1){//参数不合法
                                mHandler.sendEmptyMessage(REGISTER_ACCOUNT_FORM_ERROR);
                            } else {
                                mHandler.sendEmptyMessage(REGISTER_ACCOUNT_UNKNOW_ERROR);
                            }
                            userNameLegal = false;
                        }
                    } else {//未收到返回
                        // A null response is handled the same as a transport failure.
                        mHandler.sendEmptyMessage(ACCOUNT_NETWORK_FAIL);
                        userNameLegal = false;
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    mHandler.sendEmptyMessage(ACCOUNT_NETWORK_FAIL);
                    userNameLegal = false;
                }
            });
            return userNameLegal;
        }
        return false;
    }

    /**
     * 检测密码是否合法
     */
    private boolean checkPassWord() {
        // Same early-return scheme as checkUserName: empty, then length 6 to 16, then allowed
        // characters.
        passWord = passWordEt.getEditableText().toString().trim();
        if (TextUtils.isEmpty(passWord)) {
            mHandler.sendEmptyMessage(ENTER_REGISTER_PASSWORD);
            return false;
        }
        if (passWord.length() < 6 || passWord.length() > 16) {
            mHandler.sendEmptyMessage(REGISTER_PASSWORD_LENGTH_ERROR);
            return false;
        } else {
            // Each of the 6 to 16 characters must be an ASCII letter, a digit or one of the listed
            // symbols. "ab!cd12" passes, while "ab cd12" fails on the inner space; leading and
            // trailing spaces were already removed by trim.
            String regPassword = "([a-zA-Z0-9]|[-_!@#%&*\\[\\]|?+\\{\\},.;:]){6,16}";
            if (!passWord.matches(regPassword)) {
                mHandler.sendEmptyMessage(REGISTER_PASSWORD_ILLEGAL);
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Also hides the availability icon, because a name error cancels any earlier success mark. The
     * soft keyboard is hidden before the text is set.
     */
    private void userNameError(String error) {
        KeyboardUtils.hideSoftInput(getActivity());
        errorTv.setVisibility(View.VISIBLE);
        errorTv.setText(error);
        userNameAvailableIv.setVisibility(View.GONE);
    }

    /**
     * Leaves the availability icon alone, so a name marked valid stays marked while password,
     * agreement or captcha errors show.
     */
    private void passWordOrCaptchaError(String error) {
        KeyboardUtils.hideSoftInput(getActivity());
        errorTv.setVisibility(View.VISIBLE);
        errorTv.setText(error);
    }


    /**
     * These lifecycle overrides only call through to the superclass.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        // Clicked views are matched by resolving each id name at click time, and the chain stops
        // at the first match.
        if( v.getId() == ResUtils.getId(getActivity(), "sogou_game_sdk_back_img_button") ){
            // Returns to the previous fragment on the back stack.
            getFragmentManager().popBackStack();
            Logger.d(TAG, "onclick back");
        }else if( v.getId() == ResUtils.getId(getActivity(), "sogou_game_sdk_reg_agree_btn") ){
            checkProtocolAgree();
        }else if( v.getId() == ResUtils.getId(getActivity(), "sogou_game_sdk_reg_protocol_text") ){
            // Taps that GameUtils.isFastClick(500) flags are ignored, for both agreement pages.
            if( !GameUtils.isFastClick(500) ){
                String url = "http://games.example/html/protocal/index.html";
                LoginHelper.jumpToProtocolWeb(mContext, "搜狗服务使用协议", url);
            }
        }else if( v.getId() == ResUtils.getId(getActivity(), "sogou_game_sdk_reg_privacy_agreement") ){
            if( !GameUtils.isFastClick(500) ){
                String url = "http://corp.example/private.html?client_id=YOUR_CLIENT_ID";
                LoginHelper.jumpToProtocolWeb(mContext, "隐私协议", url);
            }

        }else if( v.getId() == ResUtils.getId(getActivity(), "sogou_game_sdk_reg_showpwd_iv") ){
            showPwd();
        }else if( v.getId() == ResUtils.getId(getActivity(), "sogou_game_sdk_register_btn") ){
            // The same fast-click check guards the register button.
            if( !GameUtils.isFastClick(500) ){
                // The first attempt carries no captcha. On success the screen is replaced by
                // RegisterSuccessFragment with the suffixed name and an MD5.crypt hash of the
                // password.
                registerNow(null,null, new RegisterListener() {
                    @Override
                    public void registerSuccess() {
                        ((SogouNormalLoginActivity)mContext).replaceFragment(RegisterSuccessFragment.newInstance(userName, MD5.crypt(passWord)),true);
                    }

                    @Override
                    public void registerFail(int code, CaptchaBean bean, String msg) {
                        // NEED_CAPTCHA with a bean opens the captcha dialog, which retries through
                        // registerDialogCallback. Any other failure, or NEED_CAPTCHA with a null
                        // bean, is shown through NETWORK_FAIL with the server message.
                        if (code == RegisterListener.NEED_CAPTCHA && bean != null) {//验证码为输入验证码
                            ToastUtil.showShortMessage("请输入验证码");
                            instance = PhoneLoginCaptchaDialog.getInstance(userName, passWord, bean.url, bean.captchaId, PhoneLoginCaptchaDialog.FROM_REGISTER, registerDialogCallback);
                            instance.show(getFragmentManager());
                        } else {
                            // obtainMessage returns a pooled Message already targeted at mHandler.
                            // The text goes into a Bundle under the key the handler reads.
                            Message message = mHandler.obtainMessage();
                            Bundle bundle = new Bundle();
                            bundle.putString("msg", msg);
                            message.setData(bundle);
                            message.what = NETWORK_FAIL;
                            mHandler.sendMessage(message);
                        }
                    }
                });
            }
        }
    }

    private void checkProtocolAgree() {
        // Sets the icon to the opposite state, then flips the flag, so after each call the image
        // matches isCheckedAgree.
        if (isCheckedAgree) {
            agreeProtocolIv.setImageResource(ResUtils.getDrawableId(getActivity(), "sogou_game_sdk_agree_unchecked"));
        } else {
            agreeProtocolIv.setImageResource(ResUtils.getDrawableId(getActivity(), "sogou_game_sdk_agree_checked"));
        }
        isCheckedAgree = !isCheckedAgree;
    }


    private boolean isCheckAgree() {
        // Posts NOT_CHECK_PROTOCOL only when the box is unchecked; the caller gets the flag either
        // way.
        if (!isCheckedAgree) {
            mHandler.sendEmptyMessage(NOT_CHECK_PROTOCOL);
        }
        return isCheckedAgree;
    }

    /**
     * 获取验证码
     */
    private void getCaptchaToServer(final GetCaptchaListener callback) {
        // Requests a fresh captcha through LoginHelper, passing the constant 1 as given, and hands
        // the result to the dialog's listener.
        LoginHelper.getCaptcha(1, callback);
    }

    /**
     * 显示密码
     */
    private void showPwd() {
        // Raised before the input type changes and lowered after, so the password watcher does not
        // hide errorTv during the toggle.
        isTouchShowPwdBtn = true;
        if (isShowPwd) {
            showPwdIv.setImageResource(ResUtils.getDrawableId(getActivity(), "sogou_game_sdk_showpwd_unchecked"));
            passWordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            showPwdIv.setImageResource(ResUtils.getDrawableId(getActivity(), "sogou_game_sdk_showpwd_checked"));
            passWordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
        // Changing the input type resets the cursor, so it is moved back to the end. The typeface
        // is set again because the password variation can switch the field to a monospace font.
        passWordEt.setSelection(passWordEt.getText().length());
        passWordEt.setTypeface(Typeface.SANS_SERIF);
        isShowPwd = !isShowPwd;
        isTouchShowPwdBtn = false;
    }

    /**
     * 注册操作
     */
    private void registerNow(String captchaStr, String captchaId, final RegisterListener listener) {
        // A click event is logged on every attempt, before validation, so attempts that fail
        // validation are counted too.
        PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "dengluzhuche", "zhuce_zhuce", "click", "");
        // Because of short-circuit order, only the first failing check posts an error: name, then
        // password, then agreement.
        if (checkUserName() && checkPassWord() && isCheckAgree()) {
            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "kszc", "kszc_yhmzc_zc");
            // Each attempt re-reads the field in checkUserName, so a captcha retry adds the suffix
            // to fresh text exactly once. The suffixed value is what the success screen receives.
            userName= LoginHelper.addSuffix(userName);
            // The plain password and the optional captcha go to LoginHelper.normalRegister.
            // Results are forwarded to the caller's listener when it is not null, and the success
            // event is logged after forwarding.
            LoginHelper.normalRegister(userName, passWord, captchaStr, captchaId, new RegisterListener() {
                @Override
                public void registerSuccess() {
                    if (listener != null) {
                        listener.registerSuccess();
                    }
                    PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "dengluzhuche", "zhuce_normal_register", "click", "register_succ");
                }

                @Override
                public void registerFail(int code, CaptchaBean bean, String msg) {
                    if (listener != null) {
                        listener.registerFail(code, bean, msg);
                    }
                }
            });
        }
    }

    /**
     * 弹框回调
     */
    private RegisterDialogCallback registerDialogCallback = new RegisterDialogCallback() {
        // Does nothing here; only register and refreshCaptcha act in this callback.
        @Override
        public void login(String captchaStr, String captchaId, UserLoginListener listener) {
        }

        @Override
        public void register(String captchaStr, String captchaId, final RegisterListener listener) {
            // Runs the full registerNow path again with the entered captcha. Success dismisses the
            // dialog before going to the success screen, and failures are passed back to the
            // dialog's listener.
            registerNow(captchaStr, captchaId, new RegisterListener() {
                @Override
                public void registerSuccess() {
                    if (instance != null) {
                        instance.dismiss();
                    }
                    ((SogouNormalLoginActivity)mContext).replaceFragment(RegisterSuccessFragment.newInstance(userName, MD5.crypt(passWord)),true);
                }

                @Override
                public void registerFail(int code, CaptchaBean bean, String msg) {
                    if (listener != null) {
                        listener.registerFail(code, bean, msg);
                    }
                }
            });
        }

        @Override
        public void onBack() {
        }

        @Override
        public void refreshCaptcha(GetCaptchaListener captchaCallback) {
            // A null listener skips the request entirely.
            if (captchaCallback != null) {
                getCaptchaToServer(captchaCallback);
            }
        }
    };

}
