/*
 * Reports whether logout succeeded or failed, with no details.
 */
package com.evrovan.game.user.listener;

/**
 * 登出回调
 */

public interface LogoutCallback {
    void logoutSuccess();
    void logoutFail();
}
