/*
 * Buffers SDK events in four local logs and uploads them to one report endpoint in two groups with
 * separate schedules. The L group (product, netflow, common log) is sent only on Wi-Fi. The M
 * group (exception, response) can also go over mobile data after repeated deferrals. Each add*
 * call goes through checkLog, which may open an upload round, trims the log it is about to extend,
 * and pushes the upload-service alarm back. A round collects five completions, one per type, and
 * fires the waiting listener once all five have reported.
 */
package com.evrovan.passportsdk.log;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.evrovan.passportsdk.IResponseUIListener;
import com.evrovan.passportsdk.PassportInternalConstant;
import com.evrovan.passportsdk.http.HttpTransaction;
import com.evrovan.passportsdk.logbase.LevelSDKLog;
import com.evrovan.passportsdk.logbase.TagSDKLog;
import com.evrovan.passportsdk.prefs.DynasticConfigPreferences;
import com.evrovan.passportsdk.prefs.NetFlowManager;
import com.evrovan.passportsdk.service.PassportUploadService;
import com.evrovan.passportsdk.util.CommonUtil;
import com.evrovan.passportsdk.util.LogUtil;
import com.evrovan.passportsdk.util.MobileUtil;
import com.evrovan.passportsdk.util.NetworkUtil;

import org.json.JSONObject;

import java.util.EnumMap;
import java.util.Map;

public class LogManager{
	/**
	 * Milliseconds in a day, 86,400,000. The upload check treats a stored next time more than
	 * seven of these ahead as out of range.
	 */
	public static final int ONE_DAY = 24 * 3600 * 1000;
	private static final int ONE_HOUR = 3600 * 1000;
	/**
	 * Decimal, not 1,048,576: getSizeLimit uses it for the common log and half of it for the other
	 * logs, against UTF-8 byte length.
	 */
	private static final int SIZE_M= 1000 * 1000;
	/**
	 * Created on the first getInstance call with that call's context. Later calls return it
	 * whatever context they pass.
	 */
	private static LogManager mInstance;
	private static final String TAG = LogManager.class.getSimpleName();
	/**
	 * Listener waiting on the open round. It is called once when the round closes and then
	 * cleared.
	 */
	private IResponseUIListener mTempListener;
	/**
	 * Completions in the open round. A skipped group adds its type count (3 for L, 2 for M), and
	 * every other outcome adds one. At 5 the round closes.
	 */
	private int mTempFinishCount;
	/**
	 * True while a round is open. During that time checkLog neither starts uploads nor touches the
	 * counter, until callBackListener resets it.
	 */
	private boolean misUploadFlag;

	private Context mContext;
	private ExceptionLog mExceptionLog;
	private ProductLog mProductLog;
	private InterfaceResponseLog mResponseLog;
	private CommonLog mCommonLog;
	/**
	 * Once the stored deferral count reaches this value, a due M group uploads over a non-Wi-Fi
	 * connection as well.
	 */
	private static final int BUFFER_TIMES_MAX = 3;//3次
	/**
	 * Log content handed to the last request of each type, so a success removes only that part.
	 */
	private final Map<Type, String> mSentLogs = new EnumMap<Type, String>(Type.class);
    
	/**
	 * The first four have local log stores. netflow is read from NetFlowManager and is only
	 * uploaded, never trimmed.
	 */
	public enum Type{
		exception, product, response, commlog, netflow
	}
	private LogManager(Context context) {
		this.mContext = context;
		mExceptionLog = new ExceptionLog(context);
		mProductLog = new ProductLog(context);
		mResponseLog = new InterfaceResponseLog(context);
		mCommonLog = new CommonLog(context);
	}
	
	public static synchronized LogManager getInstance(Context context) {
		if(mInstance == null){
			mInstance = new LogManager(context);
		}
		return mInstance;
	}
	
	/**
	 * checkLog runs before the append. The trim therefore works on the old content, and the new
	 * entry can push the log past its limit until the next call.
	 */
	public void addException(String description, String exception_message){
		checkLog(Type.exception, null);
		mExceptionLog.appendException(description, exception_message);
        // Each typed entry is also mirrored into the common log with its own level and tag.
        mCommonLog.setInfo(LevelSDKLog.Level.LEV_M, TagSDKLog.Tag.Tag_Exception).appendCommon(description, exception_message);
	}
	public void addProduct(String page, String event_id){
		long start = System.currentTimeMillis();
		if(PassportInternalConstant.DEBUG){
			Log.v("TAG", "page:"+ page + "   detail:" +event_id);
		}
		checkLog(Type.product, null);
		mProductLog.appendProduct(page, event_id);
        mCommonLog.setInfo(LevelSDKLog.Level.LEV_L, TagSDKLog.Tag.Tag_Product).appendCommon(page, event_id);
        long end = System.currentTimeMillis();
	}
	public void addResponse(String time, String name, String action_name, String http_code, String error_message){
		if(PassportInternalConstant.DEBUG){
			Log.d("TAG", "serverInterface:"+ action_name + "   time:" + time);
		}
		checkLog(Type.response, null);
		mResponseLog.appendInterfaceResponse(action_name, time, http_code, error_message, name);
        mCommonLog.setInfo(LevelSDKLog.Level.LEV_M, TagSDKLog.Tag.Tag_Response).appendCommon(action_name, time);
	}
	public void addCommon(String message, String detail){
		if(PassportInternalConstant.DEBUG){
			Log.v("TAG", "key:"+ message + "   value:" + detail);
		}
		checkLog(Type.commlog, null);
		mCommonLog.setInfo(LevelSDKLog.Level.LEV_L, TagSDKLog.Tag.Tag_Common).appendCommon(message, detail);
	}
	public String getCommon() {
	    return mCommonLog.readCommon();
    }
	public String getProduct() {
		return mProductLog.readProduct();
    }
	public String getResponse() {
	    return mResponseLog.readInterfaceResponse();
    }
	public String getException() {
		return mExceptionLog.readException();
    }
    /**
     * Every add* call passes through here, so each logged event can open an upload round and
     * pushes the alarm back. Exceptions are printed, never thrown to the caller. A listener
     * replaces any listener still waiting on an open round; the add* calls (null) leave it.
     */
    public void checkLog(Type type, IResponseUIListener listener){
        try {
            if (listener != null) {
                mTempListener = listener;
            }
            checkLogUpload();
            checkLogSize(type);
            resetAlarm();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void resetAlarm() {
        // The action, target class and request code are the same on every call. The PendingIntent
        // therefore matches the previous one and AlarmManager.set replaces the pending alarm, so
        // the service runs two hours after the latest logged event.
        Intent it = new Intent(LogManager.class.getSimpleName());
        it.setClass(mContext, PassportUploadService.class);
        PendingIntent pendingIntent =  PendingIntent.getService(mContext, 1, it, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC, (System.currentTimeMillis() + 2 * ONE_HOUR), pendingIntent);
    }
	
    /**
     * Writes back only when cutLogContentSize returns trimmed text. netflow has no case, so it is
     * never trimmed.
     */
    private void checkLogSize(Type type) throws Exception{
        switch (type) {
        case exception:
            String exceptionContent = mExceptionLog.readException();
            exceptionContent = cutLogContentSize(type, exceptionContent);
            if (exceptionContent != null) {
				mExceptionLog.writeException(exceptionContent);
			}
        	break;
        case product:
            String productContent = mProductLog.readProduct();
            productContent = cutLogContentSize(type, productContent);
            if (productContent != null) {
				mProductLog.writeProduct(productContent);
			}
        	break;
        case response:
            String responseContent = mResponseLog.readInterfaceResponse();
            responseContent = cutLogContentSize(type, responseContent);
            if (responseContent != null) {
				mResponseLog.writeInterfaceResponse(responseContent);
			}
        	break;
        case commlog:
            String commonContent = mCommonLog.readCommon();
            commonContent = cutLogContentSize(type, commonContent);
            if (commonContent != null) {
				mCommonLog.writeCommon(commonContent);
			}
        	break;
        }
    }
	/**
	 * function:日志内容超出大小限制时，只保留后一半的行
	 * @param type
	 * @param content
	 * @throws Exception 
	 */
    private String cutLogContentSize(Type type, String content) throws Exception {
    	// null means no change. Empty content or content within the limit is not rewritten by the
    	// caller.
    	String result = null;
        if (!TextUtils.isEmpty(content)) {
        	int sizeLimit = getSizeLimit(type);
			// Measured in UTF-8 bytes, so non-ASCII text reaches the limit with fewer characters.
			// getBytes with a charset name is why the method declares Exception.
			int contentByteSize = content.getBytes("UTF-8").length;
			if (contentByteSize > sizeLimit) {
				StringBuilder sb = new StringBuilder();
				String[] split = content.split("\r\n");
				if (split != null) {
					for (int i = split.length/2; i < split.length; i++) {
						sb.append(split[i]+"\r\n");
					}
					String s = sb.toString();
					// Removes the separator appended after the last kept line.
					result = s.substring(0, s.length() - 2);
				}
			}
		}
		return result;
    }
	
	private int getSizeLimit(Type type) {
		// netflow stays at 0, but checkLogSize never asks for it.
		int sizeLimit = 0;
		switch (type) {
		case exception:
			sizeLimit = SIZE_M/2;
			break;
		case product:
			sizeLimit = SIZE_M/2;
			break;
		case response:
			sizeLimit = SIZE_M/2;
			break;
		case commlog:
			sizeLimit = SIZE_M;
			break;
		}
		return sizeLimit;
	}

	private void checkLogUpload(){
    	if(misUploadFlag == false){
    		misUploadFlag = true;
    		long current = System.currentTimeMillis();
    		
    		// Next times are stored as strings of epoch milliseconds. A parse error propagates to
    		// checkLog, which prints it.
    		long timeL = Long.parseLong(DynasticConfigPreferences.getInstance(mContext).getNextTimeL());
    		long timeM = Long.parseLong(DynasticConfigPreferences.getInstance(mContext).getNextTimeM());
    		// A next time more than seven days ahead is reset to now. M then proceeds in this call
    		// because current < timeM is false. L still needs current > timeL, so it waits for a
    		// later check.
    		if(current + 7 * ONE_DAY < timeL){
				DynasticConfigPreferences.getInstance(mContext).writeNextTimeL(""+current);
				timeL = current;
    		}
    		if(current + 7 * ONE_DAY < timeM){
				DynasticConfigPreferences.getInstance(mContext).writeNextTimeM(""+current);
				timeM = current;
    		}
    		
			// L needs both the due time and Wi-Fi. Otherwise all three L types count as done at
			// once.
			if(current > timeL && NetworkUtil.isWifi(mContext)){
				uploadLogL();
			}else{
		        mCommonLog.setInfo(LevelSDKLog.Level.LEV_L, TagSDKLog.Tag.Tag_Common).appendCommon(TAG, "checkLogUpload().unUploadLogL");
				
				mTempFinishCount += 3;
			}
            String value = DynasticConfigPreferences.getInstance(mContext).getBufferTimesM();
            int bufferTimesM = Integer.parseInt(value);
            // M not yet due: both M types count as done, and the deferral counter is left alone.
            if (current < timeM) {
				mTempFinishCount += 2;
		        mCommonLog.setInfo(LevelSDKLog.Level.LEV_L, TagSDKLog.Tag.Tag_Common).appendCommon(TAG, "checkLogUpload().unUploadLogM");
			} else {
			    if (!TextUtils.isEmpty(NetworkUtil.getNetType(mContext))) {
			        if (NetworkUtil.isWifi(mContext)) {
                        uploadLogM();
                    } else if (bufferTimesM >= BUFFER_TIMES_MAX) {
                        uploadLogM();
                    } else {
                        mCommonLog.setInfo(LevelSDKLog.Level.LEV_L, TagSDKLog.Tag.Tag_Common)
                                .appendCommon(TAG, "checkLogUpload().unUploadLogM");
                        DynasticConfigPreferences.getInstance(mContext).writeBufferTimesM((bufferTimesM + 1) + "");
                        mTempFinishCount += 2;
                    }
			    } else {
			        mCommonLog.setInfo(LevelSDKLog.Level.LEV_L, TagSDKLog.Tag.Tag_Common)
			                .appendCommon(TAG, "checkLogUpload().unUploadLogM");
			        DynasticConfigPreferences.getInstance(mContext).writeBufferTimesM((bufferTimesM + 1) + "");
			        mTempFinishCount += 2;
			    }
			}
			// If both groups were skipped (3 + 2 = 5), this closes the round at once. Otherwise
			// the round waits for the remaining completions from doOnSucc and doOnFail.
			callBackListener();
    	}
    }
    
    /**
     * Each M type adds exactly one completion. A disabled type adds it here, an empty log through
     * doOnSucc, and a sent log through its request listener.
     */
    private void uploadLogM(){
			if(DynasticConfigPreferences.getInstance(mContext).getExceptionEnable()){
				String exceptionLog = mExceptionLog.readException();
				if(!TextUtils.isEmpty(exceptionLog)){
			        mCommonLog.setInfo(LevelSDKLog.Level.LEV_L, TagSDKLog.Tag.Tag_Common).appendCommon(TAG, "uploadLogM().exception");
					
                    getRequest(Type.exception, exceptionLog).execute();
					// 2 * ONE_HOUR / 60 is 120,000 ms, a provisional next time two minutes ahead.
					// Success replaces it with the configured gap. Failure leaves it, so the next
					// attempt comes no sooner than two minutes later.
					long nextT = System.currentTimeMillis() + 2 * ONE_HOUR / 60;
					DynasticConfigPreferences.getInstance(mContext).writeNextTimeM(""+nextT);
				}else{
					// An empty log counts as a success. The next time moves by the full gap and
					// the M deferral counter resets.
					doOnSucc(Type.exception, null);
				}
			}else{
		        mCommonLog.setInfo(LevelSDKLog.Level.LEV_L, TagSDKLog.Tag.Tag_Common).appendCommon(TAG, "uploadLogM().unUploadException");
				
				mTempFinishCount ++;
			}
			
			
			if(DynasticConfigPreferences.getInstance(mContext).getResponseEnable()){
				String responseLog = mResponseLog.readInterfaceResponse();
				if(!TextUtils.isEmpty(responseLog)){
			        mCommonLog.setInfo(LevelSDKLog.Level.LEV_L, TagSDKLog.Tag.Tag_Common).appendCommon(TAG, "uploadLogM().response");
					
                    getRequest(Type.response, responseLog).execute();
					long nextT = System.currentTimeMillis() + 2 * ONE_HOUR / 60;
					DynasticConfigPreferences.getInstance(mContext).writeNextTimeM(""+nextT);
				}else{
					doOnSucc(Type.response, null);
				}
			}else{
		        mCommonLog.setInfo(LevelSDKLog.Level.LEV_L, TagSDKLog.Tag.Tag_Common).appendCommon(TAG, "uploadLogM().unUploadResponse");
				
				mTempFinishCount ++;
			}
		}
    
    /**
     * Same pattern as uploadLogM for the three L types, each adding one completion. Every send or
     * empty-log success moves nextTimeL.
     */
    private void uploadLogL(){
    		if(DynasticConfigPreferences.getInstance(mContext).getProductEnable()){
				String productLog = mProductLog.readProduct();
				if(!TextUtils.isEmpty(productLog)){
			        mCommonLog.setInfo(LevelSDKLog.Level.LEV_L, TagSDKLog.Tag.Tag_Common).appendCommon(TAG, "uploadLogL().product");
					
                    getRequest(Type.product, productLog).execute();
					long nextT = System.currentTimeMillis() + 2 * ONE_HOUR / 60;
					DynasticConfigPreferences.getInstance(mContext).writeNextTimeL(""+nextT);
				}else{
					doOnSucc(Type.product, null);
				}
			}else{
		        mCommonLog.setInfo(LevelSDKLog.Level.LEV_L, TagSDKLog.Tag.Tag_Common).appendCommon(TAG, "uploadLogL().unUploadProduct");
				
				mTempFinishCount ++;
			}
			
			if(DynasticConfigPreferences.getInstance(mContext).getNetFlowEnable()){
				// Netflow data comes from NetFlowManager as text and is sent as-is. On success
				// only nextTimeL moves, because there is no local netflow log to shorten.
				String flowLog = NetFlowManager.getInstance(mContext).getNetFlowJson().toString();
				if(!TextUtils.isEmpty(flowLog)){
			        mCommonLog.setInfo(LevelSDKLog.Level.LEV_L, TagSDKLog.Tag.Tag_Common).appendCommon(TAG, "uploadLogL().netFlow");
					
                    getRequest(Type.netflow, flowLog).execute();
					long nextT = System.currentTimeMillis() + 2 * ONE_HOUR / 60;
					DynasticConfigPreferences.getInstance(mContext).writeNextTimeL(""+nextT);
				}else{
					doOnSucc(Type.netflow, null);
				}
			}else{
		        mCommonLog.setInfo(LevelSDKLog.Level.LEV_L, TagSDKLog.Tag.Tag_Common).appendCommon(TAG, "uploadLogL().unUploadNetFlow");
				
				mTempFinishCount ++;
			}
			
			if(DynasticConfigPreferences.getInstance(mContext).getCommLogEnable()){
				String commonLog = mCommonLog.readCommon();
				if(!TextUtils.isEmpty(commonLog)){
			        mCommonLog.setInfo(LevelSDKLog.Level.LEV_L, TagSDKLog.Tag.Tag_Common).appendCommon(TAG, "uploadLogL().commonLog");
					
					getRequest(Type.commlog, commonLog).execute();
					long nextT = System.currentTimeMillis() + 2 * ONE_HOUR / 60;
					DynasticConfigPreferences.getInstance(mContext).writeNextTimeL(""+nextT);
				}else{
					doOnSucc(Type.commlog, null);
				}
				// Common-log upload is one-shot. The enable flag is cleared right after this
				// attempt, whatever its outcome. Later rounds then count it as disabled until it
				// is set again.
				DynasticConfigPreferences.getInstance(mContext).writeCommLogEnable(false);
			}else{
		        mCommonLog.setInfo(LevelSDKLog.Level.LEV_L, TagSDKLog.Tag.Tag_Common).appendCommon(TAG, "uploadLogL().unUploadCommonLog");
				
				mTempFinishCount ++;
			}
		}
    
    private void callBackListener(){
		// Called after every completion. The round closes once the count for all five types is in.
		if(mTempFinishCount >= 5){
			if(mTempListener != null){
				// onSuccess(null) is sent even when some of the round's uploads failed.
				mTempListener.onSuccess(null);
				mTempListener = null;
			}
			misUploadFlag = false;
			mTempFinishCount = 0;
		}
	}
    
    /**
     * All five types go to the same report URL and differ only in the type parameter. Every type
     * except netflow is converted with LogUtil.parseLog before sending.
     */
    private HttpTransaction getRequest(final Type type, String log){
		HttpTransaction http = null;
		switch (type) {
		case exception:
			http = new HttpTransaction(mContext, PassportInternalConstant.PASSPORT_URL_REPORT, 11, 0, getLogListener(type));
			http.putUrlParam("type", "exception");
			JSONObject log_exception = LogUtil.parseLog(log);
			http.putUrlParam("data", log_exception.toString());
			break;
		case product:
			http = new HttpTransaction(mContext, PassportInternalConstant.PASSPORT_URL_REPORT, 11, 0, getLogListener(type));
			http.putUrlParam("type", "product");
			JSONObject log_product = LogUtil.parseLog(log);
			http.putUrlParam("data", log_product.toString());
			break;
		case response:
			http = new HttpTransaction(mContext, PassportInternalConstant.PASSPORT_URL_REPORT, 11, 0, getLogListener(type));
			http.putUrlParam("type", "interface");
			JSONObject log_response = LogUtil.parseLog(log);
			http.putUrlParam("data", log_response.toString());
			break;
		case commlog:
			http = new HttpTransaction(mContext, PassportInternalConstant.PASSPORT_URL_REPORT, 11, 0, getLogListener(type));
			http.putUrlParam("type", "debuglog");
			JSONObject log_comm = LogUtil.parseLog(log);
			http.putUrlParam("data", log_comm.toString());
			break;
		case netflow:
			http = new HttpTransaction(mContext, PassportInternalConstant.PASSPORT_URL_REPORT, 11, 0, getLogListener(type));
			http.putUrlParam("type", "netflow");
			http.putUrlParam("data", log);
			break;

		default:
			break;
		}
		// Records exactly the text being sent, so unsentPart can later cut it from the front of
		// the stored log. A newer request of the same type overwrites the entry.
		mSentLogs.put(type, log);
		
		long ct = System.currentTimeMillis();
		String client_id = "YOUR_CLIENT_ID";
		String client_secret = "YOUR_CLIENT_SECRET";
		String instance_id = MobileUtil.getInstanceId(mContext);
		http.putUrlParam("ct", "" + ct);
		http.putUrlParam("client_id", client_id);
		// code is the MD5 of instance id, client id, client secret and the same ct value sent in
		// the ct parameter. Both must come from this one timestamp.
		http.putUrlParam("code", CommonUtil.String2MD5(instance_id + client_id + client_secret + ct));
		http.setMonitorFlag(true);
		return http;
	}
    
    private IResponseUIListener getLogListener(final Type type){
    	// Binds the type, so the callback updates that type's schedule and log.
    	return new IResponseUIListener() {
			@Override
			public void onSuccess(JSONObject values) {
				doOnSucc(type, values);
			}

			@Override
			public void onFail(int errCode, String errMsg) {
				doOnFail(errCode, errMsg);
			}
		};
    }
    
    /**
     * Moves the group's next time to now plus its configured gap and removes the sent part of that
     * local log. M types also reset the deferral counter.
     */
    private void doOnSucc(Type type, JSONObject result){
		switch (type) {
		case exception:
			long nextTimeException = Long.parseLong(DynasticConfigPreferences.getInstance(mContext).getTimeGapM()) + System.currentTimeMillis();
			DynasticConfigPreferences.getInstance(mContext).writeNextTimeM(""+nextTimeException);
			DynasticConfigPreferences.getInstance(mContext).writeBufferTimesM("0");
			mExceptionLog.writeException(unsentPart(type, mExceptionLog.readException()));
			break;
		case product:
			long nextTimeProduct = Long.parseLong(DynasticConfigPreferences.getInstance(mContext).getTimeGapL()) + System.currentTimeMillis();
			DynasticConfigPreferences.getInstance(mContext).writeNextTimeL(""+nextTimeProduct);
			mProductLog.writeProduct(unsentPart(type, mProductLog.readProduct()));
			break;
		case response:
			long nextTimeResponse = Long.parseLong(DynasticConfigPreferences.getInstance(mContext).getTimeGapM()) + System.currentTimeMillis();
			DynasticConfigPreferences.getInstance(mContext).writeNextTimeM(""+nextTimeResponse);
			DynasticConfigPreferences.getInstance(mContext).writeBufferTimesM("0");
			mResponseLog.writeInterfaceResponse(unsentPart(type, mResponseLog.readInterfaceResponse()));
			break;
		case commlog:
			long nextTimeComm = Long.parseLong(DynasticConfigPreferences.getInstance(mContext).getTimeGapL()) + System.currentTimeMillis();
			DynasticConfigPreferences.getInstance(mContext).writeNextTimeL(""+nextTimeComm);
			mCommonLog.writeCommon(unsentPart(type, mCommonLog.readCommon()));
			break;
		case netflow:
			long nextTimeNetFlow = Long.parseLong(DynasticConfigPreferences.getInstance(mContext).getTimeGapL()) + System.currentTimeMillis();
			DynasticConfigPreferences.getInstance(mContext).writeNextTimeL(""+nextTimeNetFlow);
			break;

		default:
			break;
		}
		
		mTempFinishCount ++;
		callBackListener();
		if(result != null){
	        mCommonLog.setInfo(LevelSDKLog.Level.LEV_L, TagSDKLog.Tag.Tag_Common).appendCommon(TAG, "upload-succ,result:" + result.toString());
		}
	}
    
    /**
     * Example: sent a\r\nb with current a\r\nb\r\nc leaves c. If the log was trimmed after
     * sending, the prefix no longer matches and nothing is removed. Entries appended while the
     * request ran are kept. remove means each record is used once.
     */
    private String unsentPart(Type type, String current) {
        String sent = mSentLogs.remove(type);
        if (current == null || sent == null || !current.startsWith(sent)) {
            return current == null ? "" : current;
        }
        String rest = current.substring(sent.length());
        return rest.startsWith("\r\n") ? rest.substring(2) : rest;
    }
    
    /**
     * A failure still counts toward the round. The stored log is kept whole, and the next time
     * stays at the two-minute value set when sending.
     */
    private void doOnFail(int code, String msg){
		
		mTempFinishCount ++;
		callBackListener();
        mCommonLog.setInfo(LevelSDKLog.Level.LEV_L, TagSDKLog.Tag.Tag_Common).appendCommon(TAG, "upload-fail:code:" + code + "  msg:" + msg);
	}
}
