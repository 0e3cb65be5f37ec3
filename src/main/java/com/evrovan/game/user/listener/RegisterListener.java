/*
 * Register outcome callback; a failure may carry a captcha to display before retrying.
 */
package com.evrovan.game.user.listener;

import com.evrovan.game.common.bean.CaptchaBean;

/**
 * 注册各个事件的回调接口
 */

public interface RegisterListener {

    /**
     * 如果注册失败，响应码需要captcha，调用者需要将captcha展示，然后进行下一次重试注册
     */
    int NEED_CAPTCHA = 6;

    void registerSuccess();

    /**
     * When code equals NEED_CAPTCHA, captchaBean supplies the captcha to show before retrying.
     */
    void registerFail(int code, CaptchaBean captchaBean, String msg);
}
