/*
 * Keeps running estimates of HTTP and TCP traffic in NetFlowPreferences, split into upload and
 * download and into wifi and mobile, and decides whether more HTTP traffic is allowed under the
 * configured limits. Each add* call checks the current network type, reads the matching counter,
 * adds an estimated size and writes the total back. NetFlowMonitor compares the HTTP totals with
 * limits read from DynasticConfigPreferences, and clears every counter when a one-day window has
 * passed or when asked to reset directly. getNetFlowJson exports the counters together with the
 * start of the window.
 */
package com.evrovan.passportsdk.prefs;

import android.content.Context;

import com.evrovan.passportsdk.util.NetworkUtil;

import org.apache.http.Header;
import org.json.JSONObject;

public class NetFlowManager {

	private static final String CHARSET = "UTF-8";

	private NetFlowPreferences mPreferences;
	private NetFlowMonitor mMonitor;
	private Context mContext;
	private static NetFlowManager mInstance;
	private static final int ONE_HOUR = 60 * 60 * 1000;
	private static final int ONE_DAY = 24 * 60 * 60 * 1000;

	private NetFlowManager(Context context) {
		mContext = context;
		mPreferences = NetFlowPreferences.getInstance(mContext);
		mMonitor = new NetFlowMonitor(mContext);
	}

	public synchronized static NetFlowManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new NetFlowManager(context);
		}
		return mInstance;
	}

	/**
	 * Example: a header "Host: a.com" adds 4 + 5 + 4 = 13, the status line "GET / HTTP/1.1" adds
	 * 14 + 4 = 18, and the body "abc" adds 3, so the counter grows by 79 + 13 + 18 + 3 = 113.
	 * Sizes are String.length character counts, not encoded bytes, and headers with a null name or
	 * value are skipped.
	 */
	public void addHttpUp(String statusLine, Header[] header, String body) {
		// Estimated request size: fixed base plus complete headers, status line and body
		int netflowHttpUp = 79;
		if (header != null) {
			for (int i = 0; i < header.length; i++) {
				if (header[i] != null && header[i].getName() != null
						&& header[i].getValue() != null) {
					netflowHttpUp += header[i].getName().length()
							+ header[i].getValue().length() + 4;
				}
			}
		}
		netflowHttpUp += statusLine == null ? 0 : statusLine.length() + 4;
		netflowHttpUp += body == null ? 0 : body.length();

		// The network type at the time of the call picks the counter, so traffic is booked to wifi
		// or mobile according to the network active now.
		boolean isWifi = isWifi(mContext);

		int orgNetFlowHttpUp = mPreferences.readHttp(isWifi, true);
		orgNetFlowHttpUp += netflowHttpUp;
		mPreferences.writeHTTP(isWifi, true, orgNetFlowHttpUp);
	}

	/**
	 * Uses the same estimate as addHttpUp but without the base of 79, so the header, status line
	 * and body from that example add 34 here.
	 */
	public void addHttpDown(String statusLine, Header[] header, String body) {
		int netflowHttpDown = 0;
		if (header != null) {
			for (int i = 0; i < header.length; i++) {
				if (header[i] != null && header[i].getName() != null
						&& header[i].getValue() != null) {
					netflowHttpDown += header[i].getName().length()
							+ header[i].getValue().length() + 4;
				}
			}
		}
		netflowHttpDown += statusLine == null ? 0 : statusLine.length() + 4;
		netflowHttpDown += body == null ? 0 : body.length();
		boolean isWifi = isWifi(mContext);

		int orgNetFlowHttpDown = mPreferences.readHttp(isWifi, false);
		orgNetFlowHttpDown += netflowHttpDown;

		mPreferences.writeHTTP(isWifi, false, orgNetFlowHttpDown);
	}

	/**
	 * TCP sizes are UTF-8 byte counts. A null text throws inside the try and is only printed, so
	 * the counter stays unchanged.
	 */
	public void addTcpUp(String text) {
		boolean isWifi = isWifi(mContext);
		try {
			int orgNetFlowTcpUp = mPreferences.readTcp(isWifi, true)
					+ text.getBytes(CHARSET).length;
			mPreferences.writeTCP(isWifi, true, orgNetFlowTcpUp);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void addTcpDown(String text) {
		boolean isWifi = isWifi(mContext);
		try {
			int orgNetFlowTcpDown = mPreferences.readTcp(isWifi, false)
					+ text.getBytes(CHARSET).length;
			mPreferences.writeTCP(isWifi, false, orgNetFlowTcpDown);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The current window is checked first, so a call made after the day has passed clears the
	 * counters before comparing.
	 */
	public boolean checkEnableHttpNetFlow(boolean isWifi) {
		return mMonitor.checkEnableHttpNetFlow(isWifi);
	}

	/**
	 * Clears all eight counters and restarts the window at the current time, whatever the window's
	 * age.
	 */
	public void resetNetFlow() {
		mMonitor.checkResetNetFlow(true);
	}

	/**
	 * The counters go into an inner object that is stored under the key "data" as a JSON string,
	 * not as a nested object. If a put fails, the returned object may lack that key.
	 */
	public JSONObject getNetFlowJson() {

		JSONObject data = new JSONObject();
		JSONObject netflow = new JSONObject();
		try {
			netflow.put("mobile_down_http",
					mPreferences.readHttp(false, false));
			netflow.put("mobile_up_http", mPreferences.readHttp(false, true));
			netflow.put("wifi_down_http", mPreferences.readHttp(true, false));
			netflow.put("wifi_up_http", mPreferences.readHttp(true, true));
			netflow.put("mobile_down_tcp", mPreferences.readTcp(false, false));
			netflow.put("mobile_up_tcp", mPreferences.readTcp(false, true));
			netflow.put("wifi_down_tcp", mPreferences.readTcp(true, false));
			netflow.put("wifi_up_tcp", mPreferences.readTcp(true, true));
			netflow.put("start_time", mPreferences.readStartTime());
			netflow.put("now_time", System.currentTimeMillis());
			data.put("data", netflow.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Any network type other than "wifi", including null, counts as mobile.
	 */
	private boolean isWifi(Context mContext) {
		String netType = NetworkUtil.getNetType(mContext);
		if ("wifi".equals(netType)) {
			return true;
		} else {
			return false;
		}
	}
	private class NetFlowMonitor {

		private Context moniContext;

		public NetFlowMonitor(Context context) {
			moniContext = context;
		}

		/**
		 * Only the HTTP counters are compared, so TCP traffic never disables HTTP. Traffic equal
		 * to the limit still passes: with a mobile limit of 100000, 60000 up plus 40000 down
		 * returns true, and one more unit returns false.
		 */
		public boolean checkEnableHttpNetFlow(boolean isWifi) {
			checkResetNetFlow(false);
			boolean isEnable = true;
			if (isWifi) {
				long netflowWifi = mPreferences.readHttp(true, true)
						+ mPreferences.readHttp(true, false);
				if (getWifiLimit() < netflowWifi) {
					isEnable = false;
				}
			} else {
				long netflowMobile = mPreferences.readHttp(false, true)
						+ mPreferences.readHttp(false, false);

				if (getMobileLimit() < netflowMobile) {
					isEnable = false;
				}
			}

			return isEnable;
		}

		/**
		 * Clears the counters directly, or when the counting period has
		 * expired or its start time lies in the future.
		 */
		public void checkResetNetFlow(boolean direct) {
			// A start time later than now is treated as stale too, so a clock set backwards cannot
			// keep the counters from being cleared.
			if (direct) {
				clearNetFlow();
			} else {
				if (mPreferences.readStartTime() + getTimeGap() < System
						.currentTimeMillis()
						|| mPreferences.readStartTime() > System
								.currentTimeMillis()) {
					clearNetFlow();
				}
			}

		}

		/**
		 * Writes zero to every HTTP and TCP counter, then records the current time as the start of
		 * the new window.
		 */
		private void clearNetFlow() {
			mPreferences.writeHTTP(true, false, 0);
			mPreferences.writeHTTP(true, true, 0);
			mPreferences.writeHTTP(false, false, 0);
			mPreferences.writeHTTP(false, true, 0);

			mPreferences.writeTCP(true, false, 0);
			mPreferences.writeTCP(true, true, 0);
			mPreferences.writeTCP(false, false, 0);
			mPreferences.writeTCP(false, true, 0);

			mPreferences.writeStartTime(System.currentTimeMillis());
		}

		/**
		 * The window length is fixed at one day here; the time gaps held in
		 * DynasticConfigPreferences are not read.
		 */
		private long getTimeGap() {
			return ONE_DAY;
		}

		/**
		 * A stored limit that is not a decimal int makes Integer.parseInt throw
		 * NumberFormatException, which propagates out of checkEnableHttpNetFlow.
		 */
		private int getMobileLimit() {
			String mobileLimit = DynasticConfigPreferences.getInstance(
					moniContext).getMobileLimit();
			return Integer.parseInt(mobileLimit);
		}

		private int getWifiLimit() {
			String wifiLimit = DynasticConfigPreferences.getInstance(
					moniContext).getWifiLimit();
			return Integer.parseInt(wifiLimit);
		}
	}
}
