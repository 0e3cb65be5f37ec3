/*
 * Background task that fetches an image URL with Apache HttpClient, decodes the bytes into a
 * Bitmap, and reports it to a listener on completion. doInBackground makes up to five GET attempts
 * and stops at the first response that has a body. It logs I/O and protocol errors, and always
 * shuts down the connection manager. onPostExecute then calls onSucc with the bitmap, or onFail
 * with the error message given to the constructor when the result is null.
 */
package com.evrovan.passportsdk.http;

import android.graphics.BitmapFactory;

import com.evrovan.passportsdk.log.LogManager;
import com.evrovan.passportsdk.util.LogUtil;
import com.evrovan.upd.alex.os.task.SogouAsyncTask;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 * 使用HttpClient来下载网络图片
 */
public class ImageDownloader extends SogouAsyncTask<Object, Object, Object> {
	
	private String mUrl;
	private ImageDownloaderListener mListener;
	private String mErrMsg;
	/**
	 * Milliseconds; the same 10-second limit is used for waiting on a pooled connection, for
	 * connecting, and for socket reads.
	 */
	private int timeOut = 10 * 1000;
	
	public ImageDownloader(String url, ImageDownloaderListener listener, String errMsg){
		mUrl = url;
		mErrMsg = errMsg;
		mListener = listener;
	}
	
	@Override
	protected Object doInBackground(Object... arg0) {
		Object obj = null;
		// A null URL skips the download and returns null, which onPostExecute reports as a
		// failure.
		if(mUrl != null){
			
			HttpParams httpParameter = new BasicHttpParams();
			//设置网络超时参数
			ConnManagerParams.setTimeout(httpParameter, timeOut);
			ConnManagerParams.setMaxTotalConnections(httpParameter, 10);
			HttpConnectionParams.setSoTimeout(httpParameter, timeOut);
			HttpConnectionParams.setConnectionTimeout(httpParameter, timeOut);
			HttpConnectionParams.setTcpNoDelay(httpParameter, true);
			HttpProtocolParams.setVersion(httpParameter, HttpVersion.HTTP_1_1);
			HttpGet httpGet = new HttpGet(mUrl);
			DefaultHttpClient httpClient = new DefaultHttpClient();
			httpClient.setParams(httpParameter);
			
			// 最多尝试5次
			int tryCounts = 0;
			try {
			// The loop breaks on the first response with a body, whatever its HTTP status. If
			// decodeByteArray cannot read the bytes, obj stays null and the task fails without
			// retrying. Only caught I/O or protocol exceptions lead to another attempt.
			while (tryCounts < 5) {
				try {
					HttpResponse httpResponse = httpClient.execute(httpGet);
					if (httpResponse != null && httpResponse.getEntity() != null) {
						byte[] resultCode = EntityUtils.toByteArray(httpResponse.getEntity());
						if (resultCode != null) {
							obj = BitmapFactory.decodeByteArray(resultCode, 0, resultCode.length);
							break;
						}
					}
				} catch (ClientProtocolException e) {
					if (e != null) {
						LogManager.getInstance(null).addException(e.getMessage(), LogUtil.getExceptionInfo(e));
					}
					e.printStackTrace();
				} catch (IOException e) {
					if (e != null) {
						LogManager.getInstance(null).addException(e.getMessage(), LogUtil.getExceptionInfo(e));
					}
					e.printStackTrace();
				}
				tryCounts++;
			}
			} finally {
				// Runs whether the loop broke, used up its five attempts or threw an uncaught
				// runtime exception, so the client's connections are always released.
				httpClient.getConnectionManager().shutdown();
			}
		}
		
		return obj;
	}
	
	@Override
	protected void onPostExecute(Object result) {
		if (mListener != null) {
			if(result == null){
				// Code 0 with the caller-supplied message is the only failure signal; the reason
				// for the failure is not passed on.
				mListener.onFail(0, mErrMsg);
			}else{
				mListener.onSucc(result);
			}
			// The superclass hook runs only when a listener is present.
			super.onPostExecute(result);
		}
	}
}
