/*
 * Adds one caller-chosen key/value pair to each appended JSON record, then passes it to the
 * wrapped log; setDiyPreffix changes the pair for later appends.
 */
package com.evrovan.passportsdk.logbase;

import org.json.JSONObject;

/**自定义前缀log */
public class DiyPreffixSDKLog extends DefSDKLog {
	private String key_diyPreffix;
	private String value_diyPreffix;
	
	public  DiyPreffixSDKLog(SDKLog log,String diyKey,String diyValue){
		super(log);
		key_diyPreffix = diyKey;
		value_diyPreffix = diyValue;
	}
	public void setDiyPreffix(String key,String value){
		key_diyPreffix = key;
		value_diyPreffix = value;
	}
	@Override
	public void appendLog(JSONObject append) {
		if (null != append) {
			// If put throws, the record is still appended, only without the pair.
			try {
				
				append.put(key_diyPreffix,value_diyPreffix);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.appendLog(append);
		}
	}
}
