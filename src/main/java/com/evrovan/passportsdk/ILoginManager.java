package com.evrovan.passportsdk;

import android.app.Activity;

public interface ILoginManager {

	String TAG = ILoginManager.class.getSimpleName();

	/**
	 * 登录操作
	 * 
	 * @param activity
	 *            登录使用到的容器
	 * @param responseuilistener
	 *            登录操作成功时用来回调的函数
	 */
	public void login(Activity activity, IResponseUIListener responseuilistener, boolean isthird);

	/**
	 * 登出操作
	 */
	public void logout();

	/**
	 * 获取passport提供的UserInfo
	 * 
	 * @param responseuilistener
	 *            操作成功时用来回调的函数
	 */
	public void getUserInfo(IResponseUIListener responseuilistener);

	/**
	 * 获取该用户在第三方中对应的id
	 */
	public String getThirdPartOpenId();

	/**
	 * 获取用户的唯一标示
	 */
	public String getSgid();

	/**
	 * 请求更多的用户信息
	 * 
	 * @param fields
	 *            要请求的信息类型
	 * @param responseuilistener
	 *            请求成功的回调函数
	 */
	public void requestUserInfo(String[] fields, IResponseUIListener responseuilistener);

	/**
	 * 用户信息请求类型<br>
	 * 
	 * 请注意：所有要请求的参数都是以String[]数组的形式存在
	 */
	public class UserInfo {
		/** 用户省份 */
		public static final String PROVINCE = "province";
		/** 用户城市 */
		public static final String CITY = "city";
		/** 用户生日 */
		public static final String BIRTHDAY = "birthday";

		/**
		 * 整合String数组到String的类型 参数间以","分隔
		 */
		public static String stringConnect(String[] strs) {
			if (strs == null || strs.length == 0)
				return null;
			String rtn_str = "";
			for (int i = 0; i < strs.length; i++) {
				rtn_str += strs[i] + ",";
			}
			rtn_str = rtn_str.substring(0, rtn_str.length() - 1);
			return rtn_str;
		}
	}
}
