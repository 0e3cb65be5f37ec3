/*
 * Receives the logged-in User and a type after register-and-login, or a failure.
 */
package com.evrovan.game.user.listener;

import com.evrovan.game.user.data.User;

/**
 * 注册和登陆后的回调接口
 */

public interface RegisterLoginListener {
    void registerLoginSuccess(int responseCode, User user, int type);
    void registerLoginFail(int responseCode, String responseMsg);
}
