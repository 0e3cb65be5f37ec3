/*
 * A single callback that hands one VoucherListBean.Voucher to the implementer.
 */
package com.evrovan.game.pay.listener;

import com.evrovan.game.pay.bean.VoucherListBean;

public interface VoucherListener {
    void changView(VoucherListBean.Voucher voucher);
}
