package com.evrovan.game.pay.bean;

/**
 * What the order endpoints answer in data: the order id, the channel's params (an Alipay order
 * string, an H5 pay URL or a Base64 QR image) and, from the status query, the order status.
 */
public class OrderBean {
    public String orderId;
    public String params;
    public int status;

    public String getOrderId() {
        return orderId;
    }

    public String getParams() {
        return params;
    }

    /**
     * 20 and above means paid (Constants.Keys.PAY_STATUS_KEY).
     */
    public int getStatus() {
        return status;
    }
}
