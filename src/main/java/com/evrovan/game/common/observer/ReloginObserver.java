/*
 * Callback that receives the server code when the login state becomes invalid.
 */
package com.evrovan.game.common.observer;

public interface ReloginObserver {
    void loginStatenvalid(int code);
}
