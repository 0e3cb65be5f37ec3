/*
 * Adds a "time" field from SDKTimeUtil.getCurrentTime to each appended JSON record, then forwards
 * it to the wrapped log.
 */
package com.evrovan.passportsdk.logbase;

import com.evrovan.passportsdk.util.SDKTimeUtil;

import org.json.JSONObject;

public class TimeSDKLog extends DefSDKLog {

	public static final String KEY = "time";

	public TimeSDKLog(SDKLog log) {
		super(log);
	}

	@Override
	public void appendLog(JSONObject append) {

		if (null != append) {

			try {
				append.put(KEY, SDKTimeUtil.getCurrentTime());
			} catch (Exception e) {
			}
			super.appendLog(append);
		}
	}

}
