/*
 * Tests that sharing through ShareManagerFactory reaches QQ, WeChat and Weibo, by playing each
 * app's side on Robolectric. Each test gets a share manager for one provider and calls share with
 * a content object and a Result, which records either ok, whose "ret" field is checked, or a
 * failure code. The test then follows the SDK's hand-off: it takes the Intent the SDK started,
 * launches or drives the receiving activity, and feeds back the reply the real app or web page
 * would give. setUp resets static state by class name first, so managers and preferences from an
 * earlier test are not reused.
 */
package com.evrovan.passportsdk.share;

import static com.evrovan.passportsdk.PassportThirdPartyJobsTest.install;
import static com.evrovan.passportsdk.PassportThirdPartyJobsTest.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.evrovan.game.sdk.wxapi.WXEntryActivity;
import com.evrovan.passportsdk.PassportConstant;
import com.evrovan.passportsdk.PassportThirdPartyJobsTest;
import com.evrovan.passportsdk.PassportThirdPartyJobsTest.Result;
import com.evrovan.passportsdk.WeiXinLoginManager;
import com.evrovan.passportsdk.activity.SogouWBAssistActivity;
import com.evrovan.passportsdk.prefs.SharePreferences;
import com.evrovan.passportsdk.share.entity.AppidObject;
import com.evrovan.passportsdk.share.entity.QQShareObject;
import com.evrovan.passportsdk.share.entity.WeChatShareObject;
import com.evrovan.passportsdk.share.entity.WeiboShareObject;
import com.evrovan.passportsdk.share.manager.IShareManager;
import com.evrovan.passportsdk.share.manager.IShareManager.ShareType;
import com.evrovan.passportsdk.share.manager.WeChatShareManager;
import com.sina.weibo.sdk.component.WeiboSdkBrowser;
import com.tencent.connect.common.AssistActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Share to QQ, WeChat and Weibo as an app does it through ShareManagerFactory; the tests play
 * the QQ, WeChat and Weibo apps (and Weibo's web page) through the SDK stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class PassportThirdPartyShareTest {

    /**
     * A new resumed Activity for each test; every share below starts its next screen from it,
     * except WeChat's.
     */
    Activity activity;
    ShareManagerFactory factory;

    @Before
    public void setUp() throws Exception {
        String p = "com.evrovan.passportsdk.";
        // The classes are named as strings; each test builds a new Activity, and anything these
        // classes keep in static fields from the previous test would still point at the old one.
        PassportThirdPartyJobsTest.resetStatics(p + "share.ShareManagerFactory", p + "share.manager.QQShareManager",
                p + "share.manager.WeChatShareManager", p + "share.manager.WeiboShareManager", p + "log.LogManager",
                p + "prefs.SharePreferences", p + "prefs.DynasticConfigPreferences");
        // A plain static field outside the classes reset above, so it is set back by hand.
        WeiXinLoginManager.isLogin = false;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        factory = ShareManagerFactory.getInstance(activity);
    }

    /**
     * The redirectUrl matters in the Weibo web test: the callback URL given to the WebViewClient
     * starts with it and carries the token in its fragment.
     */
    static AppidObject appid(String id) {
        AppidObject appid = new AppidObject();
        appid.appid = id;
        appid.redirectUrl = "https://app.example.com/weibo";
        appid.scope = "all";
        return appid;
    }

    @Test
    public void shareToQQ() {
        install("com.tencent.mobileqq", "8.9.0", 1);
        IShareManager qq = factory.createShareManager(appid("qq100"), ShareManagerFactory.ProviderType.QQ);
        QQShareObject news = new QQShareObject();
        news.shareType = ShareType.SHARE_TO_QQ_TYPE_IMAGE_TEXT;
        news.title = "新版本";
        news.targetUrl = "https://app.example.com/news";
        Result shared = new Result();
        // QQ is not called directly: the SDK first starts AssistActivity from the host activity,
        // and that activity starts QQ for a result.
        qq.share(news, shared);

        AssistActivity assist = launch(shadowOf(activity).getNextStartedActivity(), AssistActivity.class);
        Intent toQQ = shadowOf(assist).getNextStartedActivityForResult().intent;
        assertEquals("com.tencent.mobileqq", toQQ.getPackage());
        // SHARE_TO_QQ_TYPE_IMAGE_TEXT reaches QQ as req_type 1, with the title passed as a plain
        // extra.
        assertEquals(1, toQQ.getIntExtra("req_type", 0));
        assertEquals("新版本", toQQ.getStringExtra("title"));
        // Returns QQ's answer to the assist activity; RESULT_OK with null data is enough for
        // success, and the assist activity then finishes.
        shadowOf(assist).receiveResult(toQQ, Activity.RESULT_OK, null);
        assertNotNull(shared.ok);
        assertEquals(PassportConstant.ERR_CODE_USER_SHARE_SUCC, shared.ok.optInt("ret", -1));
        assertTrue(assist.isFinishing());

        // The same manager and content are shared again; here RESULT_CANCELED maps to the cancel
        // code, not to a failure.
        Result cancelled = new Result();
        qq.share(news, cancelled);
        assist = launch(shadowOf(activity).getNextStartedActivity(), AssistActivity.class);
        shadowOf(assist).receiveResult(shadowOf(assist).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        assertEquals(PassportConstant.ERR_CODE_USER_SHARE_CANCEL, cancelled.code);

        // An image share with no image fails at the parameter check: the code is read right after
        // share returns, and no activity is launched.
        QQShareObject picture = new QQShareObject();
        picture.shareType = ShareType.SHARE_TO_QQ_TYPE_IMAGE;
        Result noImage = new Result();
        qq.share(picture, noImage);
        assertEquals(PassportConstant.ERR_CODE_QQ_PARAM_ERR, noImage.code);
    }

    @Test
    public void shareToWeChat() {
        IShareManager weChat = factory.createShareManager(appid("wx100"), ShareManagerFactory.ProviderType.WECHAT);
        WeChatShareObject text = new WeChatShareObject();
        text.shareType = ShareType.SHARE_TO_WECHAT_TYPE_TEXT;
        text.text = "来玩";
        text.scene = true;
        // WeChat is not installed yet, so share fails with the not-installed code before any
        // Intent is sent.
        Result notInstalled = new Result();
        weChat.share(text, notInstalled);
        assertEquals(PassportConstant.ERR_CODE_NOT_INSTALL, notInstalled.code);

        install("com.tencent.mm", "6.5.8", 1);
        Result shared = new Result();
        weChat.share(text, shared);

        // The WeChat Intent is started from the application, not from the host activity, so it is
        // read from the application's shadow.
        Intent toWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getPackage());
        assertEquals("来玩", toWeChat.getStringExtra("_wxobject_text"));
        // scene = true is sent as scene 1.
        assertEquals(1, toWeChat.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        // Plays WeChat's callback by launching WXEntryActivity directly; an error code of 0 means
        // success and -2 means the user cancelled, as the next block shows.
        launch(new Intent(activity, WXEntryActivity.class).putExtra(WXEntryActivity.ERR_CODE, 0), WXEntryActivity.class);
        assertEquals(PassportConstant.ERR_CODE_USER_SHARE_SUCC, shared.ok.optInt("ret", -1));
        // The manager's static isShare flag is cleared once the reply has been delivered.
        assertFalse(WeChatShareManager.isShare);

        Result cancelled = new Result();
        weChat.share(text, cancelled);
        launch(new Intent(activity, WXEntryActivity.class).putExtra(WXEntryActivity.ERR_CODE, -2), WXEntryActivity.class);
        assertEquals(PassportConstant.ERR_CODE_USER_SHARE_CANCEL, cancelled.code);

        // WeChat is still installed here, so an empty text fails only on the parameter check.
        text.text = "";
        Result empty = new Result();
        weChat.share(text, empty);
        assertEquals(PassportConstant.ERR_CODE_WECHAT_PARAM_ERR, empty.code);
    }

    @Test
    public void shareToWeiboThroughTheApp() {
        // The app must be installed for the SDK to take the app route; without it the last test
        // shows the web route.
        install("com.sina.weibo", "9.0", 10355);
        IShareManager weibo = factory.createShareManager(appid("wb100"), ShareManagerFactory.ProviderType.WEIBO);
        WeiboShareObject text = new WeiboShareObject();
        text.shareType = ShareType.SHARE_TO_WEIBO_TYPE_TEXT;
        text.text = "来玩";
        Result shared = new Result();
        weibo.share(text, shared);

        // The SDK starts SogouWBAssistActivity, which in turn starts Weibo; setup() runs it
        // through onResume, where it sends the request.
        Intent started = shadowOf(activity).getNextStartedActivity();
        ActivityController<SogouWBAssistActivity> assist =
                Robolectric.buildActivity(SogouWBAssistActivity.class, started).setup();
        Intent toWeibo = shadowOf(assist.get()).getNextStartedActivity();
        assertEquals("com.sina.weibo", toWeibo.getPackage());
        assertEquals("来玩", toWeibo.getStringExtra("_weibo_message_text_text"));
        // Weibo's reply comes back to the assist activity that is already running, so it is
        // delivered through newIntent rather than a fresh launch; errcode 0 is success, after
        // which the activity finishes.
        assist.newIntent(new Intent("com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY")
                .putExtra("_weibo_resp_errcode", 0));
        assertEquals(PassportConstant.ERR_CODE_USER_SHARE_SUCC, shared.ok.optInt("ret", -1));
        assertTrue(assist.get().isFinishing());

        // A null text fails on Weibo's parameter check, even though the app is installed.
        text.text = null;
        Result empty = new Result();
        weibo.share(text, empty);
        assertEquals(PassportConstant.ERR_CODE_WB_PARAM_ERR, empty.code);
    }

    @Test
    public void shareToWeiboOnTheWebWithoutTheApp() {
        // No Weibo package is installed in this test, so share opens Weibo's web page in
        // WeiboSdkBrowser instead.
        IShareManager weibo = factory.createShareManager(appid("wb100"), ShareManagerFactory.ProviderType.WEIBO);
        WeiboShareObject text = new WeiboShareObject();
        text.shareType = ShareType.SHARE_TO_WEIBO_TYPE_TEXT;
        text.text = "来玩";
        Result shared = new Result();
        weibo.share(text, shared);

        WeiboSdkBrowser page = launch(shadowOf(activity).getNextStartedActivity(), WeiboSdkBrowser.class);
        // The WebView is the first child of the page's content view.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("client_id=wb100"));
        // Plays the page redirecting to appid's redirectUrl: the client must take over that URL
        // (returns true), parse access_token from the fragment, report success and store the
        // token.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "https://app.example.com/weibo#access_token=WBSHARE1&expires_in=3600&uid=55"));
        assertEquals(PassportConstant.ERR_CODE_USER_SHARE_SUCC, shared.ok.optInt("ret", -1));
        assertEquals("WBSHARE1", SharePreferences.getInstance(activity).readWBShareToken());

        // A token is now stored, yet the next share still opens the web page, where pressing back
        // reports a cancel.
        Result cancelled = new Result();
        weibo.share(text, cancelled);
        page = launch(shadowOf(activity).getNextStartedActivity(), WeiboSdkBrowser.class);
        page.onBackPressed();
        assertEquals(PassportConstant.ERR_CODE_USER_SHARE_CANCEL, cancelled.code);
    }
}
