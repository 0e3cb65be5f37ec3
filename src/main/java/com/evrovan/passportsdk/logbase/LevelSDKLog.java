/*
 * Stamps each appended JSON record with a "level" field of high, middle or low, taken from the
 * current Level, then forwards it to the wrapped log.
 */
package com.evrovan.passportsdk.logbase;

import org.json.JSONObject;

public class LevelSDKLog extends DefSDKLog {

	public static final String KEY = "level";
	
	public static enum Level {
		
		LEV_H,LEV_M,LEV_L
	}
	
	private Level mLevel = null;
	
	public  LevelSDKLog(SDKLog log,Level level){
		super(log);
		mLevel = level;
	}
	
	public void setLevel(Level l){
		mLevel = l;
	}
	
	@Override
	public void appendLog(JSONObject append) {
		if (null != append) {
			String level = null;
			// The string comes from mLevel at append time, so setLevel only affects later records.
			switch(mLevel){
			case LEV_H:
				level = "high";
				break;
			case LEV_M:
				level = "middle";
				break;
			case LEV_L:
				level = "low";
				break;
			default:
				break;
			}
			try {
				append.put(KEY, level);
			} catch (Exception e) {
			}
			super.appendLog(append);
		}
	}

	
}
