/*
 * Receives a voucher list on success, or an error code and message on failure.
 */
package com.evrovan.game.pay.listener;

import com.evrovan.game.pay.bean.VoucherListBean;

public interface GetVoucherAmountCallback {

    void getVoucherAmountSuccess(VoucherListBean bean);

    void getVoucherAmountFail(int code, String meg);
}
