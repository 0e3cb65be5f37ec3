/*
 * Reports real-name verification success, or failure with code and message.
 */
package com.evrovan.game.user.listener;

/**
 * 实名认证回调类
 */

public interface RealNameCallback {
    void realNameSuccess();
    void realNameFail(int code, String message);
}
