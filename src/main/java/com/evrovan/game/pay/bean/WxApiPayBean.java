/*
 * Holder of an order id with nested params carrying one order info string.
 */
package com.evrovan.game.pay.bean;

public class WxApiPayBean {
    public String orderId;
    public WxApiParamsBean params;

    public class WxApiParamsBean{
        public String orderInfo;
    }
}
