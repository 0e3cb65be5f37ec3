/*
 * Serializable profile returned by the user info request: contact, nickname, portrait, auth
 * status.
 */
package com.evrovan.game.user.bean;

/**
 * 获取用户信息接口bean
 */

public class UserInfoBean implements java.io.Serializable {
    public String email;
    public String nickName;
    public String portrait;
    public String secMobile;
    public boolean authed;
    public String birthday;
}
