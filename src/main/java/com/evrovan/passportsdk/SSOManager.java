/*
 * Runs single sign-on steps for a host app. A singleton holds the context, client id and client
 * secret given on first creation. fastLogin wraps the caller's listener and opens SSOActivity, and
 * the request methods build signed HttpTransaction calls. obtainToken signs the client id, package
 * name, MD5 of the app's first signing certificate and a millisecond timestamp with the client
 * secret; obtainNewSgid signs the client id, device instance id, sgid and timestamp with a secret
 * the caller passes in. doListenerOnSucc and doListenerOnFail reach the caller only through the
 * wrapper stored by fastLogin, so fastLogin must run before those results arrive.
 */
package com.evrovan.passportsdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import com.evrovan.passportsdk.activity.SSOActivity;
import com.evrovan.passportsdk.http.HttpTransaction;
import com.evrovan.passportsdk.util.EnOrDecryped;
import com.evrovan.passportsdk.util.MD5;
import com.evrovan.passportsdk.util.MobileUtil;

import org.json.JSONObject;

/** 
 * ClassName:SSOManager
 * 登陆管理类
 */
public class SSOManager {
	private Context mContext;
	private String mClientId;
	private String mClientSecret;

	private static SSOManager mInstance;
	/**
	 * Set by fastLogin; while it is null, doListenerOnSucc and doListenerOnFail drop their
	 * results.
	 */
	private IResponseUIListener mListener;

	private SSOManager(Context context, String appid, String appkey) {
		mContext = context;
		mClientId = appid;
		mClientSecret = appkey;
	}

	/**
	 * getInstance:(登陆实例). 
	 */
	public static synchronized SSOManager getInstance(Context context, String appid, String appkey) {
		// Only the first call's arguments are kept; later calls with other ids or another secret
		// get the same instance unchanged.
		if (mInstance == null) {
			mInstance = new SSOManager(context, appid, appkey);
		}
		return mInstance;
	}

	private boolean hasCheckedOfficialApp() {
		return true;
	}

	private boolean isOfficialApp() {
		return true;
	}

	/**
	 * Returns the hex MD5 of the first signature of this app's own package, or an empty string
	 * when there are no signatures or the package lookup fails.
	 */
	private String getPackageSign() {
		String signature = "";
		try {
			PackageInfo info = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] sig = info.signatures;
			if (sig != null && sig.length != 0) {
				signature = MD5.hexdigest(sig[0].toByteArray());
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return signature;
	}

	public void fastLogin(final IResponseUIListener listener) {
		// The wrapper checks for a null listener, so results are then discarded instead of
		// throwing.
		mListener = new IResponseUIListener() {
			@Override
			public void onSuccess(JSONObject result) {
				if (listener != null) {
					listener.onSuccess(result);
				}
			}

			@Override
			public void onFail(int errCode, String errMsg) {
				if (listener != null) {
					listener.onFail(errCode, errMsg);
				}
			}
		};

		// Both checks return true as written, so control always goes on to SSOActivity.
		if (hasCheckedOfficialApp()) {
			if (!isOfficialApp()) {
				mListener.onFail(0, "非官方应用");
			} else {
				SSOActivity.actionToSSOActivity(mContext);
			}
		}
	}
	
	public void obtainSgid() {

	}

	/**
	 * 外部应用验证接口, 为外部应用生成接下来进行验证的token
	 */
	public void obtainToken(final IResponseUIListener listener) {
		HttpTransaction ssoReq = new HttpTransaction(mContext,
				PassportInternalConstant.PASSPORT_URL_SSO_CHECKAPP,
				11, 
				0,
				listener);
		// The same timestamp goes inside the signed text and into the ct parameter, so both must
		// use this one value.
		long ticket = System.currentTimeMillis();
		String encodeStr = "";
		try {
			Log.v("TAG", "obtainToken-param:" + "packageName_" + mContext.getPackageName() + ",packageSign_" + getPackageSign());
			// Fields are joined by '|' in the order client id, package name, signature MD5,
			// timestamp.
			String plain = mClientId +
					"|" + mContext.getPackageName() + "|" +
					getPackageSign() +
					"|" + ticket;
			// If encryption throws, sign is sent as an empty string and the request still
			// executes.
			encodeStr = EnOrDecryped.encryptSSO(plain, mClientSecret);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ssoReq.putUrlParam("client_id", mClientId);
		ssoReq.putUrlParam("ct", "" + ticket);
		ssoReq.putUrlParam("sign", encodeStr);
		ssoReq.execute();
	}

	/**
	 * 用sgid换取新的sgid
	 * @param sgid 参与签名的sgid
	 * @param client_secret 签名加密使用的密钥
	 * @param stoken 附加在签名之后提交
	 */
	public void obtainNewSgid(String sgid, String client_secret,
			String stoken, final IResponseUIListener listener) {
		HttpTransaction ssoReq = new HttpTransaction(mContext,
				PassportInternalConstant.PASSPORT_URL_SSO_SWAPSGID,
				11, 
				0,
				listener);
		long ticket = System.currentTimeMillis();
		String encodeStr = "";
		try {
			String instanceId = MobileUtil.getInstanceId(mContext);
			String plain = mClientId + "|" + instanceId + "|" + sgid + "|" + ticket;
			encodeStr = EnOrDecryped.encryptSSO(plain, client_secret);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ssoReq.putUrlParam("client_id", mClientId);
		ssoReq.putUrlParam("ct", "" + ticket);
		// The encrypted signature and the caller's stoken are joined by '|' into one parameter.
		ssoReq.putUrlParam("stoken", encodeStr + "|" + stoken);
		ssoReq.execute();
	}

	public void doListenerOnSucc(JSONObject obj) {
		if (mListener != null) {
			mListener.onSuccess(obj);
		}
	}

	public void doListenerOnFail(int errCode, String errMsg) {
		if (mListener != null) {
			mListener.onFail(errCode, errMsg);
		}
	}
}
