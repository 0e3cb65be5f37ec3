package com.evrovan.upd.alex.httprequest.core;

/**
 * Answer of an HttpRequest, on the main thread: the HTTP status (-1 when no answer came) and the
 * body (the error text when no answer came).
 */
public interface HttpRequestCallback {

	void onResponse(int status, String body);
}
