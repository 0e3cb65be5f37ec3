/*
 * Holds the SDK's own negative error codes, which share the onFail code argument with the server's
 * status codes, and the default error message text.
 */
package com.evrovan.passportsdk;

/**
 * Error codes the SDK reports to IResponseUIListener.onFail beside the server's own status codes
 * (HttpTransaction keeps -3, -4 and -5 for its parse errors).
 */
public class PassportConstant {

	public static final String ERROR_MSG_DEFAULT = "网络异常，请稍后重试";

	/**
	 * The SDK codes run without gaps from -6 down to -25, so a new code needs -26 or lower to
	 * avoid clashing with these or with the parse codes -3 to -5.
	 */
	public static final int ERR_CODE_RESULT_FORMAT = -6;
	public static final int ERR_CODE_NO_NETWORK = -7;
	public static final int ERR_CODE_LOGIN_CANCEL = -8;
	public static final int ERR_CODE_USERINFO_NO_CONTENT = -9;
	public static final int ERR_CODE_USERINFO_NOT_LOGIN = -10;
	public static final int ERR_CODE_NOT_INSTALL = -11;
	public static final int ERR_CODE_QQ_UNINSTALL = -12;
	public static final int ERR_CODE_QQ_INFO_NULL = -13;
	public static final int ERR_CODE_QQ_PARAM_ERR = -14;
	public static final int ERR_CODE_SIGN_ERROR = -15;
	public static final int ERR_CODE_AUTH_EXCEPTION = -16;
	public static final int ERR_CODE_AUTH_DENIED = -17;
	public static final int ERR_CODE_LOGIN_SENT_FAILED = -18;
	public static final int ERR_CODE_REQUEST_CODE_FAILED = -19;
	public static final int ERR_CODE_WEIXIN_NOT_SUPPORT_SSO = -20;
	public static final int ERR_CODE_WEIBO_ASSIT_ERR = -21;
	public static final int ERR_CODE_WB_PARAM_ERR = -22;
	public static final int ERR_CODE_WECHAT_PARAM_ERR = -23;

	/**
	 * Share outcomes reuse this code space: 0 means the share succeeded, -24 that it was cancelled
	 * and -25 that it failed.
	 */
	public static final int ERR_CODE_USER_SHARE_SUCC = 0;
	public static final int ERR_CODE_USER_SHARE_CANCEL = -24;
	public static final int ERR_CODE_USER_SHARE_FAIL = -25;
}
