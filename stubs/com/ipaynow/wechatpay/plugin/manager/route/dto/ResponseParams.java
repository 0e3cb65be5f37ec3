/*
 * STAND-IN for the ipaynow WeChat-pay plugin's result (a billing service, not rebuilt). respCode:
 * "00" paid, "01" failed, "02" cancelled, "03" unknown.
 */
package com.ipaynow.wechatpay.plugin.manager.route.dto;

public class ResponseParams {
    public String respCode;
    public String errorCode;
    public String respMsg;
}
