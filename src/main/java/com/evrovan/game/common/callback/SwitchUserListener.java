/*
 * Reports the result of switching accounts: switchSuccess passes a type and the new UserInfo,
 * switchFail a code and message.
 */
package com.evrovan.game.common.callback;

import com.evrovan.game.user.UserInfo;

public interface SwitchUserListener {
    public static final int SWITCH_SUCCESS = 0;
    public static final int SWITCH_CANCEL = 1;

    /**
     * 切换成功
     *
     * @param userInfo
     */
    public void switchSuccess(int type, UserInfo userInfo);

    /**
     * 切换时的错误回调，包括用户主动取消切换操作或者数据异常
     */
    public void switchFail(int retcode, String msg);

}
