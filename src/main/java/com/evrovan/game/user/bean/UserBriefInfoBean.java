package com.evrovan.game.user.bean;

/**
 * 用户关联的账号信息
 */
@Deprecated
public class UserBriefInfoBean {
	/**
	 * Element type of the deprecated getUserInfo list response.
	 */
	public long type;           //属于谁的账号
	public String email;        //手机号，可能邮箱
	public long lastLoginTime; //最后一次登录时间
}
