/*
 * Stand-in for the Weibo SDK's IWeiboShareAPI, the app's handle on Weibo sharing. Made by
 * WeiboShareSDK. Only the members this project calls.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public interface IWeiboShareAPI {

    boolean registerApp();

    int getWeiboAppSupportAPI();

    boolean sendRequest(Activity activity, BaseRequest request);

    boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo, String token,
            WeiboAuthListener listener);

    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
