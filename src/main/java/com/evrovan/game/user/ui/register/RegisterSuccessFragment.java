/*
 * Shows the registration-success screen with the new account name, takes one screenshot of it
 * shortly after it resumes, and lets the user either finish or go on to bind a phone. Both buttons
 * need a logged-in User. If none is cached in muser, login() signs in with the username and
 * password from the arguments and records a type (close passes 1, bindPhone passes 2) that decides
 * what happens after success. When the server demands a captcha, a PhoneLoginCaptchaDialog is
 * shown. Its retry runs through registerDialogCallback, which reads the same type field and
 * dismisses that dialog on success.
 */
package com.evrovan.game.user.ui.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evrovan.game.common.base.BaseFragment;
import com.evrovan.game.common.constants.CommonConstants;
import com.evrovan.game.common.constants.ErrorConstants;
import com.evrovan.game.common.manager.PVManager;
import com.evrovan.game.common.utils.CommonUtil;
import com.evrovan.game.common.utils.LoadingDialogHelper;
import com.evrovan.game.common.utils.Logger;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.common.utils.ScreenShot;
import com.evrovan.game.common.utils.ToastUtil;
import com.evrovan.game.user.UserInfo;
import com.evrovan.game.user.UserManager;
import com.evrovan.game.user.data.User;
import com.evrovan.game.user.listener.GetCaptchaListener;
import com.evrovan.game.user.listener.RegisterDialogCallback;
import com.evrovan.game.user.listener.RegisterListener;
import com.evrovan.game.user.listener.UserLoginListener;
import com.evrovan.game.user.ui.normal.PhoneLoginCaptchaDialog;
import com.evrovan.game.user.ui.normal.SogouNormalLoginActivity;
import com.evrovan.game.user.util.LoginHelper;

import java.io.File;

public class RegisterSuccessFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Kept as a field because the delayed handler message screenshots this root view after
     * onCreateView has returned.
     */
    private View view;

    private TextView titleTv;
    private TextView userNameTv;
    private Button cancelBtn;
    private Button bindPhoneBtn;

    private Handler mHandler;

    private String userName;
    private String passWord;
    /**
     * True from onCreate until a screenshot succeeds; it gates both the scheduling in onResume and
     * the work in the handler.
     */
    private boolean screenshot;
    /**
     * Null until a login here succeeds or onActivityResult delivers a user; close and bindPhone
     * reuse it so they do not log in again.
     */
    private User muser = null;

    private UserLoginListener mLoginListener;

    /**
     * Set by login() to 1 or 2; the captcha retry in registerDialogCallback does not receive a
     * type itself, so it reads this field to pick its follow-up.
     */
    private int type;

    /**
     * The only message code the handler reacts to.
     */
    private static final int SCREEN_SHOT_CODE = 0;

    private static final String ACCOUNT_REGISTER_SUCC = "帐号注册成功";
    private static final String SCREEN_SHOT_PATH = "帐号截图已保存至";

    private static final String USER_NAME = "userName";
    private static final String PASS_WORD = "passWord";
    private static final String LOGGEDIN_USER = "loggedin_user";

    /**
     * The captcha dialog shown by login's failure path; registerDialogCallback.login dismisses it
     * after a successful retry, so that path relies on it having been set here.
     */
    private PhoneLoginCaptchaDialog instance;

    /**
     * Credentials travel in the arguments Bundle so they survive fragment recreation; onCreate
     * reads them back under the same keys.
     */
    public static RegisterSuccessFragment newInstance(String userName, String passWord) {
        Bundle bundle = new Bundle();
        bundle.putString(USER_NAME, userName);
        bundle.putString(PASS_WORD, passWord);
        RegisterSuccessFragment fragment = new RegisterSuccessFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the Bundle built by newInstance; a key that was never put yields null.
        Bundle bundle = getArguments();
        userName = bundle.getString(USER_NAME);
        passWord = bundle.getString(PASS_WORD);
        // Reset on every onCreate, so a recreated fragment takes a fresh screenshot.
        screenshot = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout and view ids are resolved by name at runtime through ResUtils rather than
        // compiled resource constants.
        view = inflater.inflate(ResUtils.getLayoutId(getActivity(), "sogo_game_sdk_fragment_register_success"), container, false);
        initView(view);
        initListener();
        // Runs after initView because it writes into titleTv and userNameTv.
        initData();
        return view;
    }

    private void initView(View view) {
        titleTv = (TextView) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_logo_text"));
        userNameTv = (TextView) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_tv_user"));
        cancelBtn = (Button) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_cancel"));
        bindPhoneBtn = (Button) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_enter"));
    }

    private void initListener() {
        cancelBtn.setOnClickListener(this);
        bindPhoneBtn.setOnClickListener(this);
    }

    private void initData() {
        // Created on the UI thread during onCreateView, so handleMessage and its view capture run
        // on the main thread.
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                if (msg.what == SCREEN_SHOT_CODE && screenshot) {
                    // Each attempt writes a new file under the SDK cache directory, named by the
                    // current millisecond with a .png suffix.
                    String path = CommonConstants.SDCARD_CACHE_ROOT_DIR + File.separator
                            + System.currentTimeMillis() + ".png";
                    boolean result = ScreenShot.shootView(view, path);
                    // Only a successful shot clears the flag; after a failure the next onResume
                    // schedules another attempt.
                    if (result) {
                        screenshot = false;
                        ToastUtil.showShortMessage(SCREEN_SHOT_PATH + path);
                    }
                }
            }

        };

        // Host-activity listener obtained through BaseFragment; close checks it for null before
        // use.
        mLoginListener = getActivityCallback(UserLoginListener.class);

        titleTv.setText(ACCOUNT_REGISTER_SUCC);
        userNameTv.setText(userName);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Delays the shot by 500 ms after each resume so the view has been laid out; nothing is
        // queued once a screenshot has succeeded.
        if (screenshot) {
            mHandler.sendEmptyMessageDelayed(SCREEN_SHOT_CODE, 500);
        }
    }

    @Override
    public void onClick(View v) {
        // Ids are looked up by name at runtime, so they are compared with if/else rather than
        // switch cases.
        int id = v.getId();
        if (id == ResUtils.getId(getActivity(), "sogou_game_sdk_cancel")) {
            // An analytics event is sent before acting on each button, recording the cancel or
            // enter choice on the bind-mobile prompt.
            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()),
                    "dlzc_register_account", "dlzc_bind_mobile",
                    "click", "cancel_bind_mobile");
            close();
        } else if (id == ResUtils.getId(getActivity(), "sogou_game_sdk_enter")) {
            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()),
                    "dlzc_register_account", "dlzc_bind_mobile",
                    "click", "enter_bind_mobile");
            bindPhone();
        }

    }

    /**
     * Returns null both when no UserInfo exists and when its name is empty, otherwise that name.
     */
    private String getCurrentUserName() {
        UserInfo user = UserManager.getInstance().getUserInfo();
        if (user == null || TextUtils.isEmpty(user.getUser())) {
            return null;
        }
        return user.getUser();
    }

    /**
     * Without a cached user this logs in with type 1, whose success reports to mLoginListener;
     * otherwise it reports LOGIN_SUCCESS with the cached user directly.
     */
    private void close() {
        if (muser == null) {
            login(null, null, 1);
        } else if (mLoginListener != null) {
            mLoginListener.loginSuccess(UserLoginListener.LOGIN_SUCCESS, muser);
        }
    }

    /**
     * Without a cached user this logs in with type 2, whose success opens the bind screen;
     * otherwise it opens BindPhoneFragment at once. mContext is cast to SogouNormalLoginActivity,
     * so the host must be that activity.
     */
    private void bindPhone() {
        if (muser == null) {
            login(null, null, 2);
        } else {
            SogouNormalLoginActivity login = (SogouNormalLoginActivity) mContext;
            login.replaceFragment(BindPhoneFragment.getInstance(BindPhoneFragment.LOGIN_DEFAULT, muser), true);
        }
    }

    /**
     * Handed to the captcha dialog. Only refreshCaptcha and login do anything; register and onBack
     * are empty.
     */
    private RegisterDialogCallback registerDialogCallback = new RegisterDialogCallback() {

        @Override
        public void register(String nickName, String captchaId, RegisterListener listener) {
        }

        @Override
        public void onBack() {
        }

        @Override
        public void refreshCaptcha(GetCaptchaListener captchaCallback) {
            if (captchaCallback != null) {
                LoginHelper.getCaptcha(2, captchaCallback);
            }
        }

        @Override
        public void login(String captcha, String captchaId, final UserLoginListener listener) {
            // Retries the same credentials, now with the captcha text and id entered in the
            // dialog.
            LoginHelper.loginToServer(getActivity(), userName, passWord,
                    captcha, captchaId, new UserLoginListener() {

                        @Override
                        public void loginSuccess(int code, User user) {
                            muser = user;
                            if (type == 2) {
                                // 绑定手机
                                BindPhoneFragment bindPhoneFragment = BindPhoneFragment.getInstance(BindPhoneFragment.LOGIN_DEFAULT, user);
                                // Makes this fragment the target of BindPhoneFragment, so a result
                                // sent to the target arrives in onActivityResult here.
                                bindPhoneFragment.setTargetFragment(RegisterSuccessFragment.this, 0);
                                SogouNormalLoginActivity login = (SogouNormalLoginActivity) mContext;
                                login.replaceFragment(bindPhoneFragment, true);

                            } else if (type == 1) {
                                // 登录
                                mLoginListener.loginSuccess(code, user);

                            }
                            // Dismissed whatever the type; a type other than 1 or 2 only caches
                            // the user.
                            instance.dismiss();
                        }

                        @Override
                        public void loginFail(int errorStatus, String msg) {
                            // Failures go only to the dialog's listener, so the dialog stays open
                            // for another attempt.
                            if (listener != null) {
                                listener.loginFail(errorStatus, msg);
                            }

                        }
                    });

        }

    };

    /**
     * First attempt without a captcha. The loading dialog is shown before the request and
     * dismissed in both callbacks.
     */
    private void login(String captcha, String captchaId, final int type) {
        this.type = type;
        LoadingDialogHelper.show(getFragmentManager(), userName, "登录中……");
        LoginHelper.loginToServer(getActivity(), userName, passWord, captcha, captchaId,
                new UserLoginListener() {

                    @Override
                    public void loginSuccess(int code, User user) {
                        muser = user;
                        if (type == 2) {
                            // 绑定手机
                            SogouNormalLoginActivity login = (SogouNormalLoginActivity) mContext;
                            login.replaceFragment(BindPhoneFragment.getInstance(BindPhoneFragment.LOGIN_DEFAULT, muser),
                                    true);
                        } else if (type == 1) {
                            // 登录
                            mLoginListener.loginSuccess(code, muser);
                        }
                        LoadingDialogHelper.dismiss();
                    }

                    @Override
                    public void loginFail(int code, String msg) {
                        // A captcha demand opens the captcha dialog wired to
                        // registerDialogCallback; every other failure code is passed to the host
                        // listener.
                        if (code == ErrorConstants.ERROR_NEED_CAPTCHA) {
                            // 弹验证码,重新登录
                            instance = PhoneLoginCaptchaDialog.getInstance(userName,
                                    passWord, null, null, PhoneLoginCaptchaDialog.NORMAL_LOGIN, registerDialogCallback);
                            instance.show(getFragmentManager());
                        } else {
                            mLoginListener.loginFail(code, msg);
                        }
                        LoadingDialogHelper.dismiss();
                    }
                });
    }

    /**
     * Only RESULT_OK is handled; it expects an Intent carrying a Serializable "user" extra. After
     * that, close and bindPhone skip the login step.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            muser = (User) data.getSerializableExtra("user");
            Logger.e(TAG, "onActivity result user:" + muser.toString());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
