/*
 * Payment result callback; both outcomes carry cpOrderId, and success also carries orderId.
 */
package com.evrovan.game.common.callback;

public interface PayCallback {
    public void paySuccess(String orderId, String cpOrderId);
    public void payFail(int errorCode, String errorMsg, String cpOrderId);
}
