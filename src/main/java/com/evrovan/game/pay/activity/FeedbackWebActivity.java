/*
 * Shows a web page in a WebView inside a transparent activity and gives the page a native bridge.
 * onCreate reads the title and start URL from the intent, then initView binds the views, initData
 * starts the loading animation, and setData configures the WebView, attaches the H5 bridge, writes
 * cookies and loads the URL. When the page calls H5.chooseImage, PhotoDialog reports the user's
 * choice through selectPhotoListener or openCameraListener. The picked or captured image comes
 * back in onActivityResult and is passed into the page by uploadPicture. The web clients share the
 * loading overlay and its animation, hiding or showing them as loading goes on.
 */
package com.evrovan.game.pay.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.game.common.base.BaseTransparentActivity;
import com.evrovan.game.common.manager.DeviceManager;
import com.evrovan.game.common.ui.PhotoDialog;
import com.evrovan.game.common.utils.AgeUtils;
import com.evrovan.game.common.utils.CommonUtil;
import com.evrovan.game.common.utils.GameUtils;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.common.utils.SPUtils;
import com.evrovan.game.common.utils.ToastUtil;
import com.evrovan.game.common.utils.URIUtil;
import com.evrovan.game.common.utils.UploadUtils;
import com.evrovan.game.user.UserManager;
import com.evrovan.game.user.UserSurveyManager;
import com.evrovan.game.user.bean.SurveyBean;
import com.evrovan.game.user.ui.normal.PreventAddictionService;

import java.io.File;
import java.util.Date;

/**
 * Implements PhotoDialogCallback so the PhotoDialog opened from the page can route the picker or
 * camera choice back to this activity.
 */
public class FeedbackWebActivity  extends BaseTransparentActivity implements View.OnClickListener, PhotoDialog.PhotoDialogCallback {
    private RelativeLayout mRlWebLoading;
    private WebView mWebView;
    private ImageButton mBtnBack;
    private ImageButton mBtnClose;
    private TextView mTvTitle;

    /**
     * Start URL, also the reference host that decides which links stay inside the WebView.
     */
    private String url;
    private String title;

    private ImageView mIvLoading;
    private TextView mTvLoading;
    private AnimationDrawable animationDrawable;

    /**
     * Request codes that tell the two image sources apart in onActivityResult.
     */
    private static final int REQUEST_PICTURE = 1;
    private static final int REQUEST_CAMERA = 2;
    /**
     * Set by openCameraListener before the camera starts and read in onActivityResult, because the
     * camera writes to this path and returns no data.
     */
    private File cameraFile;

    /**
     * Cookie names written by synCookies.
     */
    public static final String COOKIE_KEY_SGID = "sgid";
    public static final String COOKIE_KEY_DEVICE_ID = "SGSY_DEVICE_ID";

    /**
     * Intent extra keys read in onCreate.
     */
    public static String FLOAT_NAME = "name";
    public static String FLOAT_URL = "url";

    /**
     * Leaves the passed WindowScale untouched.
     */
    @Override
    public void getFloatWindowScale(WindowScale windowScale) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.getLayoutId(this, "sogou_game_sdk_fragment_web"));
        Intent intent = getIntent();
        // Without an intent, title and url both stay null.
        if (intent != null) {
            title = intent.getStringExtra(FLOAT_NAME);
            url = intent.getStringExtra(FLOAT_URL);
        }
        // Order matters: initData needs mIvLoading from initView, and setData uses the bound views
        // and the url read above.
        initView();
        initData();
        setData();
    }

    private void initView() {
        mBtnBack = findViewById(ResUtils.getId(this, "sogou_game_sdk_dialog_title_back"));
        mTvTitle = findViewById(ResUtils.getId(this, "sogou_game_sdk_dialog_title_content"));
        mBtnClose = findViewById(ResUtils.getId(this, "sogou_game_sdk_dialog_title_close"));
        mWebView = findViewById(ResUtils.getId(this, "sogou_game_sdk_fragment_webview"));
        mRlWebLoading = findViewById(ResUtils.getId(this, "sogou_game_sdk_web_loading"));
        mIvLoading = findViewById(ResUtils.getId(this, "sogou_game_sdk_fragment_iv_web"));
        mTvLoading = findViewById(ResUtils.getId(this, "sogou_game_sdk_fragment_tv_web"));
        mBtnBack.setOnClickListener(this);
        // The close button is hidden, so the back button is the only way to leave.
        mBtnClose.setVisibility(View.GONE);
    }

    private void initData() {
        // The cast requires the loading image in the layout to hold an AnimationDrawable,
        // otherwise it throws ClassCastException.
        animationDrawable = (AnimationDrawable) mIvLoading.getDrawable();
        animationDrawable.start();
        mTvTitle.setText(title);
    }

    @SuppressLint("JavascriptInterface")
    private void setData() {
        WebSettings setting = mWebView.getSettings();
        setting.setSupportZoom(false);
        setting.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        setting.setSaveFormData(true);
        setting.setJavaScriptEnabled(true);
        setting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        setting.setSavePassword(true);
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        // Page scripts reach the H5 methods as android.methodName(...).
        mWebView.addJavascriptInterface(new H5(), "android");
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are not saved here but passed to another app through ACTION_VIEW.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The host is compared case-insensitively with the start URL's host, so
                // "A.example.com" matches "a.example.com" and loads in place, while any other host
                // opens in an external app.
                String host = Uri.parse(url).getHost();
                if (host != null && host.equalsIgnoreCase(Uri.parse(FeedbackWebActivity.this.url).getHost())) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                // Returns true in every branch, so the WebView never navigates by itself;
                // same-host links are loaded explicitly above.
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, android.net.http.SslError error) {
                /*
                 * 证书校验失败时拒绝加载
                 */
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Both page finish and load error hide the overlay, so it does not stay up after a
                // failure.
                mRlWebLoading.setVisibility(View.GONE);
                animationDrawable.stop();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                mRlWebLoading.setVisibility(View.GONE);
                animationDrawable.stop();
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the overlay is hidden; any lower value shows it again and restarts the
                // animation, for example on a later navigation.
                if (newProgress == 100) {
                    mRlWebLoading.setVisibility(View.GONE);
                    animationDrawable.stop();
                } else {
                    if (View.GONE == mRlWebLoading.getVisibility()) {
                        mRlWebLoading.setVisibility(View.VISIBLE);
                    }
                    animationDrawable.start();
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        // Cookies are written before loadUrl so the first request already carries them.
        synCookies(mWebView, url);
        mWebView.loadUrl(url);
    }

    /**
     * Builds one attribute suffix and appends it to each cookie: max-age 36000000 seconds (10000
     * hours, about 417 days) and an expires date one year from now.
     */
    public void synCookies(WebView webView, String url) {
        Date date = new Date();
        // Deprecated Date year arithmetic: the year moves forward by one and the month and day
        // stay the same.
        date.setYear(date.getYear() + 1);
        String end = ";max-age=" + 36000000 + ";domain=.evrovan.com;path=/;expires=" + date.toGMTString();
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Session cookies are removed before the new ones are set.
        cookieManager.removeSessionCookie();
        // setAcceptThirdPartyCookies exists only from API 21, so it is skipped on older devices.
        if (Build.VERSION.SDK_INT >= 21) {
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }
        // The sgid cookie is written only when a user is logged in.
        if (UserManager.getInstance().getUserInfo() != null)
            cookieManager.setCookie(url, COOKIE_KEY_SGID + "=" + UserManager.getInstance().getUserInfo().getSgid() + end);
        // When the CommonUtil cloud check is true, the device id cookie is written with an empty
        // value.
        if (CommonUtil.isInHaimaCloud()) {
            cookieManager.setCookie(url, COOKIE_KEY_DEVICE_ID + "=" + end);
        } else {
            cookieManager.setCookie(url, COOKIE_KEY_DEVICE_ID + "=" + DeviceManager.getInstance().getDeviceId() + end);
        }

        // Flushes the cookies just set to storage.
        CookieSyncManager.getInstance().sync();

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The clicked view's id is compared with the id resolved from the resource name.
        if (id == ResUtils.getId(this, "sogou_game_sdk_dialog_title_back")) {
            back();
        }
    }

    /**
     * Steps back through the web history first, and finishes only at the oldest page.
     */
    private void back() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void selectPhotoListener() {
        // Both image sources need mounted external storage; otherwise a toast is shown and nothing
        // starts.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtil.showShortMessage("请开启系统存储权限");
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/jpeg");
            startActivityForResult(intent, REQUEST_PICTURE);
        }
    }

    @Override
    public void openCameraListener() {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtil.showShortMessage("请开启系统存储权限");
        } else {
            // The file name is the current time in milliseconds, such as 1700000000000.jpg,
            // appended directly to GameUtils.getPictureDir(), so that path must end with a
            // separator.
            cameraFile = new File(GameUtils.getPictureDir() + System.currentTimeMillis() + ".jpg");
            // Creates the folder so the camera app can write the file.
            cameraFile.getParentFile().mkdirs();
            startActivityForResult(
                    new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(cameraFile)), REQUEST_CAMERA);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker branch acts on any returned data URI and turns it into a file path through
        // URIUtil.
        if (requestCode == REQUEST_PICTURE) {
            if (null != data) {
                Uri selectedImage = data.getData();
                if (null != selectedImage) {
                    String picturePath = URIUtil.uriToPath(this, selectedImage);
                    uploadPicture(picturePath);
                }
            }
        } else if (requestCode == REQUEST_CAMERA) {
            // The camera branch needs RESULT_OK and an existing file, since the image is found
            // only at cameraFile.
            if (resultCode == RESULT_OK) {
                if (cameraFile != null && cameraFile.exists()) {
                    String picturePath = cameraFile.getAbsolutePath();
                    uploadPicture(picturePath);
                }
            }
        }
    }

    private void uploadPicture(String picturePath) {
        // The converted image string is passed as a single-quoted argument to the page function
        // doImageBack.
        mWebView.loadUrl("javascript:doImageBack('" + UploadUtils.getFinalImageToString(picturePath) + "')");
    }

    class H5 {
        @JavascriptInterface
        public void chooseImage() {
            // Shows the PhotoDialog instance; the user's choice returns through the
            // PhotoDialogCallback methods of this activity.
            PhotoDialog dialog = PhotoDialog.getInstance();
            dialog.show(getSupportFragmentManager());
        }

        //跳转拨打电话
        @JavascriptInterface
        public void telephoneCall(String phonenum) {
            GameUtils.dialPhoneNumber(FeedbackWebActivity.this, phonenum);
        }

        @JavascriptInterface
        //跳转发送邮件
        public void sendMail(String address, String content) {
            GameUtils.sendMail(FeedbackWebActivity.this, address, content);
        }

        @JavascriptInterface
        //返回用户ID
        public String getUid() {
            // Returns an empty string when no user is logged in.
            String uid = "";
            if (UserManager.getInstance().getUserInfo() != null)
                uid = UserManager.getInstance().getUserInfo().getUserId().toString();

            return uid;
        }

        @JavascriptInterface
        //复制粘贴板
        public void copy(String content) {
            GameUtils.copyCode(content);
        }

        @JavascriptInterface
        //显示原生弹窗
        public void showToast(String content) {
            ToastUtil.showShortMessage(content);
        }

        @JavascriptInterface
        //返回DeviceId
        public String getDeviceId() {
            return DeviceManager.getInstance().getDeviceId();
        }

        @JavascriptInterface
        //返回sdk版本号
        public String getVersion() {
            // Fixed version string.
            return "2.6.0";
        }

        @JavascriptInterface
        public void alertFCM() {
            // Registers a survey callback; the true argument is passed through to
            // UserSurveyManager.
            UserSurveyManager.getInstance().setSurveyListener(new UserSurveyManager.UserSurveyCallback() {
                @Override
                public void onSuccess(SurveyBean surveyBean) {
                    // Acts only for an authenticated survey with a birthday: under 18 starts
                    // PreventAddictionService, 18 or more stops it.
                    if (surveyBean.authed && !TextUtils.isEmpty(surveyBean.birthday)) {
                        System.out.print("h5进入防尘迷");
                        if (AgeUtils.getAgeFromBirthTime(surveyBean.birthday)<18){
                            // A true "isTanKuang" flag in the "threeAfter" preferences stops the
                            // service from starting.
                            if (!SPUtils.getInstance("threeAfter").getBoolean("isTanKuang")){
                                Intent intent = new Intent(FeedbackWebActivity.this, PreventAddictionService.class);
                                startService(intent);
                            }
                        }else {
                            Intent intent = new Intent(FeedbackWebActivity.this, PreventAddictionService.class);
                            stopService(intent);
                        }
                    }
                }
            },true);
        }
    }
}
