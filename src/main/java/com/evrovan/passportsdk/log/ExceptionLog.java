/*
 * Counts recurring exceptions in the "pp_exception" file, reading its text as JSON records
 * separated by "\r\n". appendException reads the whole file and looks for a record with the same
 * location and message. If it finds one, it raises that record's count, stamps its last time and
 * rewrites the file; otherwise appendNewException appends a fresh record with count 1 and both
 * times set. getNewTimes yields the capped, four-digit count.
 */
package com.evrovan.passportsdk.log;

import android.content.Context;
import android.text.TextUtils;

import com.evrovan.passportsdk.logbase.SDKLog;
import com.evrovan.passportsdk.util.SDKTimeUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ExceptionLog {
	private static final String FILE_NAME = "pp_exception";
	private static final String P_TIMES = "times";
	private static final String P_START_TIME = "start_time";
	private static final String P_LAST_TIME = "last_time";
	private SDKLog mLog;

	public ExceptionLog(Context context) {
		mLog = new SDKLog(context, FILE_NAME);
	}

	public String readException() {
		return mLog.readLog();
	}

	public void writeException(String log) {
		mLog.writeLog(log);
	}

	public void appendException(String location, String message) {
		if (!TextUtils.isEmpty(location)) {
			try {
				boolean flag = false;
				JSONObject exception = new JSONObject();
				exception.put("exception_msg", location);
				exception.put("exception_detail", message);
				String exceptionFile = readException();
				// Nothing stored yet, so the first record is simply appended.
				if (exceptionFile == null) {
					appendNewException(exception);
					return;
				}
				String[] exceptionArgs = exceptionFile.split("\r\n");
				if (exceptionArgs == null || exceptionArgs.length == 0) {
					appendNewException(exception);
					return;
				}
				for (int i = 0; i < exceptionArgs.length; i++) {
					// A line matches when its parsed location and message equal the given ones; only
					// the first match is updated.
					JSONObject record = parseRecord(exceptionArgs[i]);
					if (record != null
							&& location.equals(record.optString("exception_msg", null))
							&& TextUtils.equals(message, record.optString("exception_detail", null))) {
						flag = true;
						// getString also accepts the int 1 that appendNewException stores.
						String times = getNewTimes(record
								.getString(P_TIMES));
						record.put(P_TIMES, times);
						record.put(P_LAST_TIME, SDKTimeUtil.getCurrentTime());
						// The updated record replaces its line in place. Lines that fail to parse
						// are never matched and are written back unchanged.
						exceptionArgs[i] = record.toString();
						break;
					}
				}
				if (!flag) {
					appendNewException(exception);
					return;
				}
				StringBuilder builder = new StringBuilder();
				for (int i = 0; i < exceptionArgs.length; i++) {
					builder.append(exceptionArgs[i]);
					builder.append("\r\n");
				}
				String newException = builder.toString();
				// Drops the trailing "\r\n" from the last record so the rewritten file does not
				// end with a separator.
				newException = newException.substring(0,
						newException.length() - 2);
				writeException(newException);
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static JSONObject parseRecord(String line) {
		try {
			return new JSONObject(line);
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * Mutates the caller's object, adding a count of 1 and the same current time as both start and
	 * last time.
	 */
	private void appendNewException(JSONObject exception) {
		try {
			exception.put(P_TIMES, 1);
			exception.put(P_START_TIME, SDKTimeUtil.getCurrentTime());
			exception.put(P_LAST_TIME, SDKTimeUtil.getCurrentTime());
			mLog.appendLog(exception);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses the stored count, adds one unless it has reached 9999, and left-pads with zeros to
	 * four digits. For example, "1" becomes 2 and then "0002", and "9999" stays "9999". A
	 * non-numeric value throws NumberFormatException, which the catch in appendException absorbs.
	 */
	private String getNewTimes(String times) {
		String newTimes = "";
		int count = Integer.parseInt(times);
		if (count < 9999) {
			count += 1;
		}
		newTimes += count;
		for (int i = 4 - newTimes.length(); i > 0; i--) {
			newTimes = "0" + newTimes;
		}
		return newTimes;
	}
}
