/*
 * Callback pair through which login reports a user or an error code.
 */
package com.zalravex.gamesdk.listener;

import com.zalravex.gamesdk.DSUserInfo;

/**
 * 登录回调接口
 */
public interface LoginCallbackListener {

    void loginSuccess(int code, DSUserInfo dsUserInfo);

    void loginFail(int code, String msg);

}
