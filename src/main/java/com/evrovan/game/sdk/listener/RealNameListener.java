/*
 * Callback reporting whether real-name authentication succeeded or failed.
 */
package com.evrovan.game.sdk.listener;

public interface RealNameListener {
    void onAuthSuccess();

    void onAuthFail();
}
