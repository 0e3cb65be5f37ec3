package com.evrovan.game.pay.manager;

import android.content.Context;

import com.evrovan.game.common.callback.PayCallback;

/**
 * Payment entry points. pay runs the platform's own flow, while otherPay also carries a currency
 * and an exchange rate for other channels.
 */
public interface SogouPayInterface {
    /**
     * 狗游支付
     * @param mContext
     * @param product_name
     * @param amount
     * @param app_data
     * @param server_len
     * @param payCallbackListener
     */
    void pay(Context mContext, String product_name,
             int amount, String app_data,boolean server_len,
              PayCallback payCallbackListener);

    /**
     * 其他渠道支付
     * @param mContext
     * @param currency
     * @param rate
     * @param product_name
     * @param amount
     * @param app_data
     * @param server_len
     * @param payCallbackListener
     */
    void otherPay(Context mContext,String currency,float rate, String product_name,
                  int amount, String app_data,boolean server_len,
                   PayCallback payCallbackListener);
}
