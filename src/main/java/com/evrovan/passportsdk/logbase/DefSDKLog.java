/*
 * Forwards reading, writing and appending to a wrapped SDKLog, so subclasses can add fields to a
 * JSON record before it reaches the file.
 */
package com.evrovan.passportsdk.logbase;

import org.json.JSONObject;

/**默认实现*/
 class DefSDKLog extends SDKLog {

	private SDKLog mLog = null;
	
	public DefSDKLog(SDKLog log){
		super(log.getContext(), log.getFileName());
		mLog = log;
	}
	
	@Override
	public String readLog() {
		return mLog.readLog();
	}

	@Override
	public void writeLog(String data) {
		mLog.writeLog(data);
	}

	@Override
	public void appendLog(JSONObject append) {
		mLog.appendLog(append);
		
	}
	
	}
