/*
 * Stand-in for the Weibo SDK's IWeiboHandler. Only the member this project implements.
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse baseResp);
    }
}
