/*
 * Receives either a fetched captcha or a failure code and message.
 */
package com.evrovan.game.user.listener;

import com.evrovan.game.common.bean.CaptchaBean;

/**
 * 获取验证码接口回调
 */

public interface GetCaptchaListener {
    void getCaptchaSucc(CaptchaBean captchaBean);
    void getCaptchaFail(int code, String message);
}
