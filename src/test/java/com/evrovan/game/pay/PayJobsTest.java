/*
 * Robolectric tests that run the SDK's own pay flows the way a game does. Most tests log a new
 * account in through the login screen, call pay, build the activity the SDK asks to start, tap its
 * views and wait on StandIn until the PayCallback fills result. result joins the callback's
 * arguments with spaces, so one string comparison checks code, order id and app data together. All
 * tests share one process and its static singletons. setUp resets those statics by reflection, and
 * tearDown turns off the billing flags and the server config the tests changed.
 */
package com.evrovan.game.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.evrovan.game.common.bean.SDKInitConfig;
import com.evrovan.game.common.callback.LoginListener;
import com.evrovan.game.common.callback.PayCallback;
import com.evrovan.game.common.constants.CommonConstants;
import com.evrovan.game.common.constants.NetworkConstants;
import com.evrovan.game.common.manager.InitConfigManager;
import com.evrovan.game.common.observer.ObserverManager;
import com.evrovan.game.common.utils.GameUtils;
import com.evrovan.game.common.utils.MD5;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.common.utils.SPUtils;
import com.evrovan.game.pay.activity.FeedbackWebActivity;
import com.evrovan.game.pay.activity.PayWebViewActivity;
import com.evrovan.game.pay.activity.SogouPayActivity;
import com.evrovan.game.pay.activity.SogouQrCodePayActivity;
import com.evrovan.game.pay.bean.VoucherListBean;
import com.evrovan.game.pay.dialog.VoucherDialog;
import com.evrovan.game.sdk.SogouGamePlatform;
import com.evrovan.game.sdk.manager.AdManager;
import com.evrovan.game.user.UserInfo;
import com.evrovan.game.user.UserManager;
import com.evrovan.game.user.data.User;
import com.evrovan.game.user.data.source.UserDbDataSource;
import com.evrovan.game.user.listener.UserLoginListener;
import com.evrovan.game.user.ui.normal.SogouNormalLoginActivity;
import com.evrovan.game.user.ui.realname.RealNameActivity;
import com.evrovan.game.user.util.LoginHelper;
import com.evrovan.standin.StandIn;
import com.ipaynow.wechatpay.plugin.api.WechatPayPlugin;
import com.unionpay.uppay.PayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** The pay jobs of the own SDK, as a game runs them, against the stand-in server and billing stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {
    static {
        // Runs once when the class loads, before any setUp, so every test reaches a running
        // server.
        StandIn.start();
    }

    /**
     * Static, because JUnit makes a new instance for each test; the count keeps account names
     * distinct within one run.
     */
    private static int accounts;
    private Activity game;
    /**
     * Filled only by the PayCallback; null means no answer yet, so tests set it back to null
     * before the next pay.
     */
    private String result;
    /**
     * The account the last login() created; coin, voucher and second-login steps act on it.
     */
    private String name;

    @Before
    public void setUp() throws Exception {
        // a fresh install: the SDK's singletons as a new process has them, its account store empty
        field(GameUtils.class, "sLastClickTime").set(null, 0L);
        ((Map<?, ?>) field(SPUtils.class, "sInstances").get(null)).clear();
        // Dropping the cached init config makes the next read fetch it from the server with this
        // test's settings.
        field(InitConfigManager.class, "mSDKInitConfig").set(InitConfigManager.getInstance(), null);
        ((List<?>) field(ObserverManager.class, "observers").get(ObserverManager.getInstance())).clear();
        // A voucher chosen in an earlier test would otherwise still be applied to this test's
        // orders.
        Constants.Keys.VOUCHER = null;
        SogouPayActivity.isAuthMoneyNeed = false;
        // setup() takes the activity through create, start and resume, so it can start other
        // screens.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // gid 1 is what the feedback test later expects to find in the service URL.
        SogouGamePlatform.getInstance().init(new SogouGamePlatform.Builder().context(game.getApplicationContext())
                .appKey("key").appName("Game").gid(1).build());
        // Empties the stored accounts, so the login screen starts without a remembered player.
        for (User u : UserDbDataSource.getInstance().getUsers()) {
            UserDbDataSource.getInstance().deleteUser(u);
        }
        UserManager.getInstance().getUsers();
    }

    @After
    public void tearDown() throws Exception {
        PayTask.paidForTests = false;
        WechatPayPlugin.paidForTests = false;
        PayActivity.paidForTests = false;
        // Later tests would otherwise be sent to the real-name screen before paying.
        StandIn.setConfig("authMoneyNeed", false);
        // An empty list shows every channel again and refetches the config, so the next test sees
        // all tabs.
        hideChannels("");
        // leave no player logged in and no tap time ahead of the next test's clock
        UserManager.getInstance().logout(null);
        // The login and pay taps advance the main looper's clock, so the tap time is cleared again
        // for the next test.
        field(GameUtils.class, "sLastClickTime").set(null, 0L);
    }

    // ---- the jobs

    @Test
    public void payNeedsALogin() {
        // Without a logged-in player, pay answers 10001 at once with no order id.
        pay(6);
        assertTrue(StandIn.await(() -> result != null));
        assertEquals("10001 null cp", result);
    }

    @Test
    public void payScreenShowsTheTabsTheConfigLeavesAndClosingReports10002() {
        login();
        hideChannels("1,10,15,5"); // WeChat goes only when both its app (10) and H5 (15) ways go
        SogouPayActivity screen = openPay(6);
        // Tabs 1, 10 and 5 must be hidden; 15 has no tab of its own.
        for (String tab : new String[] {"1", "10", "5"}) {
            assertEquals(View.GONE, find(screen, "sogou_game_sdk_pay_left_side_" + tab).getVisibility());
        }
        // With those hidden, tab 2 becomes the first one left and is the one selected.
        assertTrue(((RadioButton) find(screen, "sogou_game_sdk_pay_left_side_2")).isChecked()); // first one left
        // The back button counts as the player closing the screen, answered with 10002.
        find(screen, "sogou_game_sdk_back_img_button").performClick();
        assertEquals("10002 null cp", result);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void alipayOrdersOnTheServerAndReportsWhatAlipayAnswers() {
        login();
        // Tab 1 is the default here, so a tap on pay goes to PayTask after the server has created
        // the order.
        clickPay(openPay(6));
        assertTrue(StandIn.await(() -> result != null));
        // The order id in the failure shows the order was created on the server before PayTask was
        // asked.
        assertEquals("-1 " + StandIn.lastOrderId() + " cp", result); // the stand-in answers "cancelled"

        // With the flag set, PayTask reports success, and so does the SDK, with the new order's
        // id.
        PayTask.paidForTests = true;
        result = null;
        clickPay(openPay(6));
        assertTrue(StandIn.await(() -> result != null));
        assertEquals("ok " + StandIn.lastOrderId() + " cp", result);
    }

    @Test
    public void wechatAppPayGoesThroughTheIpaynowPlugin() {
        login();
        SogouPayActivity screen = openPay(6);
        // Tab 10 is WeChat; with its app way not hidden, the plugin path is taken.
        tab(screen, "sogou_game_sdk_pay_left_side_10");
        clickPay(screen);
        assertTrue(StandIn.await(() -> result != null));
        // The plugin's cancel answer is reported as code 1, not the -1 the other plugins give.
        assertEquals("1 " + StandIn.lastOrderId() + " cp", result); // "02": the player cancelled

        WechatPayPlugin.paidForTests = true;
        result = null;
        screen = openPay(6);
        tab(screen, "sogou_game_sdk_pay_left_side_10");
        clickPay(screen);
        assertTrue(StandIn.await(() -> result != null));
        assertEquals("ok " + StandIn.lastOrderId() + " cp", result);
    }

    @Test
    public void wechatH5PayOpensThePayPageThenPollsTheOrderUntilPaid() {
        login();
        // With the app way hidden, the same tab falls back to the web page.
        hideChannels("10"); // no app plugin: the H5 page
        SogouPayActivity screen = openPay(6);
        tab(screen, "sogou_game_sdk_pay_left_side_10");
        clickPay(screen);
        // The page's URL must name the order the server has just created.
        Intent page = next(PayWebViewActivity.class);
        String orderId = StandIn.lastOrderId();
        assertTrue(page.getStringExtra("url").endsWith("/pay/h5?orderId=" + orderId));
        // Building the page activity checks that its WebView loads exactly the URL it was given.
        PayWebViewActivity web = Robolectric.buildActivity(PayWebViewActivity.class, page).setup().get();
        assertEquals(page.getStringExtra("url"),
                shadowOf((WebView) find(web, "sogou_game_pay_webview")).getLastLoadedUrl());

        // The poll count before the return lets the wait see new polls only.
        int polls = StandIn.hits("/api/v2/payment/orderStatus");
        // Returning from the page starts the polling; the order is still unpaid, so no answer may
        // come yet.
        shadowOf(screen).receiveResult(page, Activity.RESULT_OK, null); // back from the page: polling
        assertTrue(StandIn.await(() -> StandIn.hits("/api/v2/payment/orderStatus") > polls));
        assertNull(result);
        StandIn.markOrderPaid(orderId);
        // Each check idles the main looper one second of fake time, so delayed polls can run until
        // one sees the paid order.
        assertTrue(StandIn.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return result != null;
        }));
        assertEquals("ok " + orderId + " cp", result);
    }

    @Test
    public void unionPayReportsThePluginsResult() {
        login();
        SogouPayActivity screen = openPay(6);
        tab(screen, "sogou_game_sdk_pay_left_side_2");
        // Tab 10 is visited and left, so the UnionPay tap must still go to tab 2's plugin.
        tab(screen, "sogou_game_sdk_pay_left_side_10"); // a look at WeChat first: its tab stays behind
        tab(screen, "sogou_game_sdk_pay_left_side_2");
        // The plugin's "cancel" answer gives -1 with the order id it was started for.
        assertEquals("-1 " + unionPay(screen) + " cp", result); // "cancel"
        PayActivity.paidForTests = true;
        result = null;
        screen = openPay(6);
        // A new pay screen preselects the tab of the last way used, here tab 2.
        assertTrue(((RadioButton) find(screen, "sogou_game_sdk_pay_left_side_2")).isChecked()); // the last way used
        assertEquals("ok " + unionPay(screen) + " cp", result);
    }

    @Test
    public void scoinPayNeedsAPasswordAndEnoughCoins() {
        login();
        SogouPayActivity screen = openPay(6);
        tab(screen, "sogou_game_sdk_pay_left_side_5");
        View scoin = shown(screen);
        // A player without a pay password first sees the form that sets one.
        assertTrue(StandIn.await(() -> in(scoin, "sogou_game_sdk_pay_scoin_first").getVisibility() == View.VISIBLE));
        ((EditText) in(scoin, "sogou_game_sdk_pay_scoin_input_pwd")).setText("paypass1");
        ((EditText) in(scoin, "sogou_game_sdk_pay_scoin_input_pwd_confirm")).setText("paypass1");
        // Setting the password switches the tab to the form for paying with it.
        in(scoin, "sogou_game_sdk_ok").performClick();
        assertTrue(StandIn.await(() -> in(scoin, "sogou_game_sdk_pay_scoin_not_first_rl").getVisibility() == View.VISIBLE));

        ((EditText) in(scoin, "sogou_game_sdk_pay_scoin_not_first_input_pwd")).setText("paypass1");
        click(in(scoin, "sogou_game_sdk_pay_ok"));
        // The balance is zero, so the screen refuses with a toast and sends no answer to the game.
        assertEquals("对不起，金额不足\n请选择其他充值方式", ShadowToast.getTextOfLatestToast());
        assertNull(result);

        StandIn.giveCoins(name, 10);
        // The balance is shown only after a refresh, so the new coins appear only after this tap.
        in(scoin, "sogou_game_sdk_pay_refresh").performClick();
        assertTrue(StandIn.await(() -> text(in(scoin, "sogou_game_sdk_pay_scoin_balance")).contains("10")));
        ((EditText) in(scoin, "sogou_game_sdk_pay_scoin_not_first_input_pwd")).setText("wrongpass");
        click(in(scoin, "sogou_game_sdk_pay_ok"));
        // A wrong password is reported with a toast and leaves the form open.
        assertTrue(StandIn.await(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(result); // the player may type it again
        ((EditText) in(scoin, "sogou_game_sdk_pay_scoin_not_first_input_pwd")).setText("paypass1");
        click(in(scoin, "sogou_game_sdk_pay_ok"));
        assertTrue(StandIn.await(() -> result != null));
        // Correct password and enough coins: the payment succeeds with the server's order id.
        assertEquals("ok " + StandIn.lastOrderId() + " cp", result);
    }

    @Test
    public void aVoucherTheAmountMeetsIsSentAsCouponAndDontUseDropsIt() throws Exception {
        login();
        // Per the checks below, the voucher shows 5 and applies to an amount of 60 but not 30.
        String quanId = StandIn.giveVoucher(name, 5, 60);
        SogouPayActivity screen = openPay(60);
        // At an amount the voucher meets, the pay form selects it without the player choosing.
        assertEquals("已使用5元代金券", text(in(shown(screen), "sogou_game_sdk_pay_get_voucher_tv")));
        clickPay(screen);
        assertTrue(StandIn.await(() -> result != null));
        // The order the server recorded carries the voucher's id as its coupon.
        assertEquals(quanId, coupon(StandIn.lastOrderId()));

        screen = openPay(30); // below its condition: not applied, whatever the last pay used
        assertEquals("选择代金券", text(in(shown(screen), "sogou_game_sdk_pay_get_voucher_tv")));
        // Only this screen's form is read, so it is closed before the next pay opens another.
        screen.finish();

        result = null;
        SogouPayActivity again = openPay(60);
        View form = shown(again);
        // Opens the voucher list as a VoucherDialog fragment on the pay screen.
        in(form, "sogou_game_sdk_pay_get_voucher_tv").performClick(); // the voucher list
        // Idling lets the fragment transaction commit, so the fragment manager lists the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        View list = null;
        // Keeps the view of the last VoucherDialog found; other fragments leave the choice as it
        // was.
        for (Fragment f : again.getSupportFragmentManager().getFragments()) {
            list = f instanceof VoucherDialog ? f.getView() : list;
        }
        // A final copy, because the lambda below cannot use list, which was reassigned in the
        // loop.
        View dialog = list;
        assertTrue(StandIn.await(() -> in(dialog, "sogou_game_sdk_pay_voucher_view_untv").getVisibility() == View.VISIBLE));
        // Today plus 30 days in the yyyy.MM.dd form the list prints at the end of each voucher's
        // text.
        String until = new SimpleDateFormat("yyyy.MM.dd").format(new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000));
        assertTrue(((VoucherListBean.Voucher) ((ListView) in(dialog, "sogou_game_sdk_pay_voucher_view_lv")).getAdapter()
                .getItem(0)).content.endsWith(until)); // the stand-in's vouchers last 30 days
        in(dialog, "sogou_game_sdk_pay_voucher_view_untv").performClick(); // "don't use"
        assertEquals("选择代金券", text(in(form, "sogou_game_sdk_pay_get_voucher_tv")));
        clickPay(again);
        assertTrue(StandIn.await(() -> result != null));
        // After the player turns the voucher down, the order carries no coupon.
        assertNull(coupon(StandIn.lastOrderId()));
    }

    @Test
    public void cloudQrPayShowsTheCodeAndPollsTheOrder() throws Exception {
        // The marker file switches the SDK to the cloud QR screen; finally deletes it so the other
        // tests pay normally.
        File marker = cloudQrMarker();
        try {
            SogouQrCodePayActivity qr = openCloudQrPay();
            // Picking a way fetches a QR code from the server; the succeeded view exists only
            // after that.
            click(find(qr, "qr_code_pay_alipay"));
            shadowOf(Looper.getMainLooper()).idle();
            // find is null until the view is inflated, so null is checked before visibility.
            assertTrue(StandIn.await(() -> find(qr, "load_qr_code_succ_view") != null
                    && find(qr, "load_qr_code_succ_view").getVisibility() == View.VISIBLE));
            // The countdown text names the way chosen.
            assertTrue(text(find(qr, "qr_code_countdown_tv")).contains("支付宝"));
            assertNull(result);
            // Marking the order paid is what the screen's polling must discover.
            StandIn.markOrderPaid(StandIn.lastOrderId());
            assertTrue(StandIn.await(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                return result != null;
            }));
            assertEquals("ok " + StandIn.lastOrderId() + " cp", result);
            // Once the order is paid, the QR screen answers success and closes.
            assertTrue(qr.isFinishing());
        } finally {
            marker.delete();
        }
    }

    @Test
    public void closingTheCloudQrPayReportsACancel() throws Exception {
        File marker = cloudQrMarker();
        try {
            SogouQrCodePayActivity qr = openCloudQrPay();
            // The close button counts as a cancel, 10002, the same code as the normal pay screen's
            // back button.
            find(qr, "qr_code_pay_close").performClick();
            assertEquals("10002 null cp", result);
            assertTrue(qr.isFinishing());
        } finally {
            marker.delete();
        }
    }

    @Test
    public void otherPayIsRefusedInTheOwnSdkMode() {
        try {
            // In this mode otherPay throws a NullPointerException with a hint instead of paying.
            SogouGamePlatform.getInstance().otherPay(game, "CNY", 1f, "gold", 6, "cp", false, callback());
            // Reached only if otherPay returned normally, which the test treats as a failure.
            fail();
        } catch (NullPointerException e) {
            assertTrue(e.getMessage().endsWith("please use sogouGamePlatfrom.pay() method"));
        }
        // The refusal is a throw only; the game's callback is never called.
        assertNull(result);
    }

    @Test
    public void thePayScreensServiceLinkOpensTheFeedbackPage() {
        login();
        // The link is a ClickableSpan inside the text, not a separate view, so the span itself is
        // found and clicked.
        TextView link = (TextView) in(shown(openPay(6)), "sogou_game_sdk_pay_links_feedback");
        ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
        Intent intent = next(FeedbackWebActivity.class);
        // gid=1 comes from the gid setUp gives the platform.
        assertTrue(intent.getStringExtra(FeedbackWebActivity.FLOAT_URL).contains("service/index.html?gid=1&"));
        FeedbackWebActivity page = Robolectric.buildActivity(FeedbackWebActivity.class, intent).setup().get();
        assertEquals("客服中心", text(find(page, "sogou_game_sdk_dialog_title_content")));
        // The page's WebView loads exactly the URL it received in the intent.
        assertEquals(intent.getStringExtra(FeedbackWebActivity.FLOAT_URL),
                shadowOf((WebView) find(page, "sogou_game_sdk_fragment_webview")).getLastLoadedUrl());
    }

    @Test
    public void theFeedbackPageOpensLinksToOtherSitesOutsideIt() {
        // A page of the SDK's own H5 site; links are judged against that base.
        String page = NetworkConstants.URLs.API_H5_V2 + "service/index.html?gid=1";
        FeedbackWebActivity feedback = Robolectric.buildActivity(FeedbackWebActivity.class,
                new Intent(game, FeedbackWebActivity.class).putExtra(FeedbackWebActivity.FLOAT_URL, page)).setup().get();
        WebView web = (WebView) find(feedback, "sogou_game_sdk_fragment_webview");
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A link on the same site is handled by loading it in the same WebView.
        assertTrue(client.shouldOverrideUrlLoading(web, NetworkConstants.URLs.API_H5_V2 + "service/faq.html"));
        assertEquals(NetworkConstants.URLs.API_H5_V2 + "service/faq.html", shadowOf(web).getLastLoadedUrl());
        // A link to another site is also handled, but not loaded here: the last loaded URL stays
        // the FAQ page.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://games.example/news.html"));
        assertEquals(NetworkConstants.URLs.API_H5_V2 + "service/faq.html", shadowOf(web).getLastLoadedUrl());
        // A link to another site is instead handed to another activity as a URI.
        assertEquals(Uri.parse("http://games.example/news.html"), shadowOf(feedback).getNextStartedActivity().getData());
    }

    @Test
    public void exitShowsTheExitAdAndQuittingLogsOut() throws Exception {
        login();
        // The exit ad is fetched in the background after login, so the test waits until the
        // private field is filled.
        Field exitAd = field(AdManager.class, "mExitAd"); // fetched after the login
        // get wraps the checked reflection exception, so the read can sit inside the wait's
        // lambda.
        assertTrue(StandIn.await(() -> get(exitAd, AdManager.getInstance()) != null));
        boolean[] completed = new boolean[1];
        SogouGamePlatform.getInstance().exit(game, () -> completed[0] = true);
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // A click listener on the image marks the dialog as showing the fetched ad.
        assertTrue(exit.findViewById(ResUtils.getId(game, "sogou_game_sdk_iv_image")).hasOnClickListeners()); // the ad
        // Quitting finishes the exit flow, which both calls the game's completion and logs the
        // player out.
        exit.findViewById(ResUtils.getId(game, "sogou_game_sdk_btn_quit")).performClick();
        assertTrue(completed[0]);
        assertFalse(UserManager.getInstance().isLoggedIn());
    }

    @Test
    public void aPayScreenClosedByALoginElsewhereReportsIt() {
        login();
        SogouPayActivity screen = openPay(6);
        boolean[] elsewhere = new boolean[1];
        // A second login of the same account ends the session the open pay screen holds.
        LoginHelper.loginToServer(game, name, MD5.crypt("secret1"), null, null, new UserLoginListener() {
            @Override
            public void loginSuccess(int code, User user) {
                elsewhere[0] = true;
            }

            @Override
            public void loginFail(int code, String msg) {
            }
        });
        assertTrue(StandIn.await(() -> elsewhere[0]));
        clickPay(screen); // the server answers 2002: the session is gone
        assertTrue(StandIn.await(() -> result != null));
        // The pay answer carries the session-gone code 2002, and the screen closes.
        assertEquals("2002 -1 cp", result);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aGameMayLogInWithoutAListener() {
        // A null listener must not stop the login; success is seen through UserManager instead.
        login(null);
        assertTrue(StandIn.await(() -> UserManager.getInstance().isLoggedIn()));
    }

    // ---- the rules the pay jobs rest on

    @Test
    public void amountsOutOfRangeAreRefusedBeforeAnyOrder() {
        login();
        // If no new order shows up, both amounts were refused before reaching the server.
        String lastOrder = StandIn.lastOrderId();
        SogouPayActivity screen = openPay(0);
        tab(screen, "sogou_game_sdk_pay_left_side_1");
        clickPay(screen);
        // On tab 1 an amount of 0 is refused with a toast.
        assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
        screen = openPay(3001);
        tab(screen, "sogou_game_sdk_pay_left_side_10");
        clickPay(screen);
        // WeChat has its own ceiling, so 3001 is refused on tab 10 with a toast naming 3000.
        assertEquals("微信限制,支付金额最大不能超过3000!", ShadowToast.getTextOfLatestToast());
        StandIn.await(() -> true);
        // The last order id is the same as before both taps, so neither created an order.
        assertEquals(lastOrder, StandIn.lastOrderId());
        assertNull(result);
    }

    @Test
    public void aGameThatAsksForRealNamesSendsAPlayerWithoutOneThereBeforePaying() {
        login();
        // The config now asks for a real name before paying; the new account skipped that at
        // login.
        StandIn.setConfig("authMoneyNeed", true);
        SogouPayActivity screen = openPay(6);
        // The screen fetches the config when it opens, so the test waits for the static flag to
        // follow.
        assertTrue(StandIn.await(() -> SogouPayActivity.isAuthMoneyNeed)); // the screen reads the config afresh
        tab(screen, "sogou_game_sdk_pay_left_side_1");
        String lastOrder = StandIn.lastOrderId();
        clickPay(screen);
        // Instead of ordering, the tap sends the player to the real-name screen.
        assertEquals(RealNameActivity.class.getName(), next(RealNameActivity.class).getComponent().getClassName());
        assertEquals(lastOrder, StandIn.lastOrderId());
        assertNull(result);
    }

    // ---- helpers

    private PayCallback callback() {
        // Joins the arguments with spaces: paySuccess("o1", "cp") gives "ok o1 cp" and
        // payFail(10001, null, "cp") gives "10001 null cp".
        return new PayCallback() {
            @Override
            public void paySuccess(String orderId, String appData) {
                result = "ok " + orderId + " " + appData;
            }

            @Override
            public void payFail(int code, String orderId, String appData) {
                result = code + " " + orderId + " " + appData;
            }
        };
    }

    private void pay(int amount) {
        // "cp" is the app data passed to pay, which is why every answer string ends in cp.
        SogouGamePlatform.getInstance().pay(game, "gold", amount, "cp", false, callback());
    }

    private void login() {
        final UserInfo[] user = new UserInfo[1];
        login(new LoginListener() {
            @Override
            public void loginSuccess(int code, UserInfo info) {
                user[0] = info;
            }

            @Override
            public void loginFail(int code, String msg) {
            }
        });
        // Returns only after the listener has a user, so callers can pay at once.
        assertTrue(StandIn.await(() -> user[0] != null));
    }

    /** A new account, logged in on the login screen; the real-name prompt it meets: "later". */
    private void login(LoginListener listener) {
        // The counter keeps names apart within a run and the nanoTime part between runs, e.g.
        // "payer3x41527".
        name = "payer" + (++accounts) + "x" + (System.nanoTime() % 100000);
        StandIn.addAccount(name, "secret1");
        // Robolectric only records the login screen's start, so the test builds that screen itself
        // from the recorded intent.
        SogouGamePlatform.getInstance().login(game, listener);
        Activity login = Robolectric.buildActivity(SogouNormalLoginActivity.class, next(SogouNormalLoginActivity.class))
                .setup().get();
        ((EditText) find(login, "sogou_game_sdk_account_et")).setText(name);
        ((EditText) find(login, "sogou_game_sdk_password_et")).setText("secret1");
        click(find(login, "sogou_game_sdk_btn_login"));
        // After login the SDK asks for a real name; that screen too is built from its recorded
        // intent.
        Activity realName = Robolectric.buildActivity(RealNameActivity.class, next(RealNameActivity.class)).setup().get();
        // Lets the real-name screen's queued work run before its skip button is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        click(find(realName, "sogou_game_sdk_tv_skip"));
    }

    private void hideChannels(String channels) {
        // Tells StandIn which channels to hide; the SDK learns it only on its next config fetch.
        StandIn.setConfig("payment", Collections.singletonMap("hideChannel", channels));
        final boolean[] done = new boolean[1];
        // true asks for a fresh fetch; success and failure both end the wait.
        InitConfigManager.getInstance().getSDKInitConfig(new InitConfigManager.SDKInitConfigCallback() {
            @Override
            public void onGetSuccess(SDKInitConfig config) {
                done[0] = true;
            }

            @Override
            public void onGetFail(SDKInitConfig lastConfig) {
                done[0] = true;
            }
        }, true);
        StandIn.await(() -> done[0]);
    }

    /** The file whose presence makes the SDK pay through the cloud QR screen. */
    private static File cloudQrMarker() throws IOException {
        // The path comes from CommonConstants, so the test creates the very file the SDK checks
        // for.
        File marker = new File(CommonConstants.ENV_APP_PAY_BY_QR_CODE_FILE);
        marker.getParentFile().mkdirs();
        // createNewFile returns false when the file is already there, which also counts as
        // present.
        assertTrue(marker.createNewFile() || marker.exists());
        return marker;
    }

    /** A new player pays 6; returns the cloud QR pay screen that opens. */
    private SogouQrCodePayActivity openCloudQrPay() {
        login();
        pay(6);
        // With the marker present, pay starts the QR screen instead of the normal pay screen.
        return Robolectric.buildActivity(SogouQrCodePayActivity.class, next(SogouQrCodePayActivity.class)).setup().get();
    }

    private SogouPayActivity openPay(int amount) {
        pay(amount);
        Intent intent = next(SogouPayActivity.class);
        // The screen is built from the intent pay recorded, so it gets the same amount and app
        // data.
        SogouPayActivity screen = Robolectric.buildActivity(SogouPayActivity.class, intent).setup().get();
        // Idling runs the fragment work and the tasks the screen queued on creation, so its tab is
        // shown.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** The next activity started of that class (Robolectric lists every start, for a result or not). */
    private Intent next(Class<?> type) {
        // getNextStartedActivity removes each recorded start as it returns it, in start order.
        // Starts of other classes met on the way are dropped, and the wait stops at the first
        // match. For example, next(RealNameActivity.class) would discard an unread login-screen
        // start before it.
        Intent[] found = new Intent[1];
        assertTrue(StandIn.await(() -> {
            Intent i = shadowOf(game).getNextStartedActivity();
            // Once a match is found it is kept, and the wait ends before another start is taken.
            found[0] = i != null && i.getComponent().getClassName().equals(type.getName()) ? i : found[0];
            return found[0] != null;
        }));
        return found[0];
    }

    private String unionPay(SogouPayActivity screen) {
        clickPay(screen);
        Intent plugin = next(PayActivity.class);
        // The plugin is built from the intent the pay screen sent, and it sets its result on
        // creation.
        PayActivity up = Robolectric.buildActivity(PayActivity.class, plugin).setup().get();
        // Its result code and data are fed back to the pay screen as if the plugin had finished.
        shadowOf(screen).receiveResult(plugin, shadowOf(up).getResultCode(), shadowOf(up).getResultIntent());
        assertTrue(StandIn.await(() -> result != null));
        return StandIn.lastOrderId();
    }

    private static void tab(FragmentActivity screen, String id) {
        ((RadioButton) find(screen, id)).setChecked(true);
        // Lets the fragment switch commit before the test reads the shown tab.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void clickPay(SogouPayActivity screen) {
        // The pay button lives inside the form of the tab that is shown, not on the activity.
        click(in(shown(screen), "sogou_game_sdk_pay_ok"));
    }

    /** A tap, a second after the last one (the pay buttons drop taps that come faster). */
    private static void click(View v) {
        // One second of fake time puts this tap past the pay buttons' too-fast window, counted
        // from the last tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        v.performClick();
    }

    /** The view of the tab the screen shows. */
    private static View shown(FragmentActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // Only a visible fragment in the pay form container counts; the voucher dialog and
            // other fragments are skipped.
            if (f.isVisible() && f.getView() != null && f.getId() == ResUtils.getId(screen, "sogou_game_sdk_pay_myframe")) {
                return f.getView();
            }
        }
        throw new AssertionError("no tab shown");
    }

    private static View find(Activity a, String id) {
        // Ids are resolved by name through ResUtils.getId, so a misspelled name leads to a view
        // that is not found.
        return a.findViewById(ResUtils.getId(a, id));
    }

    private static View in(View v, String id) {
        return v.findViewById(ResUtils.getId(v.getContext(), id));
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** The coupon an order of the stand-in server carries. */
    private static String coupon(String orderId) throws Exception {
        // StandIn.call("running") returns the server object; its private orders map is read by
        // reflection, keyed by order id.
        Object server = StandIn.call("running");
        Field orders = server.getClass().getDeclaredField("orders");
        orders.setAccessible(true);
        Object order = ((Map<?, ?>) orders.get(server)).get(orderId);
        Field coupon = order.getClass().getDeclaredField("coupon");
        coupon.setAccessible(true);
        // The coupon field stays null when the order was created without a voucher.
        return (String) coupon.get(order);
    }

    private static Object get(Field f, Object from) {
        try {
            return f.get(from);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * setAccessible allows reading and writing private fields, including the static ones setUp
     * resets.
     */
    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
