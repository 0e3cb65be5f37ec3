/*
 * Events from a QR code payment flow: success, failure with amounts, back navigation, and fragment
 * replacement.
 */
package com.evrovan.game.pay.listener;

import com.evrovan.game.common.base.BaseFragment;

public interface QrCodePayCallback {

    void QrCodePaySuccess(String gold, String money);

    void QrCodePayFail(int code, String price, String money);

    void onBack();

    void onReplace(BaseFragment fg, boolean isRightAnim);
}
