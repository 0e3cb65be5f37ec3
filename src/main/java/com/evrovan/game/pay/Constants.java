/*
 * Collects payment result codes, pay-type numbers, hidden-channel and QR-code option numbers, and
 * string keys for payment parameter maps and success data. QNSdk reads the amount, product name
 * and app data keys from its pay map. OtherSdkProxy reports PAY_FAIL when no third-party SDK
 * exists. Numbers repeat across groups, so a value only has meaning together with the field it
 * came from.
 */
package com.evrovan.game.pay;

import com.evrovan.game.pay.bean.VoucherListBean;

/**
 * 常量
 */
public class Constants {
    /**
     * Codes named for Alipay outcomes, kept separate from the generic PAY_* results below.
     */
    public static final int ALI_PAY_SUCC        = 9000;
    public static final int ALI_PAYING          = 8000;
    public static final int ALI_PAY_CANCEL      = 6001;
    public static final int ALI_PAY_FAIL        = 6002;
    public static final int PAY_SERVER_ERROR    = 2;//服务器错误
    /**
     * Shares the value 1 with PAY_CANCEL, so a callback code of 1 alone cannot tell a parameter
     * error from a cancellation.
     */
    public static final int PAY_PARAMS_ERROR    = 1;//参数错误
    public static final int PAY_SOLVING         = 3;//正在处理中，包括支付宝和微信已经支付成功，后台正在请求，游戏还未拿到CP的orderID。
                                                    //以及我们的后台，已经完成支付信息的更新，但是没有更新到真实的订单号。还在请求重试中。
    public static final int PAY_VOUCHER_USEED   = 3005;//代金券已被使用
    public static final int PAY_CANCEL          = 1;//支付取消
    /**
     * OtherSdkProxy sends this with an empty order ID and app data when no third-party SDK is
     * available.
     */
    public static final int PAY_FAIL            = -1;//支付失败，包括后台反馈失败，以及支付宝、微信、银联的失败。
    /***************************** Error Code ****************************************/
    public static final int PAY_ORDER_SUBMIT_ERROR  = 3001;//下单失败，后台请求返回结果有误，则返回此错误码。

    public static final int PAY_INVALID_CHANNEL     = 3002;//通道已关闭，或者该通道没有可用支付工具

    public static final int PAY_SUCCESS         = 0;//支付成功
    public static final String PAY_ERROR_ORDERID = "-1";//默认的订单号，发生在游戏参数、服务器返回错误时。
    //支付类型
    public static final int ALI_PAY_TYPE        = 0;
    /**
     * Pay types run from 0 to 3; OTHER_PAY_TYPE uses 3, the same number as PAY_SOLVING, with a
     * separate meaning.
     */
    public static final int WX_PAY_TYPE         = 1;
    public static final int UNION_PAY_TYPE      = 2;
    public static final int OTHER_PAY_TYPE      = 3;

    /**
     * Nested holder for map keys and option numbers, read by name, as in
     * optionData.get(Keys.PAY_AMOUNT).
     */
    public static class Keys {
        /*********************** pay fragment key ***************************/
        public static final String PAY_FRAGMENT_TYPE = "payFragmentType";

        // 其他渠道支付类型
        public static final int ALI_PAY_HIDE = 1;
        /**
         * Hidden-channel option numbers are not contiguous: 1, 2, 5, 6, 15 and 10, then 71 and 72
         * for the QR options.
         */
        public static final int UNION_PAY_HIDE = 2;
        public static final int SPEAS_PAY_HIDE = 5;
        public static final int COUPON_PAY_HIDE = 6;
        public static final int WECHAT_H5PAY_HIDE = 15;
        public static final int WECHAT_THIRDPAY_HIDE = 10;
        public static final int ALI_QR_CODE_PAY = 71; //支付宝二维码支付选项
        public static final int WX_QR_CODE_PAY = 72; //微信二维码支付选项
        /*********************** QR CODE PAY TYPE ****************************/
        public static final int QR_CODE_OPEN_ALL = 0;
        /**
         * QR-code modes run from 0 (all open) to 3 (none open), with WeChat at 1 and Alipay at 2.
         */
        public static final int QR_CODE_OPEN_WECHAT = 1;
        public static final int QR_CODE_OPEN_ALI = 2;
        public static final int QR_CODE_OPEN_NULL = 3;

        /*********************** pay channel key ****************************/
        public static final String ALIPAY = "alipay";
        public static final String ALIPAY_WAP_1 = "alipay_wap_1";
        public static final String ALIPAY_WAP_2 = "alipay_wap_2";
        public static final String TENPAY = "tenpay";
        public static final String UNIONPAY = "unionpay";
        public static final String WEIXIN_XD = "weixin_xd";
        public static final String DEFAULT_PAY_CHANEL = "default_pay_chanel";

        /*********************** pay param key ******************************/
        public static final String PAY_AMOUNT = "amount";
        public static final String PAY_APPMODES = "appmodes";
        public static final String PAY_APP_DATA = "app_data";
        public static final String PAY_CURRENCY = "currency";
        public static final String PAY_HIDE_CHANNEL = "hideChannel";
        public static final String PAY_PARAM = "payParam";
        public static final String PAY_PAYMENT = "payment";
        public static final String PAY_PAYTYPE = "payType";
        /**
         * PAY_TYPE and PAY_PAYTYPE hold the same string "payType", so either name reads the same
         * map entry.
         */
        public static final String PAY_TYPE = "payType";
        public static final String PAY_PEAK = "peak";
        public static final String PAY_PRODUCT_NAME = "product_name";
        public static final String PAY_RATE = "rate";
        /**
         * Despite the field name, the key string is "email".
         */
        public static final String PAY_USER_NICK_NAME = "email";
        public static final String FEEDBACK_MSG = "feedback_msg";

        /*********************** Success User Info Key ***********************/
        public static final String CURRENT_USER = "user";
        public static final String SESSION_KEY = "sessionKey";
        public static final String COUPON = "coupon";
        public static final String RECHARGE_CARD = "recharge_card";
        /**
         * Unlike its neighbours, this key is the int 20, so it cannot index a map with String
         * keys.
         */
        public static final int PAY_STATUS_KEY = 20;

        /***********************/
        public static final String GAME_NAME = "gameName";
        /**
         * These camel-case keys are distinct from the snake_case pay keys above: "productName" and
         * "product_name" name different map entries.
         */
        public static final String PRODUCTNAME = "productName";
        public static final String PACKAGENAME = "packageName";
        public static final String ORDER_ID = "orderId";//sogou order ID
        public static final String APPDATA = "appData";
        public static final String UNION_PAY_ORDERINFO = "orderInfo";
        public static final String SDKVERSION = "sdkVersion";
        public static final String S = "s";
        public static final String SID = "sid";
        public static final String USERID = "userId";
        public static final String GID = "gid";
        public static final String SGID = "sgid";


        //优惠券实体
        @SuppressWarnings("rawtypes")
        public static VoucherListBean.Voucher VOUCHER = null;
    }


}
