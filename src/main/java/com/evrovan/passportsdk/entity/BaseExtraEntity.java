package com.evrovan.passportsdk.entity;

/**
 * What the host app got from a provider's own sign-in (Huawei) and hands to the login manager.
 */
public class BaseExtraEntity {

	private String uid;
	private String accessToken;
	private String mobileAppId;
	private String uniqname;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getMobileAppId() {
		return mobileAppId;
	}

	public void setMobileAppId(String mobileAppId) {
		this.mobileAppId = mobileAppId;
	}

	public String getUniqname() {
		return uniqname;
	}

	public void setUniqname(String uniqname) {
		this.uniqname = uniqname;
	}
}
