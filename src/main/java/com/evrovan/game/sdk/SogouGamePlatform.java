/*
 * Public entry point that games call for initialization, login, account switching, payment, exit
 * and the floating menu, forwarding each call either to an external SDK proxy or to this SDK's own
 * user, pay and ad managers. One shared instance holds the application context from init, the
 * activity context from the latest login and a flag for finished startup. init must run first to
 * set the application context; the first login then runs the startup chain of device registration
 * when needed, a network check, the remote config fetch, a game-closed check and the update check,
 * before the actual login. Builder only assembles the CpConfig that init takes.
 */
package com.evrovan.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evrovan.game.common.CommonModule;
import com.evrovan.game.common.CpConfig;
import com.evrovan.game.common.bean.SDKInitConfig;
import com.evrovan.game.common.callback.InitCallback;
import com.evrovan.game.common.callback.LoginListener;
import com.evrovan.game.common.callback.OnExitCallback;
import com.evrovan.game.common.callback.PayCallback;
import com.evrovan.game.common.callback.SwitchUserListener;
import com.evrovan.game.common.constants.ErrorConstants;
import com.evrovan.game.common.manager.DeviceManager;
import com.evrovan.game.common.manager.InitConfigManager;
import com.evrovan.game.common.manager.PVManager;
import com.evrovan.game.common.utils.ActivityUtil;
import com.evrovan.game.common.utils.CommonUtil;
import com.evrovan.game.common.utils.Logger;
import com.evrovan.game.common.utils.NetUtil;
import com.evrovan.game.common.utils.SPUtils;
import com.evrovan.game.common.utils.ToastUtil;
import com.evrovan.game.othersdk.OtherSdkProxy;
import com.evrovan.game.pay.manager.SogouPayManager;
import com.evrovan.game.sdk.core.FloatMenu;
import com.evrovan.game.sdk.core.FloatMenuManager;
import com.evrovan.game.sdk.download.DownloadManager;
import com.evrovan.game.sdk.manager.AdManager;
import com.evrovan.game.sdk.manager.UpdateAndSubscribeDownloadManager;
import com.evrovan.game.user.UserInfo;
import com.evrovan.game.user.UserManager;
import com.evrovan.game.user.UserSurveyManager;

/**
 * @description : 搜狗Sdk的对外入口类，负责初始化、登录、支付、退出等调用的转发
 */
public class SogouGamePlatform {

    private static final String TAG = SogouGamePlatform.class.getSimpleName();
    /**
     * Set by init; null until then, yet the startup chain and the survey manager both receive it.
     */
    private Context mApplicationContext;
    /**
     * Assigned in login and lazily in exit; other methods call OtherSdkProxy.getInstance()
     * directly.
     */
    private OtherSdkProxy mProxy;
    /**
     * Set only after a successful startup, volatile so a write from a callback thread is seen by
     * later logins; a failed startup leaves it false, so the next login retries.
     */
    private volatile boolean mIsInitFinished = false;

    /**
     * Activity context of the most recent login, later handed to the update check in
     * checkGameClose.
     */
    private Context context;

    /**
     * The JVM initializes this holder class on the first getInstance call, which creates the
     * instance once.
     */
    private static class SogouGamePlatformHolder {
        private static final SogouGamePlatform mInstance = new SogouGamePlatform();
    }

    private SogouGamePlatform(Builder builder) {
    }

    private SogouGamePlatform() {
    }


    public static SogouGamePlatform getInstance() {
        return SogouGamePlatformHolder.mInstance;
    }

    public Context getApplicationContext() {
        return mApplicationContext;
    }

    /**
     * Order matters: the ad manager gets the id of a user still held from before, and only then
     * does release log that user out, so every init ends signed out; the download task is stopped
     * last.
     */
    public void init(CpConfig cpConfig) {

        mApplicationContext = cpConfig.getContext();
        CommonModule.getInstance().init(mApplicationContext, cpConfig);
        if (UserManager.getInstance().getUserInfo() != null) {
            AdManager.getInstance().init(UserManager.getInstance().getUserInfo().getUserId());
        }

        release();
        DownloadManager.getInstance().stopLoadingTask();
    }

    /**
     * Passing null means no logout result is reported to anyone.
     */
    private void release(){
        UserManager.getInstance().logout(null);
    }

    /**
     * 发起登录
     */
    public void login(final Context activityContext, final LoginListener loginListener) {
        if (!NetUtil.hasNet()) {
            // Without network, login only sends a report and shows a toast; loginListener is never
            // called, so the game gets no failure callback.
            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "initsdk", "init_net_error");
            ToastUtil.showShortMessage("请检查网络环境");
            return;
        }
        this.context = activityContext;
        ActivityUtil.checkActivityContext(activityContext);
        mProxy = OtherSdkProxy.getInstance();

        // With an external SDK its own init runs and the listener passes straight through;
        // otherwise this SDK's startup runs and the listener is wrapped so the user survey starts
        // after each successful login.
        if (mProxy.isOtherSDK()) {
            mProxy.init(activityContext, new InitCallback() {

                @Override
                public void initSuccess() {
                    Logger.d(TAG, "other SDK init success!");
                    loginInternal(activityContext, loginListener);
                }

                @Override
                public void initFail(int code, String msg) {
                    Logger.d(TAG, "other SDK init fail : code :" + code + "msg:" + msg);
                    if (loginListener != null) {
                        loginListener.loginFail(code, msg);
                    }
                }
            });
        } else {
            initSdk(mApplicationContext, new InitCallback() {
                @Override
                public void initSuccess() {
                    Logger.d(TAG, "SDK init success ！");
                    loginInternal(activityContext, new LoginListener() {
                        @Override
                        public void loginSuccess(int code, UserInfo userInfo) {
                            if (loginListener != null) {
                                loginListener.loginSuccess(code,userInfo);
                            }
                            // Runs after the game's listener has already been told of success.
                            UserSurveyManager.getInstance().init(mApplicationContext);
                        }

                        @Override
                        public void loginFail(int code, String msg) {
                            if (loginListener != null) {
                                loginListener.loginFail(code,msg);
                            }
                        }
                    });
                }

                @Override
                public void initFail(int code, String msg) {
                    Logger.d(TAG, "SDK init fail: code:" + code + " msg:" + msg);
                    if (loginListener != null) {
                        loginListener.loginFail(code, msg);
                    }
                }
            });

        }
    }

    /**
     * sdk内部做登录操作
     */
    private void loginInternal(Context ctx, LoginListener loginListener) {
        Logger.d(TAG, "loginInternal,loginListener is " + (loginListener == null ? "" : "not") + " null");
        if (OtherSdkProxy.getInstance().isOtherSDK()) {
            // This path casts ctx to Activity, so ctx must be an Activity here.
            OtherSdkProxy.getInstance().login((Activity) ctx, loginListener);
        } else {
            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "gnx", "gnx_zddl");
            UserManager.getInstance().login(ctx, loginListener);
        }
    }

    /**
     * Always returns true and ignores ctx; logout goes to the own user manager even when an
     * external SDK is active.
     */
    public boolean logout(Context ctx) {
        UserManager.getInstance().logout(null);
        return true;
    }

    public boolean isLogin() {
        if (OtherSdkProxy.getInstance().isOtherSDK()) {
            // With an external SDK the login state is not tracked here, so true is returned
            // regardless.
            return true;
        } else {
            return UserManager.getInstance().isLoggedIn();
        }
    }

    /**
     * 切换账号
     */
    public void switchUser(Context context, SwitchUserListener switchUserListener) {
        Logger.d(TAG,"normalSwitchUser !");
        if (OtherSdkProxy.getInstance().isOtherSDK()) {
            OtherSdkProxy.getInstance().switchUser(context,switchUserListener);
        } else {
            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "gnx", "gnx_qhzh");
            UserManager.getInstance().switchUser(context, switchUserListener);
        }

    }

    public void pay(Context context, String product_name, int amount, String app_data, boolean appmodes, PayCallback payCallbackListener) {
        // No login or startup check happens here; everything is left to SogouPayManager.
        SogouPayManager.getInstance().pay(context, product_name, amount, app_data, appmodes, payCallbackListener);
    }

    public void otherPay(Context context, String currency, float rate, String product_name, int amount, String app_data, boolean appmodes, PayCallback payCallbackListener) {
        SogouPayManager.getInstance().otherPay(context, currency, rate, product_name, amount, app_data, appmodes, payCallbackListener);
    }


    public void exit(Context context, OnExitCallback onExitCallback) {
        // exit may run before any login has assigned mProxy.
        if (mProxy == null) {
            mProxy = OtherSdkProxy.getInstance();
        }
        if (mProxy.isOtherSDK()) {
            // The external path reports completion right after the proxy's exit; the own path
            // hands the callback to the ad manager's exit dialog instead.
            mProxy.onExit();
            if (null != onExitCallback) {
                onExitCallback.onCompleted();
            }
        } else {
            AdManager.getInstance().showExitDialog(context, onExitCallback);
        }

    }

    public FloatMenu createFloatMenu(Context context, SwitchUserListener switchUserListener, boolean isFullscreen) {
        PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "gnx", "xfcd_init");
        // A new manager is built on every call and no reference is kept here.
        return new FloatMenuManager(context, switchUserListener, isFullscreen);
    }

    /**
     * sdk初始化，已初始化过则直接回调成功
     */
    private void initSdk(final Context context, final InitCallback callback) {
        // After one successful startup, later calls report success at once without repeating the
        // network steps.
        if (mIsInitFinished) {
            if (callback != null) {
                callback.initSuccess();
            }
        } else {
            initSdkInternal(context, new InitCallback() {
                @Override
                public void initSuccess() {
                    // The flag is set before success is forwarded, so a login started from that
                    // callback already sees it.
                    mIsInitFinished = true;
                    if (callback != null) {
                        callback.initSuccess();
                    }
                }

                @Override
                public void initFail(int code, String msg) {
                    if (callback != null) {
                        callback.initFail(code, msg);
                    }
                }
            });
        }
    }

    private void initSdkInternal(Context context, InitCallback callback) {
        if (OtherSdkProxy.getInstance().isOtherSDK()) {
            OtherSdkProxy.getInstance().init(context, callback);
        } else {
            if (TextUtils.isEmpty(DeviceManager.getInstance().getSeq()) && !CommonUtil.isInHaimaCloud()) {
                // 当读取不到seq并且不在海马云环境时注册设备
                DeviceManager.getInstance().registerDeviceId(new InitCallback() {
                    @Override
                    public void initSuccess() {
                        PVManager.getInstance().sendPbRequest("", "initsdk", "init_regsiter_device_succ");
                        initConfig(callback);
                    }

                    @Override
                    public void initFail(int code, String msg) {
                        PVManager.getInstance().sendPbRequest("", "initsdk", "init_register_device_fail");
                        callback.initFail(code, msg);
                    }
                });
            } else {
                //不需要注册seq
                initConfig(callback);
            }
        }
    }

    private void initConfig(InitCallback callback) {

        // Unlike login's silent network check, this one reports ERROR_NETWORK_ERROR through the
        // callback as well as showing a toast.
        if (!NetUtil.hasNet()) {
            ToastUtil.showShortMessage("请检查网络环境");
            callback.initFail(ErrorConstants.ERROR_NETWORK_ERROR, "请检查网络环境");
            return;
        }

        // The stored number_of_activities flag makes this report go out only while the flag is
        // unset, outside the Haima cloud; it is written right after sending.
        if (!CommonUtil.isInHaimaCloud() && !SPUtils.getInstance().getBoolean("number_of_activities")) {
            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()),
                    "q6", "number_of_activities");
            SPUtils.getInstance().put("number_of_activities", true);
        }

        // Both outcomes continue to the game-closed check; on failure the last stored config is
        // used, which must not be null because checkGameClose reads its gameClose field directly.
        InitConfigManager.getInstance().getSDKInitConfig(new InitConfigManager.SDKInitConfigCallback() {
            @Override
            public void onGetSuccess(SDKInitConfig config) {
                checkGameClose(config, callback);
            }

            @Override
            public void onGetFail(SDKInitConfig lastConfig) {
                checkGameClose(lastConfig, callback);
            }

        }, false);
    }

    private void checkGameClose(SDKInitConfig config, final InitCallback callback) {
        // A closed game fails startup with code 1 and a long toast; otherwise the update check
        // receives the callback and decides the outcome, using the activity context stored by
        // login rather than the application context passed to initSdk.
        if (config.gameClose) {
            ToastUtil.showLongMessage("此款游戏已经停服!");
            if (callback != null) {
                PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "initsdk", "init_stop_server");
                callback.initFail(1, "此款游戏已经停服!");
            }
        } else {
            UpdateAndSubscribeDownloadManager.getInstance().checkUpdate(context, callback);
        }
    }

    /**
     * Collects the game's settings and builds a CpConfig for init; it creates no platform
     * instance.
     */
    public static class Builder {
        private boolean devMode;
        private int gid;
        private String appKey;
        /**
         * Defaults to -1 when sdkOrientation is never called; the other fields keep Java defaults
         * of false, 0 and null.
         */
        private int sdkOrientation = -1;
        private String appName;
        private boolean showLog;
        private Context context;

        public Builder developMode(boolean devMode) {
            this.devMode = devMode;
            return this;
        }

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder gid(int gid) {
            this.gid = gid;
            return this;
        }

        public Builder appKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder sdkOrientation(int sdkOrientation) {
            this.sdkOrientation = sdkOrientation;
            return this;
        }

        public Builder showLog(boolean showLog) {
            this.showLog = showLog;
            return this;
        }

        public CpConfig build() {
            // Any setter may be skipped; unset values reach CpConfig as their defaults, in the
            // constructor order context, appKey, appName, gid, sdkOrientation, devMode, showLog.
            return new CpConfig(context, appKey, appName, gid, sdkOrientation, devMode, showLog);
        }
    }

}
