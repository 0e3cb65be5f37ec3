/*
 * Carries the content of a WeChat share: shareType selects the message kind, and the other public
 * fields hold its text, links, file bytes, images or emoji. It extends BaseShareObject so it can
 * be passed to IShareManager.share.
 */
package com.evrovan.passportsdk.share.entity;

import android.graphics.Bitmap;

import com.evrovan.passportsdk.share.manager.IShareManager;

public class WeChatShareObject extends BaseShareObject {

	/**
	 * 分享的类型
	 */
	public IShareManager.ShareType shareType;

	/**
	 * 分享到微信的场景
	 */
	public boolean scene;

	/**
	 * 分享标题
	 */
	public String title;

	/**
	 * data数据
	 */
	public byte[] appFileData;

	/**
	 * 本地文件路径
	 */
	public String appLocalFilePath;

	/**
	 * description简短描述
	 */
	public String description;

	/**
	 * 多媒体缩略图二进制
	 */
	public byte[] thumbByte;

	/**
	 * 网页url
	 */
	public String webpageUrl;

	/**
	 * 音乐的url地址
	 */
	public String musicUrl;

	/**
	 * 音乐的低速URL地址
	 */
	private String musicLowBandUrl;

	/**
	 * 视频URL
	 */
	public String videoUrl;

	/**
	 * 视频低速URL
	 */
	private String videoLowBandUrl;

	/**
	 * 图片的本地路径
	 */
	public String imageLocalPath;

	/**
	 * 图片数据
	 */
	public Bitmap imageBmp;

	/**
	 * 表情数据
	 */
	public byte[] emojiData;

	/**
	 * 扩展消息
	 */
	public String extInfo;

	/**
	 * 发送的文字
	 */
	public String text;

	/**
	 * 表情的路径
	 */
	public String emojiPath;

}
