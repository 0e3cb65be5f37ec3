/*
 * Tests the SDK's init and its update offer under Robolectric, with StandIn answering the SDK's
 * network calls and counting hits per path. Each test builds a game through CommonJobs.freshGame
 * or loggedIn, calls init or login on the SogouGamePlatform singleton, then polls with
 * StandIn.await for a dialog, a started activity or a hit count. An update test calls
 * StandIn.offerUpdate before login, with the boolean marking the forced case. updateDialog,
 * offeredUrl and read are the shared helpers.
 */
package com.evrovan.game.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.view.View;

import com.evrovan.game.common.CommonModule;
import com.evrovan.game.common.CpConfig;
import com.evrovan.game.common.exception.InvalidParameterException;
import com.evrovan.game.common.utils.GameUtils;
import com.evrovan.game.user.ui.normal.SogouNormalLoginActivity;
import com.evrovan.standin.StandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** Configure and init; an update offered on init. */
@RunWith(RobolectricTestRunner.class)
public class CommonInitJobsTest {

    @After
    public void tearDown() {
        // Sets the offer back to 0 and not forced, and clears Robolectric's record of killed
        // processes, so a later test does not see this test's offer or kill.
        StandIn.offerUpdate(0, false);
        ShadowProcess.clearKilledProcesses();
    }

    @Test
    public void initHoldsTheGamesConfigAndEndsTheStoredLogin() {
        StandIn.addAccount("init1", "secret11");
        Activity game = CommonJobs.loggedIn("init1", "secret11");
        assertTrue(SogouGamePlatform.getInstance().isLogin());
        // The count is taken before init, so the await below can tell a new exit-ad request from
        // the ones made during the login.
        int exitAds = StandIn.hits("/api/v2/ad/exit");

        // showLog(true) is read back below through isShowLog.
        SogouGamePlatform.getInstance().init(CommonJobs.config(game).developMode(false).showLog(true).build());
        CpConfig config = CommonModule.getInstance().getCpConfig();
        assertEquals(CommonJobs.APP_KEY, config.getAppKey());
        assertEquals(CommonJobs.APP_NAME, config.getAppName());
        assertEquals(1, config.getGid());
        // config never sets an orientation, so -1 is what init stores when none is given.
        assertEquals(-1, config.getSdkOrientation());
        assertTrue(config.isShowLog());
        assertEquals("0000000000", config.getSourceId()); // lines 1 and 3 of assets/sogou_channel
        assertEquals("0", config.getAppId());
        // assertSame checks identity: the platform holds the very context that config passed in.
        assertSame(game.getApplicationContext(), SogouGamePlatform.getInstance().getApplicationContext());
        // the stored user's ads are fetched, then that login ends
        assertFalse(SogouGamePlatform.getInstance().isLogin());
        // await runs the main looper until the exit-ad count rises above the one taken before
        // init.
        assertTrue(StandIn.await(() -> StandIn.hits("/api/v2/ad/exit") > exitAds));
    }

    @Test
    public void initRefusesAnEmptyKeyOrNameAndAGidBelowOne() {
        Activity game = CommonJobs.freshGame();
        // Each builder differs from the valid config in one field: an empty key, a null name, gid
        // 0 and gid -5.
        SogouGamePlatform.Builder[] bad = {
                CommonJobs.config(game).appKey(""), CommonJobs.config(game).appName(null),
                CommonJobs.config(game).gid(0), CommonJobs.config(game).gid(-5)};
        try {
            for (SogouGamePlatform.Builder builder : bad) {
                try {
                    SogouGamePlatform.getInstance().init(builder.build());
                    // fail sits outside the catch, so it runs only when build or init throws
                    // nothing, and its AssertionError is not caught here.
                    fail("accepted " + builder);
                } catch (InvalidParameterException expected) {
                    // refused
                }
            }
        } finally {
            // The valid init runs in finally, so later tests start from an accepted config
            // whatever the loop did.
            SogouGamePlatform.getInstance().init(CommonJobs.config(game).build());
        }
    }

    @Test
    public void aForcedUpdateIsDownloadedFromTheServerAndHandedToTheInstaller() throws Exception {
        StandIn.offerUpdate(1, true);
        Activity game = CommonJobs.freshGame();
        CommonJobs.Heard heard = CommonJobs.login(game);

        AlertDialog dialog = updateDialog();
        // A forced update hides the negative button, so the player can only accept.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        final Intent[] install = new Intent[1];
        // The lambda polls and stores in one step, because getNextStartedActivity takes the intent
        // off the queue.
        assertTrue(StandIn.await(() -> (install[0] = shadowOf(game).getNextStartedActivity()) != null));
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(install[0].getData().getPath());
        // Comparing the bytes served at the offered URL with the file the intent points at proves
        // the whole download was written.
        assertArrayEquals(read(offeredUrl()), Files.readAllBytes(apk.toPath()));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // After a forced update the game's listener is never called.
        assertFalse(heard.heard());
    }

    @Test
    public void anOptionalUpdateCanBeDeclinedAndTheLoginGoesOn() {
        StandIn.offerUpdate(1, false);
        CommonJobs.login(CommonJobs.freshGame());
        // Declining the optional offer lets the login screen start.
        updateDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        CommonJobs.launched(SogouNormalLoginActivity.class);
    }

    @Test
    public void anUpdateThatCantBeStoredEndsItsDialogsAndTheLoginGoesOn() throws Exception {
        StandIn.offerUpdate(1, false);
        Activity game = CommonJobs.freshGame();
        File dir = new File(GameUtils.getDownLoadDir());
        // Clears whatever an earlier run left in the download directory.
        deleteTree(dir);
        try {
            // no directory can be made for the download
            dir.getParentFile().mkdirs();
            // A plain file now sits where the directory must go.
            assertTrue(dir.createNewFile());
            CommonJobs.login(game);
            CommonJobs.launched(SogouNormalLoginActivity.class);
            // The toast text is the message the SDK shows when it cannot store the download.
            assertEquals("请开启系统存储权限", ShadowToast.getTextOfLatestToast());
            deleteTree(dir);

            // the APK file can't be written: one failed download, its progress ends, the login goes on
            assertTrue(new File(dir, "0.0.1.apk").mkdirs());
            int downloads = StandIn.hits("/download/update-1.apk");
            CommonJobs.login(CommonJobs.freshGame());
            updateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            CommonJobs.launched(SogouNormalLoginActivity.class);
            // Gives the background download time to reach the server and fail before the counts
            // are compared.
            Thread.sleep(300);
            assertEquals(downloads + 1, StandIn.hits("/download/update-1.apk"));
            // The latest dialog here is the progress one, closed after the failure.
            assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        } finally {
            // Removes the blocking file or directory so later tests can download.
            deleteTree(dir);
        }
    }

    /**
     * Depth-first, because File.delete fails on a directory that is not empty; listFiles gives
     * null for a plain file or a missing path, so the loop is skipped and only delete runs.
     */
    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            deleteTree(children[i]);
        }
        file.delete();
    }

    private static AlertDialog updateDialog() {
        // Only a dialog that is showing counts, so one already dismissed by an earlier step is
        // passed over.
        assertTrue(StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The title check makes sure the dialog taken is the update notice and not some other
        // dialog.
        assertEquals("版本更新公告：", shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    /** The download URL the server offers, asked for as the SDK asks. */
    private static String offeredUrl() throws Exception {
        String reply = new String(read(StandIn.start() + "/api/v2/app/checkUpdate?versionCode=0"), "UTF-8");
        // getJSONObject and getString throw JSONException if data or downloadUrl is missing from
        // the reply.
        return new JSONObject(reply).getJSONObject("data").getString("downloadUrl");
    }

    /**
     * Reads the whole body in 4096-byte chunks until read returns -1, and try-with-resources
     * closes the stream.
     */
    private static byte[] read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
