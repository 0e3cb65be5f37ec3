/*
 * Drives the game SDK's account screens end to end under Robolectric against the StandIn server.
 * It covers registration with a name-taken check and a captcha, going back from the register form,
 * real-name entry that starts PreventAddictionService, and binding a phone after registering. Each
 * test starts a fresh game through UserJobs.login, which returns a Heard recording the game's
 * login callback. It then walks the fragments by awaiting each one and typing into or tapping its
 * views. Flows that reach the game dismiss the real-name prompt with skipRealName before checking
 * the callback's code and UserInfo.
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

import android.content.Intent;
import android.view.View;

import com.evrovan.game.common.utils.SPUtils;
import com.evrovan.game.sdk.R;
import com.evrovan.game.user.ui.normal.NormalLoginFragment;
import com.evrovan.game.user.ui.normal.PhoneLoginCaptchaDialog;
import com.evrovan.game.user.ui.normal.PreventAddictionService;
import com.evrovan.game.user.ui.normal.SogouNormalLoginActivity;
import com.evrovan.game.user.ui.realname.NeedAuthedFragment;
import com.evrovan.game.user.ui.realname.RealNameActivity;
import com.evrovan.game.user.ui.realname.RealNameFragment;
import com.evrovan.game.user.ui.register.BindPhoneFragment;
import com.evrovan.game.user.ui.register.BindPhoneSuccessFragment;
import com.evrovan.game.user.ui.register.RegisterFragment;
import com.evrovan.game.user.ui.register.RegisterSuccessFragment;
import com.evrovan.standin.StandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Register, real name with anti-addiction, bind a phone. */
@RunWith(RobolectricTestRunner.class)
public class UserAccountJobsTest {

    @After
    public void tearDown() {
        // The captcha switch is server state that lasts across tests, so it is turned off here
        // even when a test fails midway.
        StandIn.requireCaptcha(false);
    }

    /** The login screen's register link: the register form. */
    private static View registerForm(SogouNormalLoginActivity screen) {
        // The register link swaps fragments inside the same login activity, so the form is awaited
        // on the same screen rather than in a new activity.
        tap(awaitFragment(screen, NormalLoginFragment.class).getView(), R.id.sogou_game_sdk_tv_register);
        return awaitFragment(screen, RegisterFragment.class).getView();
    }

    /** A name and password on the register form, and the register button. */
    private static void register(View form, String name, String password) {
        // Fills both fields and taps register; callers then await whichever fragment the outcome
        // brings, either the captcha dialog or the success page.
        type(form, R.id.sogou_game_sdk_account_et, name);
        type(form, R.id.sogou_game_sdk_password_et, password);
        tap(form, R.id.sogou_game_sdk_register_btn);
    }

    @Test
    public void registerRefusesATakenNameAsksACaptchaAndEntersTheGameLoggedIn() throws Exception {
        // The pre-registered name makes the name check fail, and the captcha switch sends the
        // later registration through PhoneLoginCaptchaDialog.
        StandIn.addAccount("taken1", "secret11");
        StandIn.requireCaptcha(true);
        UserJobs.Heard heard = UserJobs.login(UserJobs.freshGame());
        SogouNormalLoginActivity screen = launched(SogouNormalLoginActivity.class);

        View form = registerForm(screen);
        type(form, R.id.sogou_game_sdk_account_et, "taken1");
        View name = form.findViewById(R.id.sogou_game_sdk_account_et);
        // Typing alone does not run the name check here; calling the focus listener with hasFocus
        // false simulates the player leaving the field, and the test waits for that to produce the
        // error.
        name.getOnFocusChangeListener().onFocusChange(name, false);
        // Compares against the app's own string resource, so the check follows the localised text
        // rather than a hard-coded one.
        assertTrue(await(() -> text(form, R.id.sogou_game_sdk_error_tv).equals(
                screen.getString(R.string.sogo_game_sdk_register_account_existed))));

        register(form, "newbie1", "secret11");
        View captcha = awaitFragment(screen, PhoneLoginCaptchaDialog.class).getView();
        // StandIn keeps the answer to the last captcha it issued, so the test types the right
        // answer without reading the picture.
        type(captcha, R.id.sogo_game_sdk_phone_login_et, StandIn.lastCaptchaAnswer());
        tap(captcha, R.id.sogo_game_sdk_phone_login_chatpcha_btn);

        View done = awaitFragment(screen, RegisterSuccessFragment.class).getView();
        // The success page shows the full account name, which is the typed name plus the server's
        // suffix, and the same value appears later in UserInfo.
        assertEquals("newbie1@evrovan.com", text(done, R.id.sogou_game_sdk_tv_user));
        StandIn.requireCaptcha(false);
        // Cancel on the success page skips phone binding and finishes the login activity; the
        // real-name prompt comes next.
        tap(done, R.id.sogou_game_sdk_cancel);
        assertTrue(await(screen::isFinishing));
        skipRealName();
        assertTrue(await(heard::heard));
        // Zero is the success code here; UserLoginJobsTest sees 1 when the game is closed.
        assertEquals(0, heard.code);
        assertEquals("newbie1@evrovan.com", heard.userInfo.getUser());
        // getUserInfo yields a JSON string whose email field holds the same full account name.
        assertEquals("newbie1@evrovan.com", new JSONObject(heard.userInfo.getUserInfo()).getString("email"));
    }

    @Test
    public void backOnTheRegisterFormReturnsToTheLoginScreen() {
        // The Heard is not kept, because this test only checks navigation and never waits for the
        // callback.
        UserJobs.login(UserJobs.freshGame());
        SogouNormalLoginActivity screen = launched(SogouNormalLoginActivity.class);
        registerForm(screen);
        // Back on the register form returns to the login fragment instead of finishing the
        // activity.
        screen.onBackPressed();
        awaitFragment(screen, NormalLoginFragment.class);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void realNameOfAMinorMarksTheAccountAuthedAndStartsTheAntiAddictionTimer() throws Exception {
        StandIn.addAccount("minor1", "secret88");
        UserJobs.Heard heard = UserJobs.login(UserJobs.freshGame());
        SogouNormalLoginActivity screen = launched(SogouNormalLoginActivity.class);
        View login = awaitFragment(screen, NormalLoginFragment.class).getView();
        type(login, R.id.sogou_game_sdk_account_et, "minor1");
        type(login, R.id.sogou_game_sdk_password_et, "secret88");
        // With no real name on record, the login leads to RealNameActivity before the game hears
        // anything.
        tap(login, R.id.sogou_game_sdk_btn_login);

        RealNameActivity realName = launched(RealNameActivity.class);
        // The OK button on NeedAuthedFragment opens the real-name form; skipRealName taps the skip
        // link instead.
        tap(awaitFragment(realName, NeedAuthedFragment.class).getView(), R.id.sogou_game_sdk_btn_ok);
        View form = awaitFragment(realName, RealNameFragment.class).getView();
        type(form, R.id.sogou_game_sdk_real_name_et, "张三");
        type(form, R.id.sogou_game_sdk_document_number_et, "11010520150101001X");
        type(form, R.id.sogou_game_sdk_phone_number_et, "");
        tap(form, R.id.sogou_game_sdk_real_name_submit_btn);
        // An empty phone number is refused at once: the error label is read right after the tap,
        // with no await, so this check is synchronous.
        assertFalse(text(form, R.id.sogou_game_sdk_real_name_error_info_tv).isEmpty());
        type(form, R.id.sogou_game_sdk_phone_number_et, "13800000008");
        // On success the form ends the flow itself, so the callback arrives without skipRealName.
        tap(form, R.id.sogou_game_sdk_real_name_submit_btn);

        assertTrue(await(heard::heard));
        assertTrue(realName.isFinishing());
        assertTrue(new JSONObject(heard.userInfo.getUserInfo()).getBoolean("authed"));
        // The authed flag is recorded twice, in the reported UserInfo JSON and under is_authed in
        // SPUtils' default preferences.
        assertTrue(SPUtils.getInstance().getBoolean("is_authed"));
        // Robolectric records started services instead of running them, so the next recorded
        // intent must name PreventAddictionService.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(service);
        assertEquals(PreventAddictionService.class.getName(), service.getComponent().getClassName());

        // The timer: the first minute tick stores the time three hours on.
        SPUtils threeAfter = SPUtils.getInstance("threeAfter");
        // Builds the service from the exact intent the SDK started and runs only onCreate before
        // the broadcast arrives.
        ServiceController<PreventAddictionService> timer = Robolectric.buildService(PreventAddictionService.class, service).create();
        // The system normally sends ACTION_TIME_TICK once a minute; sending it by hand simulates
        // the first minute passing.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        assertTrue(await(() -> threeAfter.getBoolean("isfirst")));
        // threeTime is only checked for being non-empty, not for its actual value.
        assertFalse(threeAfter.getString("threeTime").isEmpty());
        timer.destroy();
    }

    @Test
    public void bindPhoneAfterRegisterSavesTheMobileAndEntersTheGame() throws Exception {
        UserJobs.Heard heard = UserJobs.login(UserJobs.freshGame());
        SogouNormalLoginActivity screen = launched(SogouNormalLoginActivity.class);
        register(registerForm(screen), "binder1", "secret99");
        // Enter on the success page leads to phone binding, unlike cancel in the first test.
        tap(awaitFragment(screen, RegisterSuccessFragment.class).getView(), R.id.sogou_game_sdk_enter);

        View bind = awaitFragment(screen, BindPhoneFragment.class).getView();
        type(bind, R.id.sogou_game_sdk_phone_et, "13800000009");
        tap(bind, R.id.sogou_game_sdk_btn_send_code);
        // Sending the code makes StandIn record an SMS code for that number; the wait polls until
        // the code exists.
        assertTrue(await(() -> StandIn.smsCode("13800000009") != null));
        type(bind, R.id.sogou_game_sdk_code_et, "000000");
        tap(bind, R.id.sogou_game_sdk_btn_bind);
        // Binding with a code other than the one StandIn sent must fail and show an error on the
        // same fragment.
        assertTrue(await(() -> text(bind, R.id.sogou_game_sdk_error_tv).length() > 0));
        // The retry uses the real code on the same view, with no new screen in between.
        type(bind, R.id.sogou_game_sdk_code_et, StandIn.smsCode("13800000009"));
        tap(bind, R.id.sogou_game_sdk_btn_bind);

        View success = awaitFragment(screen, BindPhoneSuccessFragment.class).getView();
        assertTrue(text(success, R.id.sogou_game_sdk_tv_bind_phone_success).contains("13800000009"));
        tap(success, R.id.sogou_game_sdk_btn_enter_game);
        assertTrue(await(screen::isFinishing));
        skipRealName();
        assertTrue(await(heard::heard));
        // secMobile in the reported user info holds the bound number without the spaces the form
        // uses.
        assertEquals("13800000009", new JSONObject(heard.userInfo.getUserInfo()).getString("secMobile"));
    }
}
