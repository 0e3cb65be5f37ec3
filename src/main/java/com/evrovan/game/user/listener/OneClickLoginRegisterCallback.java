/*
 * Receives the credentials from one-click registration, or a failure code and message.
 */
package com.evrovan.game.user.listener;

import com.evrovan.game.user.bean.OneClickLoginRegisterBean;

/**
 * 一键注册回调
 */

public interface OneClickLoginRegisterCallback {
    void registerSucc(OneClickLoginRegisterBean oneClickLoginRegisterBean);
    void registerFail(int code, String message);
}
