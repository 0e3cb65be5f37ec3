/*
 * Shows a payment page in a full-size WebView and reports the outcome to the caller through the
 * activity result. onCreate reads the title, URL and fixed-title flag from the intent; initView
 * binds the views; initData configures the WebView and its clients, writes cookies and loads the
 * URL with a Referer header. Links with external app schemes are handed to other apps, and
 * onActivityResult ends this activity with that app's result. Reaching the wallet result address
 * for the current environment ends the page with RESULT_OK. isDevModeFlag, set in initData,
 * chooses both that address and the Referer value.
 */
package com.evrovan.game.pay.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.game.common.CommonModule;
import com.evrovan.game.common.base.BaseTransparentActivity;
import com.evrovan.game.common.manager.DeviceManager;
import com.evrovan.game.common.utils.CommonUtil;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.user.UserManager;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PayWebViewActivity extends BaseTransparentActivity {

    /**
     * Closing addresses, matched as substrings by needCloseWechatPayWebview: formal when not in
     * dev mode, test otherwise.
     */
    private static final String CLOSE_WEBVIEW_URL_WITH_WECHAT_H5_PAY_FORMAL_ENV = "http://g.evrovan.com/order/wallet";
    private static final String CLOSE_WEBVIEW_URL_WITH_WECHAT_H5_PAY_TEST_ENV = "http://dev.g.evrovan.com/order/wallet/result.html";

    public static final String COOKIE_KEY_DEVICE_ID = "SGSY_DEVICE_ID";
    public static final String COOKIE_KEY_SGID = "sgid";

    /**
     * Request code for external payment or contact apps started from links.
     */
    private static final int FIREUP_WECHAT_APP_ACTIVITY = 301;

    private boolean isDevModeFlag;
    private static final String REFERER = "Referer";

    public static final String TITLE = "title";

    public static final String URL = "url";

    /**
     * When true, titles sent by the page never replace the header text.
     */
    public static final String FIXED_TITLE = "fixedTitle";//webview是否需要根据页面标题显示

    private TextView backTv;
    private TextView titleTv;
    private WebView mWebView;
    private ProgressBar mProgressBar;

    /**
     * Built once by getRefer and reused.
     */
    private HashMap<String, String> refererHeader;
    private String titleString;
    private String urlString;
    private boolean fixedTitle;

    private static final int EOF = -1;

    @Override
    public void getFloatWindowScale(WindowScale windowScale) {
        // All scales are 1.0, so the window fills the screen in both orientations.
        windowScale.landscapeWidthScale = 1.0f;
        windowScale.landscapeHeightScale = 1.0f;
        windowScale.portraitWidthScale = 1.0f;
        windowScale.portraitHeightScale = 1.0f;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.evrovan.game.common.utils.ResUtils.getLayoutId(this, "activity_pay_webview"));
        Intent intent = getIntent();
        // The intent is used without a null check here.
        titleString = intent.getStringExtra(TITLE);
        urlString = intent.getStringExtra(URL);
        fixedTitle = intent.getBooleanExtra(FIXED_TITLE, false);

        initView();
        initData();
    }

    private void initView() {
        backTv = findViewById(ResUtils.getId(this, "sogou_game_sdk_back_img_button"));
        backTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        titleTv = findViewById(ResUtils.getId(this, "sogou_game_sdk_logo_text"));
        // An empty title leaves the layout's own header text.
        if (!TextUtils.isEmpty(titleString))
            titleTv.setText(titleString);

        mWebView = findViewById(ResUtils.getId(this, "sogou_game_pay_webview"));

        mProgressBar = findViewById(ResUtils.getId(this, "sogou_game_sdk_pay_view_loading"));
    }

    private void initData() {
        // Must be read before getRefer and needCloseWechatPayWebview run, since both depend on it.
        isDevModeFlag = CommonModule.getInstance().getCpConfig().isDevMode();
        WebSettings setting = mWebView.getSettings();
        setting.setSupportZoom(false);
        setting.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        setting.setSaveFormData(true);
        setting.setJavaScriptEnabled(true);
        setting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        setting.setSavePassword(true);
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        CookieManager.getInstance().setAcceptCookie(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null) {
                    try {
                        // These four schemes go to another app, with the intent flags cleared; the
                        // result comes back to onActivityResult under FIREUP_WECHAT_APP_ACTIVITY.
                        if (url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("mailto:") || url.startsWith("tel:")) {
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                            intent.setFlags(0);
                            startActivityForResult(intent, FIREUP_WECHAT_APP_ACTIVITY);
                            return true;
                        }
                    } catch (Exception e) {
                        // If starting the app fails, for example because no app handles the
                        // scheme, the error is logged and the URL is still consumed so the WebView
                        // does not try to load it.
                        Log.e(TAG, "Exception-->exception:", e);
                        return true;
                    }
                    if (needCloseWechatPayWebview(url)) {//关闭微信/支付宝H5支付页面
                        Log.e(TAG, "needCloseWechatPayWebview" + url);
                        // RESULT_OK is set first; cancel may only go back in the history, and the
                        // result is then kept until the activity finishes.
                        setResult(RESULT_OK);
                        cancel();
                        return true;
                    }
                }
                // false lets the WebView load every other URL, and a null one, by itself.
                return false;
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The progress bar is hidden on finish or error and is never shown again.
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, android.net.http.SslError error) {
                /*
                 * 证书校验失败时拒绝加载
                 */
                handler.cancel();
            }

            /**
             * 请求失败
             */
            @Override
            public void onReceivedError(WebView view,
                                        WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                mProgressBar.setVisibility(View.GONE);
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, final String title) {
                super.onReceivedTitle(view, title);
                // Page titles are shown only when fixedTitle is false.
                if (!fixedTitle) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(title)) {
                                // Titles of 10 characters or fewer are shown whole; a 12-character
                                // title becomes its first 9 characters plus "……".
                                if (title.length() <= 10) {
                                    titleTv.setText(title);
                                } else {
                                    titleTv.setText(title.substring(0, 9) + "……");
                                }
                            }
                        }
                    });
                }
            }
        });

        // Cookies are written before the first load so the request carries them.
        synCookies(mWebView, urlString);

        mWebView.loadUrl(urlString, getRefer());
    }

    /**
     * Same cookie setup as in FeedbackWebActivity: a suffix with max-age 36000000 seconds and an
     * expiry one year ahead, session cookies removed, sgid written only for a logged-in user, and
     * an empty device id when the cloud check is true.
     */
    public void synCookies(WebView webView, String url) {
        Date date = new Date();
        date.setYear(date.getYear() + 1);
        String end = ";max-age=" + 36000000 + ";domain=.evrovan.com;path=/;expires=" + date.toGMTString();
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        if (Build.VERSION.SDK_INT >= 21) {
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }
        if (UserManager.getInstance().getUserInfo() != null)
            cookieManager.setCookie(url, COOKIE_KEY_SGID + "=" + UserManager.getInstance().getUserInfo().getSgid() + end);
        if (CommonUtil.isInHaimaCloud()) {
            cookieManager.setCookie(url, COOKIE_KEY_DEVICE_ID + "=" + end);
        } else {
            cookieManager.setCookie(url, COOKIE_KEY_DEVICE_ID + "=" + DeviceManager.getInstance().getDeviceId() + end);
        }

        CookieSyncManager.getInstance().sync();
    }

    private Map<String, String> getRefer() {
        if (refererHeader == null) {
            refererHeader = new HashMap<String, String>(1);
            // On API 19 (KITKAT) the header key is stored with a trailing space; on every other
            // version it is plain "Referer". The value depends on the dev flag.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                refererHeader.put("Referer ", isDevModeFlag ? "http://dev.sdk.g.evrovan.com" : "http://gamesdk.evrovan.com");
            } else {
                refererHeader.put("Referer", isDevModeFlag ? "http://dev.sdk.g.evrovan.com" : "http://gamesdk.evrovan.com");
            }
        }

        return refererHeader;
    }

    /**
     * 检查是否满足关闭微信H5支付webview的逻辑
     */
    private boolean needCloseWechatPayWebview(String url) {
        // Substring match: with the dev flag false, a URL made of the formal address plus a query
        // string still matches and closes the page.
        return isDevModeFlag ? url.indexOf(CLOSE_WEBVIEW_URL_WITH_WECHAT_H5_PAY_TEST_ENV) > -1 :
                url.indexOf(CLOSE_WEBVIEW_URL_WITH_WECHAT_H5_PAY_FORMAL_ENV) > -1;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards resume and pause so the WebView's timers and scripts follow the activity.
        mWebView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its parent before destroy; the cast requires that parent to
        // be a RelativeLayout.
        if (mWebView != null) {
            ViewParent parent = mWebView.getParent();
            if (parent != null) ((RelativeLayout) parent).removeView(mWebView);
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the external-app request is handled: RESULT_OK passes through, any other result
        // becomes RESULT_CANCELED, and the page then finishes.
        if (requestCode == FIREUP_WECHAT_APP_ACTIVITY) {
            if (resultCode != RESULT_OK) {
                setResult(RESULT_CANCELED);
            } else {
                setResult(RESULT_OK);
            }
            finish();
        }
    }

    /**
     * Used by the back button and the close-address check: goes back in the web history if
     * possible, otherwise finishes.
     */
    private void cancel() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }
}
