/*
 * STAND-IN for the ipaynow WeChat-pay plugin's result receiver (a billing service, not rebuilt).
 */
package com.ipaynow.wechatpay.plugin.manager.route.impl;

import com.ipaynow.wechatpay.plugin.manager.route.dto.ResponseParams;

public interface ReceivePayResult {
    void onIpaynowTransResult(ResponseParams responseParams);
}
