package com.evrovan.passportsdk.http;

/**
 * One request's record for the interface log: url, start time, duration and the HTTP and
 * passport status codes. HttpRequest fills url and timing, HttpTransaction the codes.
 */
public class ResponseLogEntity {

	private String url;
	private long startTime;
	private long timeGap;
	private String httpResponseCode;
	private String passportResponseCode;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getTimeGap() {
		return timeGap;
	}

	public void setTimeGap(long timeGap) {
		this.timeGap = timeGap;
	}

	public String getHttpResponseCode() {
		return httpResponseCode;
	}

	public void setHttpResponseCode(String httpResponseCode) {
		this.httpResponseCode = httpResponseCode;
	}

	public String getPassportResponseCode() {
		return passportResponseCode;
	}

	public void setPassportResponseCode(String passportResponseCode) {
		this.passportResponseCode = passportResponseCode;
	}
}
