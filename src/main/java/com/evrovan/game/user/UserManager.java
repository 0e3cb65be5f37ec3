/*
 * Manages the game SDK's signed-in account. It keeps the current user in memory and mirrors it as
 * JSON in shared preferences under "login_state_key". It also keeps a list of known users loaded
 * from the local user database. A login goes from relogin to checkUsersAndLogin, which either logs
 * in automatically with a stored account (renewing its session key or resending its saved name and
 * password) or opens a login screen. If automatic login fails, a login screen is opened that
 * depends on the account type. Results of relogin and switchUser pass through the listener built
 * by userLoginWrap, which saves the state, records the login and may ask for real-name
 * verification before telling the caller. Most steps send a page-view event through PVManager with
 * a module code.
 */
package com.evrovan.game.user;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.evrovan.game.common.bean.SDKInitConfig;
import com.evrovan.game.common.callback.LoginListener;
import com.evrovan.game.common.callback.SwitchUserListener;
import com.evrovan.game.common.constants.ErrorConstants;
import com.evrovan.game.common.constants.GameSDKConfigs;
import com.evrovan.game.common.manager.InitConfigManager;
import com.evrovan.game.common.manager.PVManager;
import com.evrovan.game.common.network.JsonDataBaseResponse;
import com.evrovan.game.common.network.SdkCallback;
import com.evrovan.game.common.utils.CommonUtil;
import com.evrovan.game.common.utils.GameUtils;
import com.evrovan.game.common.utils.Logger;
import com.evrovan.game.common.utils.ResourceUtil;
import com.evrovan.game.common.utils.SPUtils;
import com.evrovan.game.common.utils.ToastUtil;
import com.evrovan.game.sdk.R;
import com.evrovan.game.sdk.manager.AdManager;
import com.evrovan.game.user.data.User;
import com.evrovan.game.user.data.source.UserDbDataSource;
import com.evrovan.game.user.listener.LogoutCallback;
import com.evrovan.game.user.listener.RealNameCallback;
import com.evrovan.game.user.listener.UserLoginListener;
import com.evrovan.game.user.network.UserServerServiceClient;
import com.evrovan.game.user.ui.normal.PreventAddictionService;
import com.evrovan.game.user.ui.realname.RealNameActivity;
import com.evrovan.game.user.util.LoginHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A process-wide singleton reached through getInstance. isLoggedIn and getUserInfo can fill the
 * in-memory user from preferences as a side effect.
 */
public class UserManager implements UserInterface {

    private static final String TAG = UserManager.class.getSimpleName();
    /**
     * The UserInfo built from mCurrentUser, cached. Each place that sets or clears mCurrentUser
     * also sets or clears this field, so the two stay paired.
     */
    private UserInfo mUserInfo;
    /**
     * Null until a login succeeds or restoreLoginState reads a saved user back. logout sets it to
     * null again.
     */
    private User mCurrentUser;
    /**
     * The order of this list matters. refreshLoginState puts the most recently logged-in user at
     * index 0, and autoLogin takes the first non-express user it finds.
     */
    private List<User> mUsers = Collections.synchronizedList(new ArrayList<User>());

    /**
     * The holder class creates the instance when getInstance is first called. JVM class
     * initialization makes that creation happen only once, even across threads.
     */
    private static final class UserManagerHolder {
        private static final UserManager INSTANCE = new UserManager();
    }

    private UserManager() {
        fetchOldUserFromLocalIfNecessory();
        // Fills the list once at creation. getUsers and checkUsersAndLogin reload it again later.
        mUsers.addAll(UserDbDataSource.getInstance().getUsers());
    }

    /**
     * Clears the list and reloads it from the database on every call. It returns the shared
     * synchronized list itself, so the caller sees later changes made by this class.
     */
    public List<User> getUsers() {
        mUsers.clear();
        mUsers.addAll(UserDbDataSource.getInstance().getUsers());
        return mUsers;
    }

    private void fetchOldUserFromLocalIfNecessory() {

    }


    public static UserInterface getInstance() {
        return UserManagerHolder.INSTANCE;
    }

    /**
     * Tells the server that a login happened. The call is fire-and-forget: success and failure are
     * only logged, and the login flow neither waits for it nor reacts to it.
     */
    private void loginRecord(long userId) {
        UserServerServiceClient.getUserService().loginRecord(GameSDKConfigs.sid, userId).enqueue(
                new SdkCallback<JsonDataBaseResponse<Object>>() {
                    @Override
                    public void onResponse(JsonDataBaseResponse<Object> responseObj) {
                        Logger.e("loginRecord:", "succ");
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        Logger.e("loginRecord:", "fail");
                    }
                });
    }

    /**
     * Always passes refreshLogin = true, so a stored account that can be renewed first tries
     * renewing its session key instead of sending its saved password.
     */
    @Override
    public void login(Context ctx, LoginListener loginListener) {
        relogin(ctx, true, loginListener);
    }


    @Override
    public void switchUser(final Context ctx, final SwitchUserListener switchUserListener) {
        if (isLoggedIn()) {
            LoginHelper.normalSwitchUser(ctx, userLoginWrap(ctx, true,
                    new LoginListener() {
                        @Override
                        public void loginSuccess(int code, UserInfo userInfo) {
                            //切换账户，清除三次不活跃标识
                            SPUtils.getInstance("threeAfter").remove("isfirst", true);
                            SPUtils.getInstance("threeAfter").remove("threeTime", true);
                            SPUtils.getInstance("threeAfter").remove("isTanKuang", true);
                            // Stops PreventAddictionService when the account changes successfully.
                            Intent intent = new Intent(ctx, PreventAddictionService.class);
                            ctx.stopService(intent);
                            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(getUserInfo()), "gnx", "gnx_sdqhzh_cg");
                            // Clears the cached survey, so the next setSurveyListener call fetches
                            // data for the new account.
                            UserSurveyManager.getInstance().setSurveyBean();
                            if (switchUserListener != null) {
                                switchUserListener.switchSuccess(code, userInfo);
                            }
                        }

                        @Override
                        public void loginFail(int code, String msg) {
                            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(getUserInfo()), "gnx", "gnx_sdqhzh_sb");
                            if (switchUserListener != null) {
                                switchUserListener.switchFail(code, msg);
                            }
                        }
                    }));
        } else {
            Logger.e(TAG, "Can not call switchUser with no current user!");
        }
    }

    @Override
    public boolean isLoggedIn() {
        // restoreLoginState runs only when mCurrentUser is null. If a user is saved in
        // preferences, it also fills mCurrentUser and mUserInfo.
        return mCurrentUser != null || restoreLoginState() != null;
    }


    @Override
    public void logout(LogoutCallback callback) {
        // Clears the in-memory user and the saved preference. It then checks again, which reads
        // preferences afresh. logoutSuccess is reported only once both are empty; if a saved user
        // is still found, the method calls itself again. Logging out when nobody is signed in
        // reports logoutFail.
        if (isLoggedIn()) {
            mCurrentUser = null;
            mUserInfo = null;
            SPUtils.getInstance().put("login_state_key", "", true);
            if (isLoggedIn()) {
                logout(callback);
            } else {
                if (callback != null) {
                    callback.logoutSuccess();
                }
            }
        } else {
            if (callback != null) {
                callback.logoutFail();
            }
        }
    }


    /**
     * Removes the password, refresh token and session key from the current user and writes it to
     * the database, so later automatic logins cannot reuse them. If the update returns a negative
     * result, the method reports logoutFail and stays logged in. Otherwise it logs out. The
     * isLoggedIn check may restore mCurrentUser from preferences, which is why it is not null
     * below.
     */
    @Override
    public void invalidUser(LogoutCallback callback) {
        if (isLoggedIn()) {
            mCurrentUser.setPassword(null);
            mCurrentUser.setRefreshToken(null);
            mCurrentUser.setSessionKey(null);
            if (UserDbDataSource.getInstance().updateUser(mCurrentUser) < 0) {
                if (callback != null) {
                    callback.logoutFail();
                }
            } else {
                logout(callback);
            }
        } else if (callback != null) {
            callback.logoutFail();
        }
    }

    /**
     * Returns null only when there is no user in memory and none saved. Otherwise the UserInfo is
     * built from mCurrentUser on first use and then cached. The restoreLoginState call inside the
     * condition also sets mCurrentUser, so the dereference that follows has a user.
     */
    @Override
    public UserInfo getUserInfo() {
        return mCurrentUser == null && restoreLoginState() == null ? null
                : (mUserInfo == null ? mUserInfo = mCurrentUser.toUserInfo() : mUserInfo);
    }

    /**
     * The "is_auto_login" preference defaults to true. When it is false, stored accounts are
     * skipped and the login screen opens directly. The wrap uses isSwitchUser = false, so a final
     * failure reopens the login screen.
     */
    @Override
    public void relogin(Context ctx, boolean refreshLogin, LoginListener loginListener) {
        boolean Autologin = SPUtils.getInstance().getBoolean("is_auto_login", true);
        UserLoginListener userLoginListener = userLoginWrap(ctx, false, loginListener);
        if (Autologin) {
            checkUsersAndLogin(ctx, refreshLogin, userLoginListener);
        } else {
            loginWithUI(ctx, userLoginListener, "gnx_close_auth_login");
        }
    }

    /**
     * Makes sure the user list is filled before choosing a path. If it is empty, the database is
     * read. If it is still empty and "once_read_share_user" is false, users found on the SD card
     * are added to both the list and the database. No users at all leads to the login screen.
     * Otherwise the choice depends on UserConstants.lastLoginIsThird.
     */
    private void checkUsersAndLogin(Context ctx, boolean refreshLogin, final UserLoginListener loginListener) {
        if (mUsers.isEmpty()) {
            List<User> users = UserDbDataSource.getInstance().getUsers();
            if (!users.isEmpty()) {
                mUsers.addAll(users);
            }
        }
        // 如果users仍旧为空则处理SD卡里的老版本用户文件
        if (mUsers.isEmpty() && !SPUtils.getInstance().getBoolean("once_read_share_user", false)) {
            List<User> shareUsers = LoginHelper.getShareUserFromSdcard();
            if (shareUsers != null) {
                for (User shareUser : shareUsers) {
                    mUsers.add(shareUser);
                    UserDbDataSource.getInstance().addUser(shareUser);
                }

            }
        } else {
            // lastLoginIsThird keeps its earlier value only when the SD-card import branch runs.
            // Every other path clears it, which sends known users to autoLogin.
            UserConstants.lastLoginIsThird = false;
        }
        if (mUsers.isEmpty()) { /* 无账号 */
            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(getUserInfo()), "gnx", "gnx_zdl_xyh");
            loginWithUI(ctx, loginListener, "module_gnx_zdl_xyh_uicg");
        } else {
            //有本地账号
            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(getUserInfo()), "gnx", "gnx_zdl_lyh");
            //老用户本地记录的最后一次登录账号是三方登录
            if (UserConstants.lastLoginIsThird) {
                PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(getUserInfo()), "gnx", "gnx_zdl_lyh_framlayout_login");
                loginWithUI(ctx, loginListener, "gnx_old_user_last_usertype_third");
            } else {
                PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(getUserInfo()), "gnx", "gnx_zdl_lyh_authlogin");
                autoLogin(ctx, refreshLogin, loginListener);
            }
        }
    }

    /**
     * @param ctx           context
     * @param loginListener usermanger 的登录回调
     * @param pvmodule      自行传入一个pvmodule
     */
    private void loginWithUI(Context ctx, final UserLoginListener loginListener, final String pvmodule) {
        loginWithUI(ctx, null, 0, loginListener, pvmodule);
    }

    /**
     * Wraps loginListener so that each result first sends pvmodule with a suffix, for example
     * "gnx_close_auth_login" becomes "gnx_close_auth_login_uicg" on success and
     * "gnx_close_auth_login_uisb" on failure. loginListener is called without a null check, so it
     * must not be null.
     */
    private void loginWithUI(final Context ctx, User user, int errorCode, final UserLoginListener loginListener, final String pvmodule) {
        Logger.d(TAG, "normalLogin");
        UserLoginListener mUserLoginListener = new UserLoginListener() {
            @Override
            public void loginSuccess(int code, User user) {
                PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(getUserInfo()), "gnx", pvmodule + "_uicg");
                loginListener.loginSuccess(code, user);
            }

            @Override
            public void loginFail(int code, String msg) {
                PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(getUserInfo()), "gnx", pvmodule + "_uisb");
                loginListener.loginFail(code, msg);
            }
        };
        // When accounts are known, the normal login screen is used. The username is filled in only
        // for a type-1 user with a non-empty name.
        if (!mUsers.isEmpty()) {

            if (user != null && !TextUtils.isEmpty(user.getUserName()) && user.getUserType() == 1) {
                LoginHelper.normalLogin(ctx, user.getUserName(), errorCode, mUserLoginListener);
            } else {
                LoginHelper.normalLogin(ctx, null, errorCode, mUserLoginListener);
            }


        } else {
            // With no known accounts, one-click login is offered only when a SIM is present, the
            // SDK config allows it, and the CommonUtil environment check is false. Every other
            // case falls back to the normal screen.
            if (GameUtils.existSim() && checkOneClickLogin()) {
                if (!CommonUtil.isInHaimaCloud()) {
                    LoginHelper.oneClickLogin(ctx, mUserLoginListener);
                } else {
                    LoginHelper.normalLogin(ctx, null, errorCode, mUserLoginListener);
                }
            } else {
                LoginHelper.normalLogin(ctx, null, errorCode,
                        mUserLoginListener);
            }
        }


    }

    /**
     * The one-element array lets the anonymous callback store its answer. The method returns
     * whatever the callback set before getSDKInitConfig returned, and false if the callback has
     * not run by then. Both callbacks accept only a non-null config with oneKeyLogin set.
     */
    private boolean checkOneClickLogin() {
        final boolean[] isOneClickLogin = new boolean[1];
        InitConfigManager.getInstance().getSDKInitConfig(new InitConfigManager.SDKInitConfigCallback() {
            @Override
            public void onGetSuccess(SDKInitConfig config) {
                if (null != config && config.oneKeyLogin) {
                    isOneClickLogin[0] = true;
                } else {
                    isOneClickLogin[0] = false;
                }
            }

            @Override
            public void onGetFail(SDKInitConfig lastConfig) {
                if (null != lastConfig && lastConfig.oneKeyLogin) {
                    isOneClickLogin[0] = true;
                } else {
                    isOneClickLogin[0] = false;
                }
            }
        }, false);
        return isOneClickLogin[0];
    }

    /**
     * 根据上次登录的用户信息自动登录
     *
     * @param ctx
     * @param refreshLogin
     * @param loginListener
     */
    private void autoLogin(final Context ctx, boolean refreshLogin, final UserLoginListener loginListener) {
        Logger.d(TAG, "autoLogin!");
        User loginUser = null;
        if (!mUsers.isEmpty()) {
            for (User user : mUsers) {
                if (!user.isExpressUser()) {
                    // 优先选择非临时账号登录
                    loginUser = user;
                    break;
                } else {
                    // 如果全部是临时账号则使用临时账号
                    loginUser = user;
                }
            }
            if (loginUser == null) {
                //不可能为空
                throw new IllegalArgumentException("User in mUsers is null,should not happen");
            }

            if (loginUser.isExpressUser()) {
                loginWithUI(ctx, loginListener, "gnx_old_user_usertype_express");
                return;
            }
            final User finalLoginUser = loginUser;
            // Used after sending the saved name and password. Success is passed on as
            // LOGIN_SUCCESS whatever code arrived. Failure falls back to a login screen chosen by
            // account type and carrying the server's error code.
            UserLoginListener reLoginListener = new UserLoginListener() {
                @Override
                public void loginSuccess(int code, User user) {
                    PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(getUserInfo()), "gnx", "gnx_zdl_lyh_xysb_cxdlcg");
                    if (loginListener != null) {
                        loginListener.loginSuccess(UserLoginListener.LOGIN_SUCCESS, user);
                    }
                }

                @Override
                public void loginFail(int code, String msg) {
                    PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(getUserInfo()), "gnx", "gnx_zdl_lyh_xysb_cxdlsb");
                    autoReLoginWithUserInfo(ctx, finalLoginUser, code, loginListener);
                }
            };
            // Renewal is tried only if the user allows it and the caller asked for a refresh. When
            // relogin is called with refreshLogin = false, the saved password is always sent
            // instead.
            if (loginUser.canRenewal() && refreshLogin) {
                ToastUtil.showShortMessage("登录中");
                Logger.d(TAG, "User " + loginUser.getUserName() + " can Renewal!");
                PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(getUserInfo()), "gnx", "gnx_zdl_lyh_fhdltxy");
                UserServerServiceClient.getUserService().refreshSessionKey(loginUser.getRefreshToken(),
                        loginUser.getSessionKey(), loginUser.getSgid(), String.valueOf(loginUser.getUserId()))
                        .enqueue(new SdkCallback<JsonDataBaseResponse<Object>>() {
                            @Override
                            public void onResponse(JsonDataBaseResponse<Object> responseObj) {
                                if (responseObj != null && responseObj.getCode() == 0) {
                                    Object user = responseObj.getData();
                                    if (user != null) {
                                        Logger.d(TAG, "refreshSessionKey success");
                                        PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(getUserInfo()), "gnx", "gnx_zdl_lyh_fhdltxy_cg");
                                        // The response data is typed as Object, so it is turned
                                        // back into JSON and parsed as a User to get a typed
                                        // value. reGroupUser then combines it with the stored
                                        // password. The cast below assumes reGroupUser returns a
                                        // User.
                                        String s = new GsonBuilder().create().toJson(responseObj.getData());
                                        User user2 = new GsonBuilder().create().fromJson(s, User.class);
                                        user = LoginHelper.reGroupUser(user2, finalLoginUser.getPassword());
                                        if (loginListener != null) {
                                            loginListener.loginSuccess(UserLoginListener.LOGIN_SUCCESS, (User) user);
                                        }
                                    } else {
                                        Logger.d(TAG, "refreshSessionKey UserBean is  null");
                                        PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(getUserInfo()), "gnx", "gnx_zdl_lyh_fhdltxy_sb");
                                        // Renewal gave no user data, so the saved name and
                                        // password are sent instead. This is the same fallback
                                        // used for an error code and for a network failure.
                                        LoginHelper.loginToServer(ctx, finalLoginUser.getUserName(), finalLoginUser.getPassword(), null, null, reLoginListener);
                                    }

                                } else {
                                    Logger.d(TAG, "Renewal failed ,Error code:" + (responseObj != null ? responseObj.getCode() : -1));
                                    PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(getUserInfo()), "gnx", "gnx_zdl_lyh_fhdltxy_sb");
                                    LoginHelper.loginToServer(ctx, finalLoginUser.getUserName(), finalLoginUser.getPassword(), null, null, reLoginListener);
                                }

                            }

                            @Override
                            public void onFailure(Throwable t) {
                                Logger.d(TAG, "Renewal failed ,network error");
                                PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(getUserInfo()), "gnx", "gnx_zdl_lyh_fhdltxy_sb");
                                LoginHelper.loginToServer(ctx, finalLoginUser.getUserName(), finalLoginUser.getPassword(), null, null, reLoginListener);
                            }
                        });
            } else {
                Logger.d(TAG, "User Not match renewal ");
                PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(getUserInfo()), "gnx", "gnx_zdl_lyh_bfhdltxy");
                LoginHelper.loginToServer(ctx, finalLoginUser.getUserName(), finalLoginUser.getPassword(), null, null, reLoginListener);
            }
        }
    }

    /**
     * A null user ends the flow with no callback. Types 2 to 5 open a blank login screen with
     * error code 0 and only change the page-view module. Type 1 and unknown types pass the user
     * and error code along. loginWithUI fills in the name only for type 1.
     */
    private void autoReLoginWithUserInfo(Context context, User loginUser, int errorCode, UserLoginListener loginListener) {
        if (loginUser != null) {
            switch (loginUser.getUserType()) {
                case 1:
                    loginWithUI(context, loginUser, errorCode, loginListener, "gnx_login_fail_with_ui_normal");
                    break;
                case 2:
                    loginWithUI(context, null, 0, loginListener, "gnx_login_fail_with_ui_QQ");
                    break;
                case 3:
                    loginWithUI(context, null, 0, loginListener, "gnx_login_fail_with_ui_renren");
                    break;
                case 4:
                    loginWithUI(context, null, 0, loginListener, "gnx_login_fail_with_ui_sina");
                    break;
                case 5:
                    loginWithUI(context, null, 0, loginListener, "gnx_login_fail_with_ui_phone");
                    break;
                default:
                    loginWithUI(context, loginUser, errorCode, loginListener, "gnx_login_fail_with_ui_default");
                    break;
            }
        }
    }


    /**
     * 第三方登录
     *
     * @param type 用来确认是哪种第三方登录
     */
    public void h5Login(final Context ctx, int type, final UserLoginListener loginCallbackListener) {
        if (type == 3
                || type == 4
                || type == 2) {

            LoginHelper.h5Login(ctx, type, loginCallbackListener);
        } else {
            if (loginCallbackListener != null) {
                loginCallbackListener.loginFail(10003, ErrorConstants.getErrorMsg(10003));
            }
        }
    }


    /**
     * Removes list entries whose id matches the new user and puts the user at index 0, so the next
     * autoLogin tries them first. Ids are compared as strings. The method then saves the login
     * state, inserts or updates the database row, and sends a page-view event by account type.
     */
    private void refreshLoginState(User user) {
        for (int i = 0; i < mUsers.size(); i++) {
            if (TextUtils.equals(String.valueOf(mUsers.get(i).getUserId()), String.valueOf(user.getUserId()))) {
                mUsers.remove(i);
            }
        }
        mUsers.add(0, user);
        saveLoginState(user);
        if (UserDbDataSource.getInstance().hasUser(user) != null) {
            UserDbDataSource.getInstance().updateUser(user);
        } else {
            UserDbDataSource.getInstance().addUser(user);
        }
        switch (user.getUserType()) {
            case 1:
                PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(getUserInfo()), "gnx", "gnx_zddl_ptcg");
                break;
            case 2:
                PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(getUserInfo()), "dlzc", "gnx_sfrz_login_cg_qq");

                break;
            case 3:
                PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(getUserInfo()), "dlzc", "gnx_sfrz_login_cg_rr");
                break;
            case 4:
                PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(getUserInfo()), "dlzc", "gnx_sfrz_login_cg_sina");

                break;
            case 5:
                PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(getUserInfo()), "dlzc", "gnx_sfrz_login_cg_phone");
                break;
            default:
                PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(getUserInfo()), "dlzc", "gnx_zddl_unknown_cg");
                break;
        }

    }

    /**
     * Stores the whole User as JSON. restoreLoginState reads it back, and logout overwrites it
     * with an empty string.
     */
    private void saveLoginState(User user) {
        String userString = new GsonBuilder().create().toJson(user);
        SPUtils.getInstance().put("login_state_key", userString);
    }

    /**
     * Returns null when nothing usable is saved. When a user is found, it also replaces
     * mCurrentUser and mUserInfo, so it is a state-changing read.
     */
    private User restoreLoginState() {
        String userString = SPUtils.getInstance().getString("login_state_key", null);
        User user = null;
        if (!TextUtils.isEmpty(userString)) {
            user = new GsonBuilder().create().fromJson(userString, User.class);
            mCurrentUser = user;
            mUserInfo = mCurrentUser.toUserInfo();
        }
        return user;
    }

    private void showLoginToast(User user) {
        String loadTips;
        if (!TextUtils.isEmpty(user.getUserName())) {
            loadTips = user.getUserName();
        } else {
            loadTips = ResourceUtil.getString(R.string.sogou_game_sdk_user_sogou_gamecenter);
        }
        ToastUtil.showShortMessage(loadTips);
    }

    /**
     * Every completed login passes through here. On success, the in-memory user is set before
     * refreshLoginState, so the page views it sends use the new host id. The login is then
     * recorded and ads are started for the user id. A user who is not verified is shown the
     * real-name screen.
     */
    public UserLoginListener userLoginWrap(final Context context, final boolean isSwitchUser, final LoginListener loginListener) {
        return new UserLoginListener() {

            @Override
            public void loginSuccess(int code, final User user) {
                mCurrentUser = user;
                mUserInfo = mCurrentUser.toUserInfo();
                refreshLoginState(user);
                loginRecord(user.getUserId());
                AdManager.getInstance().init(user.getUserId());
                if (user.getUserInfoBean() != null && user.getUserInfoBean().authed) {
                    //已经实名制的用户
                    if (loginListener != null) {
                        loginListener.loginSuccess(LoginListener.LOGIN_SUCCESS, user.toUserInfo());
                    }
                } else {
                    //需要实名制
                    RealNameActivity.realName(context, new RealNameCallback() {
                        @Override
                        public void realNameSuccess() {
                            //认证成功
                            if (user.getUserInfoBean() != null) {
                                user.getUserInfoBean().authed = true;
                            }
                            mCurrentUser = user;
                            mUserInfo = mCurrentUser.toUserInfo();
                            refreshLoginState(user);
                            //保存
                            if (loginListener != null) {
                                loginListener.loginSuccess(LoginListener.LOGIN_SUCCESS, user.toUserInfo());
                            }
                        }

                        @Override
                        public void realNameFail(int code, String msg) {
                            if (loginListener != null) {
                                loginListener.loginSuccess(LoginListener.LOGIN_SUCCESS, user.toUserInfo());
                            }
                        }
                    }, true);
                }
            }

            @Override
            public void loginFail(int code, String msg) {
                if (!isSwitchUser) {
                    loginWithUI(context, userLoginWrap(context, isSwitchUser, loginListener), "gnx_login_fail_with_ui_wrap");
                } else {
                    loginListener.loginFail(code, msg);
                }
            }
        };

    }
}
