/*
 * Shows the one-tap phone login screen and runs its flow. After the protocol checkbox and SIM
 * checks, it fetches a receiver number and sends an SMS through LoginHelper, with a broadcast
 * receiver for the send result. It then polls the server until the account created from that SMS
 * is ready and logs in with the returned email and password. One Handler carries two delayed
 * messages: a 15 second timeout for the SMS send result, and a one second re-check while the
 * server reports the result is not ready. Success goes to the host activity's UserLoginListener,
 * while conflicts and other failures switch to the normal login screen through
 * OneClickActivityCallback.
 */
package com.evrovan.game.user.ui.oneclick;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.evrovan.game.common.base.BaseFragment;
import com.evrovan.game.common.bean.SMSReceiverNumberBean;
import com.evrovan.game.common.manager.PVManager;
import com.evrovan.game.common.utils.CommonUtil;
import com.evrovan.game.common.utils.GameUtils;
import com.evrovan.game.common.utils.LoadingDialogHelper;
import com.evrovan.game.common.utils.Logger;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.common.utils.ResourceUtil;
import com.evrovan.game.common.utils.ToastUtil;
import com.evrovan.game.user.UserManager;
import com.evrovan.game.user.bean.OneClickLoginRegisterBean;
import com.evrovan.game.user.data.User;
import com.evrovan.game.user.listener.GetNumberCallback;
import com.evrovan.game.user.listener.OneClickLoginRegisterCallback;
import com.evrovan.game.user.listener.UserLoginListener;
import com.evrovan.game.user.util.LoginHelper;

public class OneClickLoginFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Message code that asks the server once more for the registration result.
     */
    private static final int MESSAGE_CHECK_RESULT = 100;
    /**
     * Message code for the timeout that fires when no SMS send result arrives within 15 seconds.
     */
    private static final int MESSAGE_HIDE_LOGIN = 4113;
    private Button mOneClickButtton;
    private CheckBox mProtoclCheckbox;
    /**
     * Starts true to match the checkbox being checked in initView, and phoneLogin refuses to go on
     * while it is false.
     */
    private boolean mIsProtocolChecked = true;
    private TextView mServiceProtocol;
    private TextView mPrivacyProtocol;
    private TextView mNormalLoginButton;
    /**
     * Time polling began; pollingPhoneLogin gives up once more than 15 seconds have passed since
     * then.
     */
    private long pollingStartStamp;
    private String smsNum = null;
    /**
     * Text sent by SMS, reused as the key when asking the server for the registration result.
     */
    private String smsMessage;
    private BroadcastReceiver mSMSReceiver;
    private UserLoginListener mUserLoginListener;
    /**
     * Set after the SMS is handed off with mSMSReceiver, meaning the receiver still has to be
     * unregistered; the timeout, the receiver itself and onStop all clear it through
     * unRegisterReceiver.
     */
    private boolean register;

    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_HIDE_LOGIN:
                    // On timeout the receiver is dropped first, so a late send result cannot start
                    // polling after the failure is shown.
                    unRegisterReceiver();
                    failedByPhoneLogin();
                    break;
                case MESSAGE_CHECK_RESULT:
                    pollingPhoneLogin();
                    break;
            }
        }
    };

    public static OneClickLoginFragment newInstance() {
        return new OneClickLoginFragment();
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement UserLoginListener or this cast throws
        // ClassCastException. Successful logins are forwarded to it.
        mUserLoginListener = (UserLoginListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResUtils.getLayoutId(getActivity(), "sogo_game_sdk_oneclick_login_fragment"), container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View view) {
        mOneClickButtton = (Button) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_btn_one_click_login"));
        mProtoclCheckbox = (CheckBox) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_reg_mobile_agree_btn_main"));
        mServiceProtocol = (TextView) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_reg_mobile_protocol_text"));
        mPrivacyProtocol = (TextView) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_reg_privacy_agreement"));
        mNormalLoginButton = (TextView) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_btn_other_login"));
        mOneClickButtton.setOnClickListener(this);
        mServiceProtocol.setOnClickListener(this);
        mPrivacyProtocol.setOnClickListener(this);
        mNormalLoginButton.setOnClickListener(this);
        mProtoclCheckbox.setChecked(true);
        mProtoclCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Logger.d(TAG, "onCheckedChanged:" + (isChecked ? "is Checked" : "not Checked"));
                mIsProtocolChecked = isChecked;
            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();
        PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()),
                "dengluzhuche", "denglu_yijiandenglu",
                "framelayout_show", "");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen unregisters a pending SMS receiver, and the register flag makes this
        // do nothing when none is pending.
        unRegisterReceiver();
    }

    @Override
    public void onDestroy() {
        // Clears any pending timeout or poll so neither runs after the fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResUtils.getId(getActivity(), "sogou_game_sdk_btn_one_click_login")) {
            // Taps closer together than 500 ms are ignored so one login flow is not started twice.
            if (!GameUtils.isFastClick(500)) {
                phoneLogin();
            }
        } else if (id == ResUtils.getId(getActivity(), "sogou_game_sdk_reg_mobile_protocol_text")) {//服务协议
            LoginHelper.jumpToProtocolWeb(mContext, "服务使用协议", "http://protocol.example/html/protocal/index.html");
        } else if (id == ResUtils.getId(getActivity(), "sogou_game_sdk_reg_privacy_agreement")) {//隐私协议
            LoginHelper.jumpToProtocolWeb(mContext, "隐私协议", "http://privacy.example/private.html?client_id=YOUR_CLIENT_ID");
        }
        // This is a separate if rather than an else-if, but it only matches the other-login button
        // id, so it never fires together with the checks above.
        if (id == ResUtils.getId(getActivity(), "sogou_game_sdk_btn_other_login")) {
            showNormalLogin(null);
            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()),
                    "dengluzhuche", "yijiandenglu_qitadenglu",
                    "click", "");
        }

    }

    private void phoneLogin() {
        Logger.d(TAG, "on phoneLogin");
        PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()),
                "dengluzhuche", "yijiandenglu_yijiandenglu",
                "click", "");
        // The click has already been counted above, even when the protocol is unchecked or no SIM
        // is present.
        if (!mIsProtocolChecked) {
            ToastUtil.showShortMessage(ResUtils.getStringId(getActivity(), "sogo_game_sdk_check_sogou_user_protocal"));
            return;
        }

        if (!GameUtils.existSim()) {
            ToastUtil.showShortMessage(ResUtils.getStringId(getActivity(), "sogou_game_sdk_no_sim"));
            return ;
        }

        // The loading dialog stays up until failedByPhoneLogin, showNormalLogin or a successful
        // login dismisses it.
        LoadingDialogHelper.show(getFragmentManager(), ResourceUtil.getString(ResUtils.getStringId(getActivity(), "sogou_game_sdk_account_creating")), "");
        // The receiver is created once and reused by later attempts in this fragment.
        if (mSMSReceiver == null) {
            mSMSReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A send result arrived, so the 15 second timeout is cancelled. RESULT_OK
                    // starts polling, any other code fails, and the receiver is unregistered
                    // either way.
                    mHandler.removeMessages(MESSAGE_HIDE_LOGIN);
                    switch (getResultCode()) {
                        case Activity.RESULT_OK:
                            polling();
                            break;
                        default:
                            failedByPhoneLogin();
                            break;
                    }
                    unRegisterReceiver();
                }
            };
        }

        LoginHelper.getResNumber(new GetNumberCallback() {
            @Override
            public void getNumberSuccess(SMSReceiverNumberBean bean) {
                // An empty number from the server falls back to a fixed receiver number.
                if (TextUtils.isEmpty(bean.num)) {
                    smsNum = "1069000000000000";
                } else {
                    smsNum = bean.num;
                }

                if (!TextUtils.isEmpty(String.valueOf(bean.currentTime))) {
                    // The SMS text is built from the server time, and the same text later
                    // identifies this attempt when polling.
                    smsMessage = LoginHelper.getIMSI(mContext, bean.currentTime);
                    LoginHelper.sendSMS(mContext, smsNum, smsMessage, mSMSReceiver);
                    register = true;
                    // If no send result arrives within 15 seconds, MESSAGE_HIDE_LOGIN unregisters
                    // the receiver and shows the failure.
                    mHandler.sendEmptyMessageDelayed(MESSAGE_HIDE_LOGIN, 15 * 1000);
                }
            }

            @Override
            public void getNumberFail(int code, String message) {
                failedByPhoneLogin();
            }
        });
    }

    private void failedByPhoneLogin() {
        LoadingDialogHelper.dismiss();

        ToastUtil.showShortMessage(ResUtils.getStringId(getActivity(), "sogo_game_sdk_one_click_login_fail"));
    }

    private void polling() {
        pollingStartStamp = System.currentTimeMillis();
        pollingPhoneLogin();
    }

    private void pollingPhoneLogin() {
        // For example, if polling started at 10:00:00.000, a check at 10:00:15.500 is 15500 ms
        // later, which is above 15000, so it fails instead of asking again.
        if (System.currentTimeMillis() - pollingStartStamp > 15 * 1000) {
            failedByPhoneLogin();
            return;
        }
        LoginHelper.checkOneClickLoginRegisterResult(smsMessage, new OneClickLoginRegisterCallback() {
            @Override
            public void registerSucc(OneClickLoginRegisterBean bean) {
                login(bean.email, bean.password);
            }

            @Override
            public void registerFail(int code, String message) {
                switch (code) {
                    // Retries are one second apart, so at most about fifteen checks fit in the 15
                    // second window.
                    case 99999:
                        // 结果尚未就绪，稍后再查
                        mHandler.sendEmptyMessageDelayed(MESSAGE_CHECK_RESULT, 1000);
                        break;
                    // These codes show the phone-already-bound toast and pass the server message
                    // on as the name for the normal login screen. Any other code switches there
                    // with no name.
                    case 1004:
                    case 1005:
                    case 1012:
                        ToastUtil.showShortMessage(ResUtils.getStringId(getActivity(), "sogo_game_sdk_bind_phone_existed"));
                        showNormalLogin(message);
                        break;
                    default:
                        showNormalLogin(null);
                        break;
                }
            }
        });
    }


    private void login(String email, String password) {
        // The email is shown as the loading dialog's title while the server login runs.
        LoadingDialogHelper.show(getFragmentManager(), email, "登录中……");
        LoginHelper.loginToServer(getActivity(), email, password, null, null, new UserLoginListener() {
            @Override
            public void loginSuccess(int loginType, User userInfo) {
                PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()),
                        "dengluzhuche", "denglu_yijiandenglu",
                        "click", "login_succ");
                // Hands the result to the host activity, which for the one-click activity forwards
                // it and closes the screen.
                mUserLoginListener.loginSuccess(loginType, userInfo);
                LoadingDialogHelper.dismiss();
            }

            @Override
            public void loginFail(int loginType, String message) {
                // A failed server login shows the same generic failure toast and leaves the user
                // on this screen.
                failedByPhoneLogin();
            }
        });
    }


    private void showNormalLogin(String username) {
        Logger.d(TAG, "showNormalLogin");
        // The loading dialog is closed before switching. The switch only happens when
        // getActivityCallback returns a callback.
        LoadingDialogHelper.dismiss();
        OneClickActivityCallback activityCallback = getActivityCallback(OneClickActivityCallback.class);
        if (activityCallback != null) {
            activityCallback.showNormalLogin(username);
        }
    }

    private void unRegisterReceiver() {
        // The guard keeps the receiver from being unregistered twice, which
        // Context.unregisterReceiver rejects with IllegalArgumentException. The flag is reset in
        // any case.
        if (register) {
            mContext.unregisterReceiver(mSMSReceiver);
        }
        register = false;
    }

    /**
     * Implemented by the host activity to switch to the normal login screen, optionally prefilled
     * with a username.
     */
    public interface OneClickActivityCallback {
        public void showNormalLogin(String username);
    }
}
