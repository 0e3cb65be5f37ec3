/*
 * Runs a third-party login inside a WebView and turns the page that carries the result into a
 * success callback. initViews reads the provider type, client id and extra info from the Intent,
 * builds the provider's login URL, and picks the listener from a static field on the matching
 * manager class. MyWebViewClient checks each URL the page navigates to. A URL whose decoded query
 * has "sgid" goes through dealInfo, which normalizes and stores the fields, calls onSuccess and
 * finishes the activity. Back presses and load errors report through onFail to the same listener.
 */
package com.evrovan.passportsdk.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrovan.passportsdk.BaiduLoginManager;
import com.evrovan.passportsdk.IResponseUIListener;
import com.evrovan.passportsdk.LoginManagerFactory;
import com.evrovan.passportsdk.PassportConstant;
import com.evrovan.passportsdk.PassportInternalConstant;
import com.evrovan.passportsdk.QQLoginManager;
import com.evrovan.passportsdk.RenLoginManager;
import com.evrovan.passportsdk.WeiboLoginManager;
import com.evrovan.passportsdk.log.LogManager;
import com.evrovan.passportsdk.prefs.UserInfoManager;
import com.evrovan.passportsdk.util.PreferenceUtil;
import com.evrovan.passportsdk.util.ResourceUtil;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewLoginActivity extends Activity {
    private static final String TAG = WebViewLoginActivity.class.getSimpleName();
    private WebView mWebView;
    private TextView mTitleTv;

    private IResponseUIListener mIResponseUIListener;
    private ProgressBar mProgressBar;
    private Context mContext;
    /**
     * Read once in initViews; it decides the title, URL, listener, how back presses behave and
     * which log keys addLog writes.
     */
    private LoginManagerFactory.ProviderType type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A zero id means the layout resource was not found by that name, so the activity is
            // closed.
            int layoutId = ResourceUtil.getLayoutId(this, "passport_web_view");
            if (layoutId != 0) {
                this.setContentView(layoutId);
            } else {
                finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
        initViews();
    }

    /**
     * 初始化界面和数据
     */
    private void initViews() {
        mContext = this;
        mTitleTv = (TextView) findViewById(ResourceUtil.getId(this, "passport_activity_base_title_tv"));
        mWebView = (WebView) findViewById(ResourceUtil.getId(this, "login_webview"));
        mWebView.getSettings().setJavaScriptEnabled(true);
        mProgressBar = (ProgressBar) findViewById(ResourceUtil.getId(this, "passport_view_loading"));
        MyWebViewClient client = new MyWebViewClient();
        mWebView.setWebViewClient(client);
        // If the extra is missing or matches no branch below, url stays "" and
        // mIResponseUIListener stays null.
        type = (LoginManagerFactory.ProviderType) getIntent().getSerializableExtra("type");
        String clientId = getIntent().getStringExtra("clientId");
        String thirdInfo = getIntent().getStringExtra("thirdInfo");
        String thirdAppid = getIntent().getStringExtra("third_appid");
        String url = "";

        if (type == LoginManagerFactory.ProviderType.QQ) {
            // The default title is only set when the layout has left the title view empty.
            if (TextUtils.isEmpty(mTitleTv.getText())) {
                mTitleTv.setText("腾讯QQ");
            }
            url = PassportInternalConstant.PASSPORT_URL_WAP_QQ;
            mIResponseUIListener = QQLoginManager.mIResponseUIListener;

        } else if (type == LoginManagerFactory.ProviderType.WEIBO) {
            if (TextUtils.isEmpty(mTitleTv.getText())) {
                mTitleTv.setText("新浪微博");
            }
            url = PassportInternalConstant.PASSPORT_URL_WAP_WEIBO;
            mIResponseUIListener = WeiboLoginManager.mIResponseUIListener;
        } else if (type == LoginManagerFactory.ProviderType.RENREN) {
            if (TextUtils.isEmpty(mTitleTv.getText())) {
                mTitleTv.setText("人人");
            }
            url = PassportInternalConstant.PASSPORT_URL_WAP_REN;
            mIResponseUIListener = RenLoginManager.mIResponseUIListener;
        } else if (type == LoginManagerFactory.ProviderType.BAIDU) {
            if (TextUtils.isEmpty(mTitleTv.getText())) {
                mTitleTv.setText("百度");
            }
            url = PassportInternalConstant.PASSPORT_URL_WAP_BAIDU;
            mIResponseUIListener = BaiduLoginManager.mIResponseUIListener;
        }

        // The base URL gets the client id appended directly, for example clientId "1120" and
        // thirdInfo "x" give base + "1120&thirdInfo=x". Both values are added as given, and
        // third_appid is only added when it is non-empty.
        url = url + clientId + "&thirdInfo=" + thirdInfo;
        if (!TextUtils.isEmpty(thirdAppid)) {
            url += "&third_appid=" + thirdAppid;
        }
        mWebView.loadUrl(url);
        // An empty argument logs the bare key, for example "login_qq_wap".
        addLog("");
    }

    /**
     * The listener is told first, if it is still set, and then the result is logged as "cancel" or
     * as "fail.<code>.<msg>".
     */
    private void onFail(int errCode, String errMsg) {
        if (mIResponseUIListener != null) {
            mIResponseUIListener.onFail(errCode, errMsg);
        }
        if (errCode == PassportConstant.ERR_CODE_LOGIN_CANCEL) {
            addLog("cancel");
        } else {
            addLog("fail." + errCode + "." + errMsg);
        }
    }

    /**
     * webview的返回处理
     */
    public void onBack(View v) {
        // The QQ type always cancels and closes at once. Other types first step back through
        // WebView history and only cancel when there is nothing to go back to.
        if (type == LoginManagerFactory.ProviderType.QQ) {
            onFail(PassportConstant.ERR_CODE_LOGIN_CANCEL, "操作被取消");
            finish();
        } else {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                onFail(PassportConstant.ERR_CODE_LOGIN_CANCEL, "操作被取消");
                finish();
            }
        }
    }

    private void addLog(String from) {
        // Only the QQ and WEIBO types write entries, for example from "succ" gives
        // "login_weibo_wap_succ".
        String suffix = TextUtils.isEmpty(from) ? "" : "_" + from;
        if (type == LoginManagerFactory.ProviderType.QQ) {
            LogManager.getInstance(WebViewLoginActivity.this).addProduct(TAG, "login_qq_wap" + suffix);
        } else if (type == LoginManagerFactory.ProviderType.WEIBO) {
            LogManager.getInstance(WebViewLoginActivity.this).addProduct(TAG, "login_weibo_wap" + suffix);
        }
    }

    /**
     * 刷新
     */
    public void onRefresh(View v) {
        // Cache and history are cleared before reloading, so a later back press finds no history
        // and cancels the login.
        mWebView.clearCache(true);
        mWebView.clearHistory();
        mWebView.reload();
    }

    @Override
    public boolean onKeyDown(int keyCoder, KeyEvent event) {
        if (keyCoder == KeyEvent.KEYCODE_BACK) {
            if (type == LoginManagerFactory.ProviderType.QQ) {
                onFail(PassportConstant.ERR_CODE_LOGIN_CANCEL, "操作被取消");
                finish();
            } else {
                // Returning true consumes the key and keeps the activity open. The cancel paths
                // pass the event on to super after finish().
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                    return true;
                } else {
                    onFail(PassportConstant.ERR_CODE_LOGIN_CANCEL, "操作被取消");
                    finish();
                }
            }
        }
        return super.onKeyDown(keyCoder, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed explicitly once the activity itself is destroyed.
        mWebView.destroy();
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogManager.getInstance(WebViewLoginActivity.this).addProduct(TAG, "shouldOverrideUrlLoading.url:" + stripQuery(url));
            boolean result = false;
            // When the URL carries the login result, returning true stops the WebView from loading
            // it, and the activity closes.
            if (isUrlWithUserInfo(url)) {
                WebViewLoginActivity.this.finish();
                result = true;
            }
            return result;
        }

        /**
         * The query part may carry the session id and user data, so it is kept out of the logs.
         */
        private String stripQuery(String url) {
            if (url == null) {
                return null;
            }
            int index = url.indexOf('?');
            return index == -1 ? url : url.substring(0, index);
        }

        /**
         * URLs are only treated as a login result while a listener is set, and dealInfo clears it
         * after success. So if both shouldOverrideUrlLoading and onPageStarted see the same URL,
         * the result is handled at most once.
         */
        public boolean isUrlWithUserInfo(String url) {
            boolean result = false;
            if (mIResponseUIListener != null) {
                String[] strArray;
                JSONObject jsonObject = null;
                try {
                    // The limit of 2 keeps any later '?' inside the query part. A null url throws
                    // here and is caught, which yields false.
                    strArray = url.split("\\?", 2);
                } catch (Exception e) {
                    e.printStackTrace();
                    return result;
                }
                if (strArray != null && strArray.length == 2) {
                    jsonObject = decodeUrl(strArray[1]);
                }
                // The presence of "sgid" is the only success signal, whatever the other fields
                // hold.
                if (jsonObject != null && jsonObject.has("sgid")) {


                    dealInfo(jsonObject);

                    result = true;
                }
            }
            return result;
        }

        private void dealInfo(JSONObject result) {
            try {
                // For BAIDU the gender value is flipped: "1" becomes "0", and any other value
                // becomes "1".
                if (type == LoginManagerFactory.ProviderType.BAIDU) {
                    if (result.has("gender")) {
                        String gender = result.getString("gender");
                        gender = gender.equals("1") ? "0" : "1";
                        result.put("gender", gender);
                    }
                }

                if (result.has("userid")) {
                    String userid = result.getString("userid");
                    int mid = userid.indexOf("@qq");
                    if (mid != -1) {
                        userid = userid.substring(0, mid);
                        PreferenceUtil.setThirdPartOpenId(mContext, userid);
                    }
                }
                // Renames the three avatar keys to large_avatar, mid_avatar and tiny_avatar before
                // the object is stored.
                if (result.has("avatarLarge")) {
                    String var = result.getString("avatarLarge");
                    result.put("large_avatar", var);
                    result.remove("avatarLarge");
                }
                if (result.has("avatarMiddle")) {
                    String var = result.getString("avatarMiddle");
                    result.put("mid_avatar", var);
                    result.remove("avatarMiddle");
                }
                if (result.has("avatarSmall")) {
                    String var = result.getString("avatarSmall");
                    result.put("tiny_avatar", var);
                    result.remove("avatarSmall");
                }
                // UserInfoManager receives the object with sgid included. The stored userinfo
                // string is written after sgid is removed, and sgid is put back only for the
                // callback.
                UserInfoManager.getInstance(mContext).writeUserInfo(result);
                String sgid = result.getString("sgid");
                PreferenceUtil.setSgid(mContext, sgid);
                result.remove("sgid");
                PreferenceUtil.setUserinfo(mContext, result.toString());
                if (mIResponseUIListener != null) {
                    result.put("sgid", sgid);
                    mIResponseUIListener.onSuccess(result);
                    mIResponseUIListener = null;
                    addLog("succ");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        private JSONObject decodeUrl(String params) {
            JSONObject jsonObject = new JSONObject();
            // Each pair is split at its first '=', so values may contain '='. Pairs without '='
            // are skipped, and a repeated key keeps the last value. Example: "a=1&b=x%3Dy&c" gives
            // {"a":"1","b":"x=y"}.
            String[] array = params.split("&");
            if (array != null) {
                try {
                    for (int i = 0; i < array.length; i++) {
                        String[] parameter = array[i].split("=", 2);
                        if (parameter.length == 2) {
                            jsonObject.put(URLDecoder.decode(parameter[0]), URLDecoder.decode(parameter[1]));
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    // A malformed percent escape makes URLDecoder throw, and the whole query is
                    // rejected as null.
                    e.printStackTrace();
                    return null;
                }
            }
            return jsonObject;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LogManager.getInstance(WebViewLoginActivity.this).addProduct(TAG, "onPageStarted.url:" + stripQuery(url));
            // Same check as shouldOverrideUrlLoading, applied to pages that start loading.
            if (isUrlWithUserInfo(url)) {
                WebViewLoginActivity.this.finish();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            mProgressBar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            LogManager.getInstance(WebViewLoginActivity.this).addProduct(TAG, "onReceivedError.code:" + errorCode + "    description:" + description);
            // The WebView's own error code and description are forwarded as the failure.
            onFail(errorCode, description);
            mProgressBar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            LogManager.getInstance(WebViewLoginActivity.this).addProduct(TAG, "onReceivedSslError.cancel");
            // Any certificate error aborts the load.
            handler.cancel();
        }
    }
}
