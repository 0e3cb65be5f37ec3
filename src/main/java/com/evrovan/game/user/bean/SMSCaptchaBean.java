/*
 * Holds a captcha URL together with the token that identifies it.
 */
package com.evrovan.game.user.bean;

public class SMSCaptchaBean {

    public String url;
    public String captchaToken;
}
