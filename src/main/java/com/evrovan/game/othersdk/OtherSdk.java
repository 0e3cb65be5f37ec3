/*
 * Defines the contract a third-party channel SDK must meet: loading, initialization, login,
 * account switch, user lookup, exit, payment, and showing or hiding the personal-center float
 * view. OtherSdkProxy holds one instance, built by an OtherSdkFactory, and forwards its own calls
 * here. Implementations report outcomes through the callback passed to the matching method.
 */
package com.evrovan.game.othersdk;

import android.app.Activity;
import android.content.Context;

import com.evrovan.game.common.callback.InitCallback;
import com.evrovan.game.common.callback.LoginListener;
import com.evrovan.game.common.callback.PayCallback;
import com.evrovan.game.common.callback.SwitchUserListener;
import com.evrovan.game.user.UserInfo;

import java.util.Map;

public abstract class OtherSdk {
    /**
     * Built from OtherSdk.class rather than getClass(), so every subclass logs under the same tag
     * "OtherSdk".
     */
    public final String TAG = OtherSdk.class.getSimpleName();

    public LoginListener mLoginListener;
    public SwitchUserListener mSwitchlistener;
    public PayCallback mPayListener;
    public InitCallback listener;

    /**
     * 加载三方SDK
     */
    public abstract void prepare();


    /**
     * 三方SDK初始化
     * @param listener  初始结果回调
     */
    public abstract void init(Context ctx, InitCallback listener);

    /**
     * 登录
     * @param listener
     */
    public abstract void login(Activity ctx, LoginListener listener);

    /**
     * 切换账号接口
     * @param ctx
     * @param mSwitchlistener
     */
    public abstract void switchUser(Context ctx, SwitchUserListener mSwitchlistener);

    /**
     * get user info
     * @param ctx
     */
    public abstract UserInfo getUserInfo(Context ctx);

    /**
     * 退出
     */
    public abstract void release();

    /**
     * 支付
     * @param mPayListener 支付回调
     */
    public abstract void pay(Context ctx, Map<String, Object> optionData, PayCallback mPayListener);


    /**
     * 显示游戏的个人中心
     * @param ctx
     */
    public abstract void showFloatView(Context ctx);

    /**
     * 隐藏游戏的个人中心
     * @param ctx
     */
    public abstract void hideFloatView(Context ctx);

}
