/*
 * Records one JSON entry per interface response in the "pp_interfaceResponse" file, holding the
 * URI, timing and status codes. It adds the client id from the shared
 * LoginManagerFactory.userEntity when that is set. Read and write pass the whole file text
 * straight to SDKLog.
 */
package com.evrovan.passportsdk.log;

import android.content.Context;
import android.text.TextUtils;

import com.evrovan.passportsdk.LoginManagerFactory;
import com.evrovan.passportsdk.logbase.SDKLog;

import org.json.JSONObject;

public class InterfaceResponseLog {
	private SDKLog mLog;
	private static final String FILE_NAME = "pp_interfaceResponse";

	public InterfaceResponseLog(Context context) {
		mLog = new SDKLog(context, FILE_NAME);
	}

	public String readInterfaceResponse() {
		return mLog.readLog();
	}

	public void writeInterfaceResponse(String log) {
		mLog.writeLog(log);
	}

	public void appendInterfaceResponse(String uri, String response_time,
			String http_code, String passport_code, String start_time) {
		// Entries without a URI are dropped, and JSON errors are printed and swallowed.
		if (!TextUtils.isEmpty(uri)) {
			try {
				JSONObject response = new JSONObject();
				response.put("uri", uri);
				response.put("response_time", response_time);
				response.put("http_code", http_code);
				response.put("passport_code", passport_code);
				response.put("start_time", start_time);
				// userEntity is read at append time, so entries appended while it is null carry no
				// client_id.
				if (LoginManagerFactory.userEntity != null) {
					response.put("client_id", LoginManagerFactory.userEntity
							.getClientId());
				}
				mLog.appendLog(response);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
