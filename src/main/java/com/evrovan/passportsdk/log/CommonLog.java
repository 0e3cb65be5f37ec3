/*
 * Keeps a general-purpose log in the "pp_common" file behind a chain of wrappers: SDKLog, wrapped
 * by TimeSDKLog, then LevelSDKLog, then TagSDKLog. Every read, write and append goes through the
 * outermost one.
 */
package com.evrovan.passportsdk.log;

import android.content.Context;
import android.text.TextUtils;

import com.evrovan.passportsdk.logbase.LevelSDKLog;
import com.evrovan.passportsdk.logbase.SDKLog;
import com.evrovan.passportsdk.logbase.TagSDKLog;
import com.evrovan.passportsdk.logbase.TimeSDKLog;

import org.json.JSONObject;

public class CommonLog {
	private SDKLog mLog;
	private static final String FILE_NAME = "pp_common";
	private TimeSDKLog timeLog;
	private LevelSDKLog levelLog;
	private TagSDKLog tagLog;

	public CommonLog(Context context) {
		timeLog = new TimeSDKLog(new SDKLog(context, FILE_NAME));
		levelLog = new LevelSDKLog(timeLog, null);
		tagLog = new TagSDKLog(levelLog, null);
		mLog = tagLog;
	}

	/**
	 * Level and tag start as null from the constructor. This replaces both on the wrappers in use
	 * and returns this so calls can be chained.
	 */
	public CommonLog setInfo(LevelSDKLog.Level level, TagSDKLog.Tag tag) {
		levelLog.setLevel(level);
		tagLog.setTag(tag);
		return this;
	}

	public String readCommon() {
		return mLog.readLog();
	}

	public void writeCommon(String log) {
		mLog.writeLog(log);
	}

	public void appendCommon(String key, String info) {
		// A null or empty key stores nothing, and a JSON error is printed and dropped.
		if (!TextUtils.isEmpty(key)) {
			try {
				JSONObject obj = new JSONObject();
				obj.put("key", key);
				obj.put("info", info);
				mLog.appendLog(obj);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
