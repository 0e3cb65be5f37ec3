package com.evrovan.passportsdk.share.entity;

/**
 * The host's app id at a share provider; Weibo also needs its redirect url and scope.
 */
public class AppidObject {

	public String appid;

	public String redirectUrl;

	public String scope;
}
