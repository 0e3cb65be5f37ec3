/*
 * Handles account registration: phone verification-code requests, the registration submit, and
 * local format checks of input. regist() and getVerifyCode() switch on AccountType to a per-type
 * method. For PHONE, that method fills an HttpTransaction with URL parameters and executes it, and
 * the result arrives at the caller's listener. formatCheck() routes a value to a validator that
 * returns -1 when the value is valid or one of the ERROR_ codes, and getErrorMsg() turns such a
 * code into a message. A single instance from getInstance() keeps the client id and secret.
 */
package com.evrovan.passportsdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evrovan.passportsdk.activity.RegistActivity;
import com.evrovan.passportsdk.http.HttpTransaction;

/**
 * 注册相关的接口，包含格式化检测，获取验证码，提交注册
 */
public class RegistManager {
	
	private static RegistManager mInstnace = null;
	
	private String mClientId = "";
	private String mClientSecret = "";
	private Context mContext = null;
	
	/**
	 * Account errors are numbered in the 20s, password errors in the 30s and verify-code errors at
	 * 40; formatCheck() returns -1 when the value is valid.
	 */
	public static final int ERROR_ACC_NULL = 20;
	public static final int ERROR_ACC_LENGTH = 21;
	public static final int ERROR_ACC_START = 22;
	public static final int ERROR_ACC_CONTENT = 23;

	public static final int ERROR_PSW_NULL = 30;
	public static final int ERROR_PSW_LENGTH = 31;

	public static final int ERROR_VERIFYCODE_NULL = 40;

	/**
	 * The first call fixes the context and credentials; later arguments are ignored.
	 */
	public static synchronized RegistManager getInstance(Context context,
			String client_id, String client_secret) {
		if (mInstnace == null) {
			mInstnace = new RegistManager(context, client_id, client_secret);
		}
		return mInstnace;
	}

	/**
	 * 从UI上触发注册
	 * 
	 * @param type 注册方式（手机、邮箱）
	 * @param context 需要是Activity
	 * @param requestCode 启动注册页面时使用的requestCode
	 */
	public void registOnUI(AccountType type, Activity context, int requestCode) {
		// A null activity does nothing; the type argument is not consulted, and the phone
		// registration page always opens.
		if (context != null) {// 目前只支持手机方式注册，邮箱暂未支持
			RegistActivity.actionToRegistActivityForResult(context,
					mClientId, mClientSecret, requestCode);
		}
	}

	/**
	 * 注册功能的入口
	 * 
	 * @param type
	 *            注册方式（手机、邮箱）
	 * @param account
	 *            手机号码/邮箱地址
	 * @param password
	 *            密码
	 * @param verify_code
	 *            验证码
	 * @param listener
	 */
	public void regist(AccountType type, String account, String password,
			String verify_code, IResponseUIListener listener) {
		// Switching on a null type throws NullPointerException, because Java enum switches
		// dereference the value.
		switch (type) {
		case PHONE:
			registFromPhone(account, password, verify_code, listener);
			break;
		case EMAIL:
			registFromEmail(account, password, verify_code, listener);
			break;
		}
	}

	/**
	 * 请求验证码
	 * 
	 * @param type 注册方式（手机、邮箱）
	 * @param account 手机号码/邮箱地址
	 * @param code 图形验证码，为空时不传
	 * @param token 图形验证码token码，为空时不传
	 * @param listener
	 */
	public void getVerifyCode(AccountType type, String account, String code, String token, IResponseUIListener listener) {
		switch (type) {
		case PHONE:
			getVerifyCodeFromPhone(account, code, token, listener);
			break;
		case EMAIL:
			getVerifyCodeFromEmail(account, code, token, listener);
			break;
		}
	}

	/**
	 * 检测各项内容的格式
	 * 
	 * @param type
	 * @param value
	 * @return 错误码，格式正确时为-1
	 */
	public int formatCheck(FormatCheckType type, String value) {
		int errorCode = -1;
		switch (type) {
		case EMAIL:
			errorCode = formatCheckEmail(value);
			break;
		case PHONE:
			errorCode = formatCheckPhone(value);
			break;
		case VERIFYCODE:
			errorCode = formatCheckVerifyCode(value);
			break;
		case PASSWORD:
			errorCode = formatCheckPassword(value);
			break;
		}
		return errorCode;
	}
	
	/**
	 * 根据错误码返回相应的错误说明字符串
	 * 
	 * @param errorCode
	 * @return 错误说明，未知错误码时为空字符串
	 */
	public String getErrorMsg(int errorCode){
		// Unknown codes, including -1, return an empty string; ERROR_ACC_LENGTH and
		// ERROR_ACC_CONTENT share the same message.
		String msg = "";
		switch (errorCode) {
		case ERROR_ACC_NULL:
			msg = "账号为空";
			break;
		case ERROR_ACC_LENGTH:
			msg = "账号不满足11位手机号码";
			break;
		case ERROR_ACC_START:
			msg = "个性账号首字符不为小写字母";
			break;
		case ERROR_ACC_CONTENT:
			msg = "账号不满足11位手机号码";
			break;
		case ERROR_PSW_NULL:
			msg = "密码为空";
			break;
		case ERROR_PSW_LENGTH:
			msg = "密码位数不满足6--16";
			break;
		case ERROR_VERIFYCODE_NULL:
			msg = "验证码为空";
			break;
		}
		return msg;
	}

	private RegistManager(Context context, String client_id,
			String client_secret) {
		// The context is stored as given, so passing an Activity keeps that Activity referenced by
		// the shared instance.
		mContext = context;
		mClientId = client_id;
		mClientSecret = client_secret;
	}

	private void registFromPhone(String account, String password,
			String verify_code, IResponseUIListener listener) {
		HttpTransaction httpTransaction = new HttpTransaction(mContext,
				PassportInternalConstant.PASSPORT_URL_REGIST, 11, 0,
				listener);

		httpTransaction.putUrlParam("client_id", mClientId);
		httpTransaction.putUrlParam("username", account);
		httpTransaction.putUrlParam("password", password);
		httpTransaction.putUrlParam("captcha", verify_code);
		// The verification code goes out as captcha, together with the fixed parameter v=0.
		httpTransaction.putUrlParam("v", "0");
		
		httpTransaction.execute();
	}

	private void registFromEmail(String account, String password,
			String verify_code, IResponseUIListener listener) {
	}

	private void getVerifyCodeFromPhone(String account, String code, String token, IResponseUIListener listener) {
		HttpTransaction httpTransaction = new HttpTransaction(mContext,
				PassportInternalConstant.PASSPORT_URL_GETVERIFYCODE, 11, 0,
				listener);

		httpTransaction.putUrlParam("client_id", mClientId);
		httpTransaction.putUrlParam("mobile", account);
		// The image captcha and its token are sent only when non-empty, so a plain request carries
		// just client_id and mobile.
		if (!TextUtils.isEmpty(code)) {
			httpTransaction.putUrlParam("captcha", code);
		}
		if (!TextUtils.isEmpty(token)) {
			httpTransaction.putUrlParam("token", token);
		}
		httpTransaction.execute();
	}

	private void getVerifyCodeFromEmail(String account, String code, String token, IResponseUIListener listener) {
	}
	
	private int formatCheckEmail(String value){
		return -1;
	}
	
	/**
	 * Checks run in order: null gives 20, a length other than 11 gives 21, and any non-digit gives
	 * 23. For example, "138" gives 21, and "1380013800a" passes the length check but stops at 'a'
	 * with 23.
	 */
	private int formatCheckPhone(String value) {
		int resultErrorCode = -1;
		if (value == null) {
			resultErrorCode = ERROR_ACC_NULL;
		} else if(value.length() != 11){
			resultErrorCode = ERROR_ACC_LENGTH;
		} else {
			for (int i = 0; i < value.length(); i++) {
				char c = value.charAt(i);
				if (c < '0' || c > '9') {
					resultErrorCode = ERROR_ACC_CONTENT;
					break;
				}
			}
		}
		return resultErrorCode;
	}

	/**
	 * The valid length is 6 to 16 inclusive: "abc" gives 31, a 16-character password passes, and
	 * null gives 30.
	 */
	private int formatCheckPassword(String value) {
		int resultErrorCode = -1;
		if (value == null) {
			resultErrorCode = ERROR_PSW_NULL;
		} else {
			if (value.length() < 6 || value.length() > 16)
				resultErrorCode = ERROR_PSW_LENGTH;
		}
		return resultErrorCode;
	}

	/**
	 * Only null is rejected; an empty string passes as valid.
	 */
	private int formatCheckVerifyCode(String value) {
		int resultErrorCode = -1;
		if (value == null) {
			resultErrorCode = ERROR_VERIFYCODE_NULL;
		}
		return resultErrorCode;
	}

	/**
	 * 注册的方式（手机、邮箱）
	 */
	public enum AccountType {
		PHONE, EMAIL
	}

	/**
	 * 格式化检验的选项（邮箱、手机、验证码、密码）
	 */
	public enum FormatCheckType {
		EMAIL, PHONE, VERIFYCODE, PASSWORD
	}

}
