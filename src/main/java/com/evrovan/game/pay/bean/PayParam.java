/*
 * Serializable set of public payment request fields, such as amount, currency, user and product
 * name, read and written directly.
 */
package com.evrovan.game.pay.bean;

import java.io.Serializable;

public class PayParam implements Serializable {
    public int amount; //支付金额
    public boolean appmodes;
    public String app_data;
    public String currency;
    public String hideChannel; //隐藏渠道
    public String product_name;
    public float rate;
    public String user;
    public String qrcodePay; //是否是二维码支付
}
