/*
 * Stamps each appended JSON record with a "tag" field naming its category (exception, product,
 * flow, response or common), then forwards it to the wrapped log.
 */
package com.evrovan.passportsdk.logbase;

import org.json.JSONObject;

public class TagSDKLog extends DefSDKLog {

	public static final String KEY = "tag";
	
	public static enum Tag {
		
		Tag_Exception, Tag_Product, Tag_Flow, Tag_Response, Tag_Common
	}
	
	private Tag mTag = null;
	
	public TagSDKLog(SDKLog log,Tag tag){
		super(log);
		mTag = tag;
	}
	
	public void setTag(Tag t){
		mTag = t;
	}
	
	@Override
	public void appendLog(JSONObject append) {
		if (null != append) {
			String tag = null;
			// The caller's JSONObject is modified in place, and setTag only affects records
			// appended afterwards.
			switch(mTag){
			case Tag_Exception:
				tag = "exception";
				break;
			case Tag_Product:
				tag = "product";
				break;
			case Tag_Flow:
				tag = "flow";
				break;
			case Tag_Response:
				tag = "response";
				break;
			case Tag_Common:
				tag = "common";
				break;
			default:
				break;
			}
			try {
				append.put(KEY, tag);
			} catch (Exception e) {
			}
			super.appendLog(append);
		}
	}
}
