/*
 * Builds the passport server addresses. Two base URLs come from fixed hosts or the sdk.server
 * property. The endpoint fields stay null until refConfigUrl fills them from the stored dynamic
 * config, so it must run before any request uses them. Only the config URL is ready when the class
 * loads.
 */
package com.evrovan.passportsdk;

import android.content.Context;

import com.evrovan.passportsdk.prefs.DynasticConfigPreferences;

/**
 * Server addresses and switches of the SDK. The PASSPORT_URL_* values come from the dynamic
 * config (DynasticConfigPreferences) through refConfigUrl. The system property "sdk.server"
 * (e.g. http://127.0.0.1:8080) points the passport server at another host.
 */
public class PassportInternalConstant {

	public static boolean PUBLIC_ONLINE = true;

	public static boolean DEBUG = false;

	/**
	 * Computed once when the class loads, so a later change to sdk.server only takes effect after
	 * refConfigUrl recomputes it.
	 */
	public static String HTTPS_PASSPORT_BASE_URL = base("https://account.evrovan.com");

	public static String HTTP_PASSPORT_BASE_URL = base("http://account.evrovan.com");

	/**
	 * Relies on base() always ending in a slash, so the path is joined without adding one.
	 */
	public static String PASSPORT_URL_DYNASTIC_CONFIG = HTTPS_PASSPORT_BASE_URL + "mapp/config";

	public static String PASSPORT_URL_LOGIN;
	public static String PASSPORT_URL_LOGIN_CODE;
	public static String PASSPORT_URL_LOGOUT;
	public static String PASSPORT_URL_REGIST;
	public static String PASSPORT_URL_GETVERIFYCODE;
	public static String PASSPORT_URL_GETUSERINFO;
	public static String PASSPORT_URL_REPORT;
	public static String PASSPORT_URL_SSO_CHECKAPP;
	public static String PASSPORT_URL_SSO_SWAPSGID;
	public static String PASSPORT_URL_AUTH_QQ;
	public static String PASSPORT_URL_AUTH_WEIBO;
	public static String PASSPORT_URL_AUTH_WEIXIN;
	public static String PASSPORT_URL_AUTH_HUAWEI;
	public static String PASSPORT_URL_WAP_QQ;
	public static String PASSPORT_URL_WAP_WEIBO;
	public static String PASSPORT_URL_WAP_REN;
	public static String PASSPORT_URL_WAP_BAIDU;

	private static String base(String url) {
		String server = System.getProperty("sdk.server");
		// A missing or empty property keeps the default host. A set property replaces the whole
		// URL, scheme included, so the HTTPS and HTTP bases then point at the same server.
		if (server != null && server.length() > 0) {
			// Only one trailing slash is stripped before one is added back: 'host/' stays 'host/',
			// but 'host//' stays 'host//'.
			url = server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
		}
		return url + "/";
	}

	/**
	 * Takes the endpoints from the dynamic config, or their defaults under the base URLs.
	 */
	public static void refConfigUrl(Context context) {
		HTTPS_PASSPORT_BASE_URL = base("https://account.evrovan.com");
		HTTP_PASSPORT_BASE_URL = base("http://account.evrovan.com");
		PASSPORT_URL_DYNASTIC_CONFIG = HTTPS_PASSPORT_BASE_URL + "mapp/config";
		DynasticConfigPreferences prefs = DynasticConfigPreferences.getInstance(context);
		PASSPORT_URL_LOGIN = prefs.getUrlPassportLogin();
		PASSPORT_URL_LOGIN_CODE = prefs.getUrlPassportLoginCode();
		PASSPORT_URL_LOGOUT = prefs.getUrlLogout();
		PASSPORT_URL_REGIST = prefs.getUrlPassportRegist();
		PASSPORT_URL_GETVERIFYCODE = prefs.getUrlPassportVerifyCode();
		PASSPORT_URL_GETUSERINFO = prefs.getUrlPassportGetUserInfo();
		PASSPORT_URL_REPORT = prefs.getUrlReport();
		PASSPORT_URL_SSO_CHECKAPP = prefs.getUrlPassportSSOCheckApp();
		PASSPORT_URL_SSO_SWAPSGID = prefs.getUrlPassportSSOSwapSgid();
		PASSPORT_URL_AUTH_QQ = prefs.getUrlSSoQQ();
		PASSPORT_URL_AUTH_WEIBO = prefs.getUrlSSoWeibo();
		PASSPORT_URL_AUTH_WEIXIN = prefs.getUrlSSoWX();
		// 'huawei' is appended with no separator, so the stored prefix must already end where the
		// provider name begins.
		PASSPORT_URL_AUTH_HUAWEI = prefs.getUrlSSoOther() + "huawei";
		String third = prefs.getUrlThirdLogin();
		// Each third-party web login URL ends in 'client_id=', and the caller appends its client
		// id.
		PASSPORT_URL_WAP_QQ = third + "?provider=qq&client_id=";
		PASSPORT_URL_WAP_WEIBO = third + "?provider=sina&client_id=";
		PASSPORT_URL_WAP_REN = third + "?provider=renren&client_id=";
		PASSPORT_URL_WAP_BAIDU = third + "?provider=baidu&client_id=";
	}
}
