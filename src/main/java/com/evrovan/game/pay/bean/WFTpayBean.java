/*
 * Holder of an order id plus nested params carrying services and a token id.
 */
package com.evrovan.game.pay.bean;

public class WFTpayBean {
    public String orderId;
    public WFTParamsBean params;

    public class WFTParamsBean {
        public String services;
        public String token_id;
    }
}
