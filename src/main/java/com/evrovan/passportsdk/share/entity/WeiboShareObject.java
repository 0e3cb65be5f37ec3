/*
 * Carries the content of a Weibo share. shareType selects the message kind, and the public fields
 * hold its text, thumbnail, image and media links. It extends BaseShareObject so it can be passed
 * to IShareManager.share. duration starts at 10 unless the caller changes it.
 */
package com.evrovan.passportsdk.share.entity;

import android.graphics.Bitmap;

import com.evrovan.passportsdk.share.manager.IShareManager;

public class WeiboShareObject extends BaseShareObject {

	/**
	 * 分享类型
	 */
	public IShareManager.ShareType shareType;

	/**
	 * 分享title
	 */
	public String title;

	/**
	 * 简短描述
	 */
	public String description;

	/**
	 * 分享的文字，也表示多媒体的Description
	 */
	public String text;

	/**
	 * 多媒体缩略图
	 */
	public Bitmap thumbBmp;

	/**
	 * 网页url
	 */
	public String webpageUrl;

	/**
	 * 分享的媒体地址
	 */
	public String dataUrl;

	/**
	 * 分享高清的媒体地址
	 */
	public String dataHdUrl;

	/**
	 * 时间，为多媒体对象所用
	 */
	public int duration = 10;

	/**
	 * 分享的图片数据
	 */
	public Bitmap imageBmp;

	/**
	 * 音乐url
	 */
	public String musicUrl;

	/**
	 * 声音url
	 */
	private String voiceUrl;

	/**
	 * 视频地址
	 */
	public String videoUrl;

	/**
	 * 默认文本
	 */
	public String defaultText;
}
