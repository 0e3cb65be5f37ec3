/*
 * Stand-in for the Weibo SDK's RequestListener, the callback of a Weibo open API request. The
 * project implements it (WeiboLoginManager.LogOutRequestListener) and sends no such request.
 */
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener {

    void onComplete(String response);

    void onWeiboException(WeiboException e);
}
