/*
 * Actions a registration dialog hands back: register, log in, go back, or refresh the captcha;
 * each request carries its own listener for the result.
 */
package com.evrovan.game.user.listener;

/**
 * 注册弹窗回调
 */

public interface RegisterDialogCallback {

    void register(String userName, String password, RegisterListener registerListener);

    void login(String userName, String password, UserLoginListener userLoginListener);

    void onBack();

    void refreshCaptcha(GetCaptchaListener getCaptchaListener);
}
