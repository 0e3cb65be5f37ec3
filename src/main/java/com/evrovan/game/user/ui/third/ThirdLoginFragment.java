/*
 * Runs a provider's login page in a WebView and turns its result into a User. The fragment first
 * asks the server for the login URL of mProvider and loads it. It then watches navigation for a
 * URL that starts with the API base URL. That URL is sent to the server to get an sgid, and the
 * sgid is approved to get the user data. Every outcome goes to the host's UserLoginListener, and a
 * final success or failure destroys the WebView. An analytics event is sent at each step, tagged
 * with the provider name.
 */
package com.evrovan.game.user.ui.third;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.evrovan.game.common.base.BaseFragment;
import com.evrovan.game.common.constants.NetworkConstants;
import com.evrovan.game.common.manager.PVManager;
import com.evrovan.game.common.network.JsonDataBaseResponse;
import com.evrovan.game.common.network.SdkCallback;
import com.evrovan.game.common.utils.CommonUtil;
import com.evrovan.game.common.utils.Logger;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.user.UserManager;
import com.evrovan.game.user.bean.ThirdLoginUrlBean;
import com.evrovan.game.user.bean.ThirdSgidBean;
import com.evrovan.game.user.data.User;
import com.evrovan.game.user.listener.ThirdLoginUrlCallback;
import com.evrovan.game.user.listener.UserLoginListener;
import com.evrovan.game.user.network.UserServerServiceClient;
import com.evrovan.game.user.util.LoginHelper;

public class ThirdLoginFragment extends BaseFragment implements View.OnClickListener {

    private TextView backThirdLoginTv;
    private TextView thirdLoginTitleTv;
    private TextView loadingTv;
    private WebView thirdLoginWebview;
    private TextView reLoadingTv;

    private UserLoginListener mLoginListener;
    private int mType;

    /**
     * Any navigation starting with this prefix is treated as the provider's redirect back and is
     * sent to the server instead of being loaded.
     */
    private static final String CALLBACK_URL = NetworkConstants.URLs.SERVER_API_BASE_URL;
    /**
     * Set in initData from mType ("sina", "qq" or "renren"); it stays null for any other type and
     * is used in requests and analytics tags.
     */
    private String mProvider;

    private WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public void onReceivedSslError(WebView view,
                SslErrorHandler handler, SslError error) {
            Logger.e(TAG, "onReceivedSslError" + error);
            // Cancelling stops the page from loading; only a log line records it, and the listener
            // is not told.
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
            Logger.e(TAG, "onReceivedError" + description);
            String errorContent = "onReceivedError," + description + " " + failingUrl + " errorCode:" + errorCode;
            // The analytics event carries the description, the failing URL and the error code,
            // tagged with the provider.
            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "gnx", "gnx_sfrz_rse_load_" + mProvider,
                    errorContent);
            // Reports the failure to the host, which finishes the activity, and tears down the
            // WebView.
            loginFail(errorCode, description);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.d(TAG, "shouldOverrideUrlLoading" + url);
            // The loading text is hidden at the first navigation the page attempts.
            loadingTv.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(url)) {
                // Returning true keeps the WebView from loading the redirect; every other URL
                // returns false and loads normally.
                if (url.startsWith(CALLBACK_URL)) {
                    requestUrl(url);
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.d(TAG, "onPageStarted" + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.d(TAG, "onPageFinished" + url);
        }

    };

    public static ThirdLoginFragment newInstance(int type) {

        ThirdLoginFragment mFragment = new ThirdLoginFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(SogouThirdLoginActivity.EXTRA_TYPE, type);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Falls back to -1 when missing, in which case no branch in initData matches and
            // mProvider remains null.
            mType = bundle.getInt(SogouThirdLoginActivity.EXTRA_TYPE, -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(ResUtils.getLayoutId(getActivity(), "sogo_game_sdk_third_login_fragment"), container,
                false);
        // Order matters: initData sets mProvider, which initWebView uses when it requests the
        // login URL at its end.
        initView(view);
        initData();
        initWebView();
        return view;
    }

    private void initView(View view) {
        backThirdLoginTv = (TextView) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_back_img_button"));
        backThirdLoginTv.setVisibility(View.VISIBLE);
        backThirdLoginTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The back button is reported as a failure with code -1, which closes the host
                // activity through its loginFail.
                loginFail(-1, "网络错误");
            }
        });
        thirdLoginTitleTv = (TextView) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_logo_text"));
        loadingTv = (TextView) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_login_third_loading"));
        thirdLoginWebview = (WebView) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_login_third_webview"));
        reLoadingTv = (TextView) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_reloading_btn"));
        reLoadingTv.setOnClickListener(this);
    }

    private void initData() {
        mLoginListener = getActivityCallback(UserLoginListener.class);
        // The same codes the activity uses to choose this fragment: 4 sina, 2 qq, 3 renren.
        switch (mType) {
            case 4:
                thirdLoginTitleTv.setText(ResUtils.getStringId(getActivity(), "sogo_game_sdk_third_login_sina_title"));
                mProvider = "sina";
                break;
            case 2:
                thirdLoginTitleTv.setText(ResUtils.getStringId(getActivity(), "sogo_game_sdk_third_login_QQ_title"));
                mProvider = "qq";
                break;
            case 3:
                thirdLoginTitleTv.setText(ResUtils.getStringId(getActivity(), "sogo_game_sdk_third_login_renren_title"));
                mProvider = "renren";
                break;
        }
        loadingTv.setVisibility(View.VISIBLE);
    }

    private void initWebView() {

        WebSettings mSettings = thirdLoginWebview.getSettings();
        mSettings.setSupportZoom(false);
        mSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        // Neither form data nor passwords typed into the provider page are stored by the WebView.
        mSettings.setSaveFormData(false);
        mSettings.setJavaScriptEnabled(true); // 设置支持执行javascript
        mSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        mSettings.setSavePassword(false);
        mSettings.setUseWideViewPort(true);
        mSettings.setLoadWithOverviewMode(true);
        thirdLoginWebview.setWebViewClient(mWebViewClient);
        thirdLoginWebview.setWebChromeClient(new WebChromeClient());
        // The URL request starts as soon as the WebView is configured.
        getThirdLoginUrl();
    }

    private void getThirdLoginUrl() {
        LoginHelper.getThirdLoginUrl(mProvider, new ThirdLoginUrlCallback() {

            @Override
            public void getThirdLoginUrlSucc(int code, ThirdLoginUrlBean bean) {
                // The provider's login page is loaded from the URL the server returned.
                loadingLoginUI(bean.loginUrl);
                PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "gnx", "gnx_sfrz_rscg_" + mProvider);
            }

            @Override
            public void getThirdLoginUrlFail(int code, String error) {
                PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "gnx", "gnx_sfrz_rse_" + mProvider,
                        String.valueOf(code));
                // On failure, the loading text is swapped for the reload button, whose click in
                // onClick repeats this request.
                loadingTv.setVisibility(View.GONE);
                reLoadingTv.setVisibility(View.VISIBLE);

            }
        });

    }

    @SuppressWarnings("deprecation")
    private void loadingLoginUI(String url) {
        // Null after closeAllWebViewRes, so a URL that arrives after teardown is ignored.
        if (thirdLoginWebview == null) {
            return;
        }
        // Cookies are enabled, through the deprecated CookieSyncManager, before the provider page
        // loads.
        CookieSyncManager.createInstance(getActivity());
        CookieManager.getInstance().setAcceptCookie(true);
        CookieSyncManager.getInstance().startSync();
        thirdLoginWebview.loadUrl(url);

    }

    /**
     * Sends the whole intercepted redirect URL. Code 0 with data yields an sgid for loginSucc; any
     * other code fails with the server's code and message; a null response or a transport error
     * fails with -1.
     */
    private void requestUrl(String url) {
        UserServerServiceClient.getUserService().getThirdLoginSgid(url)
                .enqueue(new SdkCallback<JsonDataBaseResponse<ThirdSgidBean>>() {
            @Override
            public void onResponse(JsonDataBaseResponse<ThirdSgidBean> responseObj) {
                if (responseObj != null) {
                    int code = responseObj.getCode();
                    if (code == 0 && responseObj.getData() != null) {
                        ThirdSgidBean data = responseObj.getData();
                        PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "gnx", "gnx_sfrz_rscg_load_" + mProvider);
                        loginSucc(data.sgid);
                    } else {
                        loginFail(responseObj.getCode(), responseObj.getMsg());
                    }
                } else {
                    loginFail(-1, "网络错误");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                loginFail(-1, "网络错误");
            }
        });
    }

    /**
     * Approves the sgid. Success builds the User, stores it through LoginHelper, marks the last
     * login as third-party and notifies the listener. Every path ends by destroying the WebView.
     */
    private void loginSucc(String sgid) {
        UserServerServiceClient.getUserService().thirdLoginApprove(sgid)
                .enqueue(new SdkCallback<JsonDataBaseResponse<Object>>() {
            @Override
            public void onResponse(JsonDataBaseResponse<Object> data) {
                // A null response reports -1 and a non-zero code reports the server's own code and
                // message; either way the listener is checked for null first.
                if (data == null || data.getCode() != 0) {
                    if (mLoginListener != null) {
                        if (data == null) {
                            mLoginListener.loginFail(-1, "网络错误");
                        } else {
                            mLoginListener.loginFail(data.getCode(), data.getMsg());
                        }
                    }
                } else {
                    // The payload arrives as a generic Object, so it is serialized back to JSON
                    // and parsed as User to map its fields onto that class.
                    String temp = new GsonBuilder().create().toJson(data.getData());
                    User user = new GsonBuilder().create().fromJson(temp, User.class);
                    LoginHelper.reGroupUser(user, null);
                    LoginHelper.setShareUserLastLoginTypeIsThird();
                    if (mLoginListener != null) {
                        mLoginListener.loginSuccess(data.getCode(), user);
                    }
                }
                closeAllWebViewRes();
            }

            @Override
            public void onFailure(Throwable t) {
                if (mLoginListener != null) {
                    mLoginListener.loginFail(-1, "网络错误");
                }
                closeAllWebViewRes();
            }
        });
    }

    /**
     * Children are removed before destroy, and the field is then nulled so later calls skip the
     * WebView and loadingLoginUI returns early.
     */
    private void closeAllWebViewRes() {
        if (thirdLoginWebview != null) {
            thirdLoginWebview.removeAllViews();
            thirdLoginWebview.destroy();
        }
        thirdLoginWebview = null;
    }

    /**
     * Unlike loginSucc, this calls the listener without a null check, so it expects the host to
     * supply one.
     */
    private void loginFail(int code, String msg) {
        mLoginListener.loginFail(code, msg);
        closeAllWebViewRes();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * A retry hides the reload button, shows the loading text again and requests a new login URL.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ResUtils.getId(getActivity(), "sogou_game_sdk_reloading_btn")) {
            reLoadingTv.setVisibility(View.GONE);
            loadingTv.setVisibility(View.VISIBLE);
            getThirdLoginUrl();
        }
    }
}
