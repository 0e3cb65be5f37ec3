/*
 * Stand-in for the Weibo SDK's Oauth2AccessToken: the token read from a Weibo authorization's
 * answer (keys access_token, uid, expires_in in seconds, refresh_token). Only the members this
 * project calls.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {

    private String mToken = "";
    private String mUid = "";
    private String mRefreshToken = "";
    private long mExpiresTime;

    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        Oauth2AccessToken token = new Oauth2AccessToken();
        if (values != null) {
            token.mToken = values.getString("access_token", "");
            token.mUid = values.getString("uid", "");
            token.mRefreshToken = values.getString("refresh_token", "");
            String expiresIn = values.getString("expires_in");
            if (!TextUtils.isEmpty(expiresIn) && TextUtils.isDigitsOnly(expiresIn)) {
                token.mExpiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
            }
        }
        return token;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(mToken) && System.currentTimeMillis() < mExpiresTime;
    }

    public String getToken() {
        return mToken;
    }

    public String getUid() {
        return mUid;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    /** Expiry as milliseconds since the epoch; 0 when the answer had none. */
    public long getExpiresTime() {
        return mExpiresTime;
    }
}
