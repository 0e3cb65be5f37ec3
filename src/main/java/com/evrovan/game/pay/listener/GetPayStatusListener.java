/*
 * Receives the result of a pay status query as a status string, an error code, or an unknown
 * outcome.
 */
package com.evrovan.game.pay.listener;

public interface GetPayStatusListener {
    void payStatusSucc(String status);
    void payStatusError(int code);
    void payStatusUnknow();
}
