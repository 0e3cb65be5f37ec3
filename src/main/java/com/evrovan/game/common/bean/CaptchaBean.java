/*
 * Holds a captcha id with its url, plus two type codes: 1 register, 2 login.
 */
package com.evrovan.game.common.bean;

public class CaptchaBean {
    public static final int TYPE_REGISTER = 1;
    public static final int TYPE_LOGIN = 2;

    public String captchaId;
    public String url;
}
