/*
 * Hosts the one-click login fragment in a transparent floating window and closes the login flow.
 * login stores the caller's listener in a static field before starting the activity, and
 * loginSuccess forwards each successful login to it and then finishes. The fragment calls
 * showNormalLogin to open the normal login screen with this activity as its listener, so a login
 * there also ends here.
 */
package com.evrovan.game.user.ui.oneclick;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evrovan.game.common.base.BaseTransparentActivity;
import com.evrovan.game.common.manager.PVManager;
import com.evrovan.game.common.utils.CommonUtil;
import com.evrovan.game.common.utils.Logger;
import com.evrovan.game.user.UserManager;
import com.evrovan.game.user.data.User;
import com.evrovan.game.user.listener.UserLoginListener;
import com.evrovan.game.user.util.LoginHelper;

/**
 * Description: 手机登录Activity
 */
public class SogouOneClickLoginActivity extends BaseTransparentActivity implements OneClickLoginFragment.OneClickActivityCallback, UserLoginListener {


    public static final int REQUEST_CODE_ONECLICK_TO_NORMAL = 101;

    /**
     * The field is static so the listener set in login can still be reached from the activity
     * instance that startActivity creates. A later login call replaces it.
     */
    private static UserLoginListener mLoginListener;

    public static void login(Context context, UserLoginListener mUserLoginListener) {
        Logger.e("sogouoneclickloginactivity", "login");
        mLoginListener = mUserLoginListener;
        Intent mintent = new Intent(context, SogouOneClickLoginActivity.class);
        context.startActivity(mintent);
    }

    @Override
    public void getFloatWindowScale(WindowScale mWindowScale) {
        // Window size as fractions of the screen: 60% wide by 90% high in landscape, and 95% wide
        // by 60% high in portrait.
        mWindowScale.landscapeWidthScale = 0.6f;
        mWindowScale.landscapeHeightScale = 0.9f;
        mWindowScale.portraitWidthScale = 0.95f;
        mWindowScale.portraitHeightScale = 0.6f;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.e("onclickloginactivity", "oncreate");
        addFragment(OneClickLoginFragment.newInstance(), false);
    }

    @Override
    public void onBackPressed() {
        // Back presses are swallowed, so this screen cannot be dismissed that way before a login
        // succeeds.
        Logger.d(TAG, "Login onBackPressed,You can not close this activity unless you login");
    }


    @Override
    public void showNormalLogin(String username) {
        // Passing this activity as the listener means a success on the normal screen also reaches
        // loginSuccess and finishes here.
        LoginHelper.normalSwitchUserForResult(this, username, REQUEST_CODE_ONECLICK_TO_NORMAL, this);
    }

    @Override
    public void loginSuccess(int type, User userInfo) {
        PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()),
                "dlzc", "dlzc_login_cg");
        if (mLoginListener != null) {
            mLoginListener.loginSuccess(type, userInfo);
        }
        finish();
    }

    @Override
    public void loginFail(int type, String msg) {
    }
}
