/*
 * Helpers that turn log text and throwables into strings or JSON, and write debug lines to
 * Android's log. parseLog splits CRLF-separated text into a JSON array, and getExceptionInfo
 * builds that kind of CRLF text from an exception. The log methods prefix each message with the
 * calling class and method, read from a fresh stack trace.
 */
package com.evrovan.passportsdk.util;

import android.text.TextUtils;
import android.util.Log;

import com.evrovan.passportsdk.PassportInternalConstant;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogUtil {
    /**
     * Tag used by logErr and the one-argument log; the two-argument log takes its own tag instead.
     */
    public static final String TAG = "passport";

    /**
     * Example: "a\r\nb" gives {"data":["a","b"]}. Empty or null content returns an empty object,
     * and so does a JSON failure, because "data" is only put once every line has been added.
     */
    public static JSONObject parseLog(String content) {
        JSONObject obj = new JSONObject();
        if (!TextUtils.isEmpty(content)) {
            String[] itemArgs = content.split("\r\n");
            if (itemArgs != null) {
                try {
                    JSONArray itemArray = new JSONArray();
                    for (int j = 0; j < itemArgs.length; j++) {
                        itemArray.put(itemArgs[j]);
                    }
                    obj.put("data", itemArray);
                    return obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return obj;
    }

    /**
     * Each trace section keeps at most five frames: the loop breaks when j reaches 5, so frames 0
     * to 4 are written. Only the direct cause's frames are added, not its message or any deeper
     * causes. A null throwable yields just the single marker line.
     */
    public static String getExceptionInfo(Throwable e) {
        String result = "";
        if (null == e) {
            result += "exception_empty\r\n";
        } else {
            result += "exception_message:" + e.getMessage() + "\r\n";
            StackTraceElement[] tracer = e.getStackTrace();
            if (null != tracer) {
                result += "exception_trace:";
                for (int j = 0; j < tracer.length; j++) {
                    if (j == 5) {
                        break;
                    }
                    result += tracer[j].toString() + "\r\n";
                }
            }
            if (null != e.getCause()) {
                StackTraceElement[] inTracer = e.getCause().getStackTrace();
                if (null != inTracer) {
                    result += "exception_cause:\r\n";
                    for (int j = 0; j < inTracer.length; j++) {
                        if (j == 5) {
                            break;
                        }
                        result += inTracer[j].toString() + "\r\n";
                    }
                }
            }
        }
        return result;
    }

    /**
     * Unlike log, this writes whenever the message is non-empty, whatever the DEBUG flag says,
     * though still at debug level.
     */
    public static void logErr(String message) {
        if (!TextUtils.isEmpty(message)) {
            // Index 1 of a newly created stack trace is the method that called this helper,
            // because index 0 is this method itself.
            Log.d(TAG, new Exception().getStackTrace()[1].getClassName() + ":"
                    + new Exception().getStackTrace()[1].getMethodName() + "---" + message);
        }
    }

    public static void log(String message) {
        if (!TextUtils.isEmpty(message) && PassportInternalConstant.DEBUG) {
            Log.d(TAG, new Exception().getStackTrace()[1].getClassName() + ":"
                    + new Exception().getStackTrace()[1].getMethodName() + "---" + message);
        }
    }

    public static void log(String tag, String message) {
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(message) && PassportInternalConstant.DEBUG) {
            Log.d(tag, new Exception().getStackTrace()[1].getClassName() + ":"
                    + new Exception().getStackTrace()[1].getMethodName() + "---" + message);
        }
    }
}
