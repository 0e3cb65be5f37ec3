/*
 * Holder of an order id with nested params carrying one order info string.
 */
package com.evrovan.game.pay.bean;

public class UnionPayBean {
    public String orderId;
    public UnionParamBean params;

    public class UnionParamBean {
        public String orderInfo;
    }
}
