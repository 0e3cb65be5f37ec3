/*
 * Sends one HTTP request off the main thread and hands back the status and body. execute runs send
 * on a SogouAsyncTask worker and passes its two-element result to the callback on the main thread.
 * send builds the final URL, records it with the start time and total duration in the
 * ResponseLogEntity, and repeats sendOnce on I/O failure. sendOnce opens the connection, writes
 * any form body, reads the reply and reports both directions to NetFlowManager. The worker reads
 * the fields when it runs, so the setters belong before execute.
 */
package com.evrovan.upd.alex.httprequest.core;

import com.evrovan.passportsdk.http.ResponseLogEntity;
import com.evrovan.passportsdk.prefs.NetFlowManager;
import com.evrovan.upd.alex.os.task.SogouAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * One HTTP request, sent on a worker thread; the answer goes to the callback on the main thread.
 * Method 10 is GET (parameters in the query), 11 is POST (parameters as a form). The mode
 * (0, asynchronous) is the only one callers use. The traffic of each answered request is counted
 * in the SDK's NetFlowManager (which HttpTransaction sets up before sending).
 */
public class HttpRequest {

	public static final int METHOD_GET = 10;
	public static final int METHOD_POST = 11;

	/**
	 * Applies separately to connecting and to reading, and to each attempt, so a request with
	 * retries can take several times this long.
	 */
	private static final int TIMEOUT = 10 * 1000;

	private final int mMode;
	private final int mMethod;
	private final String mUrl;
	private final HttpRequestCallback mCallback;
	/**
	 * setHeaders may replace this with null; sendOnce checks for null before each use.
	 */
	private HashMap<String, String> mHeaders = new HashMap<String, String>();
	private HashMap<String, String> mParams = new HashMap<String, String>();
	/**
	 * The number of extra attempts, not the total: the default of 1 allows at most two sends.
	 */
	private int mRetryTimes = 1;
	private ResponseLogEntity mEntity = new ResponseLogEntity();

	public HttpRequest(int mode, int method, String url, HttpRequestCallback callback) {
		mMode = mode;
		mMethod = method;
		mUrl = url;
		mCallback = callback;
	}

	public HttpRequest setHeaders(HashMap<String, String> headers) {
		mHeaders = headers;
		return this;
	}

	public HttpRequest setParams(HashMap<String, String> params) {
		mParams = params;
		return this;
	}

	/**
	 * How often a request that got no answer is sent again.
	 */
	public HttpRequest setRetryTimes(int times) {
		mRetryTimes = times;
		return this;
	}

	/**
	 * The record that gets this request's url, start time and duration.
	 */
	public HttpRequest setResponseEntity(ResponseLogEntity entity) {
		mEntity = entity;
		return this;
	}

	public void execute() {
		new SogouAsyncTask<Object, Object, Object[]>() {
			@Override
			protected Object[] doInBackground(Object... args) {
				return send();
			}

			@Override
			protected void onPostExecute(Object[] result) {
				if (mCallback != null) {
					// The casts match the arrays send and sendOnce build: the status as an Integer
					// first, then the body text.
					mCallback.onResponse((Integer) result[0], (String) result[1]);
				}
			}
		}.execute();
	}

	private Object[] send() {
		String query = encode(mParams);
		String url = mUrl;
		if (mMethod != METHOD_POST && query.length() > 0) {
			url += (url.contains("?") ? "&" : "?") + query;
		}
		mEntity.setUrl(url);
		long start = System.currentTimeMillis();
		mEntity.setStartTime(start);
		Object[] result = null;
		// Only an IOException leads to another try. An HTTP error status such as 500 is an answer,
		// so it ends the loop at once. With mRetryTimes 1, a first failure tries again and a
		// second failure ends the loop.
		for (int i = 0; i <= mRetryTimes && result == null; i++) {
			try {
				result = sendOnce(url, query);
			} catch (IOException e) {
				// Exceptions from earlier attempts are dropped; only the last one becomes the {-1,
				// text} answer the callback sees.
				if (i == mRetryTimes) {
					result = new Object[] {-1, String.valueOf(e)};
				}
			}
		}
		// The duration spans every attempt, not just the last one.
		mEntity.setTimeGap(System.currentTimeMillis() - start);
		return result;
	}

	private Object[] sendOnce(String url, String query) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (mHeaders != null) {
				for (Map.Entry<String, String> header : mHeaders.entrySet()) {
					conn.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			// A GET sends an empty body, and that empty string is also what goes to the traffic
			// count.
			String body = mMethod == METHOD_POST ? query : "";
			if (mMethod == METHOD_POST) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				// Set after the caller's headers, so it replaces any Content-Type the caller gave
				// for a POST.
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			int status = conn.getResponseCode();
			// The error stream can be null for a 4xx or 5xx answer with no body; the body text is
			// then empty.
			InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) != -1;) {
					bytes.write(buf, 0, n);
				}
				in.close();
			}
			String text = bytes.toString("UTF-8");
			List<Header> up = new ArrayList<Header>();
			if (mHeaders != null) {
				for (Map.Entry<String, String> header : mHeaders.entrySet()) {
					up.add(new BasicHeader(header.getKey(), header.getValue()));
				}
			}
			List<Header> down = new ArrayList<Header>();
			// Collects the response headers for the traffic count, one Header per value when a
			// name repeats.
			for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
				// The null key holds the status line, counted on its own.
				for (String value : header.getKey() == null ? new ArrayList<String>() : header.getValue()) {
					down.add(new BasicHeader(header.getKey(), value));
				}
			}
			// Passing null works only because the instance already exists by the time a request
			// runs.
			NetFlowManager flow = NetFlowManager.getInstance(null);
			// The request line is rebuilt from the method and the URL's path plus query (getFile),
			// not read off the wire.
			flow.addHttpUp(conn.getRequestMethod() + " " + conn.getURL().getFile() + " HTTP/1.1",
					up.toArray(new Header[0]), body);
			flow.addHttpDown("HTTP/1.1 " + status + " " + conn.getResponseMessage(), down.toArray(new Header[0]), text);
			return new Object[] {status, text};
		} finally {
			// Runs on failure too, so a failed attempt leaves no connection open before the next
			// retry.
			conn.disconnect();
		}
	}

	/**
	 * Joins the parameters as form encoding, in HashMap iteration order; a null map gives "". A
	 * null value becomes the text "null", and spaces become '+': {"q": "a b"} gives "q=a+b".
	 */
	private static String encode(HashMap<String, String> params) {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			try {
				for (Map.Entry<String, String> param : params.entrySet()) {
					if (sb.length() > 0) {
						sb.append('&');
					}
					sb.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
				}
			} catch (java.io.UnsupportedEncodingException e) {
				// The Java platform must support UTF-8, so this branch only turns the checked
				// exception into an unchecked one.
				throw new IllegalStateException(e);
			}
		}
		return sb.toString();
	}
}
