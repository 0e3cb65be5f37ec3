package com.evrovan.game.common.callback;

import com.evrovan.game.user.UserInfo;

public interface LoginListener {
    public static final int LOGIN_SUCCESS = 0;
    public static final int LOGIN_CANCEL = 1;

    /**
     * 登录成功
     *
     * @param userInfo
     */
    public void loginSuccess(int type, UserInfo userInfo);

    /**
     * 失败
     *
     * @param retcode 错误代码
     * @param msg     错误提示
     */
    public void loginFail(int retcode, String msg);
}
