/*
 * STAND-IN for the ipaynow WeChat-pay plugin com.ipaynow.wechatpay.plugin.api.WechatPayPlugin (a
 * billing service, not rebuilt). It takes no money: pay answers the receiver with respCode "02"
 * (cancelled), or "01" (failed) when it was not initialised or got no order. Only test code may
 * set {@link #paidForTests}, to answer "00" (paid).
 */
package com.ipaynow.wechatpay.plugin.api;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.ipaynow.wechatpay.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.wechatpay.plugin.manager.route.impl.ReceivePayResult;

public class WechatPayPlugin {
    /** Set only by tests; the SDK and the example never write it. */
    public static boolean paidForTests = false;

    private static final WechatPayPlugin INSTANCE = new WechatPayPlugin();
    private Context context;
    private ReceivePayResult receiver;

    public static WechatPayPlugin getInstance() {
        return INSTANCE;
    }

    public WechatPayPlugin init(Context context) {
        this.context = context;
        return this;
    }

    public WechatPayPlugin setCustomDialog(Dialog dialog) {
        return this;
    }

    public WechatPayPlugin setCallResultReceiver(ReceivePayResult receiver) {
        this.receiver = receiver;
        return this;
    }

    public void pay(String orderInfo) {
        if (receiver == null) {
            return;
        }
        ResponseParams resp = new ResponseParams();
        if (context == null || TextUtils.isEmpty(orderInfo)) {
            resp.respCode = "01";
            resp.errorCode = "PE001";
            resp.respMsg = context == null ? "插件未初始化" : "订单信息为空";
        } else if (paidForTests) {
            resp.respCode = "00";
        } else {
            resp.respCode = "02";
            resp.respMsg = "用户取消支付";
        }
        receiver.onIpaynowTransResult(resp);
    }
}
