/*
 * Robolectric tests of the personal center: messages, recharge records, welfare gifts and
 * vouchers, and game downloads, each opened by tapping through the float activity as a player
 * would. Before each test, logIn registers a fresh account on the StandIn server and waits until
 * the SDK holds its user info. Tests then set up data on that server, either through StandIn calls
 * or by reaching its classes with reflection, and check what the screens show. The view, tap,
 * text, top, row, page and groups helpers all look up views in the current activity, so it must be
 * set, usually by openCenter, before they are used. Most checks poll with StandIn.await because
 * loads finish asynchronously.
 */
package com.evrovan.game.sdk.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.common.utils.SPUtils;
import com.evrovan.game.pay.network.SogouPayServerClient;
import com.evrovan.game.sdk.SogouGamePlatform;
import com.evrovan.game.sdk.activity.SogouFloatActivity;
import com.evrovan.game.sdk.download.DownloadManager;
import com.evrovan.game.sdk.download.DownloadTask;
import com.evrovan.game.sdk.download.DownloadThread;
import com.evrovan.game.sdk.usercenter.message.MessageDetailFragment;
import com.evrovan.game.sdk.usercenter.message.MyMessageFragment;
import com.evrovan.game.sdk.usercenter.recharge.RechargeFragment;
import com.evrovan.game.user.UserInfo;
import com.evrovan.game.user.UserManager;
import com.evrovan.game.user.util.LoginHelper;
import com.evrovan.standin.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Messages, recharge records, welfare and downloads, reached as a player
 * reaches them: the float activity's home page, its 个人中心 tab, then the row of the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterJobsTest {
    static {
        // Started once for the whole class, before any test's logIn runs.
        StandIn.start();
    }

    /**
     * Account name of the current test, made unique with System.nanoTime() so accounts from
     * earlier tests cannot collide with it.
     */
    private String name;
    /**
     * The float activity under test; every helper resolves ids and views against it.
     */
    private SogouFloatActivity activity;

    @Before
    public void logIn() {
        // A bare Activity stands as the host game: it supplies the application context for init
        // and the activity for the login call.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        SogouGamePlatform.getInstance().init(new SogouGamePlatform.Builder().context(game.getApplicationContext())
                .gid(1).appKey("key").appName("game").build());
        name = "uc" + System.nanoTime();
        StandIn.addAccount(name, "secret123");
        LoginHelper.loginToServer(game, name, "secret123", null, null,
                ((UserManager) UserManager.getInstance()).userLoginWrap(game, false, null));
        // Login finishes asynchronously, so the test waits until UserManager has user info before
        // any test body runs.
        assertTrue(StandIn.await(() -> UserManager.getInstance().getUserInfo() != null));
    }

    /** Opens the personal center through the home page's tab. */
    private void openCenter() {
        activity = Robolectric.buildActivity(SogouFloatActivity.class).setup().get();
        // The home page fills in after its data arrives, so the tab is waited for before it is
        // tapped.
        assertTrue(StandIn.await(() -> view("user_center_tab_portrait") != null));
        tap(activity.getWindow().getDecorView(), "user_center_tab_portrait");
    }

    private View view(String id) {
        // ResUtils.getId turns a resource name into its id; the result is null while that view is
        // not in the activity's hierarchy.
        return activity.findViewById(ResUtils.getId(activity, id));
    }

    private void tap(View root, String id) {
        // Waits until the view exists under the given root, with the id as the failure message,
        // and only then clicks it.
        assertTrue(id, StandIn.await(() -> root.findViewById(ResUtils.getId(activity, id)) != null));
        root.findViewById(ResUtils.getId(activity, id)).performClick();
        // Called with a condition that is already true; the same step follows each click and date
        // pick in this class before the next check.
        StandIn.await(() -> true);
    }

    private String text(View root, String id) {
        return ((TextView) root.findViewById(ResUtils.getId(activity, id))).getText().toString();
    }

    private Fragment top() {
        // The fragment currently shown in the activity's fragment container, which changes as the
        // tests navigate.
        return activity.getSupportFragmentManager().findFragmentById(ResUtils.getId(activity, "sogou_game_sdk_fragment_container"));
    }

    /**
     * The row view at a list position, once the list holds it. The scroll is repeated while
     * waiting, since a section that arrives later lays the list out again.
     */
    private View row(RecyclerView list, int position) {
        assertTrue(StandIn.await(() -> {
            list.scrollToPosition(position);
            return list.findViewHolderForAdapterPosition(position) != null;
        }));
        // Called again because the await only proved the holder exists; the lambda's result is not
        // kept.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void messagesListInPagesDetailAndUnreadCount() throws Exception {
        addMessages(name, 11); // with the welcome notice: 12 unread, two pages of 10
        openCenter();
        // The unread count reaches SPUtils once the center has asked the server: 11 added plus the
        // welcome notice gives 12.
        assertTrue(StandIn.await(() -> SPUtils.getInstance().getInt("unread_msg_count") == 12));
        tap(view("sogou_game_sdk_personal_center_news"), "sogou_game_sdk_personal_center_news");
        // Read right after the tap, so opening the message list clears the stored count straight
        // away.
        assertEquals(0, SPUtils.getInstance().getInt("unread_msg_count"));
        assertTrue(top() instanceof MyMessageFragment);
        RecyclerView list = (RecyclerView) view("sogou_game_sdk_my_message_recyclerView");
        assertTrue(StandIn.await(() -> list.getAdapter().getItemCount() == 10 + 1)); // page 1, footer
        View newest = row(list, 0);
        // Newest first: message 11, the last one added, is at position 0.
        assertEquals("消息11", text(newest, "sogou_game_sdk_message_item_name"));
        assertEquals(ResUtils.getDrawableId(activity, "sogou_game_sdk_icon_message_new"), icon(newest));
        // Scrolling far past the end reaches the footer and asks for the next page.
        list.scrollBy(0, 100000);
        // 12 messages plus the footer row once page 2 is appended.
        assertTrue(StandIn.await(() -> list.getAdapter().getItemCount() == 12 + 1)); // page 2 appended
        // After the second page arrives, the first row shows the read icon instead of the new one.
        assertEquals(ResUtils.getDrawableId(activity, "sogou_game_sdk_icon_message_read"), icon(row(list, 0)));

        tap(row(list, 0), "sogou_game_sdk_message_item");
        assertTrue(top() instanceof MessageDetailFragment);
        assertEquals("内容11", text(top().getView(), "sogou_game_sdk_message_detail_content"));

        activity.onBackPress();
        // The first back leaves the detail for the list and the second leaves the list.
        activity.onBackPress(); // back at the personal center: the server counts them read
        // Waits for the count to stay at 0 and for the survey endpoint to have been hit at least
        // twice.
        assertTrue(StandIn.await(() -> SPUtils.getInstance().getInt("unread_msg_count") == 0
                && StandIn.hits("/api/v2/user/survey") >= 2));
    }

    /** A later page that comes back empty (its messages gone on the server) keeps the shown list. */
    @Test
    public void messagesStayWhenALaterPageComesBackEmpty() throws Exception {
        addMessages(name, 11);
        openCenter();
        tap(view("sogou_game_sdk_personal_center_news"), "sogou_game_sdk_personal_center_news");
        RecyclerView list = (RecyclerView) view("sogou_game_sdk_my_message_recyclerView");
        assertTrue(StandIn.await(() -> list.getAdapter().getItemCount() == 10 + 1));
        // Removing entries from the live list on the server empties page 2 before the scroll asks
        // for it; of the 12 messages, page 1 shows the 10 newest.
        box(name).subList(0, 2).clear(); // the two oldest, which page 2 would hold
        // One more list request than so far, so the await below waits for exactly the page 2
        // request.
        int asked = StandIn.hits("/api/v2/msg/list") + 1;
        list.scrollBy(0, 100000);
        assertTrue(StandIn.await(() -> StandIn.hits("/api/v2/msg/list") == asked));
        assertTrue("the answer turns pull refresh back on",
                StandIn.await(() -> view("sogou_game_sdk_my_message_swipe_refresh").isEnabled()));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, view("sogou_game_sdk_tv_empty").getVisibility());
    }

    private int icon(View messageRow) {
        // Reads, through the drawable's shadow, which resource id the row's icon was created from,
        // so tests can compare it with the new and read icon ids.
        return shadowOf(((ImageView) messageRow.findViewById(ResUtils.getId(activity,
                "sogou_game_sdk_message_item_icon"))).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void rechargeRecordsTabsAndDateRange() throws Exception {
        UserInfo user = UserManager.getInstance().getUserInfo();
        // Amounts are in fen: 600 is shown as 支付6 元 and 300 as 支付3 元.
        String paid = order(user, 600);
        order(user, 300); // never paid: a failed recharge
        // Only the first order is marked paid; the first tab lists it and the second tab lists the
        // unpaid one.
        StandIn.markOrderPaid(paid);
        openCenter();
        tap(view("sogou_game_sdk_personal_center_recharge_record"), "sogou_game_sdk_personal_center_recharge_record");
        assertTrue(top() instanceof RechargeFragment);
        ViewPager pager = (ViewPager) view("sogou_game_sdk_recharge_list_viewpager");
        // groups returns -1 until the page's view exists, so this polls until the paid tab shows
        // exactly one group.
        assertTrue(StandIn.await(() -> groups(pager) == 1));
        assertEquals("支付6 元", text(pager.getChildAt(0), "sogou_game_sdk_recharge_record_money_parent_tv"));
        pager.setCurrentItem(1);
        assertTrue(StandIn.await(() -> groups(pager) == 1 && "支付3 元".equals(
                text(page(pager).getView(), "sogou_game_sdk_recharge_record_money_parent_tv"))));

        Calendar today = Calendar.getInstance();
        // Calendar months start at 0: this range is 1 January to 1 March 2020, before both orders,
        // so the list shows its empty view.
        pickDate("sogou_game_sdk_recharge_record_start_time_tv_portrait", 2020, 0, 1);
        pickDate("sogou_game_sdk_recharge_record_end_time_tv_portrait", 2020, 2, 1);
        tap(view("sogou_game_sdk_recharge_record_select_btn_portrait"), "sogou_game_sdk_recharge_record_select_btn_portrait");
        assertTrue(StandIn.await(() -> page(pager).getView().findViewById(ResUtils.getId(activity,
                "sogou_game_sdk_image_empty_tv")).getVisibility() == View.VISIBLE));
        // From the first of this month to today, a range that holds the two orders placed during
        // this test, so the empty view hides and one group shows.
        pickDate("sogou_game_sdk_recharge_record_start_time_tv_portrait", today.get(Calendar.YEAR),
                today.get(Calendar.MONTH), 1);
        pickDate("sogou_game_sdk_recharge_record_end_time_tv_portrait", today.get(Calendar.YEAR),
                today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        tap(view("sogou_game_sdk_recharge_record_select_btn_portrait"), "sogou_game_sdk_recharge_record_select_btn_portrait");
        assertTrue(StandIn.await(() -> page(pager).getView().findViewById(ResUtils.getId(activity,
                "sogou_game_sdk_image_empty_tv")).getVisibility() == View.GONE && groups(pager) == 1));
    }

    @Test
    public void welfareGiftHistoryTaoCodesWithCopyAndVouchers() {
        // The last argument separates the two kinds: the false gift appears in the received list
        // and the true one in the tao code list.
        StandIn.giveGift(name, "新手礼包", "GIFT-001", false);
        StandIn.giveGift(name, "淘号礼包", "TAO-002", true);
        // A voucher of 10 usable from 50, shown below as 10 and 满50元可使用.
        StandIn.giveVoucher(name, 10, 50);
        openCenter();
        tap(view("sogou_game_sdk_personal_center_my_weal"), "sogou_game_sdk_personal_center_my_weal");
        RecyclerView gifts = (RecyclerView) view("sogou_game_sdk_my_gift_received_recyclerView");
        // One gift row plus the footer row.
        assertTrue(StandIn.await(() -> gifts.getAdapter().getItemCount() == 1 + 1)); // row, footer
        View gift = row(gifts, 0);
        assertEquals("新手礼包", text(gift, "sogou_game_sdk_gift_game_name"));
        tap(gift, "sogou_game_sdk_gift_btn_copy");
        // The copy button puts the gift's code on the system clipboard.
        assertEquals("GIFT-001", clipboard());

        tap(view("sogou_game_sdk_my_gift_code"), "sogou_game_sdk_my_gift_code");
        RecyclerView taos = (RecyclerView) view("sogou_game_sdk_my_gift_code_recyclerView");
        assertTrue(StandIn.await(() -> taos.getAdapter().getItemCount() == 1 + 1));
        View tao = row(taos, 0);
        assertEquals("TAO-002", text(tao, "sogou_game_sdk_tao_tv_code"));
        tap(tao, "sogou_game_sdk_tao_btn_copy");
        assertEquals("TAO-002", clipboard());

        ((ViewPager) view("sogou_game_sdk_viewpager")).setCurrentItem(1);
        RecyclerView vouchers = (RecyclerView) view("sogou_game_sdk_voucher_recyclerView");
        // The voucher list adds no footer, so one voucher gives a count of 1.
        assertTrue(StandIn.await(() -> vouchers.getAdapter().getItemCount() == 1));
        View voucher = row(vouchers, 0);
        assertEquals("10", text(voucher, "sogou_game_sdk_tv_coupon_amount"));
        assertEquals("满50元可使用", text(voucher, "sogou_game_sdk_tv_coupon_tip"));
        assertEquals("可用", text(voucher, "sogou_game_sdk_tv_coupon_flag"));
    }

    private String clipboard() {
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The first item of the current primary clip, as the copy buttons leave it.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void gameDownloadPauseResumeInstallAndDownloadsPage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 100000 blocks each for total, free and available space so the download is not
        // refused for lack of room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        activity = Robolectric.buildActivity(SogouFloatActivity.class).setup().get();
        RecyclerView home = (RecyclerView) view("home_recyclerView");
        // More than 7 rows ensures position 6 exists.
        assertTrue(StandIn.await(() -> home.getAdapter().getItemCount() > 7)); // ranking rows from the server
        View ranked = row(home, 6);
        String game = text(ranked, "rise_item_game_name");
        DownloadManager downloads = DownloadManager.getInstance();
        DownloadTask task;
        // The lock is held from the download tap until the pause has been checked, so the pause is
        // set before the download thread can move on.
        synchronized (downloads) { // the download thread waits here: the pause comes first
            tap(ranked, "rise_item_game_download");
            // The personal center tab sits in row 1 of the home list, so it is found inside that
            // row.
            tap(row(home, 1), "user_center_tab_portrait");
            tap(view("sogou_game_sdk_personal_center_my_download"), "sogou_game_sdk_personal_center_my_download");
            RecyclerView list = (RecyclerView) view("sogou_game_sdk_fragment_download_recyclerView");
            View downloading = row(list, 0);
            assertEquals("正在下载(1)", text(downloading, "sogou_game_sdk_download_title_count"));
            assertEquals(game, text(downloading, "sogou_game_sdk_tv_name"));
            // The task is picked out by the game name read from the ranking row.
            task = downloads.getDownloadingTask().stream().filter(t -> game.equals(t.mGameBean.name)).findFirst().get();
            tap(downloading, "sogou_game_sdk_download_page_progress");
            assertEquals(DownloadTask.STATUS_DOWNLOAD_PAUSED, task.status);
        }
        // Once the lock is released, the test waits until no DownloadThread is alive, so the
        // paused task is not written to any more.
        assertTrue(StandIn.await(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t instanceof DownloadThread)));
        // endPostion 0 shows no bytes were written before the pause.
        assertEquals(0, task.endPostion);
        RecyclerView list = (RecyclerView) view("sogou_game_sdk_fragment_download_recyclerView");
        tap(row(list, 0), "sogou_game_sdk_download_page_progress"); // resume
        // A one-element array lets the lambda store the intent it finds for the checks after it.
        Intent[] install = new Intent[1];
        // Polls the intents the application started until one is an ACTION_VIEW intent, which is
        // taken as the install request.
        assertTrue(StandIn.await(() -> (install[0] = shadowOf(activity.getApplication()).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(install[0].getAction())));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(install[0].getData().getPath());
        assertEquals(task.path, apk.getPath());
        // Larger than 8 * 1024 = 8192 bytes, so the whole file arrived after the resume.
        assertTrue(apk.length() > 8 * 1024);
        assertTrue(StandIn.await(() -> "已下载(1)".equals(text(row(list, 0), "sogou_game_sdk_download_title_count"))));

        // A long click on the row opens a confirming AlertDialog; its positive button removes the
        // download, which leaves the empty view showing.
        row(list, 0).findViewById(ResUtils.getId(activity, "sogou_game_sdk_download_item")).performLongClick();
        StandIn.await(() -> true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(StandIn.await(() -> view("sogou_game_sdk_fragment_download_empty").getVisibility() == View.VISIBLE));
    }

    @Test
    public void welfareWithoutGiftsOrVouchersShowsEmptyLists() {
        openCenter();
        tap(view("sogou_game_sdk_personal_center_my_weal"), "sogou_game_sdk_personal_center_my_weal");
        // The tao code tab is opened as well, because each tab's empty view is checked below.
        tap(view("sogou_game_sdk_my_gift_code"), "sogou_game_sdk_my_gift_code");
        for (String empty : new String[]{"sogou_game_sdk_my_gift_received_tv_empty",
                "sogou_game_sdk_my_gift_code_tv_empty", "sogou_game_sdk_voucher_empty"}) {
            // Each empty view is waited on in turn, with its name as the failure message.
            assertTrue(empty, StandIn.await(() -> view(empty).getVisibility() == View.VISIBLE));
        }
    }

    /** The query's date rules, and a second visit of the screen (its pages built again). */
    @Test
    public void rechargeQueryRulesAndSecondVisit() {
        openCenter();
        for (int visit = 0; visit < 2; visit++) {
            // Two requests per visit, which the await below waits for before any query is tried.
            int asked = StandIn.hits("/api/v2/payment/history") + 2; // each tab's first load
            tap(view("sogou_game_sdk_personal_center_recharge_record"), "sogou_game_sdk_personal_center_recharge_record");
            assertTrue(StandIn.await(() -> StandIn.hits("/api/v2/payment/history") == asked));
            String start = "sogou_game_sdk_recharge_record_start_time_tv_portrait";
            String end = "sogou_game_sdk_recharge_record_end_time_tv_portrait";
            String query = "sogou_game_sdk_recharge_record_select_btn_portrait";
            tap(view(query), query);
            // Querying with no dates picked is rejected with a toast.
            assertEquals("请选择日期", ShadowToast.getTextOfLatestToast());
            pickDate(start, 2020, 2, 1);
            // The start (1 March 2020) is after the end (1 January 2020), so the next query is
            // rejected.
            pickDate(end, 2020, 0, 1);
            tap(view(query), query);
            assertEquals("开始日期不能大于结束日期", ShadowToast.getTextOfLatestToast());
            pickDate(start, 2019, 11, 1);
            pickDate(end, 2020, 2, 2); // 91 days
            tap(view(query), query);
            assertEquals("查询时间范围不能超过3个月", ShadowToast.getTextOfLatestToast());
            // No rejected query reached the server: the count still equals the two loads of this
            // visit.
            assertEquals(asked, StandIn.hits("/api/v2/payment/history"));
            // With the start moved to 1 January 2020 the range passes the checks, and exactly one
            // more request goes out.
            pickDate(start, 2020, 0, 1);
            tap(view(query), query);
            assertTrue(StandIn.await(() -> StandIn.hits("/api/v2/payment/history") == asked + 1));
            // Back to the personal center, so the next visit builds the screen and its pages
            // again.
            activity.onBackPress();
            StandIn.await(() -> true);
        }
    }

    private Fragment page(ViewPager pager) {
        // Takes the child fragment at the pager's current index from the recharge screen's child
        // fragment manager.
        return top().getChildFragmentManager().getFragments().get(pager.getCurrentItem());
    }

    private int groups(ViewPager pager) {
        Fragment page = page(pager);
        // -1 tells a polling caller the page has no view yet, which differs from a real count of
        // 0.
        if (page.getView() == null) {
            return -1;
        }
        ExpandableListView list = page.getView().findViewById(ResUtils.getId(activity, "sogou_game_sdk_recharge_record_dialog_elv"));
        return list.getExpandableListAdapter().getGroupCount();
    }

    private void pickDate(String field, int year, int month, int day) {
        // Tapping the field opens a DatePickerDialog; month is zero-based as in Calendar, and
        // confirming sets the field.
        tap(view(field), field);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.await(() -> true);
    }

    /** An Alipay order of the player's, as the pay screen places it; returns its id. */
    private static String order(UserInfo user, int fen) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionKey", user.getSessionKey());
        params.put("userId", String.valueOf(user.getUserId()));
        params.put("amount", String.valueOf(fen));
        params.put("productName", "宝石");
        // execute() runs the request synchronously, so the order exists on the server before
        // lastOrderId is read.
        SogouPayServerClient.getGameServerService().aliPay(params).execute();
        return StandIn.lastOrderId();
    }

    /** Puts n more messages in the account's box on the stand-in (notices the server sends). */
    private static void addMessages(String account, int n) throws Exception {
        ClassLoader system = ClassLoader.getSystemClassLoader();
        // The server's running() instance is obtained through the system class loader, as are the
        // GameCenterApi methods used to build messages for it.
        Object server = system.loadClass("com.evrovan.standin.StandInServer").getMethod("running").invoke(null);
        Method message = system.loadClass("com.evrovan.standin.GameCenterApi")
                .getDeclaredMethod("message", server.getClass(), String.class, String.class);
        // The message builder is not public, so access is opened before it is invoked.
        message.setAccessible(true);
        for (int i = 1; i <= n; i++) {
            // Message i gets the title 消息i and the content 内容i, so the last one added is 消息11 when
            // n is 11.
            box(account).add(message.invoke(null, server, "消息" + i, "内容" + i));
        }
    }

    /** The account's message box on the stand-in, oldest first. */
    @SuppressWarnings("unchecked")
    private static List<Object> box(String account) throws Exception {
        Object server = ClassLoader.getSystemClassLoader().loadClass("com.evrovan.standin.StandInServer")
                .getMethod("running").invoke(null);
        // findAccount and the messages field are not public, so both are opened with
        // setAccessible.
        Method find = server.getClass().getDeclaredMethod("findAccount", String.class);
        find.setAccessible(true);
        Object a = find.invoke(server, account);
        Field box = a.getClass().getDeclaredField("messages");
        box.setAccessible(true);
        // Field.get returns the account's own list object, so callers that add to it or clear part
        // of it change what the server holds.
        return (List<Object>) box.get(a);
    }
}
