/*
 * Receives a refreshed captcha, or a failure code and message when refreshing fails.
 */
package com.evrovan.game.user.listener;

import com.evrovan.game.common.bean.CaptchaBean;

/**
 * 刷新验证码回调
 */

public interface RefreshCaptchaCallback {
    void refreshCaptchaSucc(CaptchaBean captchaBean);
    void refreshCaptchaFail(int code, String message);
}
