package com.evrovan.game.user.listener;

import com.evrovan.game.common.bean.SMSReceiverNumberBean;

/**
 * 获取分配的安全手机号回调
 */

public interface GetNumberCallback {
    /**
     * 获取号码成功
     * @param receiverNumberBean
     */
    void getNumberSuccess(SMSReceiverNumberBean receiverNumberBean);

    /**
     * 获取号码失败
     * @param responseCode
     * @param responseMessage
     */
    void getNumberFail(int responseCode, String responseMessage);
}
