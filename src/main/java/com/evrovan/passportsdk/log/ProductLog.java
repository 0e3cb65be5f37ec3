/*
 * Stores product events as JSON entries in the pp_product log, which is read, replaced and
 * appended through a TimeSDKLog wrapped around an SDKLog.
 */
package com.evrovan.passportsdk.log;

import android.content.Context;
import android.text.TextUtils;

import com.evrovan.passportsdk.LoginManagerFactory;
import com.evrovan.passportsdk.logbase.SDKLog;
import com.evrovan.passportsdk.logbase.TimeSDKLog;

import org.json.JSONObject;

public class ProductLog{
	private static final String FILE_NAME = "pp_product";
	private SDKLog mLog;
	public ProductLog(Context context){
		mLog = new TimeSDKLog(new SDKLog(context, FILE_NAME));
	}
	public String readProduct(){
		return mLog.readLog();
	}
	public void writeProduct(String str){
		mLog.writeLog(str);
	}
	public void appendProduct(String product, String event_id){
	    // An empty page drops the event. client_id is added only when a user entity exists, and
	    // JSON errors are printed rather than thrown.
	    if (!TextUtils.isEmpty(product)) {
            try {
                JSONObject appendJson = new JSONObject();
                appendJson.put("page", product);
                appendJson.put("event_id", event_id);
                if (LoginManagerFactory.userEntity != null) {
                    appendJson.put("client_id", LoginManagerFactory.userEntity.getClientId());
                }
                mLog.appendLog(appendJson);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
	}
}
