/*
 * Receives the third-party login URL with its type, or a failure code and message.
 */
package com.evrovan.game.user.listener;

import com.evrovan.game.user.bean.ThirdLoginUrlBean;

/**
 * 获取第三方登陆url回调
 */

public interface ThirdLoginUrlCallback {
    void getThirdLoginUrlSucc(int type, ThirdLoginUrlBean thirdLoginUrlBean);
    void getThirdLoginUrlFail(int code, String message);
}
