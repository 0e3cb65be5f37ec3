/*
 * Drives each third-party login the SDK offers, from the host app's call on LoginManagerFactory to
 * the answer its listener receives. Before each test, setUp clears the SDK's cached singletons and
 * builds a fresh host Activity, a UserEntity carrying every app id, and a new factory, so no test
 * sees a previous test's state. Each test creates a login manager and calls login, then plays the
 * other side by hand. That means launching the activity the SDK started, feeding it an activity
 * result, or fetching the web login page from SERVER over HTTP and handing its link to the WebView
 * client. The Result listener records whichever callback arrives, and the tests then check the
 * session the manager kept.
 */
package com.evrovan.passportsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.WebView;

import com.evrovan.game.sdk.wxapi.WXEntryActivity;
import com.evrovan.passportsdk.LoginManagerFactory.ProviderType;
import com.evrovan.passportsdk.activity.QQAssistActivity;
import com.evrovan.passportsdk.activity.SogouAssistActivity;
import com.evrovan.passportsdk.activity.WebViewLoginActivity;
import com.evrovan.passportsdk.entity.BaseExtraEntity;
import com.evrovan.passportsdk.entity.UserEntity;
import com.evrovan.passportsdk.share.manager.WeChatShareManager;
import com.evrovan.passportsdk.util.ResourceUtil;
import com.evrovan.standin.StandIn;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The third-party login jobs as an app drives them through LoginManagerFactory: QQ (single
 * sign-on through QQAssistActivity, web login without it), Weibo (SogouAssistActivity, web
 * login), WeChat (the auth request and the answer the host's WXEntryActivity hands on), Renren
 * and Baidu web login and Huawei login with the host's token, each exchanged with the stand-in
 * passport server. The tests play the QQ, Weibo and WeChat apps through the SDK stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class PassportThirdPartyJobsTest {

    /**
     * Started once when the class loads and shared by every test; webLogin requires the page URL
     * to begin with it, and the callback test builds its URL on it.
     */
    static final String SERVER = StandIn.start();

    /**
     * Rebuilt in setUp for every test; activity is the host that the SDK starts its activities
     * from.
     */
    Activity activity;
    UserEntity user;
    LoginManagerFactory factory;

    /** Listener that keeps what it was told. */
    public static class Result implements IResponseUIListener {
        /**
         * Holds the success payload and stays null on failure, while code and msg stay 0 and null
         * on success; done is set by either callback, so a test can tell "no answer yet" from a
         * failure. Tests that read code right after receiveResult or launch rely on the callback
         * having already run inside that call.
         */
        public JSONObject ok;
        public int code;
        public String msg;
        public boolean done;

        @Override
        public void onSuccess(JSONObject result) {
            ok = result;
            done = true;
        }

        @Override
        public void onFail(int errCode, String errMsg) {
            code = errCode;
            msg = errMsg;
            done = true;
        }

        /**
         * Fails with "no answer" when StandIn.await reports that done never became true; used
         * where the login goes on to an exchange with SERVER. Returns this so a call can be
         * chained.
         */
        public Result await() {
            assertTrue("no answer", StandIn.await(() -> done));
            return this;
        }
    }

    /** Nulls the static references of SDK classes: their singletons hold a former test's context. */
    public static void resetStatics(String... classes) throws Exception {
        // Loads each class by name, so a misspelled name throws ClassNotFoundException and fails
        // setUp. Only static, non-final, non-primitive fields are set to null: assigning a static
        // final field through reflection throws, and a null cannot go into a primitive field.
        for (String name : classes) {
            for (Field f : Class.forName(name).getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())
                        && !f.getType().isPrimitive()) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** Puts an app (QQ, Weibo, WeChat) on the device. */
    public static void install(String pkg, String versionName, int versionCode) {
        // ShadowPackageManager registers the package so that the SDK's installed-app and version
        // checks find it. The WeChat tests depend on versionName, since 4.5.1 is refused and 6.5.8
        // accepted. Installing the same package again replaces its info.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = versionName;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Starts the activity that the intent names, as the system would. */
    public static <T extends Activity> T launch(Intent intent, Class<T> type) {
        // The component check ensures the SDK aimed at the expected activity before Robolectric's
        // setup runs its lifecycle. onCreate therefore sees exactly the intent the SDK built.
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Before
    public void setUp() throws Exception {
        // The reset must come before LoginManagerFactory.getInstance below, or the factory cached
        // by an earlier test, with its old activity, would come back.
        String p = "com.evrovan.passportsdk.";
        resetStatics(p + "LoginManagerFactory", p + "QQLoginManager", p + "WeiboLoginManager",
                p + "WeiXinLoginManager", p + "RenLoginManager", p + "BaiduLoginManager", p + "HuaWeiLoginMananger",
                p + "log.LogManager", p + "prefs.UserInfoManager", p + "prefs.DynasticConfigPreferences",
                p + "prefs.UserInfoPreferences", p + "prefs.NetFlowManager", p + "prefs.NetFlowPreferences");
        // Cleared by hand because WeChatShareManager is not in the list above.
        WeChatShareManager.isShare = false;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        user = new UserEntity();
        // The client id is checked in the web login URL ("client_id=1100"). Each app id is checked
        // in the intent of the flow that uses it: qq100 and wb100 for the apps, qqwap100 and
        // wbwap100 for the web pages, wx100 for WeChat and its answer URL.
        user.setClientId("1100");
        user.setClientSecret("third-party-secret");
        user.setQqMobileAppId("qq100");
        user.setQqWapAppId("qqwap100");
        user.setWeiboMobileAppId("wb100");
        user.setWeiboWapAppId("wbwap100");
        user.setWeiboRedirectUrl("https://app.example.com/weibo");
        user.setWeChatMobileAppId("wx100");
        factory = LoginManagerFactory.getInstance(activity);
    }

    /** Plays the passport web login page the activity loaded and follows its link back. */
    JSONObject webLogin(Intent started, ProviderType type, Result result) throws Exception {
        // Launches the page activity from the SDK's intent and reads the URL its WebView was told
        // to load. It fetches that page itself with java.net.URL, then passes the page's first
        // link to the WebViewClient as if the user had tapped it. It returns result.ok, which is
        // null if the SDK answered with onFail.
        WebViewLoginActivity page = launch(started, WebViewLoginActivity.class);
        assertEquals(type, started.getSerializableExtra("type"));
        WebView web = page.findViewById(ResourceUtil.getId(page, "login_webview"));
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(SERVER) && url.contains("client_id=1100"));
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream html = new ByteArrayOutputStream();
        // Reads one byte at a time until read returns -1 at the end of the stream.
        for (int b; (b = in.read()) != -1; ) {
            html.write(b);
        }
        in.close();
        // group(1) is the text between the quotes of the first href attribute; the test expects
        // the page's first link to be the login callback.
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(html.toString("UTF-8"));
        assertTrue(link.find());
        // true means the client handled the URL itself instead of letting the WebView load it,
        // which is where the SDK reads the login answer.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1)));
        // Runs the work posted to the main thread, so that the activity's finish and the listener
        // call have happened before the checks below.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        assertTrue(result.done);
        return result.ok;
    }

    @Test
    public void qqLoginThroughSingleSignOn() throws Exception {
        // With the QQ package installed, login with false takes the single sign-on path through
        // QQAssistActivity rather than the web page.
        install("com.tencent.mobileqq", "8.9.0", 1);
        ILoginManager qq = factory.createLoginManager(activity, user, ProviderType.QQ);
        Result result = new Result();
        qq.login(activity, result, false);

        QQAssistActivity assist = launch(shadowOf(activity).getNextStartedActivity(), QQAssistActivity.class);
        // QQAssistActivity, not the host, starts the QQ app for a result, so the answer below is
        // delivered to the assist activity.
        Intent toQQ = shadowOf(assist).getNextStartedActivityForResult().intent;
        assertEquals("com.tencent.mobileqq", toQQ.getPackage());
        assertEquals("qq100", toQQ.getStringExtra("appid"));
        // A RESULT_OK answer whose key_response JSON has ret 0 and carries openid and
        // access_token; the SDK then exchanges it with SERVER, hence the await.
        shadowOf(assist).receiveResult(toQQ, Activity.RESULT_OK, new Intent().putExtra("key_response",
                "{\"ret\":0,\"openid\":\"QQOPEN01\",\"access_token\":\"qqtoken\",\"expires_in\":\"7776000\"}"));
        result.await();

        assertNotNull(result.msg, result.ok);
        assertTrue(assist.isFinishing());
        // The sgid kept by the manager must match the server's answer, and the open id comes from
        // the QQ response, not from the server.
        assertEquals(result.ok.getString("sgid"), qq.getSgid());
        assertEquals("QQOPEN01", qq.getThirdPartOpenId());
        Result info = new Result();
        qq.getUserInfo(info);
        assertEquals(result.ok.getString("uniqname"), info.ok.getString("uniqname"));
        // After logout, getUserInfo must fail with ERR_CODE_USERINFO_NOT_LOGIN, which shows the
        // session was cleared.
        qq.logout();
        Result loggedOut = new Result();
        qq.getUserInfo(loggedOut);
        assertEquals(PassportConstant.ERR_CODE_USERINFO_NOT_LOGIN, loggedOut.code);
    }

    @Test
    public void qqSingleSignOnCancelAndErrorReachTheCaller() {
        install("com.tencent.mobileqq", "8.9.0", 1);
        // Three logins on one manager: a cancel, a refusal whose error code and message must reach
        // the caller unchanged, and a RESULT_OK with no data, which gives ERR_CODE_QQ_INFO_NULL.
        ILoginManager qq = factory.createLoginManager(activity, user, ProviderType.QQ);
        Result cancelled = new Result();
        qq.login(activity, cancelled, true);
        QQAssistActivity assist = launch(shadowOf(activity).getNextStartedActivity(), QQAssistActivity.class);
        shadowOf(assist).receiveResult(shadowOf(assist).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        assertEquals(PassportConstant.ERR_CODE_LOGIN_CANCEL, cancelled.code);
        assertTrue(assist.isFinishing());

        Result refused = new Result();
        qq.login(activity, refused, true);
        assist = launch(shadowOf(activity).getNextStartedActivity(), QQAssistActivity.class);
        shadowOf(assist).receiveResult(shadowOf(assist).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("key_error_code", 100030).putExtra("key_error_msg", "no rights"));
        assertEquals(100030, refused.code);
        assertEquals("no rights", refused.msg);

        Result empty = new Result();
        qq.login(activity, empty, true);
        assist = launch(shadowOf(activity).getNextStartedActivity(), QQAssistActivity.class);
        shadowOf(assist).receiveResult(shadowOf(assist).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals(PassportConstant.ERR_CODE_QQ_INFO_NULL, empty.code);
    }

    @Test
    public void qqWithoutSingleSignOnLogsInOnTheWeb() throws Exception {
        // No QQ package is installed here. The same object is used both as IOtherSettingManager,
        // for the web-login switch, and as ILoginManager.
        IOtherSettingManager qq = (IOtherSettingManager) factory.createLoginManager(activity, user, ProviderType.QQ);
        qq.setWebLoginStatus(false);
        Result refused = new Result();
        ((ILoginManager) qq).login(activity, refused, false);
        // With web login switched off and no app, the SDK refuses at once with
        // ERR_CODE_QQ_UNINSTALL and starts nothing.
        assertEquals(PassportConstant.ERR_CODE_QQ_UNINSTALL, refused.code);

        qq.setWebLoginStatus(true);
        Result result = new Result();
        ((ILoginManager) qq).login(activity, result, false);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("qqwap100", started.getStringExtra("third_appid"));
        JSONObject data = webLogin(started, ProviderType.QQ, result);
        assertEquals(data.getString("sgid"), ((ILoginManager) qq).getSgid());
        // The open id is the part of the returned userid before '@'.
        assertEquals(data.getString("userid").split("@")[0], ((ILoginManager) qq).getThirdPartOpenId());
    }

    @Test
    public void weiboLoginThroughSogouAssistActivity() throws Exception {
        install("com.sina.weibo", "9.0", 1);
        ILoginManager weibo = factory.createLoginManager(activity, user, ProviderType.WEIBO);
        Result result = new Result();
        weibo.login(activity, result, false);

        SogouAssistActivity assist = launch(shadowOf(activity).getNextStartedActivity(), SogouAssistActivity.class);
        Intent toWeibo = shadowOf(assist).getNextStartedActivityForResult().intent;
        // The app key and redirect URI come from the UserEntity set up in setUp.
        assertEquals("wb100", toWeibo.getStringExtra("appKey"));
        assertEquals("https://app.example.com/weibo", toWeibo.getStringExtra("redirectUri"));
        // The Weibo answer arrives as separate extras; its uid becomes the third-party open id
        // checked below.
        shadowOf(assist).receiveResult(toWeibo, Activity.RESULT_OK, new Intent().putExtra("access_token", "wbtoken")
                .putExtra("uid", "5500123").putExtra("expires_in", "3600").putExtra("refresh_token", "wbrefresh"));
        result.await();

        assertNotNull(result.msg, result.ok);
        assertTrue(assist.isFinishing());
        assertEquals(result.ok.getString("sgid"), weibo.getSgid());
        assertEquals("5500123", weibo.getThirdPartOpenId());
    }

    @Test
    public void weiboAnswersWithoutATokenOrCancelledFail() {
        install("com.sina.weibo", "9.0", 1);
        // Four failing answers on one manager. A code without access_token gives
        // ERR_CODE_SIGN_ERROR with the code at the end of the message. A cancel gives
        // ERR_CODE_LOGIN_CANCEL, and an error extra gives ERR_CODE_AUTH_EXCEPTION. The assist
        // activity started without the SDK's extras gives ERR_CODE_WEIBO_ASSIT_ERR.
        ILoginManager weibo = factory.createLoginManager(activity, user, ProviderType.WEIBO);
        Result noToken = new Result();
        weibo.login(activity, noToken, false);
        SogouAssistActivity assist = launch(shadowOf(activity).getNextStartedActivity(), SogouAssistActivity.class);
        shadowOf(assist).receiveResult(shadowOf(assist).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("code", "21327"));
        assertEquals(PassportConstant.ERR_CODE_SIGN_ERROR, noToken.code);
        assertTrue(noToken.msg, noToken.msg.endsWith("21327"));

        Result cancelled = new Result();
        weibo.login(activity, cancelled, false);
        assist = launch(shadowOf(activity).getNextStartedActivity(), SogouAssistActivity.class);
        shadowOf(assist).receiveResult(shadowOf(assist).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        assertEquals(PassportConstant.ERR_CODE_LOGIN_CANCEL, cancelled.code);

        Result failed = new Result();
        weibo.login(activity, failed, false);
        assist = launch(shadowOf(activity).getNextStartedActivity(), SogouAssistActivity.class);
        shadowOf(assist).receiveResult(shadowOf(assist).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtra("error", "expired_token"));
        assertEquals(PassportConstant.ERR_CODE_AUTH_EXCEPTION, failed.code);

        Result noExtras = new Result();
        weibo.login(activity, noExtras, false);
        // Discards the intent this login started, so that SogouAssistActivity is launched with a
        // bare intent instead.
        shadowOf(activity).getNextStartedActivity();
        launch(new Intent(activity, SogouAssistActivity.class), SogouAssistActivity.class);
        assertEquals(PassportConstant.ERR_CODE_WEIBO_ASSIT_ERR, noExtras.code);
    }

    @Test
    public void weiboWithoutTheAppLogsInOnTheWeb() throws Exception {
        ILoginManager weibo = factory.createLoginManager(activity, user, ProviderType.WEIBO);
        Result result = new Result();
        // Without the Weibo package, login goes to the web page, with the wap app id and a
        // thirdInfo extra of "1".
        weibo.login(activity, result, true);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("wbwap100", started.getStringExtra("third_appid"));
        assertEquals("1", started.getStringExtra("thirdInfo"));
        JSONObject data = webLogin(started, ProviderType.WEIBO, result);
        assertEquals(data.getString("sgid"), weibo.getSgid());
    }

    @Test
    public void weixinLoginSendsTheAuthRequestAndTakesTheAnswerFromWXEntryActivity() throws Exception {
        install("com.tencent.mm", "6.5.8", 1);
        ILoginManager weixin = factory.createLoginManager(activity, user, ProviderType.WEIXIN);
        Result result = new Result();
        weixin.login(activity, result, false);

        // The auth request is started from the application context, not the host activity, so it
        // is read from the application's shadow.
        Intent toWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getPackage());
        assertEquals("wx100", toWeChat.getStringExtra("_wxapi_appid"));
        assertEquals("sogou_sdk", toWeChat.getStringExtra("_wxapi_sendauth_req_state"));
        assertTrue(toWeChat.getStringExtra("_wxapi_sendauth_req_scope").contains("snsapi_userinfo"));
        // Plays WeChat handing its answer to the host's WXEntryActivity: ERR_CODE 0 and a response
        // URL carrying a code and the same state that was sent.
        launch(new Intent(activity, WXEntryActivity.class).putExtra(WXEntryActivity.ERR_CODE, 0)
                .putExtra("_wxapi_sendauth_resp_url", "wx100://oauth?code=WXCODE1&state=sogou_sdk"), WXEntryActivity.class);
        result.await();

        assertNotNull(result.msg, result.ok);
        assertEquals(result.ok.getString("sgid"), weixin.getSgid());
        // isLogin must be false again once the answer has been handled.
        assertEquals(false, WeiXinLoginManager.isLogin);
    }

    @Test
    public void weixinLoginRefusals() {
        // Each step changes one condition: no package gives ERR_CODE_NOT_INSTALL, and version
        // 4.5.1 gives ERR_CODE_WEIXIN_NOT_SUPPORT_SSO. With 6.5.8 the request goes out, and
        // ERR_CODE -2 then gives ERR_CODE_LOGIN_CANCEL. A response whose state differs from the
        // one sent gives ERR_CODE_REQUEST_CODE_FAILED.
        ILoginManager weixin = factory.createLoginManager(activity, user, ProviderType.WEIXIN);
        Result notInstalled = new Result();
        weixin.login(activity, notInstalled, false);
        assertEquals(PassportConstant.ERR_CODE_NOT_INSTALL, notInstalled.code);

        install("com.tencent.mm", "4.5.1", 1);
        Result tooOld = new Result();
        weixin.login(activity, tooOld, false);
        assertEquals(PassportConstant.ERR_CODE_WEIXIN_NOT_SUPPORT_SSO, tooOld.code);

        install("com.tencent.mm", "6.5.8", 1);
        Result cancelled = new Result();
        weixin.login(activity, cancelled, false);
        launch(new Intent(activity, WXEntryActivity.class).putExtra(WXEntryActivity.ERR_CODE, -2), WXEntryActivity.class);
        assertEquals(PassportConstant.ERR_CODE_LOGIN_CANCEL, cancelled.code);

        Result forged = new Result();
        weixin.login(activity, forged, false);
        launch(new Intent(activity, WXEntryActivity.class).putExtra(WXEntryActivity.ERR_CODE, 0)
                .putExtra("_wxapi_sendauth_resp_url", "wx100://oauth?code=WXCODE1&state=other"), WXEntryActivity.class);
        assertEquals(PassportConstant.ERR_CODE_REQUEST_CODE_FAILED, forged.code);
    }

    @Test
    public void renrenAndBaiduLogInOnTheWeb() throws Exception {
        ILoginManager renren = factory.createLoginManager(activity, user, ProviderType.RENREN);
        Result viaRenren = new Result();
        renren.login(activity, viaRenren, false);
        JSONObject data = webLogin(shadowOf(activity).getNextStartedActivity(), ProviderType.RENREN, viaRenren);
        // The server answers each provider with a different gender value, which shows the page for
        // the right provider was loaded.
        assertEquals("0", data.getString("gender"));
        assertEquals(data.getString("sgid"), renren.getSgid());

        ILoginManager baidu = factory.createLoginManager(activity, user, ProviderType.BAIDU);
        Result viaBaidu = new Result();
        baidu.login(activity, viaBaidu, false);
        data = webLogin(shadowOf(activity).getNextStartedActivity(), ProviderType.BAIDU, viaBaidu);
        assertEquals("1", data.getString("gender"));
        assertEquals(data.getString("sgid"), baidu.getSgid());
    }

    @Test
    public void webLoginTakesAnAnswerWhoseValuesHoldQuestionMarksAndAmpersands() throws Exception {
        ILoginManager renren = factory.createLoginManager(activity, user, ProviderType.RENREN);
        Result result = new Result();
        renren.login(activity, result, false);
        WebViewLoginActivity page = launch(shadowOf(activity).getNextStartedActivity(), WebViewLoginActivity.class);
        WebView web = page.findViewById(ResourceUtil.getId(page, "login_webview"));
        // URLEncoder turns the '?' and '&' of this value into %3F and %26, so they cannot split
        // the callback's query. The SDK must decode it back to exactly this string, and the %40 in
        // userid likewise. No looper idle is needed, because the result is checked directly after
        // the call.
        String avatar = "https://img.example.com/a.png?w=180&h=180";
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, SERVER + "/passport/connect/callback"
                + "?sgid=SGID0001&userid=R1%40renren.evrovan.com&avatarLarge=" + URLEncoder.encode(avatar, "UTF-8")));
        assertNotNull(result.msg, result.ok);
        assertEquals(avatar, result.ok.getString("large_avatar"));
        assertEquals("SGID0001", renren.getSgid());
    }

    @Test
    public void huaweiLogsInWithTheHostsToken() throws Exception {
        // The extra entity has a uid and app id but no access token, so the factory throws a
        // RuntimeException instead of returning a manager.
        BaseExtraEntity huawei = new BaseExtraEntity();
        huawei.setUid("HW0042");
        huawei.setMobileAppId("hw100");
        user.setExtraEntity(huawei);
        assertThrows(RuntimeException.class, () -> factory.createLoginManager(activity, user, ProviderType.HUAWEI));

        // With a token and a non-ASCII uniqname set, login succeeds. The uniqname must come back
        // unchanged in the answer, and the open id must equal the uid.
        huawei.setAccessToken("hwtoken");
        huawei.setUniqname("华为玩家");
        ILoginManager login = factory.createLoginManager(activity, user, ProviderType.HUAWEI);
        Result result = new Result();
        login.login(activity, result, true);
        result.await();

        assertNotNull(result.msg, result.ok);
        assertEquals("华为玩家", result.ok.getString("uniqname"));
        assertEquals(result.ok.getString("sgid"), login.getSgid());
        assertEquals("HW0042", login.getThirdPartOpenId());
    }
}
