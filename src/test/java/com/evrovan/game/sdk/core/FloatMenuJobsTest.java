/*
 * Drives the float ball and menu bar that createFloatMenu returns, for a new signed-in player from
 * FloatMenuGame.start. The tests cover show, hide and release, the notice and ad of the first
 * show, the anti-addiction service a minor's real name starts, dragging with edge snap, fade and
 * the saved place, and which menu-bar entries the init config hides. Steps that depend on time run
 * by idling the main looper for set durations. Each test releases its menus so that no ball stays
 * in the window.
 */
package com.evrovan.game.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.evrovan.game.common.bean.SDKInitConfig;
import com.evrovan.game.common.manager.InitConfigManager;
import com.evrovan.game.common.utils.BarUtils;
import com.evrovan.game.common.utils.GameUtils;
import com.evrovan.game.common.utils.SPUtils;
import com.evrovan.game.sdk.FloatMenuGame;
import com.evrovan.game.sdk.SogouGamePlatform;
import com.evrovan.game.sdk.activity.SogouFloatActivity;
import com.evrovan.game.sdk.dialog.StartAdDialog;
import com.evrovan.game.sdk.dialog.StartNoticeDialog;
import com.evrovan.game.sdk.fragment.HomeFragment;
import com.evrovan.game.sdk.views.FloatMenuView;
import com.evrovan.game.user.ui.normal.PreventAddictionService;
import com.evrovan.standin.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;

/** The float ball and its menu bar, through createFloatMenu. */
@RunWith(RobolectricTestRunner.class)
public class FloatMenuJobsTest {

    @Test
    public void ballShowsHidesAndReleasesAndTheFirstShowOpensTheNoticeThenTheAd() {
        FloatMenuGame g = FloatMenuGame.start();
        // The saved notice time is removed before the first show. The test then expects the start
        // notice dialog.
        SPUtils.getInstance().remove("notice_old_time");
        assertFalse(g.menu.isShowing());

        g.menu.show();
        FloatMenuGame.idle();
        assertTrue(g.menu.isShowing());
        assertTrue(g.ball().isAttachedToWindow());
        // The unread mark is awaited rather than read at once, because it can be set after show
        // returns.
        assertTrue("the survey's unread count shows on the ball", StandIn.await(() ->
                FloatMenuGame.find(g.ball(), "sogou_game_sdk_news_iv").getVisibility() == View.VISIBLE));
        // The notice comes first, and dismissing it brings the start ad dialog.
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof StartNoticeDialog);
        notice.dismiss();
        FloatMenuGame.idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof StartAdDialog);

        g.menu.hide();
        assertFalse(g.menu.isShowing());
        assertNull(g.ball());
        // Counting shown dialogs before the second show proves that show after hide opens no
        // notice or ad again.
        int dialogs = ShadowDialog.getShownDialogs().size();
        g.menu.show();
        FloatMenuGame.idle();
        assertNotNull(g.ball());
        assertEquals("dialogs only on the first show", dialogs, ShadowDialog.getShownDialogs().size());

        // release is final: unlike hide, a later show puts no ball back.
        g.menu.release();
        assertFalse(g.menu.isShowing());
        assertNull(g.ball());
        g.menu.show();
        assertNull("a released menu stays down", g.ball());
    }

    @Test
    public void ballStartsTheAntiAddictionTimerForAVerifiedMinorAndStopsItForAnAdult() {
        FloatMenuGame g = FloatMenuGame.start();
        // The ID numbers carry a birth year taken from the current year, ten years back for a
        // minor and thirty back for an adult.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        g.verifyRealName("110101" + (year - 10) + "01011234");
        g.menu.show();
        FloatMenuGame.idle();
        Intent timer = shadowOf(g.activity).getNextStartedService();
        assertEquals(PreventAddictionService.class.getName(), timer.getComponent().getClassName());
        g.menu.release();

        g.verifyRealName("110101" + (year - 30) + "01011234");
        // A new menu is created because the released one stays down. Showing it for the player,
        // now an adult, stops the service.
        FloatMenu next = SogouGamePlatform.getInstance().createFloatMenu(g.activity, null, false);
        next.show();
        FloatMenuGame.idle();
        assertEquals(PreventAddictionService.class.getName(),
                shadowOf(g.activity).getNextStoppedService().getComponent().getClassName());
        next.release();
    }

    @Test
    public void dragSnapsTheBallToTheNearEdgeFadesItAndTheNextMenuKeepsThePlace() {
        FloatMenuGame g = FloatMenuGame.start();
        g.menu.show();
        FloatMenuGame.idle();
        FloatMenuView ball = g.ball();
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) ball.getLayoutParams();
        int screen = g.activity.getWindowManager().getDefaultDisplay().getWidth();
        int w = ball.getWidth();
        assertTrue(w > 0);

        // The expected spot is the move point less the down point: x = (screen-60)-10 = screen-70,
        // and y = 260-150 = 110 less the status bar height.
        FloatMenuGame.touch(ball, MotionEvent.ACTION_DOWN, 10, 150);
        FloatMenuGame.touch(ball, MotionEvent.ACTION_MOVE, screen - 60, 260);
        assertEquals("the ball follows the finger", screen - 70, lp.x);
        assertEquals(110 - BarUtils.getStatusBarHeight(false), lp.y);
        FloatMenuGame.touch(ball, MotionEvent.ACTION_UP, screen - 60, 260);
        // The snap runs on the main looper, and 300 ms of idling lets it finish before lp.x is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("snapped to the right edge", screen - w, lp.x);
        // The snapped place is saved under float_menu_pos_x and float_menu_pos_y, which the next
        // menu reads.
        assertEquals(screen - w, SPUtils.getInstance().getInt("float_menu_pos_x"));
        assertEquals(lp.y, SPUtils.getInstance().getInt("float_menu_pos_y"));
        int y = lp.y;

        // Five idle seconds without a touch fade the ball past the edge so a third of its width
        // shows. For example, w = 90 leaves lp.x at screen-30.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("faded: a third stays on screen", screen - w / 3, lp.x);

        FloatMenuGame.touch(ball, MotionEvent.ACTION_DOWN, 10, 150);
        // The down alone brings the ball back to its snapped place, before any move.
        assertEquals("a touch brings the faded ball back", screen - w, lp.x);
        // The same offsets as before keep y unchanged. x lands near 50, in the left half, so the
        // ball snaps to 0.
        FloatMenuGame.touch(ball, MotionEvent.ACTION_MOVE, 60, 260);
        FloatMenuGame.touch(ball, MotionEvent.ACTION_UP, 60, 260);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("snapped to the left edge", 0, lp.x);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // On the left the hidden two thirds go negative: w = 90 gives -90/3*2 = -60, which leaves
        // 30 pixels on screen.
        assertEquals("faded: a third stays on screen", -w / 3 * 2, lp.x);
        // This is the saved value after the left snap. The fade does not change it, as the
        // assertion that it is 0 below shows.
        int left = SPUtils.getInstance().getInt("float_menu_pos_x");

        g.menu.release();
        FloatMenu next = SogouGamePlatform.getInstance().createFloatMenu(g.activity, null, false);
        next.show();
        FloatMenuGame.idle();
        // The new menu's ball takes its place from the saved position: the left edge and the y of
        // the first drag.
        WindowManager.LayoutParams kept = (WindowManager.LayoutParams) g.ball().getLayoutParams();
        assertEquals(0, left);
        assertEquals(left, kept.x);
        assertEquals(y, kept.y);
        next.release();
    }

    @Test
    public void menuBarHidesTheEntriesTheInitConfigNamesAndEachEntryOpensItsScreen() {
        FloatMenuGame g = FloatMenuGame.start();
        // hideChannel lists 1-based entry numbers. Here 2 and 5 are the second and fifth ids
        // below, welfare and news, which the loop expects to be GONE.
        StandIn.setConfig("float", Collections.singletonMap("hideChannel", "2,5"));
        final boolean[] fetched = new boolean[1];
        // The fetch loads the config that names the hidden entries into InitConfigManager. The
        // test waits for its success callback.
        InitConfigManager.getInstance().getSDKInitConfig(new InitConfigManager.SDKInitConfigCallback() {
            @Override public void onGetSuccess(SDKInitConfig config) {
                fetched[0] = true;
            }

            @Override public void onGetFail(SDKInitConfig lastConfig) {
            }
        }, true);
        assertTrue(StandIn.await(() -> fetched[0]));
        // Blanking the server config again shows that the bar uses the config already fetched, not
        // one fetched on show.
        StandIn.setConfig("float", Collections.singletonMap("hideChannel", ""));
        g.menu.show();
        FloatMenuGame.idle();
        FloatMenuView ball = g.ball();
        FloatMenuGame.tap(ball);
        FloatMenuGame.idle();
        View bar = g.menuBar();
        assertNotNull("the tap opened the menu bar", bar);
        assertEquals("level with the ball", ((WindowManager.LayoutParams) ball.getLayoutParams()).y,
                ((WindowManager.LayoutParams) bar.getLayoutParams()).y);

        String[] ids = {"user_tv", "welfare", "qa", "activity", "news", "new_game"};
        String[] titles = {null, "福利大厅", "客服中心", "活动大厅", "情报站", "新游力荐"};
        for (int i = 0; i < ids.length; i++) {
            View entry = FloatMenuGame.find(bar, "sogou_game_sdk_float_menu_" + ids[i]);
            // Entries are clicked even when GONE, because performClick still runs their listener.
            // This way every entry's screen is checked.
            assertEquals(ids[i], i == 1 || i == 4 ? View.GONE : View.VISIBLE, entry.getVisibility());
            entry.performClick();
            Intent started = shadowOf(g.activity).getNextStartedActivity();
            assertEquals(SogouFloatActivity.class.getName(), started.getComponent().getClassName());
            SogouFloatActivity screen = Robolectric.buildActivity(SogouFloatActivity.class, started).setup().get();
            FloatMenuGame.idle();
            if (i == 0) {
                assertTrue(screen.getSupportFragmentManager().findFragmentByTag("HomeFragment") instanceof HomeFragment);
            } else {
                View web = screen.findViewById(android.R.id.content);
                assertEquals(titles[i], ((TextView) FloatMenuGame.find(web, "sogou_game_sdk_dialog_title_content")).getText());
                WebView webView = (WebView) FloatMenuGame.find(web, "sogou_game_sdk_fragment_webview");
                // A web entry's URL is GameUtils.getUrl with the entry index less one and the
                // xuanfuchuang tag. For example, welfare at i = 1 uses index 0.
                assertEquals(GameUtils.getUrl(i - 1, "xuanfuchuang"), shadowOf(webView).getLastLoadedUrl());
            }
        }
        // A tap on the ball closes the bar. Idling 500 ms before and after the tap lets delayed
        // work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        FloatMenuGame.tap(ball);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull("the next tap closes it", g.menuBar());
        g.menu.release();
    }
}
