/*
 * Exercises the user center's personal center page and how the user center reacts to a lost
 * session. Each test starts a new player with FloatMenuGame, opens the page through the home list,
 * clicks rows by their sogou_game_sdk_personal_center_ id suffix, and reads toasts, the fragment
 * on top and UserManager. The server-side state (bound phone, real name, a second login) is set
 * through FloatMenuGame or LoginHelper, before the page opens or while it is open.
 */
package com.evrovan.game.sdk.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.evrovan.game.common.constants.NetworkConstants;
import com.evrovan.game.common.utils.MD5;
import com.evrovan.game.common.utils.SPUtils;
import com.evrovan.game.common.view.SwitchView;
import com.evrovan.game.sdk.FloatMenuGame;
import com.evrovan.game.sdk.activity.SogouFloatActivity;
import com.evrovan.game.user.UserManager;
import com.evrovan.game.user.data.User;
import com.evrovan.game.user.listener.UserLoginListener;
import com.evrovan.game.user.ui.normal.SogouNormalLoginActivity;
import com.evrovan.game.user.ui.realname.RealNameFragment;
import com.evrovan.game.user.ui.register.BindPhoneFragment;
import com.evrovan.game.user.util.LoginHelper;
import com.evrovan.standin.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

/** The personal center of the user center; the user center on a lost session. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterJobsTest {

    @Test
    public void personalCenterSwitchesAutoLoginUploadsTheAvatarOpensItsPagesAndSwitchesAccount() throws IOException {
        FloatMenuGame g = FloatMenuGame.start();
        SogouFloatActivity center = g.openPersonalCenter();
        View page = FloatMenuGame.top(center).getView();
        // The page fills from the survey after it opens, so the bind-phone tip is awaited before
        // the name and unread count are read.
        assertTrue("the survey came", StandIn.await(() -> "立即设置".equals(text(page, "bind_phone_title_tips_iv"))));
        assertEquals(g.name, text(page, "head_uname_tv"));
        assertEquals("您有1条信息未读", text(page, "news_count_tv"));

        SwitchView autoLogin = (SwitchView) FloatMenuGame.find(page, "update_wifi_switch");
        assertTrue(autoLogin.isOpened());
        autoLogin.performClick();
        // Each getBoolean default is the opposite of the expected value, so a missing key fails
        // the check.
        assertFalse(SPUtils.getInstance().getBoolean("is_auto_login", true));
        autoLogin.performClick();
        assertTrue(SPUtils.getInstance().getBoolean("is_auto_login", false));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The picked picture is this small file in the cache dir. It is returned to the pick below
        // as a file Uri.
        File picture = new File(center.getCacheDir(), "me.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3, (byte) 0xff, (byte) 0xd9});
        }
        FloatMenuGame.find(page, "sogou_game_sdk_personal_center_circle_iv").performClick();
        FloatMenuGame.idle();
        DialogFragment photo = (DialogFragment) center.getSupportFragmentManager().findFragmentByTag("PhotoDialog");
        FloatMenuGame.find(photo.getView(), "sogou_game_sdk_photo_select_tv").performClick();
        // The select option starts a pick of a JPEG image for result. The test answers it with
        // RESULT_OK and the file's Uri.
        ShadowActivity.IntentForResult pick = shadowOf(center).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/jpeg", pick.intent.getType());
        shadowOf(center).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // A successful upload shows its toast and adds a reference containing portrait- to the
        // user info.
        assertTrue("uploaded", StandIn.await(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast())
                && UserManager.getInstance().getUserInfo().getUserInfo().contains("portrait-")));

        // For a player with no phone and no real name, these rows open their fragments. Back
        // returns to the personal center.
        click(center, "bind_phone");
        assertTrue(FloatMenuGame.top(center) instanceof BindPhoneFragment);
        center.onBackPressed();
        click(center, "user_auth");
        assertTrue(FloatMenuGame.top(center) instanceof RealNameFragment);
        center.onBackPressed();

        click(center, "switch_account_btn");
        // Switching closes the user center at once and starts the login screen flagged as a
        // switch.
        assertTrue("the user center closes", center.isFinishing());
        Intent login = shadowOf(center).getNextStartedActivity();
        assertEquals(SogouNormalLoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra(SogouNormalLoginActivity.EXTRA_IS_SWITCH_USER, false));
        Robolectric.buildActivity(SogouNormalLoginActivity.class, login).setup().get().onBackPressed();
        // Backing out of the login screen cancels the switch. The listener stores "code msg", so
        // the code here is 1.
        assertTrue("the game hears the cancelled switch", g.switchFailed.startsWith("1 "));
    }

    @Test
    public void aVerifiedPlayerWithABoundPhoneIsToldSoInsteadOfTheBindAndRealNamePages() {
        FloatMenuGame g = FloatMenuGame.start();
        // Builds an 11-digit mobile that changes per run: 10,000,000 plus the nanoTime remainder
        // follows 139. For example, a remainder of 5 gives 13910000005.
        String mobile = "139" + (10_000_000 + System.nanoTime() % 89_999_999);
        g.bindPhone(mobile);
        g.verifyRealName("110101" + (Calendar.getInstance().get(Calendar.YEAR) - 30) + "01011234");
        SogouFloatActivity center = g.openPersonalCenter();
        View page = FloatMenuGame.top(center).getView();
        assertTrue(StandIn.await(() -> mobile.equals(text(page, "bind_phone_title_tips_iv"))
                && "已认证".equals(text(page, "user_auth_title_tips_tv"))));
        // With both done, these rows only show toasts. The last assertion shows that no fragment
        // opened.
        click(center, "bind_phone");
        assertEquals("已成功绑定手机号", ShadowToast.getTextOfLatestToast());
        click(center, "user_auth");
        assertEquals("该用户已完成实名认证", ShadowToast.getTextOfLatestToast());
        assertTrue(FloatMenuGame.top(center) instanceof PersonalCenterFragment);
    }

    @Test
    public void changePasswordPageSignsThePlayerOutWhenThePasswordIsChanged() {
        FloatMenuGame g = FloatMenuGame.start();
        SogouFloatActivity center = g.openPersonalCenter();
        click(center, "change_pwd");
        assertEquals(NetworkConstants.URLs.CHANGE_PASSWORD_URL, FloatMenuGame.loadedUrl(center, "修改密码"));
        WebView web = (WebView) FloatMenuGame.find(FloatMenuGame.top(center).getView(), "sogou_game_sdk_fragment_webview");
        // Feeding the web client this navigation makes the page treat the change as finished. It
        // shows a toast, closes the user center and signs the player out.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://g.evrovan.com/");
        assertEquals("密码修改成功 请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(center.isFinishing());
        assertFalse(UserManager.getInstance().isLoggedIn());
        final Intent[] login = new Intent[1];
        // The login screen starts after the sign-out, so the test polls the recorded starts until
        // the login activity appears.
        assertTrue("the login screen asks for the new password", StandIn.await(() -> {
            login[0] = shadowOf(center).getNextStartedActivity();
            return login[0] != null && login[0].getComponent().getClassName().equals(SogouNormalLoginActivity.class.getName());
        }));
    }

    @Test
    public void userCenterClosesWhenTheAccountSignsInElsewhere() {
        FloatMenuGame g = FloatMenuGame.start();
        SogouFloatActivity center = g.openUserCenter();
        final String session = UserManager.getInstance().getUserInfo().getSessionKey();
        final boolean[] elsewhere = new boolean[1];
        // The listener only records success, unlike the wrapped one in FloatMenuGame.start, so
        // this login acts like another device taking a new session.
        LoginHelper.loginToServer(g.activity, g.name, MD5.crypt(FloatMenuGame.PASSWORD), null, null, new UserLoginListener() {
            @Override public void loginSuccess(int code, User user) {
                elsewhere[0] = true;
            }

            @Override public void loginFail(int code, String msg) {
            }
        });
        assertTrue(StandIn.await(() -> elsewhere[0]));
        View list = FloatMenuGame.find(center.getWindow().getDecorView(), "home_recyclerView");
        // Opening the personal tab fetches the survey with the old session. Its 2002 reply ends
        // the user center.
        FloatMenuGame.find(list, "user_center_tab_portrait").performClick();
        assertTrue("the survey's 2002 closes the user center", StandIn.await(center::isFinishing));
        assertEquals("账号在其他设备已登录，需重新登录...", ShadowToast.getTextOfLatestToast());
        // The SDK then logs the player in again, which gives a new session key.
        assertTrue("and signs the player in again", StandIn.await(() -> UserManager.getInstance().getUserInfo() != null
                && !session.equals(UserManager.getInstance().getUserInfo().getSessionKey())));
    }

    /**
     * Idling first makes the current fragment the top one. Idling afterwards runs what the click
     * started.
     */
    private static void click(SogouFloatActivity center, String row) {
        FloatMenuGame.idle();
        FloatMenuGame.find(FloatMenuGame.top(center).getView(), "sogou_game_sdk_personal_center_" + row).performClick();
        FloatMenuGame.idle();
    }

    private static String text(View page, String id) {
        return ((TextView) FloatMenuGame.find(page, "sogou_game_sdk_personal_center_" + id)).getText().toString();
    }
}
