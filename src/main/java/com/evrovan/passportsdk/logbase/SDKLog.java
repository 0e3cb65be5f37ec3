/*
 * Stores log text in a file in the app's private storage. writeLog replaces the file's content,
 * appendLog adds one JSON record per line, and readLog returns the lines joined with CRLF. Each
 * method does nothing, or returns null, when the context or file name is missing. I/O failures are
 * printed, not thrown.
 */
package com.evrovan.passportsdk.logbase;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class SDKLog {

	public static final String FILE_CHARSET = "UTF-8";
	public static final String MSG_DIVISION = "-_-";
	public static final String STRUCT_DIVISION = ">_<";

	private Context mContext = null;
	private String mFileName;

	public SDKLog(Context context, String fileName) {
		mContext = context;
		mFileName = fileName;
	}

	public Context getContext() {
		return mContext;
	}

	public String getFileName() {
		return mFileName;
	}

	public String readLog() {
		if ((null != mContext) && (!TextUtils.isEmpty(mFileName))) {
			// A file that does not exist yields null without being opened.
			File file = new File(mContext.getFilesDir(), mFileName);
			if (file.exists()) {
				StringBuilder builder = new StringBuilder();
				try {
					FileInputStream fileInputStream = mContext.openFileInput(mFileName);
					InputStreamReader inputStreamReader =
							new InputStreamReader(fileInputStream,FILE_CHARSET);
					BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
					String tempStr = "";
					while (true) {
						tempStr = bufferedReader.readLine();
						// Reading stops at end of file or at the first empty line, so content
						// after a blank line is not returned.
						if (TextUtils.isEmpty(tempStr)) {
							break;
						} else {
							builder.append(tempStr + "\r\n");
						}
					}
					bufferedReader.close();
					inputStreamReader.close();
					fileInputStream.close();

					return builder.toString();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	public void writeLog(String data) {
		if ((null != mContext) && (!TextUtils.isEmpty(mFileName)) && (null != data)) {
			try {
				byte[] dataArray = data.getBytes(FILE_CHARSET);
				// Without MODE_APPEND the file is truncated, so earlier content is lost.
				FileOutputStream fileOutputStream = mContext.openFileOutput(mFileName,
						Context.MODE_PRIVATE);
				fileOutputStream.write(dataArray);
				fileOutputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void appendLog(JSONObject append) {
		if ((null != mContext) && (!TextUtils.isEmpty(mFileName)) && (null != append)) {
			try {
				byte[] dataArray =
						(append.toString() + "\r\n").getBytes(FILE_CHARSET);
				FileOutputStream fileOutputStream = mContext.openFileOutput(mFileName,
						Context.MODE_PRIVATE | Context.MODE_APPEND);
				fileOutputStream.write(dataArray);
				fileOutputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
