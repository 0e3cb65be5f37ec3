/*
 * Callback interface with a single no-argument method, exitSuccess.
 */
package com.zalravex.gamesdk.listener;

/**
 * 退出回调接口
 */
public interface OnExitListener {
    void exitSuccess();
}
