/*
 * Init result callback: initSuccess carries no data, initFail carries a code and message.
 */
package com.evrovan.game.common.callback;

public interface InitCallback{
    public static final int INIT_SUCCESS = 0;
    public static final int INIT_ERROR = 1;
    public void initSuccess();
    public void initFail(int code, String msg);
}
