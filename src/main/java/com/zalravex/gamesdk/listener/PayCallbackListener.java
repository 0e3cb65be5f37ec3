package com.zalravex.gamesdk.listener;

/**
 * 支付回调接口
 */
public interface PayCallbackListener {

    /**
     * SDK支付请求成功
     * @param orderId    支付订单号
     * @param extra      请求时传入的extra参数
     */
    void paySuccess(String orderId,String extra);

    /**
     * SDK支付请求失败
     *
     * @param code      错误码
     * @param msg       错误描述
     * @param orderId   失败支付订单号
     */
    void payFail(int code,String msg,String orderId);

}
