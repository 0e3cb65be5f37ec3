package com.evrovan.passportsdk.http;

/**
 * Result of an ImageDownloader: the Bitmap, or a failure.
 */
public interface ImageDownloaderListener {

	void onSucc(Object obj);

	void onFail(int errCode, String errMsg);
}
