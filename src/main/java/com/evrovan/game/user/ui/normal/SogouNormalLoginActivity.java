/*
 * Hosts the transparent login screen. It starts with NormalLoginFragment and implements that
 * fragment's callbacks for password login, phone SMS login, H5 login and registration. The
 * caller's listener and request code are kept in static fields set by login or loginForResult
 * before the activity starts. Each success path passes the result to that listener once, clears it
 * and finishes. The back button closes the activity only when the login fragment is alone on the
 * stack, and then only in switch-user mode or for the one-click request code.
 */
package com.evrovan.game.user.ui.normal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evrovan.game.common.base.BaseFragment;
import com.evrovan.game.common.base.BaseTransparentActivity;
import com.evrovan.game.common.listener.CallBackListener;
import com.evrovan.game.common.manager.PVManager;
import com.evrovan.game.common.utils.CommonUtil;
import com.evrovan.game.common.utils.LoadingDialogHelper;
import com.evrovan.game.common.utils.Logger;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.common.utils.ResourceUtil;
import com.evrovan.game.user.UserManager;
import com.evrovan.game.user.data.User;
import com.evrovan.game.user.listener.UserLoginListener;
import com.evrovan.game.user.ui.oneclick.SogouOneClickLoginActivity;
import com.evrovan.game.user.ui.register.RegisterFragment;
import com.evrovan.game.user.util.LoginHelper;

public class SogouNormalLoginActivity extends BaseTransparentActivity implements NormalLoginFragment.NormalLoginCallback, UserLoginListener,CallBackListener{

    public static final String EXTRA_USER_NAME = "user_name";
    public static final String EXTRA_IS_SWITCH_USER = "is_switch_user";
    public static final String EXTRA_NEED_CAPTCHA = "is_need_captcha";
    private String mUsername;
    private int mIsNeedCaptcha;
    private boolean mIsSwitchUser;
    /**
     * Cleared after it is notified, so each caller hears at most one outcome. A later login call
     * replaces it.
     */
    private static UserLoginListener mLoginListener;
    /**
     * Read by onBackPressed to tell whether the one-click screen opened this activity.
     */
    private static int mRequestCode;

    @Override
    public void replaceFragment(BaseFragment newFragment, boolean addToBackStack) {
        super.replaceFragment(newFragment, addToBackStack);
    }

    @Override
    public void addFragment(BaseFragment fragment, boolean addToBackStack) {
        super.addFragment(fragment, addToBackStack);
    }

    /**
     * Always opens in switch-user mode. It sets no captcha extra, so onCreate reads 0.
     */
    public static void loginForResult(Activity context, String userName, int requestCode, UserLoginListener loginListener) {
        mLoginListener = loginListener;
        Intent intent = new Intent(context, SogouNormalLoginActivity.class);
        intent.putExtra(EXTRA_USER_NAME, userName);
        intent.putExtra(EXTRA_IS_SWITCH_USER, true);
        mRequestCode = requestCode;
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * @param context       上下文引用
     * @param userName      原账号用户名
     * @param errorCode     是否需要显示验证码
     * @param isSwitchUser  是否是切换账号方式登录
     * @param loginListener 登录回调
     */
    public static void login(Context context, String userName, int errorCode, boolean isSwitchUser, UserLoginListener loginListener) {

        mLoginListener = loginListener;
        // Reset so that a request code left from an earlier loginForResult does not change back
        // handling here.
        mRequestCode = 0;
        Intent intent = new Intent(context, SogouNormalLoginActivity.class);
        intent.putExtra(EXTRA_USER_NAME, userName);
        intent.putExtra(EXTRA_IS_SWITCH_USER, isSwitchUser);
        intent.putExtra(EXTRA_NEED_CAPTCHA, errorCode);
        context.startActivity(intent);
    }

    /**
     * 悬浮窗尺寸比例
     *
     * @param windowScale 横屏与竖屏的宽高比例
     */
    @Override
    public void getFloatWindowScale(WindowScale windowScale) {
        // Each value is a fraction of the screen size in that orientation; for example, in
        // landscape the window is 60% of the width and 95% of the height.
        windowScale.landscapeWidthScale = 0.6f;  // 横屏宽度
        windowScale.landscapeHeightScale = .95f; // 横屏高度
        windowScale.portraitWidthScale = 0.9f;   // 竖屏宽度
        windowScale.portraitHeightScale = 0.6f;  // 竖屏高度
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            mUsername = intent.getStringExtra(EXTRA_USER_NAME);
            mIsSwitchUser = intent.getBooleanExtra(EXTRA_IS_SWITCH_USER, false);
            mIsNeedCaptcha = intent.getIntExtra(EXTRA_NEED_CAPTCHA, 0);
        }
        // Added to the back stack, so the stack count is 1 while only the login fragment is shown.
        // onBackPressed depends on this count.
        addFragment(NormalLoginFragment.newInstance(mUsername, mIsNeedCaptcha, mIsSwitchUser), true);

        //登录页面展示打点
        PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "dlzc", "dlzc_show");
    }

    @Override
    public void onBackPressed() {
        PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()),"dlzc","dlzc_zdtc");
        // Acts only when the login screen is alone on the stack; with more entries this override
        // pops the top entry.
        if (mFragmentManager.getBackStackEntryCount() == 1) {
            if (mIsSwitchUser) {
                Logger.d(TAG, "SwitchUser onBackPressed,login cancel");
                if (mLoginListener != null) {
                    // Switch-user mode reports a cancel with a local message and then closes.
                    mLoginListener.loginFail(UserLoginListener.LOGIN_CANCEL, ResourceUtil.getString(ResUtils.getStringId(this, "sogo_game_sdk_msg_cancel")));
                    mLoginListener = null;
                }
                finish();
            } else {
                // Outside switch-user mode the activity closes only for the one-click request code,
                // and the listener is not told.
                if (mRequestCode == SogouOneClickLoginActivity.REQUEST_CODE_ONECLICK_TO_NORMAL) {
                    finish();
                }
                Logger.d(TAG, "Login onBackPressed,You can not close this activity unless you login");
            }
        } else {
            // Deeper screens, such as registration added by accountRegister, are popped back to
            // the login fragment.
            mFragmentManager.popBackStack();
        }
    }

    @Override
    public void onBack() {
        onBackPressed();
    }

    @Override
    public void h5LoginForResult(int loginType) {
        LoginHelper.h5Login(this, loginType, this);
    }

    @Override
    public void loginToServer(String username, String password,String captcha,String captchaId, final UserLoginListener fragmentListener) {
        // Success finishes the activity and dismisses the loading dialog. Failure goes only to the
        // fragment's listener, so the caller's listener stays set for a later attempt.
        LoginHelper.loginToServer(this, username, password, captcha,captchaId,new UserLoginListener() {
            @Override
            public void loginSuccess(int code, User user) {
                if (mLoginListener != null) {
                    mLoginListener.loginSuccess(code, user);
                    mLoginListener = null;
                }

                finish();

                LoadingDialogHelper.dismiss();
            }

            @Override
            public void loginFail(int code, String msg) {
                if (fragmentListener != null) {
                    fragmentListener.loginFail(code, msg);
                }
            }
        });
    }

    @Override
    public void phoneLoginToServer(String phoneNum, String smsContent, UserLoginListener loginListener) {
        // Unlike loginToServer, success here notifies both the caller and the fragment's listener
        // before finishing.
        LoginHelper.phoneLogin(smsContent, phoneNum, new UserLoginListener() {
            @Override
            public void loginSuccess(int code, User user) {
                if (mLoginListener != null) {
                    mLoginListener.loginSuccess(code, user);
                    mLoginListener = null;
                }
                if(loginListener != null){
                    loginListener.loginSuccess(code,user);
                }

                finish();
            }

            @Override
            public void loginFail(int code, String msg) {
                if (loginListener != null) {
                    loginListener.loginFail(code, msg);
                }
            }
        });
    }

    @Override
    public void accountRegister() {
        // Added to the back stack, so back returns to the login fragment.
        replaceFragment(RegisterFragment.newInstance(), true);
    }

    /**
     * Listener for the H5 login started in h5LoginForResult. It calls user.toUserInfo() for
     * logging, so a null user would throw before the caller is notified.
     */
    @Override
    public void loginSuccess(int code, User user) {
        //登录成功打点
        PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(user.toUserInfo()), "dlzc", "dlzc_login_cg");

        if (mLoginListener != null) {
            mLoginListener.loginSuccess(code, user);
            mLoginListener = null;
        }
        finish();
    }

    @Override
    public void loginFail(int code, String msg) {
    }

    @Override
    public void onFinish() {
        finish();
    }


    @Override
    public void onAddFragment(BaseFragment fragment) {
        // Fragments added through this callback stay off the back stack, so the count that
        // onBackPressed checks does not change.
        super.addFragment(fragment,false);
    }

    @Override
    public void onBackPress() {
        // Calls the base class's back handling directly and skips the stack-count checks in this
        // class's override.
        super.onBackPressed();
    }

    @Override
    public void onReplaceFragment(BaseFragment fragment) {
        super.replaceFragment(fragment,false);
    }
}
