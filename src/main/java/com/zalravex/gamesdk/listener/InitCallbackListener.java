package com.zalravex.gamesdk.listener;

/**
 * 初始化回调接口
 */
public interface InitCallbackListener {

    /**
     * 初始化成功
     */
    void initSuccess();

    /**
     * 初始化失败
     */
    void initFail(int code, String msg);

}
