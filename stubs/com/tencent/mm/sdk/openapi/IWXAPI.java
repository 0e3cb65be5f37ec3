/*
 * Stand-in for the WeChat SDK's IWXAPI (old package com.tencent.mm.sdk), the app's handle on the
 * WeChat app for sign-in and share. Made by WXAPIFactory. Only the members this project calls.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(BaseReq req);
}
