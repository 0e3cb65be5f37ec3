/*
 * Exercises each way the game SDK logs a player in through SogouGamePlatform, down to the screens
 * and the StandIn server. It covers account and password, a closed game, a server-requested
 * picture captcha, and automatic login from a stored session or password. It also covers SMS phone
 * login, the phone field's formatting, one-click SMS login, third-party web login and switching
 * user. Request counts are read with StandIn.hits before and after an action, so the assertions
 * check how many calls that action made. UserJobs.login returns a Heard holding the login
 * callback, and skipRealName dismisses the real-name prompt before the callback is checked.
 */
package com.evrovan.game.user;

import static com.evrovan.game.user.UserJobs.await;
import static com.evrovan.game.user.UserJobs.awaitFragment;
import static com.evrovan.game.user.UserJobs.launched;
import static com.evrovan.game.user.UserJobs.skipRealName;
import static com.evrovan.game.user.UserJobs.tap;
import static com.evrovan.game.user.UserJobs.text;
import static com.evrovan.game.user.UserJobs.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.evrovan.game.common.callback.SwitchUserListener;
import com.evrovan.game.common.utils.MD5;
import com.evrovan.game.sdk.R;
import com.evrovan.game.sdk.SogouGamePlatform;
import com.evrovan.game.user.ui.normal.NormalLoginFragment;
import com.evrovan.game.user.ui.normal.PhoneLoginCaptchaDialog;
import com.evrovan.game.user.ui.normal.SogouNormalLoginActivity;
import com.evrovan.game.user.ui.oneclick.OneClickLoginFragment;
import com.evrovan.game.user.ui.oneclick.SogouOneClickLoginActivity;
import com.evrovan.game.user.ui.third.SogouThirdLoginActivity;
import com.evrovan.game.user.ui.third.ThirdLoginFragment;
import com.evrovan.standin.StandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The ways a game's player gets logged in, through SogouGamePlatform. */
@RunWith(RobolectricTestRunner.class)
public class UserLoginJobsTest {

    @After
    public void tearDown() {
        // All three server switches that tests here may set are restored after every test,
        // including failed ones.
        StandIn.requireCaptcha(false);
        StandIn.closeGame(false);
        StandIn.setConfig("oneKeyLogin", false);
    }

    /** The account login screen: a name and password, then what the screen shows. */
    private static View accountLogin(SogouNormalLoginActivity screen, String name, String password) {
        // Returns the login fragment's view so that callers can read the error label it shows when
        // the login is refused.
        View view = awaitFragment(screen, NormalLoginFragment.class).getView();
        type(view, R.id.sogou_game_sdk_account_et, name);
        type(view, R.id.sogou_game_sdk_password_et, password);
        tap(view, R.id.sogou_game_sdk_btn_login);
        return view;
    }

    /** Waits until the captcha dialog has fetched a new picture (more than `before` fetches) and shown it. */
    private static void awaitCaptchaPicture(int before) {
        // StandIn counts captcha fetches; a count above the caller's snapshot proves that the
        // dialog requested a picture after the snapshot was taken.
        assertTrue(await(() -> StandIn.hits("/api/v2/captcha/get") > before));
        long settled = System.currentTimeMillis() + 300;
        // A fixed 300 ms pause gives the fetched picture time to be shown; the await serves only
        // as a wait, so its result is ignored.
        await(() -> System.currentTimeMillis() > settled);
    }

    private static View captchaDialog(SogouNormalLoginActivity screen) {
        // The captcha dialog is a fragment of the login activity, so it is found through the
        // activity's fragments.
        PhoneLoginCaptchaDialog dialog = awaitFragment(screen, PhoneLoginCaptchaDialog.class);
        return dialog.getView();
    }

    @Test
    public void firstLoginOnFreshInstallRegistersTheDeviceAndLogsInWithThePassword() {
        // addAccount returns the server's user id, which is later compared with the id the
        // callback reports.
        long userId = StandIn.addAccount("player2", "secret22");
        // The three counters are read before the game starts, so the SDK's startup calls show up
        // as differences.
        int registrations = StandIn.hits("/api/v2/device/register");
        int configs = StandIn.hits("/api/v2/app/initConfig");
        int updateChecks = StandIn.hits("/api/v2/app/checkUpdate");
        Activity game = UserJobs.freshGame();
        UserJobs.Heard heard = UserJobs.login(game);

        SogouNormalLoginActivity screen = launched(SogouNormalLoginActivity.class);
        // A fresh install makes exactly one device registration, while the config and update calls
        // only need to have happened at least once.
        assertEquals(registrations + 1, StandIn.hits("/api/v2/device/register"));
        assertTrue(StandIn.hits("/api/v2/app/initConfig") > configs);
        assertTrue(StandIn.hits("/api/v2/app/checkUpdate") > updateChecks);

        View view = accountLogin(screen, "player2", "wrong-one");
        assertTrue(await(() -> text(view, R.id.sogou_game_sdk_error_tv).length() > 0));
        assertFalse(screen.isFinishing());
        // A wrong password leaves the screen open with an error and no callback yet, so the login
        // can be retried on the same screen.
        assertFalse(heard.heard());

        accountLogin(screen, "player2", "secret22");
        assertTrue(await(screen::isFinishing));
        skipRealName();
        assertTrue(await(heard::heard));
        assertEquals(0, heard.code);
        // The id is compared as a Long object, hence the boxing.
        assertEquals(Long.valueOf(userId), heard.userInfo.getUserId());
        assertTrue(SogouGamePlatform.getInstance().isLogin());
    }

    @Test
    public void aClosedGameEndsTheLoginWithCode1() {
        // With the game closed on the server, the test waits for the callback directly and never
        // opens a screen.
        StandIn.closeGame(true);
        UserJobs.Heard heard = UserJobs.login(UserJobs.freshGame());
        assertTrue(await(heard::heard));
        assertEquals(1, heard.code);
    }

    @Test
    public void aCaptchaAskedByTheServerIsShownAndChecked() {
        long userId = StandIn.addAccount("player3", "secret33");
        StandIn.requireCaptcha(true);
        UserJobs.Heard heard = UserJobs.login(UserJobs.freshGame());
        SogouNormalLoginActivity screen = launched(SogouNormalLoginActivity.class);
        // The snapshot comes before the login, so awaitCaptchaPicture counts only the fetch made
        // by the dialog.
        int pictures = StandIn.hits("/api/v2/captcha/get");
        accountLogin(screen, "player3", "secret33");

        View dialog = captchaDialog(screen);
        awaitCaptchaPicture(pictures);
        type(dialog, R.id.sogo_game_sdk_phone_login_et, "wrong");
        tap(dialog, R.id.sogo_game_sdk_phone_login_chatpcha_btn);
        // Refused: the dialog shows a new picture and clears the answer.
        assertTrue(await(() -> text(dialog, R.id.sogo_game_sdk_phone_login_et).isEmpty()));
        // A refused captcha keeps the player on the login screen.
        assertFalse(screen.isFinishing());
        // lastCaptchaAnswer belongs to the newest picture, which is the one fetched after the
        // refusal.
        type(dialog, R.id.sogo_game_sdk_phone_login_et, StandIn.lastCaptchaAnswer());
        tap(dialog, R.id.sogo_game_sdk_phone_login_chatpcha_btn);
        assertTrue(await(screen::isFinishing));
        skipRealName();
        assertTrue(await(heard::heard));
        assertEquals(Long.valueOf(userId), heard.userInfo.getUserId());
    }

    /** Logs the account in through the screen once, so that it is stored; then the game logs out. */
    private static Activity storedAccount(String name, String password) {
        Activity game = UserJobs.freshGame();
        UserJobs.Heard heard = UserJobs.login(game);
        accountLogin(launched(SogouNormalLoginActivity.class), name, password);
        skipRealName();
        assertTrue(await(heard::heard));
        // After this logout the session ends, but the account stays stored on the device for the
        // auto-login flows.
        SogouGamePlatform.getInstance().logout(game);
        return game;
    }

    @Test
    public void autoLoginRenewsTheSessionElseUsesTheStoredPasswordElseShowsTheScreen() throws Exception {
        long userId = StandIn.addAccount("player4", "secret44");
        Activity game = storedAccount("player4", "secret44");

        // With a valid stored session no screen opens, and exactly one session-key renewal logs
        // the player in.
        int renewals = StandIn.hits("/api/v2/login/refreshSessionKey");
        UserJobs.Heard heard = UserJobs.login(game);
        skipRealName();
        assertTrue(await(heard::heard));
        assertEquals(Long.valueOf(userId), heard.userInfo.getUserId());
        assertEquals(renewals + 1, StandIn.hits("/api/v2/login/refreshSessionKey"));

        // The account logs in elsewhere: the stored renewal token is stale, the stored password works.
        SogouGamePlatform.getInstance().logout(game);
        // A raw HTTP login against StandIn, with a hand-built URL-encoded form and the password
        // hashed by MD5.crypt.
        post("/api/v2.2/login/passport", "username=player4&password=" + MD5.crypt("secret44"));
        int logins = StandIn.hits("/api/v2.2/login/passport");
        heard = UserJobs.login(game);
        skipRealName();
        assertTrue(await(heard::heard));
        assertEquals(Long.valueOf(userId), heard.userInfo.getUserId());
        // One more password login than the snapshot shows that, once renewal failed, the SDK used
        // the stored password instead.
        assertEquals(logins + 1, StandIn.hits("/api/v2.2/login/passport"));

        // After invalidUser (a password change) the server refuses: the screen opens with the name.
        UserManager.getInstance().invalidUser(null);
        heard = UserJobs.login(game);
        SogouNormalLoginActivity screen = launched(SogouNormalLoginActivity.class);
        View view = awaitFragment(screen, NormalLoginFragment.class).getView();
        // The name field is prefilled with the stored account's full name, and the callback stays
        // silent while the screen waits for input.
        assertEquals("player4@evrovan.com", text(view, R.id.sogou_game_sdk_account_et));
        assertFalse(heard.heard());
    }

    @Test
    public void phoneLoginSendsTheSmsCodeThroughThePictureCaptcha() {
        StandIn.requireCaptcha(true);
        UserJobs.Heard heard = UserJobs.login(UserJobs.freshGame());
        SogouNormalLoginActivity screen = launched(SogouNormalLoginActivity.class);
        View view = awaitFragment(screen, NormalLoginFragment.class).getView();
        tap(view, R.id.sogou_game_sdk_tab_phone);
        type(view, R.id.sogou_game_sdk_phone_et, "13800000004");
        // The field groups the digits 3-4-4 with spaces, so 13800000004 is shown as 138 0000 0004.
        assertEquals("138 0000 0004", text(view, R.id.sogou_game_sdk_phone_et));
        // Because a captcha is required, sending the SMS code first opens the picture captcha
        // dialog.
        tap(view, R.id.sogou_game_sdk_btn_send_code);

        View dialog = captchaDialog(screen);
        type(dialog, R.id.sogo_game_sdk_phone_login_et, StandIn.lastCaptchaAnswer());
        tap(dialog, R.id.sogo_game_sdk_phone_login_chatpcha_btn);
        assertTrue(await(() -> StandIn.smsCode("13800000004") != null));
        // After the code has gone out, the send button turns disabled.
        assertTrue(await(() -> !view.findViewById(R.id.sogou_game_sdk_btn_send_code).isEnabled()));

        type(view, R.id.sogou_game_sdk_code_et, StandIn.smsCode("13800000004"));
        tap(view, R.id.sogou_game_sdk_btn_phone_login);
        assertTrue(await(screen::isFinishing));
        skipRealName();
        assertTrue(await(heard::heard));
        // User type 5 is the value both the phone login and the one-click login report in these
        // flows.
        assertEquals(5, heard.userInfo.getUserType());
    }

    @Test
    public void theFormattedPhoneNumberCanBeEditedInPlace() {
        UserJobs.login(UserJobs.freshGame());
        SogouNormalLoginActivity screen = launched(SogouNormalLoginActivity.class);
        View view = awaitFragment(screen, NormalLoginFragment.class).getView();
        tap(view, R.id.sogou_game_sdk_tab_phone);
        EditText phone = (EditText) view.findViewById(R.id.sogou_game_sdk_phone_et);
        phone.setText("13800000004");
        // Backspace right after the first space takes the digit before it.
        phone.setSelection(4);
        phone.getText().delete(3, 4);
        assertEquals("130 0000 004", phone.getText().toString());
        assertEquals(2, phone.getSelectionEnd());
        // A digit typed in the middle stays where it was typed, and so does the cursor.
        phone.getText().insert(2, "5");
        assertEquals("135 0000 0004", phone.getText().toString());
        assertEquals(3, phone.getSelectionEnd());
    }

    @Test
    public void oneClickLoginSendsTheSmsPollsTheRegistrationAndLogsIn() {
        StandIn.setConfig("oneKeyLogin", true);
        Context app = RuntimeEnvironment.getApplication();
        // The TelephonyManager shadow is set to report a ready SIM before the game starts.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
        UserJobs.Heard heard = UserJobs.login(UserJobs.freshGame());
        SogouOneClickLoginActivity screen = launched(SogouOneClickLoginActivity.class);
        tap(awaitFragment(screen, OneClickLoginFragment.class).getView(), R.id.sogou_game_sdk_btn_one_click_login);

        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        // Robolectric's SmsManager shadow keeps the last message the SDK sent instead of sending
        // it.
        assertTrue(await(() -> sms.getLastSentTextMessageParams() != null));
        ShadowSmsManager.TextSmsParams sent = sms.getLastSentTextMessageParams();
        // The network hands the SMS to the server's number and tells the phone it went out.
        StandIn.deliverSms("13900000005", sent.getText());
        try {
            // Fires the sent PendingIntent with RESULT_OK, as the radio would; a CanceledException
            // fails the test as an AssertionError.
            sent.getSentIntent().send(app, Activity.RESULT_OK, null);
        } catch (android.app.PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        assertTrue(await(screen::isFinishing));
        skipRealName();
        assertTrue(await(heard::heard));
        assertEquals(0, heard.code);
        assertEquals(5, heard.userInfo.getUserType());
    }

    @Test
    public void thirdPartyWebLoginTurnsTheReturnedSgidIntoAnAccount() throws Exception {
        UserJobs.Heard heard = UserJobs.login(UserJobs.freshGame());
        SogouNormalLoginActivity screen = launched(SogouNormalLoginActivity.class);
        // Tapping a third-party provider link opens SogouThirdLoginActivity, whose fragment holds
        // a WebView.
        tap(awaitFragment(screen, NormalLoginFragment.class).getView(), R.id.sogou_game_sdk_third_qq);

        SogouThirdLoginActivity third = launched(SogouThirdLoginActivity.class);
        WebView web = (WebView) awaitFragment(third, ThirdLoginFragment.class).getView()
                .findViewById(R.id.sogou_game_sdk_login_third_webview);
        // The shadow WebView only records the URLs it is asked to load, so the page itself is
        // fetched below with a plain HTTP GET.
        assertTrue(await(() -> shadowOf(web).getLastLoadedUrl() != null));
        // The provider's page, as the browser gets it: the player agrees, and it goes back to the server.
        Matcher agree = Pattern.compile("href=\"([^\"]+)\"").matcher(get(shadowOf(web).getLastLoadedUrl()));
        assertTrue(agree.find());
        // Hands the link to the SDK's WebViewClient as a navigation would, so the SDK's own
        // handling of that URL runs.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, agree.group(1));
        assertTrue(await(third::isFinishing));
        assertTrue(await(screen::isFinishing));
        skipRealName();
        assertTrue(await(heard::heard));
        // User type 2 is the value this third-party login reports.
        assertEquals(2, heard.userInfo.getUserType());
    }

    @Test
    public void switchUserReportsTheNewAccountAndACancel() {
        StandIn.addAccount("player6", "secret66");
        long other = StandIn.addAccount("player7", "secret77");
        Activity game = storedAccount("player6", "secret66");
        UserJobs.Heard heard = UserJobs.login(game);
        skipRealName();
        assertTrue(await(heard::heard));

        // One array is shared with the listener: slot 0 holds the code, and slot 1 holds the
        // UserInfo or the failure message.
        final Object[] switched = new Object[2];
        SwitchUserListener listener = new SwitchUserListener() {
            @Override
            public void switchSuccess(int code, UserInfo userInfo) {
                switched[0] = code;
                switched[1] = userInfo;
            }

            @Override
            public void switchFail(int code, String msg) {
                switched[0] = code;
                switched[1] = msg;
            }
        };
        SogouGamePlatform.getInstance().switchUser(game, listener);
        SogouNormalLoginActivity screen = launched(SogouNormalLoginActivity.class);
        screen.onBackPressed();
        // The code is already 1 right after back, with no wait, so the report is synchronous.
        assertEquals(1, switched[0]);
        assertTrue(screen.isFinishing());

        // Cleared so that the wait below sees only the second switch's report.
        switched[0] = null;
        SogouGamePlatform.getInstance().switchUser(game, listener);
        accountLogin(launched(SogouNormalLoginActivity.class), "player7", "secret77");
        skipRealName();
        assertTrue(await(() -> switched[0] != null));
        assertEquals(0, switched[0]);
        assertEquals(Long.valueOf(other), ((UserInfo) switched[1]).getUserId());
        // The switch also replaces the user that UserManager holds.
        assertEquals(Long.valueOf(other), UserManager.getInstance().getUserInfo().getUserId());
    }

    private static String post(String path, String form) throws Exception {
        // StandIn.start() yields the server's base URL, as PassportJobsTest also relies on.
        HttpURLConnection c = (HttpURLConnection) new URL(StandIn.start() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // With doOutput on, writing the body makes this a POST; reading the input stream then
        // waits for the response.
        c.getOutputStream().write(form.getBytes("UTF-8"));
        return read(c.getInputStream());
    }

    private static String get(String url) throws Exception {
        return read(new URL(url).openStream());
    }

    private static String read(InputStream in) {
        // The \A delimiter matches only at the start of input, so the Scanner returns the whole
        // stream as one token; an empty body has no token, which gives the empty string.
        try (Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }
}
