/*
 * Stand-in for the Weibo SDK's web component: without the Weibo app, a share is authorized on
 * Weibo's web page. This activity shows that page in a WebView; the page ends by loading the
 * app's redirect URL with the answer in its query or fragment (access_token, expires_in, uid, ...
 * or error, error_description), which goes to the WeiboAuthListener; going back cancels.
 */
package com.sina.weibo.sdk.component;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class WeiboSdkBrowser extends Activity {

    public static final String AUTHORIZE_URL = "https://api.weibo.com/oauth2/authorize";

    private static WeiboAuthListener sListener;

    public static void start(Activity from, AuthInfo authInfo, String token, WeiboAuthListener listener) {
        sListener = listener;
        Uri.Builder url = Uri.parse(AUTHORIZE_URL).buildUpon()
                .appendQueryParameter("client_id", authInfo.getAppKey())
                .appendQueryParameter("redirect_uri", authInfo.getRedirectUrl())
                .appendQueryParameter("scope", authInfo.getScope())
                .appendQueryParameter("response_type", "token")
                .appendQueryParameter("display", "mobile");
        if (!TextUtils.isEmpty(token)) {
            url.appendQueryParameter("access_token", token);
        }
        from.startActivity(new Intent(from, WeiboSdkBrowser.class).putExtra("url", url.build().toString())
                .putExtra("redirect", authInfo.getRedirectUrl()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleRedirect(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (handleRedirect(url)) {
                    view.stopLoading();
                }
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    private boolean handleRedirect(String url) {
        String redirect = getIntent().getStringExtra("redirect");
        if (url == null || TextUtils.isEmpty(redirect) || !url.startsWith(redirect)) {
            return false;
        }
        Uri uri = Uri.parse(url.replace('#', url.contains("?") ? '&' : '?'));
        Bundle values = new Bundle();
        for (String name : uri.getQueryParameterNames()) {
            values.putString(name, uri.getQueryParameter(name));
        }
        WeiboAuthListener listener = sListener;
        sListener = null;
        if (listener != null && values.containsKey("error")) {
            listener.onWeiboException(new WeiboException(values.getString("error_description", values.getString("error"))));
        } else if (listener != null) {
            listener.onComplete(values);
        }
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        WeiboAuthListener listener = sListener;
        sListener = null;
        if (listener != null) {
            listener.onCancel();
        }
        super.onBackPressed();
    }
}
