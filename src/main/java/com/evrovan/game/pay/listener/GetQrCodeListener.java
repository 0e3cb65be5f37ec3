/*
 * Receives QR code image bytes together with their order, or a failure.
 */
package com.evrovan.game.pay.listener;

import com.evrovan.game.pay.bean.OrderBean;

public interface GetQrCodeListener {

    void getQrCodeSucc(byte[] bytes, OrderBean bean);

    void getQrCodeFail();
}
