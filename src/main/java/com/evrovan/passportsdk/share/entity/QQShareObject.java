/*
 * Holds the fields QQShareManager copies into QQ and Qzone share requests; shareType picks the
 * request kind and thus which of these fields are sent.
 */
package com.evrovan.passportsdk.share.entity;

import com.evrovan.passportsdk.share.manager.IShareManager;

public class QQShareObject extends BaseShareObject {
	/**
	 * 分享的类型
	 */
	public IShareManager.ShareType shareType;

	/**
	 * 要分享的标题
	 */
	public String title;

	/**
	 * 分享点击之后的跳转点
	 */
	public String targetUrl;

	/**
	 * 音频等数据的资源地址
	 */
	public String audioUrl;

	/**
	 * 要分享的图片的网络地址或者本地地址
	 */
	public String imageUrl;

	/**
	 * 简短的描写信息
	 */
	public String summary;

	/**
	 * 是否自动打开qzone, 仅分享到qzone有效
	 */
	private boolean isQzoneAutoOpen;

	/**
	 * 分享的app的名称
	 */
	private String appName;
}
