/*
 * Builds and sends one HTTP request, then turns the JSON reply into a success or failure callback.
 * The constructor fills insertion-ordered URL-parameter and header maps, starting with a
 * device-info header. Callers add parameters and options, then call execute. execute checks the
 * network and a net-flow limit, then passes both maps to HttpRequest with a callback into
 * handleResponse. handleResponse reads the status/data/statusText reply, calls the listener, and
 * logs the timing recorded in mResponseLogEntity during the request.
 */
package com.evrovan.passportsdk.http;

import android.content.Context;
import android.text.TextUtils;

import com.evrovan.passportsdk.IResponseUIListener;
import com.evrovan.passportsdk.PassportConstant;
import com.evrovan.passportsdk.PassportInternalConstant;
import com.evrovan.passportsdk.activity.LoginActivity;
import com.evrovan.passportsdk.activity.RegistActivity;
import com.evrovan.passportsdk.log.LogManager;
import com.evrovan.passportsdk.prefs.NetFlowManager;
import com.evrovan.passportsdk.util.CommonUtil;
import com.evrovan.passportsdk.util.MobileUtil;
import com.evrovan.passportsdk.util.NetworkUtil;
import com.evrovan.upd.alex.httprequest.core.HttpRequest;
import com.evrovan.upd.alex.httprequest.core.HttpRequestCallback;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class HttpTransaction{
	private static final String TAG = HttpTransaction.class.getSimpleName();

	private static final String TAG_STATUS = "status";

	private static final String TAG_DATA = "data";
	private Context mContext;
	private HttpRequest mRequest;
	private int mRequestMethod;
	private int mRequestMode;
	private HashMap<String, String> mUrlParams;
	private HashMap<String, String> mHeaderParams;
	private IResponseUIListener mResponseListener;
	private String mUrl;
	private boolean mCache;
	private long mGetCacheDuration;
	/**
	 * -1 means "not set": execute then leaves HttpRequest's own retry count in place.
	 */
	private int mRetryTimes = -1;
	private String mCacheKey;
	private boolean monitorFlag = false;
	private ResponseLogEntity mResponseLogEntity;

	public HttpTransaction(Context context, String url, int requestMethod, int requestMode,
			IResponseUIListener listener){
		mCache = false;
		mGetCacheDuration = 0;
		mRetryTimes = -1;
		monitorFlag = false;
		mUrlParams = new LinkedHashMap<String, String>();
		mHeaderParams = new LinkedHashMap<String, String>();
		mUrl = url;
		mRequestMethod = requestMethod;
		mRequestMode = requestMode;
		mResponseListener = listener;
		mResponseLogEntity = new ResponseLogEntity();

		// Device details are joined as one query-style string and then URL-encoded as a whole, so
		// its '&' and '=' are escaped and the string travels as a single "cinfo" header value.
		String header = "op=" + MobileUtil.getOperatorName(context) + "&pm="
				+ MobileUtil.getPhoneModel() + "&sdkVersion=" + MobileUtil.getSDKVersion()
				+ "&resolution=" + MobileUtil.getResolution(context) + "&platform=android"
				+ "&platformV=" + MobileUtil.getSDKRelease() + "&udid="
				+ MobileUtil.getInstanceId(context) + "&passportSdkV=1.3&clientId=CLIENT_ID&appV="
				+ CommonUtil.getAppVersion(context) + "&network="
				+ NetworkUtil.getNetType(context);

		header = URLEncoder.encode(header);

		putHeaderParam("cinfo", header);
		mContext = context;
	}

	public HttpTransaction setMonitorFlag(boolean f) {
		monitorFlag = f;
		return this;
	}

	/**
	 * 设置重试次数
	 */
	public HttpTransaction setRetryTimes(int times) {
		mRetryTimes = times;
		return this;
	}

	/**
	 * Replaces the whole map; later putUrlParam calls then write into the caller's map, and
	 * passing null makes those calls throw.
	 */
	public void setUrlParams(HashMap<String, String> params) {
		mUrlParams = params;
	}

	public void setHeaderParams(HashMap<String, String> params) {
		mHeaderParams = params;
	}

	/**
	 * Same effect as putHeaderParam: adds or overwrites one header in the current map.
	 */
	public void setHeaderParams(String key, String value) {
		mHeaderParams.put(key, value);
	}

	public void putUrlParam(String key, String value) {
		mUrlParams.put(key, value);
	}

	public void putHeaderParam(String key, String value) {
		mHeaderParams.put(key, value);
	}

	public void setmRequestMode(int mReqMode) {
		mRequestMode = mReqMode;
	}

	public void execute() {
		mCacheKey = mUrl + mUrlParams.hashCode() + mHeaderParams.hashCode();
		LogManager.getInstance(mContext);
		
		final NetFlowManager manager = NetFlowManager.getInstance(mContext);
		// Computed before the network check, but only used by the branch below when monitorFlag is
		// true.
		boolean finish = manager.checkEnableHttpNetFlow(NetworkUtil.isWifi(mContext));
		
		if (!NetworkUtil.isNetworkAvailable(mContext)) {
			if (mResponseListener != null) {
				mResponseListener.onFail(PassportConstant.ERR_CODE_NO_NETWORK, "请检查您的网络状况");
			}
		}
		else if (!finish && monitorFlag) {
			if (mResponseListener != null) {
				mResponseListener.onFail(PassportConstant.ERR_CODE_NO_NETWORK, "请检查您的网络状况");
			}
		}
		else {
			mRequest = new HttpRequest(mRequestMode, mRequestMethod, mUrl,
					new HttpRequestCallback() {

						@Override
						public void onResponse(int status, String body) {
							handleResponse(status, body);
						}
					});
			// The maps are handed over at this point, so parameters must be added before execute
			// is called.
			mRequest.setHeaders(mHeaderParams);
			mRequest.setParams(mUrlParams);
			if (mRetryTimes != -1) {
				mRequest.setRetryTimes(mRetryTimes);
			}
			mRequest.setResponseEntity(mResponseLogEntity).execute();
		}
	}

	/**
	 * Turns an HTTP code and body into one listener call. For code 200 and body
	 * {"status":"0","data":{...}}, it calls onSuccess(data). For {"status":"5","statusText":"x"},
	 * it calls onFail(5,"x"). A non-numeric status, a missing data or statusText field, invalid
	 * JSON, or an exception thrown by onSuccess is caught and reported as onFail(-5). For any
	 * other HTTP code, the code is passed through. Nothing is reported or logged when there is no
	 * listener.
	 */
	protected void handleResponse(int code, String result) {
		LogManager.getInstance(mContext).addCommon(TAG, "response:" + result);
		mResponseLogEntity.setHttpResponseCode(code + "");
		
		int returnCode = 2;

		if (mResponseListener != null) {
			if (code == 200) {
				try {
					if (!TextUtils.isEmpty(result)) {
						JSONObject json = new JSONObject(result);
						if (!json.isNull(TAG_STATUS)) {
							String ret = json.getString(TAG_STATUS);
							mResponseLogEntity.setPassportResponseCode(ret + "");
							if (!TextUtils.isEmpty(ret)) {
								returnCode = Integer.valueOf(ret);
								if (returnCode == 0) {
									JSONObject data = json.getJSONObject(TAG_DATA);
									if (data != null) {
										dealSucc();
										
										mResponseListener.onSuccess(data);
									} else {
										String err = "返回结果格式错误";
										mResponseListener.onFail(-4, err);
									}
								} else {
									String err = json.getString("statusText");
									mResponseListener.onFail(returnCode, err);
								}
							} else {
								String err = "返回结果格式错误";
								mResponseListener.onFail(PassportConstant.ERR_CODE_RESULT_FORMAT, err);
							}
						} else {
							String err = "Empty Data Field!";
							mResponseListener.onFail(PassportConstant.ERR_CODE_RESULT_FORMAT, err);
						}
					} else {
						mResponseListener.onFail(-3, "Response Is Null!");
					}
				} catch (Exception e) {
					e.printStackTrace();
					String err = "result can't format to json!" + result;
					mResponseListener.onFail(-5, err);
				}
			} else {
				String err = "请求失败---" + result;
				mResponseListener.onFail(code, err);
			}
			LogManager.getInstance(mContext).addResponse("" + mResponseLogEntity.getTimeGap(),
					"" + mResponseLogEntity.getStartTime(), mResponseLogEntity.getUrl(),
					"" + mResponseLogEntity.getHttpResponseCode(),
					"" + mResponseLogEntity.getPassportResponseCode());
		}
	}
	
	/**
	 * Records a product log entry only for successful register or login calls, matched by URL
	 * substring; the register URL is checked first.
	 */
	public void dealSucc() {
		if (mResponseLogEntity.getUrl().contains(PassportInternalConstant.PASSPORT_URL_REGIST)) {
			LogManager.getInstance(mContext).addProduct(RegistActivity.class.getSimpleName(), 
					PassportInternalConstant.PASSPORT_URL_REGIST + ".callSucc");
		}
		else if (mResponseLogEntity.getUrl().contains(PassportInternalConstant.PASSPORT_URL_LOGIN)) {
			LogManager.getInstance(mContext).addProduct(LoginActivity.class.getSimpleName(), 
					PassportInternalConstant.PASSPORT_URL_LOGIN + ".callSucc");
		}
	}
}
