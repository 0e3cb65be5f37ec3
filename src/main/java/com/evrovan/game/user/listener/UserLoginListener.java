/*
 * Login outcome callback, with success (0) and cancel (1) code constants.
 */
package com.evrovan.game.user.listener;

import com.evrovan.game.user.data.User;

/**
 * 登陆各种状态回调
 */

public interface UserLoginListener {

    int LOGIN_SUCCESS = 0;

    int LOGIN_CANCEL = 1;

    void loginSuccess(int responseCode, User user);

    void loginFail(int responseCode, String responseMsg);

}
