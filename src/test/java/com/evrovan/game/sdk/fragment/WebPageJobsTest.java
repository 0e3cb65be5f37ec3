/*
 * Robolectric tests that drive the SDK's web pages from the float menu and check what reaches the
 * loaded WebView. Each test gets a running game and menu from FloatMenuGame.start(), opens a page
 * either from the poster dialog or from the welfare menu entry, and reads the result through
 * Robolectric shadows: the last URL loaded, the activities started, the JavaScript interface
 * registered as "android", and the WebViewClient. Each test calls g.menu.release() as its last
 * step.
 */
package com.evrovan.game.sdk.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.webkit.WebView;

import com.evrovan.game.common.utils.GameUtils;
import com.evrovan.game.common.utils.SPUtils;
import com.evrovan.game.sdk.FloatMenuGame;
import com.evrovan.game.sdk.activity.SogouFloatActivity;
import com.evrovan.game.sdk.activity.SogouWebViewActivity;
import com.evrovan.game.sdk.download.DownloadManager;
import com.evrovan.game.sdk.download.DownloadTask;
import com.evrovan.game.user.UserManager;
import com.evrovan.standin.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The web pages and the JS bridge of WebFragment. */
@RunWith(RobolectricTestRunner.class)
public class WebPageJobsTest {

    @Test
    public void startAdPosterOpensItsPageInTheWebActivity() {
        FloatMenuGame g = FloatMenuGame.start();
        // Stores the current time under notice_old_time before the menu is shown; the poster
        // dialog the test reads next is simply the latest dialog shown.
        SPUtils.getInstance().put("notice_old_time", System.currentTimeMillis());
        g.menu.show();
        FloatMenuGame.idle();
        Dialog ad = ShadowDialog.getLatestDialog();
        FloatMenuGame.find(ad.getWindow().getDecorView(), "sogou_game_sdk_iv_poster").performClick();
        // The poster's click starts an activity rather than loading in place, so the intent is
        // read from the game activity's shadow and then used to build the web activity by hand.
        Intent page = shadowOf(g.activity).getNextStartedActivity();
        assertEquals(SogouWebViewActivity.class.getName(), page.getComponent().getClassName());
        SogouWebViewActivity web = Robolectric.buildActivity(SogouWebViewActivity.class, page).setup().get();
        FloatMenuGame.idle();
        WebFragment fragment = (WebFragment) web.getSupportFragmentManager().findFragmentByTag("WebFragment");
        WebView view = (WebView) FloatMenuGame.find(fragment.getView(), "sogou_game_sdk_fragment_webview");
        String url = page.getStringExtra(SogouWebViewActivity.WEB_URL);
        // The page address is built from the address StandIn.start() returns, followed by a path.
        assertTrue(url.startsWith(StandIn.start() + "/"));
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        g.menu.release();
    }

    @Test
    public void bridgeCallsReachTheSdk() throws IOException {
        FloatMenuGame g = FloatMenuGame.start();
        SogouFloatActivity screen = g.openMenuEntry("welfare");
        WebView web = (WebView) FloatMenuGame.find(FloatMenuGame.top(screen).getView(), "sogou_game_sdk_fragment_webview");
        // The bridge object is fetched by the name the page script uses, "android", and its
        // methods are called directly as the page would call them.
        WebFragment.H5 js = (WebFragment.H5) shadowOf(web).getJavascriptInterface("android");
        assertEquals(String.valueOf(UserManager.getInstance().getUserInfo().getUserId()), js.getUid());

        js.copy("GIFT-42");
        FloatMenuGame.idle();
        ClipboardManager clip = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GIFT-42", clip.getPrimaryClip().getItemAt(0).getText().toString());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 1 << 20 (1048576) total, free and available blocks for the external storage
        // directory, so the download's space check finds room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        // A nanoTime suffix gives each run its own app id, so getTaskByAppId cannot find a task
        // left by an earlier test.
        final String appId = "js" + System.nanoTime();
        js.download(appId, "方块消除", "", "休闲益智", "1024", "com.standin." + appId,
                StandIn.start() + "/download/game-" + appId + ".apk");
        // Polls until the manager holds a task for this id whose status field equals 5.
        assertTrue("downloaded", StandIn.await(() -> {
            DownloadTask task = DownloadManager.getInstance().getTaskByAppId(appId);
            return task != null && task.status == 5;
        }));
        assertEquals("100", js.getDownloadProgress(appId));
        // initDlStatus splits its argument on commas and answers one id:code:percent entry per id,
        // joined by semicolons; the id "none" has no task and reports 0:0.
        assertEquals(appId + ":6:100.0;none:0:0", js.initDlStatus(appId + ",none"));
        FloatMenuGame.idle();
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:updateDl"));

        File picture = new File(screen.getCacheDir(), "shot.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // chooseImage opens the photo dialog, its select entry starts a picker for a result, and
        // the result below carries the file's URI back.
        js.chooseImage();
        FloatMenuGame.idle();
        DialogFragment photo = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("PhotoDialog");
        FloatMenuGame.find(photo.getView(), "sogou_game_sdk_photo_select_tv").performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        String back = shadowOf(web).getLastLoadedUrl();
        // The answer is pushed into the page as a doImageBack call whose argument carries the
        // image data, which makes the URL longer than 40 characters.
        assertTrue(back, back.startsWith("javascript:doImageBack('") && back.length() > 40);

        View backButton = FloatMenuGame.find(FloatMenuGame.top(screen).getView(), "sogou_game_sdk_dialog_title_back");
        // With canGoBack true, the title's back button steps back inside the WebView once and
        // leaves the activity open; with it false, the same button finishes the activity.
        shadowOf(web).setCanGoBack(true);
        backButton.performClick();
        assertEquals("back goes back in the page first", 1, shadowOf(web).getGoBackInvocations());
        assertFalse(screen.isFinishing());
        shadowOf(web).setCanGoBack(false);
        backButton.performClick();
        assertTrue("then it closes the page", screen.isFinishing());
        g.menu.release();
    }

    @Test
    public void aLinkToTheSdksPagesOpensInThePageAndALinkToAnotherSiteInTheBrowser() {
        FloatMenuGame g = FloatMenuGame.start();
        SogouFloatActivity screen = g.openMenuEntry("welfare");
        WebView web = (WebView) FloatMenuGame.find(FloatMenuGame.top(screen).getView(), "sogou_game_sdk_fragment_webview");
        String sdkPage = GameUtils.getUrl(1, "xuanfuchuang");
        // A URL built by GameUtils.getUrl is handled by loading it in the same WebView, so it
        // becomes the last loaded URL.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, sdkPage));
        assertEquals(sdkPage, shadowOf(web).getLastLoadedUrl());

        // Any other site is also claimed (true), but the WebView keeps its page and an ACTION_VIEW
        // intent for that URL is started instead.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://example.org/news.html"));
        assertEquals("the page stays", sdkPage, shadowOf(web).getLastLoadedUrl());
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://example.org/news.html", browser.getDataString());
        g.menu.release();
    }
}
