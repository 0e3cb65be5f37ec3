/*
 * Holds one static flag, set by getShareUserFromSdcard from the first account in the shared file.
 */
package com.evrovan.game.user;

public class UserConstants {

    /**
     * 老版本 SD 卡共享账号记录的最后一次登录是否是第三方登录
     */
    public static boolean lastLoginIsThird = false;
}
