/*
 * Login screen with two tabs, account/password and phone/SMS code. It is hosted by an activity
 * that implements NormalLoginCallback and makes the login calls. Account login hashes the password
 * with MD5 and keeps the name and hash in fields. It then calls loginToServer, or, once code 6 has
 * been seen, opens a captcha dialog that repeats the same call with the captcha. Phone login first
 * requests an SMS, through a captcha dialog if the server answers 6, and starts a 60-second resend
 * countdown; it then sends the number and code through the host. A dropdown lists the stored
 * accounts, and the third-party buttons pass a userType number to the host.
 */
package com.evrovan.game.user.ui.normal;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evrovan.game.common.base.BaseFragment;
import com.evrovan.game.common.bean.CaptchaBean;
import com.evrovan.game.common.network.JsonDataBaseResponse;
import com.evrovan.game.common.network.SdkCallback;
import com.evrovan.game.common.utils.LoadingDialogHelper;
import com.evrovan.game.common.utils.MD5;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.common.utils.ResourceUtil;
import com.evrovan.game.user.UserManager;
import com.evrovan.game.user.bean.SMSCaptchaBean;
import com.evrovan.game.user.data.User;
import com.evrovan.game.user.listener.GetCaptchaListener;
import com.evrovan.game.user.listener.RegisterDialogCallback;
import com.evrovan.game.user.listener.RegisterListener;
import com.evrovan.game.user.listener.UserLoginListener;
import com.evrovan.game.user.network.UserServerServiceClient;
import com.evrovan.game.user.util.LoginHelper;

import java.util.List;

/**
 * 账号密码登录页：历史账号、图形验证码、手机短信登录、第三方登录与注册入口
 */
public class NormalLoginFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_USER_NAME = "user_name";
    private static final String ARG_ERROR_CODE = "error_code";
    private static final String ARG_SWITCH_USER = "is_switch_user";
    /**
     * Server code for "captcha required", checked both for account login failures and for the SMS
     * request.
     */
    private static final int NEED_CAPTCHA = 6;

    /**
     * Null when getActivityCallback finds no host implementation; onClick then ignores every tap.
     */
    private NormalLoginCallback mCallback;
    private String mUserName;
    /**
     * Set from the launch error code or from a later code-6 failure; once it is true, every
     * account login goes through the captcha dialog first.
     */
    private boolean mNeedCaptcha;
    /**
     * Makes the close button visible only when the screen is opened to switch users.
     */
    private boolean mIsSwitchUser;

    private View mAccountLayout;
    private View mPhoneLayout;
    private EditText mAccountEt;
    private EditText mPasswordEt;
    private EditText mPhoneEt;
    private EditText mCodeEt;
    private Button mSendCodeBtn;
    private TextView mErrorTv;
    private PopupWindow mUserListPopup;
    /**
     * Stored accounts read at view creation; the first entry prefills the account field when no
     * name was passed in.
     */
    private List<User> mUsers;
    /**
     * Kept so that a new countdown, or onDestroyView, can cancel the one that is running.
     */
    private CountDownTimer mCountDownTimer;

    /** 当前登录所用的账号与 MD5 密码，验证码弹框重试时使用 */
    private String mLoginName;
    /**
     * Set by accountLogin before any request, so the captcha dialog's login hook always retries
     * with the latest typed name and hash.
     */
    private String mLoginPassword;

    /**
     * Passing errorCode 6 makes the first login attempt open the captcha dialog straight away.
     */
    public static NormalLoginFragment newInstance(String userName, int errorCode, boolean isSwitchUser) {
        Bundle args = new Bundle();
        args.putString(ARG_USER_NAME, userName);
        args.putInt(ARG_ERROR_CODE, errorCode);
        args.putBoolean(ARG_SWITCH_USER, isSwitchUser);
        NormalLoginFragment fragment = new NormalLoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mUserName = args.getString(ARG_USER_NAME);
            mNeedCaptcha = args.getInt(ARG_ERROR_CODE) == NEED_CAPTCHA;
            mIsSwitchUser = args.getBoolean(ARG_SWITCH_USER);
        }
        mCallback = getActivityCallback(NormalLoginCallback.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inherited view field must be assigned here, before any find call, because find
        // searches inside it.
        view = inflater.inflate(ResUtils.getLayoutId(getActivity(), "sogou_game_sdk_fragment_normal_login"), container, false);
        mAccountLayout = find("sogou_game_sdk_account_layout");
        mPhoneLayout = find("sogou_game_sdk_phone_layout");
        mAccountEt = (EditText) find("sogou_game_sdk_account_et");
        mPasswordEt = (EditText) find("sogou_game_sdk_password_et");
        mPhoneEt = (EditText) find("sogou_game_sdk_phone_et");
        mCodeEt = (EditText) find("sogou_game_sdk_code_et");
        mSendCodeBtn = (Button) find("sogou_game_sdk_btn_send_code");
        mErrorTv = (TextView) find("sogou_game_sdk_error_tv");
        // Formats the field into 3-4-4 digit groups; phoneNum strips the spaces again before any
        // request.
        mPhoneEt.addTextChangedListener(new PhoneTextWatcher(mPhoneEt));
        find("sogou_game_sdk_iv_close").setVisibility(mIsSwitchUser ? View.VISIBLE : View.GONE);
        find("sogou_game_sdk_tab_account").setSelected(true);
        // Each id must exist in the layout, because find returning null would make
        // setOnClickListener throw.
        String[] clickable = {"sogou_game_sdk_iv_close", "sogou_game_sdk_tab_account", "sogou_game_sdk_tab_phone",
                "sogou_game_sdk_userlist_btn", "sogou_game_sdk_btn_login", "sogou_game_sdk_btn_send_code",
                "sogou_game_sdk_btn_phone_login", "sogou_game_sdk_tv_register", "sogou_game_sdk_third_qq",
                "sogou_game_sdk_third_renren", "sogou_game_sdk_third_sina"};
        for (String name : clickable) {
            find(name).setOnClickListener(this);
        }
        mUsers = UserManager.getInstance().getUsers();
        // An explicit name wins; otherwise the first stored account is used.
        if (TextUtils.isEmpty(mUserName) && !mUsers.isEmpty()) {
            mUserName = mUsers.get(0).getUserName();
        }
        mAccountEt.setText(mUserName);
        // Hides the dropdown toggle when there are no stored accounts to list.
        find("sogou_game_sdk_userlist_btn").setVisibility(mUsers.isEmpty() ? View.GONE : View.VISIBLE);
        return view;
    }

    /**
     * Looks the id up by name through ResUtils on every call, so changing a layout id only means
     * changing the string used here.
     */
    private View find(String idName) {
        return view.findViewById(ResUtils.getId(getActivity(), idName));
    }

    /**
     * Compares a clicked view against an id looked up by name, which is how onClick tells the
     * buttons apart.
     */
    private boolean is(View v, String idName) {
        return v.getId() == ResUtils.getId(getActivity(), idName);
    }

    @Override
    public void onClick(View v) {
        // With no host callback, no button does anything, not even the tab switches.
        if (mCallback == null) {
            return;
        }
        if (is(v, "sogou_game_sdk_iv_close")) {
            mCallback.onBack();
        } else if (is(v, "sogou_game_sdk_tab_account") || is(v, "sogou_game_sdk_tab_phone")) {
            // One branch serves both tabs: the clicked tab decides which layout and which selected
            // state are shown, and any old error is hidden.
            boolean phone = is(v, "sogou_game_sdk_tab_phone");
            mAccountLayout.setVisibility(phone ? View.GONE : View.VISIBLE);
            mPhoneLayout.setVisibility(phone ? View.VISIBLE : View.GONE);
            find("sogou_game_sdk_tab_account").setSelected(!phone);
            find("sogou_game_sdk_tab_phone").setSelected(phone);
            mErrorTv.setVisibility(View.GONE);
        } else if (is(v, "sogou_game_sdk_userlist_btn")) {
            showUserList();
        } else if (is(v, "sogou_game_sdk_btn_login")) {
            accountLogin();
        } else if (is(v, "sogou_game_sdk_btn_send_code")) {
            sendSmsCode(null, null);
        } else if (is(v, "sogou_game_sdk_btn_phone_login")) {
            phoneLogin();
        } else if (is(v, "sogou_game_sdk_tv_register")) {
            mCallback.accountRegister();
        } else if (is(v, "sogou_game_sdk_third_qq")) {
            // The three third-party buttons pass the userType values 2, 3 and 4 listed in User.
            mCallback.h5LoginForResult(2);
        } else if (is(v, "sogou_game_sdk_third_renren")) {
            mCallback.h5LoginForResult(3);
        } else if (is(v, "sogou_game_sdk_third_sina")) {
            mCallback.h5LoginForResult(4);
        }
    }

    /**
     * An empty or null message falls back to the network-failure string.
     */
    private void showError(String msg) {
        mErrorTv.setVisibility(View.VISIBLE);
        mErrorTv.setText(TextUtils.isEmpty(msg)
                ? ResourceUtil.getString(ResUtils.getStringId(getActivity(), "sogo_game_sdk_get_network_fail")) : msg);
    }

    private void showUserList() {
        ListView listView = new ListView(getActivity());
        // Focusable popup that takes the account field's current width and wraps its content in
        // height.
        mUserListPopup = new PopupWindow(listView, mAccountEt.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        listView.setAdapter(new UserAdapter(mUserListPopup, getActivity(), mUsers, new UserAdapter.AdapterCallback() {
            @Override
            public void removeItem(int position, User delUser, int currentCount) {
                // Deleting the account that is currently typed clears both the name and the
                // password fields.
                if (TextUtils.equals(delUser.getUserName(), mAccountEt.getText().toString())) {
                    mAccountEt.setText(null);
                    mPasswordEt.setText(null);
                }
            }
        }));
        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View item, int position, long id) {
                // Picking an account fills in its name, clears the password, and closes the popup.
                mAccountEt.setText(mUsers.get(position).getUserName());
                mPasswordEt.setText(null);
                mUserListPopup.dismiss();
            }
        });
        mUserListPopup.showAsDropDown(mAccountEt);
    }

    /**
     * Checks the name, then the password, and stops at the first empty one with an error message.
     */
    private void accountLogin() {
        String name = mAccountEt.getText().toString().trim();
        // The password is not trimmed, unlike the name, so leading and trailing spaces are part of
        // it.
        String password = mPasswordEt.getText().toString();
        if (TextUtils.isEmpty(name)) {
            showError(ResourceUtil.getString(ResUtils.getStringId(getActivity(), "sogo_game_sdk_enter_register_account")));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showError(ResourceUtil.getString(ResUtils.getStringId(getActivity(), "sogo_game_sdk_enter_register_password")));
            return;
        }
        mErrorTv.setVisibility(View.GONE);
        mLoginName = name;
        // The hash is what loginToServer and the captcha retry send, so the plain password is not
        // kept.
        mLoginPassword = MD5.crypt(password);
        // Skips the plain attempt when a captcha is already known to be required.
        if (mNeedCaptcha) {
            showLoginCaptcha();
            return;
        }
        // The loading dialog is dismissed only on failure in this listener.
        LoadingDialogHelper.show(getFragmentManager(), name, "登录中……");
        mCallback.loginToServer(mLoginName, mLoginPassword, null, null, new UserLoginListener() {
            @Override
            public void loginSuccess(int code, User user) {
            }

            @Override
            public void loginFail(int code, String msg) {
                LoadingDialogHelper.dismiss();
                // Code 6 marks the captcha as required for later attempts and opens the dialog;
                // any other code shows the server message.
                if (code == NEED_CAPTCHA) {
                    mNeedCaptcha = true;
                    showLoginCaptcha();
                } else {
                    showError(msg);
                }
            }
        });
    }

    /**
     * 服务端要求图形验证码时，在弹框中输入验证码后重新登录
     */
    private void showLoginCaptcha() {
        // The dialog gets the stored name and hash; of its hooks, only login and refreshCaptcha do
        // anything here.
        PhoneLoginCaptchaDialog.getInstance(mLoginName, mLoginPassword, null, null, PhoneLoginCaptchaDialog.NORMAL_LOGIN,
                new RegisterDialogCallback() {
                    @Override
                    public void register(String captcha, String captchaId, RegisterListener registerListener) {
                    }

                    @Override
                    public void login(String captcha, String captchaId, UserLoginListener userLoginListener) {
                        // Repeats the login with the same hashed password plus the typed captcha
                        // and its id, and passes the dialog's own listener so the result goes back
                        // to the dialog.
                        mCallback.loginToServer(mLoginName, mLoginPassword, captcha, captchaId, userLoginListener);
                    }

                    @Override
                    public void onBack() {
                    }

                    @Override
                    public void refreshCaptcha(GetCaptchaListener getCaptchaListener) {
                        // Fetches a fresh image captcha of the login type when the dialog asks for
                        // one.
                        LoginHelper.getCaptcha(CaptchaBean.TYPE_LOGIN, getCaptchaListener);
                    }
                }).show(getFragmentManager());
    }

    private String phoneNum() {
        // Removes the formatting spaces; for example, "138 0000 0000" gives "13800000000".
        return mPhoneEt.getText().toString().replace(" ", "");
    }

    private boolean checkPhone() {
        // Validation is left to StringUtil.isMobile through LoginHelper, applied to the digits
        // without spaces.
        if (!LoginHelper.isMobile(phoneNum())) {
            showError(ResourceUtil.getString(ResUtils.getStringId(getActivity(), "sogo_game_sdk_input_valid_phone_num")));
            return false;
        }
        return true;
    }

    /**
     * 请求登录短信；服务端要求图形验证码（code 6）时由验证码弹框完成发送
     */
    private void sendSmsCode(String captcha, String captchaToken) {
        if (!checkPhone()) {
            return;
        }
        mErrorTv.setVisibility(View.GONE);
        final String phone = phoneNum();
        UserServerServiceClient.getUserService().sendPhoneLoginSmsCaptcha(phone, captcha, captchaToken)
                .enqueue(new SdkCallback<JsonDataBaseResponse<Object>>() {
                    @Override
                    public void onResponse(JsonDataBaseResponse<Object> resp) {
                        // If the fragment was detached while the request ran, the result is
                        // dropped so that no view is touched.
                        if (getActivity() == null) {
                            return;
                        }
                        // Code 0 means the SMS was sent, so only the resend countdown starts.
                        if (resp != null && resp.getCode() == 0) {
                            startCountDown();
                        } else if (resp != null && resp.getCode() == NEED_CAPTCHA && resp.getData() != null) {
                            Gson gson = new GsonBuilder().create();
                            // The untyped data is written back to JSON and parsed, which gives a
                            // typed bean with the captcha URL and token.
                            SMSCaptchaBean bean = gson.fromJson(gson.toJson(resp.getData()), SMSCaptchaBean.class);
                            // The dialog sends the SMS itself once the captcha is entered; on
                            // success the same countdown starts here.
                            PhoneLoginCaptchaDialog.newInstance(bean.url, bean.captchaToken, phone,
                                    PhoneLoginCaptchaDialog.FROM_PHONE_LOGIN, new PhoneLoginCaptchaDialog.SendSMSListener() {
                                        @Override
                                        public void sendSMSSuccess() {
                                            startCountDown();
                                        }

                                        @Override
                                        public void sendSMSFail() {
                                        }
                                    }).show(getFragmentManager());
                        } else {
                            // A null response shows the network-failure text through showError.
                            showError(resp != null ? resp.getMsg() : null);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // Transport errors show the network-failure text, but only while the
                        // fragment is still attached.
                        if (getActivity() != null) {
                            showError(null);
                        }
                    }
                });
    }

    private void startCountDown() {
        // Cancels any running timer first, so that two timers never update the button at once.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mSendCodeBtn.setEnabled(false);
        // Runs 60 s in total and ticks every second; for example, with 42500 ms left the button
        // shows the resend label followed by 42.
        mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mSendCodeBtn.setText("重新发送" + (millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // Re-enables sending and restores the label when the countdown ends.
                mSendCodeBtn.setEnabled(true);
                mSendCodeBtn.setText("发送验证码");
            }
        }.start();
    }

    /**
     * Checks the number and then the code; unlike account login, no loading dialog is shown.
     */
    private void phoneLogin() {
        if (!checkPhone()) {
            return;
        }
        String code = mCodeEt.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            showError(ResourceUtil.getString(ResUtils.getStringId(getActivity(), "sogo_game_sdk_register_captcha_enter_captcha")));
            return;
        }
        mErrorTv.setVisibility(View.GONE);
        // Sends the number with the spaces removed; a failure shows the server message, and
        // success is handled by the host.
        mCallback.phoneLoginToServer(phoneNum(), code, new UserLoginListener() {
            @Override
            public void loginSuccess(int code, User user) {
            }

            @Override
            public void loginFail(int code, String msg) {
                showError(msg);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Stops the timer and closes the popup so that neither touches views after they are
        // destroyed.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        if (mUserListPopup != null && mUserListPopup.isShowing()) {
            mUserListPopup.dismiss();
        }
        super.onDestroyView();
    }

    /**
     * Implemented by the hosting activity, which receives every login, registration and back
     * request from this screen.
     */
    public interface NormalLoginCallback {
        void onBack();

        void h5LoginForResult(int loginType);

        /**
         * password is already an MD5 hash; captcha and captchaId are null on the first attempt.
         */
        void loginToServer(String username, String password, String captcha, String captchaId, UserLoginListener fragmentListener);

        void phoneLoginToServer(String phoneNum, String smsContent, UserLoginListener loginListener);

        void accountRegister();
    }
}
