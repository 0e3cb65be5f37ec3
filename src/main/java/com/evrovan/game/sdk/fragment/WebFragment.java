/*
 * Hosts a WebView page whose title and URL come from the fragment arguments, and bridges page
 * scripts to native download, photo, phone, mail and account features. onCreate reads the
 * arguments and the activity callback. onCreateView then binds the views, starts the loading
 * animation, configures the WebView, writes the sgid and device-id cookies for the URL and loads
 * it. Download events and photo results go back into the page as JavaScript calls made through
 * loadUrl, and download events pass through mHandler first. The fragment registers as a download
 * listener when the view is built and unregisters in onDestroy.
 */
package com.evrovan.game.sdk.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import com.evrovan.game.common.base.BaseFragment;
import com.evrovan.game.common.bean.GameBean;
import com.evrovan.game.common.callback.LoginListener;
import com.evrovan.game.common.listener.CallBackListener;
import com.evrovan.game.common.manager.DeviceManager;
import com.evrovan.game.common.manager.PVManager;
import com.evrovan.game.common.ui.PhotoDialog;
import com.evrovan.game.common.utils.AgeUtils;
import com.evrovan.game.common.utils.CommonUtil;
import com.evrovan.game.common.utils.GameUtils;
import com.evrovan.game.common.utils.Logger;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.common.utils.SPUtils;
import com.evrovan.game.common.utils.ToastUtil;
import com.evrovan.game.common.utils.URIUtil;
import com.evrovan.game.common.utils.UploadUtils;
import com.evrovan.game.sdk.download.DownloadManager;
import com.evrovan.game.sdk.download.DownloadTask;
import com.evrovan.game.user.UserInfo;
import com.evrovan.game.user.UserManager;
import com.evrovan.game.user.UserSurveyManager;
import com.evrovan.game.user.bean.SurveyBean;
import com.evrovan.game.user.listener.LogoutCallback;
import com.evrovan.game.user.ui.normal.PreventAddictionService;

import java.io.File;
import java.util.Date;
import java.util.Locale;

public class WebFragment extends BaseFragment implements View.OnClickListener,DownloadManager.DownloadProgressListener,PhotoDialog.PhotoDialogCallback{

    /**
     * Navigating to exactly this URL is taken as the signal that the password change finished. The
     * check uses string equality, so an added path, query or missing trailing slash does not
     * match.
     */
    private static final String CLOSE_WEBVIEW_URL_CHANGE_PASSWORD="http://g.evrovan.com/";

    /**
     * Request codes for startActivityForResult, which tell a gallery pick apart from a camera
     * capture in onActivityResult.
     */
    private static final int REQUEST_PICTURE = 1;
    private static final int REQUEST_CAMERA = 2;

    /**
     * Cookie names written by synCookies for the loaded URL.
     */
    public static final String COOKIE_KEY_SGID = "sgid";
    public static final String COOKIE_KEY_DEVICE_ID = "SGSY_DEVICE_ID";

    private WebView mWebView;
    /**
     * Comes from mIvLoading's drawable. It is started in initData and whenever progress is below
     * 100, and stopped on page finish, load error or progress 100.
     */
    private AnimationDrawable animationDrawable;

    private RelativeLayout mRlWebLoading;
    private ImageView mIvLoading;
    private TextView mTvLoading;

    /**
     * Set in openCameraListener and read back in onActivityResult. The capture result can only be
     * matched to a file while this field still holds it.
     */
    private File cameraFile;
    /**
     * Stores title and url under the keys "title" and "url", which onCreate reads back.
     */
    public static WebFragment newInstance(String title, String url) {
        WebFragment fragment = new WebFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    private ImageButton mBtnBack;
    private ImageButton mBtnClose;
    private TextView mTvTitle;
    private String url;
    private String title;
    /**
     * Activity callback used to close the screen or pass back navigation. Every use checks it for
     * null first.
     */
    private CallBackListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        listener = getActivityCallback(CallBackListener.class);
        if (bundle != null) {
            title = bundle.getString("title");
            url = bundle.getString("url");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResUtils.getLayoutId(getActivity(), "sogou_game_sdk_fragment_web"), container, false);
        initView(view);
        initData();
        setData();
        return view;
    }

    private void initView(View view) {
        mBtnBack = (ImageButton) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_dialog_title_back"));
        mTvTitle = (TextView) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_dialog_title_content"));
        mBtnClose = (ImageButton) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_dialog_title_close"));
        mWebView = (WebView) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_fragment_webview"));

        mRlWebLoading = (RelativeLayout)view.findViewById(ResUtils.getId(getActivity(),"sogou_game_sdk_web_loading"));
        mIvLoading = (ImageView)view.findViewById(ResUtils.getId(getActivity(),"sogou_game_sdk_fragment_iv_web"));
        mTvLoading = (TextView)view.findViewById(ResUtils.getId(getActivity(),"sogou_game_sdk_fragment_tv_web"));

        mBtnBack.setOnClickListener(this);
        mBtnClose.setOnClickListener(this);

        // Paired with removeDownloadProgressListener in onDestroy, so DownloadManager calls
        // statusChanged and setProgress while the fragment lives.
        DownloadManager.getInstance().addDownloadProgressListener(this);
    }

    private void initData() {
        // Assumes the layout's loading ImageView holds an AnimationDrawable; any other drawable
        // makes this cast throw ClassCastException.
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
        // Exposes every @JavascriptInterface method of H5 to page scripts as the global object
        // "android".
        mWebView.addJavascriptInterface(new H5(), "android");
        // A download link is not fetched by the WebView; it is handed to the system as an
        // ACTION_VIEW intent for another app to handle.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if(CLOSE_WEBVIEW_URL_CHANGE_PASSWORD.equals(url)){
                    changePwdSuccess();
                }else if(isTrustedUrl(url)){
                    view.loadUrl(url);
                }else{
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        Logger.d("WebFragment", "no activity for " + url);
                    }
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load, so a page with a certificate problem is not
                // shown.
                handler.cancel();
            }

            // onPageFinished, onReceivedError and progress 100 all hide the overlay, so whichever
            // arrives first clears it.
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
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

        mWebView.setWebChromeClient(new WebChromeClient(){
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress below 100, for example after a link loads a new page, shows the overlay
                // again and restarts the animation.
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

        // Cookies are written before loadUrl so that the first request already carries sgid and
        // the device id.
        synCookies(mWebView, url);
        mWebView.loadUrl(url);
    }



    @Override
    public void onClick(View v) {
        // View ids are looked up by name through ResUtils at runtime, so they are compared with
        // if/else rather than a switch on constants.
        int gid = v.getId();
        if (gid == ResUtils.getId(getActivity(), "sogou_game_sdk_dialog_title_back")) {
            back();

        } else if (gid == ResUtils.getId(getActivity(), "sogou_game_sdk_dialog_title_close")) {
            if(listener!=null){
                listener.onFinish();
            }

        }
    }

    /**
     * Shows a toast, reports a click event, invalidates the current user, opens the login flow and
     * then closes this screen through the listener. The logout and login callbacks are empty, so
     * their results do not affect this flow.
     */
    private void changePwdSuccess(){
        ToastUtil.showShortMessage("密码修改成功 请重新登录");
        PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "gerenzhongxin", "gerenzhongxin_xiugaimima", "click", "change_succ");
        UserManager.getInstance().invalidUser(new LogoutCallback() {
            @Override
            public void logoutSuccess() {
            }

            @Override
            public void logoutFail() {
            }
        });
        //直接调用登录接口弹出登录窗
        UserManager.getInstance().login(mContext, new LoginListener() {
            @Override
            public void loginSuccess(int code, UserInfo userInfo) {
            }

            @Override
            public void loginFail(int code, String msg) {
            }
        });
        if(listener!=null){
            listener.onFinish();
        }
    }

    /**
     * The host must equal the domain or end with "." plus the domain, after lowercasing with
     * Locale.US, and the scheme must be http or https. So "a.b.<domain>" passes, while
     * "x<domain>", which has no dot before the domain, fails. A URL with no host, such as
     * "about:blank", returns false.
     */
    private static boolean isTrustedUrl(String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        // The SDK's own pages (NetworkConstants.URLs.API_H5_V2) are plain http, so both schemes
        // are trusted on its hosts.
        if (host == null || !("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()))) {
            return false;
        }
        host = host.toLowerCase(Locale.US);
        return host.equals("evrovan.com") || host.endsWith(".evrovan.com");
    }

    /**
     * Back first walks the WebView history. The activity gets onBackPress only when no page is
     * left to go back to.
     */
    private void back() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            if (listener!=null) {
                listener.onBackPress();
            }
        }
    }

    /**
     * Expiry is one year ahead, set with Date.setYear and formatted with toGMTString. max-age
     * 36000000 seconds (about 416 days) is also appended. The domain attribute starts with a dot
     * so the cookies reach every subdomain. removeSessionCookie clears earlier session cookies
     * first. sgid is written only when a user is logged in. In the cloud branch the device id key
     * is written with an empty value.
     */
    public void synCookies(WebView view, String url) {
        Date nowDate = new Date();
        nowDate.setYear(nowDate.getYear() + 1);
        String extCookies = ";max-age=36000000;domain=.evrovan.com;path=/;expires=" + nowDate.toGMTString();

        // createInstance must run before CookieSyncManager.getInstance().sync() at the end, or
        // getInstance has no instance to return.
        CookieSyncManager.createInstance(mContext);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(view, true);
        }
        if (UserManager.getInstance().getUserInfo() != null) {
            cookieManager.setCookie(url, COOKIE_KEY_SGID + "=" + UserManager.getInstance().getUserInfo().getSgid() + extCookies);
        }
        if (!CommonUtil.isInHaimaCloud()) {
            cookieManager.setCookie(url, COOKIE_KEY_DEVICE_ID + "=" + DeviceManager.getInstance().getDeviceId() + extCookies);
        } else {
            cookieManager.setCookie(url, COOKIE_KEY_DEVICE_ID + "=" + extCookies);
        }
        CookieSyncManager.getInstance().sync();
    }


    /**
     * Android calls JavascriptInterface methods on a WebView background thread, not the UI thread.
     * That is why results that must reach the page are posted to mHandler instead of calling
     * loadUrl directly.
     */
    final class H5 {

        @JavascriptInterface
        public void chooseImage() {
            // The fragment implements PhotoDialogCallback, so the gallery or camera flow starts
            // from selectPhotoListener or openCameraListener, and the result returns through
            // onActivityResult and uploadPicture.
            PhotoDialog dialog = PhotoDialog.getInstance();
            dialog.setTargetFragment(WebFragment.this, 0);
            dialog.show(getFragmentManager());
        }

        @JavascriptInterface
        public String getDownloadProgress(String appid) {
            // The bridge hands a string to the page, so the progress value is concatenated with
            // "".
            return DownloadManager.getInstance().getDownloadProgress(appid) + "";
        }

        @JavascriptInterface
        public void download(String appid, String name, String icon, String category, String size, String packageName, String url) {
            GameBean bean = new GameBean();
            bean.appId = appid;
            bean.wapDownloadUrl = url;
            bean.packageName = packageName;
            bean.name = name;
            bean.icon = icon;
            bean.category = category;
            // size must be a decimal number string; a null or non-numeric value throws
            // NumberFormatException before the download is queued.
            bean.size = Long.valueOf(size);
            DownloadManager.getInstance().clickGameDownload(bean);
        }

        @JavascriptInterface
        public void telephoneCall(String phonenum) {
            GameUtils.dialPhoneNumber(mContext, phonenum);
        }

        @JavascriptInterface
        public void sendMail(String address, String content) {
            GameUtils.sendMail(mContext, address, content);
        }

        @JavascriptInterface
        public String initDlStatus(String data) {
            String str = null;
            if (TextUtils.isEmpty(data)) {
                return null;
            }
            String[] appidList = data.split(",");
            StringBuilder sb = new StringBuilder();
            for (String appid : appidList) {
                DownloadTask task = DownloadManager.getInstance().getTaskByAppId(appid);
                if (task == null) {
                    sb.append(appid).append(":").append("0:0;");
                } else {
                    if (task.status == DownloadTask.STATUS_DOWNLOADED
                            || task.status == DownloadTask.STATUS_DOWNLOAD_OPEN
                            || task.status == DownloadTask.STATUS_DOWNLOAD_DELETE) {
                        if (GameUtils.isAppInstalled(mContext, task.mGameBean.packageName)) {
                            sb.append(appid).append(":").append("7:").append(task.progress).append(';');
                        } else {
                            File apkFile = new File(GameUtils.getDownLoadDir() + task.mGameBean.appId + ".apk");
                            if (apkFile.exists()) {
                                sb.append(appid).append(":").append("6:").append(task.progress).append(';');
                            } else {
                                DownloadManager.getInstance().remove(task.mGameBean);
                                sb.append(appid).append(":").append("0:0;");
                            }
                        }
                    } else {
                        // A task that has not finished also gets an updateDlProgress push through
                        // mHandler, so the page keeps receiving its progress.
                        Message msg = mHandler.obtainMessage();
                        msg.what = 2;
                        msg.obj = task;
                        mHandler.sendMessage(msg);
                        sb.append(appid).append(":").append(task.status).append(":").append(task.progress).append(";");
                    }

                }
            }
            str = sb.toString();
            // Drops the trailing ';' only if something was appended. For example, data "," splits
            // into no ids and leaves the builder empty.
            if (!TextUtils.isEmpty(sb)) {
                str = str.substring(0, str.length() - 1);
            }
            Logger.d("initDlStatus", str);
            return str;
        }

        @JavascriptInterface
        public void openApp(String appId) {
            DownloadTask task = DownloadManager.getInstance().getTaskByAppId(appId);
            if (task != null) {
                GameUtils.openApp(mContext, task.mGameBean.packageName);
            }
        }

        @JavascriptInterface
        public void installApk(String appId) {
            DownloadTask task = DownloadManager.getInstance().getTaskByAppId(appId);
            if (task != null) {
                File apkFile = new File(GameUtils.getDownLoadDir() + task.mGameBean.appId + ".apk");
                if (apkFile.exists()) {
                    GameUtils.install(mContext, apkFile);
                }
            }
        }

        @JavascriptInterface
        public void pauseDl(String appId) {
            // Reuses the same clickGameDownload entry as download, with a bean that carries only
            // the app id.
            GameBean bean = new GameBean();
            bean.appId = appId;
            DownloadManager.getInstance().clickGameDownload(bean);
        }

        @JavascriptInterface
        public String getUid() {
            // Returns an empty string, not null, when no user is logged in.
            String uid = "";
            if (UserManager.getInstance().getUserInfo() != null) {
                uid = UserManager.getInstance().getUserInfo().getUserId().toString();
            }
            return uid;
        }

        @JavascriptInterface
        public void copy(String content){
            GameUtils.copyCode(content);
        }

        @JavascriptInterface
        public void showToast(String content){
            ToastUtil.showShortMessage(content);
        }

        @JavascriptInterface
        public String getDeviceId(){
            return DeviceManager.getInstance().getDeviceId();
        }

        @JavascriptInterface
        public String getVersion(){
            // A fixed string, not read from any build configuration.
            return "2.6.0";
        }

        @JavascriptInterface
        public void alertFCM(){
            // Only a survey result that is authenticated and has a birthday acts. Under 18,
            // PreventAddictionService starts unless the "isTanKuang" flag in the "threeAfter"
            // preferences is set. At 18 or over, the service is stopped.
            UserSurveyManager.getInstance().setSurveyListener(new UserSurveyManager.UserSurveyCallback() {
                @Override
                public void onSuccess(SurveyBean surveyBean) {
                    if (surveyBean.authed && !TextUtils.isEmpty(surveyBean.birthday)) {
                        System.out.print("h5进入防尘迷");
                        int age = AgeUtils.getAgeFromBirthTime(surveyBean.birthday);
                        if(age<18){
                            boolean isAlert = SPUtils.getInstance("threeAfter").getBoolean("isTanKuang");
                            if(!isAlert){
                                Intent service = new Intent(getActivity(),PreventAddictionService.class);
                                getActivity().startService(service);
                            }
                        }else{
                            Intent service = new Intent(getActivity(),PreventAddictionService.class);
                            getActivity().stopService(service);
                        }
                    }
                }
            },true);
        }
    }

    /**
     * A Handler built with no Looper argument posts to the thread that creates the fragment. That
     * thread then makes every JavaScript call into the page: what 1 calls updateDlStatus(status,
     * appId), what 2 calls updateDlProgress(progress, appId, status), and other codes are ignored.
     */
    private Handler mHandler = new Handler() {
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            DownloadTask downloadTask = (DownloadTask) msg.obj;
            switch (msg.what) {
                case 1:
                    mWebView.loadUrl("javascript:updateDlStatus('" + downloadTask.status + "','" + downloadTask.mGameBean.appId + "')");
                    break;
                case 2:
                    mWebView.loadUrl("javascript:updateDlProgress('" + downloadTask.progress + "','" + downloadTask.mGameBean.appId + "','"+downloadTask.status+"')");
                    break;
            }
        }

    };

    @Override
    public void statusChanged(DownloadTask task) {
        // Download callbacks are queued through mHandler, so the page is only touched from the
        // handler's thread whichever thread DownloadManager calls from.
        Message msg = mHandler.obtainMessage();
        msg.what = 1;
        msg.obj = task;
        mHandler.sendMessage(msg);
    }

    @Override
    public void setProgress(DownloadTask task) {
        Message msg = mHandler.obtainMessage();
        msg.what = 2;
        msg.obj = task;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops DownloadManager from posting updates after the fragment is destroyed.
        DownloadManager.getInstance().removeDownloadProgressListener(this);
    }

    @Override
    public void selectPhotoListener() {
        // If external storage is not mounted, a short toast is shown and no picker starts.
        String sdstate = Environment.getExternalStorageState();
        if (!sdstate.equals(Environment.MEDIA_MOUNTED)) {
            ToastUtil.showShortMessage("请开启系统存储权限");
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/jpeg");//相片类型
            startActivityForResult(intent, REQUEST_PICTURE);
        }
    }

    @Override
    public void openCameraListener() {
        String sdstate = Environment.getExternalStorageState();
        if (!sdstate.equals(Environment.MEDIA_MOUNTED)) {
            ToastUtil.showShortMessage("请开启系统存储权限");
        } else {
            // A new file named with the current millisecond time is created under the picture
            // directory. Passing its Uri as EXTRA_OUTPUT makes the camera write the full image
            // there, so onActivityResult reads the file, not the result intent.
            cameraFile =new File(GameUtils.getPictureDir()+System.currentTimeMillis()+".jpg");
            cameraFile.getParentFile().mkdirs();
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)),REQUEST_CAMERA);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The gallery branch only needs returned data with a Uri, while the camera branch needs
        // RESULT_OK and an existing capture file. A cancelled camera capture therefore uploads
        // nothing.
        if (requestCode == REQUEST_PICTURE) {
            if (data==null) {
                return;
            }
            Uri selectedImage = data.getData();
            if (selectedImage!=null) {
                String path = URIUtil.uriToPath(mContext, selectedImage);
                uploadPicture(path);
            }
        }else if(requestCode==REQUEST_CAMERA){
            if (resultCode == Activity.RESULT_OK && cameraFile!=null && cameraFile.exists()) {
                String path=cameraFile.getAbsolutePath();
                uploadPicture(path);
            }
        }
    }

    private void uploadPicture(String path){
        // The image is turned into a string by UploadUtils and passed to the page's doImageBack
        // function inside single quotes.
        mWebView.loadUrl("javascript:" + "doImageBack('" + UploadUtils.getFinalImageToString(path) + "')");
    }
}
