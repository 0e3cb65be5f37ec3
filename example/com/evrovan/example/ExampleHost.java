/*
 * Runs as one JUnit test under Robolectric. run starts the server, seeds three accounts, registers
 * a lifecycle printer and then runs seven named steps in a fixed order, game first and app second.
 * Each step drives a host activity and waits on its fields (player, signedIn, isFinishing), while
 * idle plays the system by running the main looper and building every activity that was started.
 * The helpers activity, fragment and awaitDialog all poll through await, which calls idle before
 * each check. A step that throws is recorded in stopped, so the remaining steps still run and the
 * test fails at the end.
 */
package com.evrovan.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.evrovan.example.wxapi.WXEntryActivity;
import com.evrovan.game.pay.activity.SogouPayActivity;
import com.evrovan.game.pay.fragment.AliWxUnionThirdPayFragment;
import com.evrovan.game.sdk.R;
import com.evrovan.game.sdk.dialog.ExitDialog;
import com.evrovan.game.sdk.dialog.StartAdDialog;
import com.evrovan.game.sdk.dialog.StartNoticeDialog;
import com.evrovan.game.user.ui.normal.NormalLoginFragment;
import com.evrovan.game.user.ui.normal.SogouNormalLoginActivity;
import com.evrovan.game.user.ui.realname.NeedAuthedFragment;
import com.evrovan.game.user.ui.realname.RealNameActivity;
import com.evrovan.passportsdk.activity.LoginActivity;
import com.evrovan.passportsdk.util.ResourceUtil;
import com.evrovan.passportsdk.view.PassportTextViewWithClean;
import com.evrovan.standin.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * The example's runner: Robolectric is the device. It starts the stand-in server in this JVM
 * (which sets sdk.server, the setting that points both SDKs at it), starts the demo game and the
 * demo app, and plays the system (it runs each activity the SDKs start) and the player (it types
 * and taps on the SDKs' screens). It prints each callback the hosts receive ([game], [app]) and
 * each screen, dialog and toast the SDKs show ([screen], [toast]).
 *
 * Run: mvn -B -Pexample test
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    private Application app;
    /**
     * Every activity that idle or weChatAnswers built, in start order; activity searches it from
     * the newest end.
     */
    private final List<Activity> running = new ArrayList<>();
    /**
     * Identity-based, so each dialog object is printed once whatever its equals does.
     */
    private final Set<Dialog> seenDialogs = Collections.newSetFromMap(new IdentityHashMap<>());
    /**
     * How many toasts have already been printed; idle raises it to ShadowToast's count.
     */
    private int seenToasts;
    /**
     * Names of the steps that threw, in order.
     */
    private final List<String> stopped = new ArrayList<>();

    @Test
    public void run() {
        String server = StandIn.start();
        say("[host]  stand-in server in this JVM at " + server + " (sdk.server=" + System.getProperty("sdk.server") + ")");
        app = RuntimeEnvironment.getApplication();
        // the device has an Android id, as every device has (the statistics send it)
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // Registered before any activity is built, so the game's first screen is printed too.
        app.registerActivityLifecycleCallbacks(new ScreenPrinter());
        // players who signed up earlier: their accounts are on the server
        StandIn.addAccount("player1", "secret1");
        StandIn.addAccount("player2", "secret2");
        StandIn.addAccount("13900000001", "secret3");

        // Later steps use fields set by earlier ones: the game steps need game from the first, and
        // appWeChat needs demoApp from appLogin; if an earlier step stops before setting them, the
        // later one fails too and is recorded.
        step("game: start, init, login", this::gameLogin);
        step("game: floating menu", this::gameFloatMenu);
        step("game: pay", this::gamePay);
        step("game: switch account", this::gameSwitch);
        step("game: exit", this::gameExit);
        step("app: account login", this::appLogin);
        step("app: WeChat login", this::appWeChat);
        say("[server] statistics events received: " + StandIn.hits("/pv.gif") + "; last order: "
                + StandIn.lastOrderId() + " (unpaid)");
        // Checked after all steps so one failure does not hide the rest; e.g. a failing pay step
        // still lets switch, exit and both app steps run, and the error lists just "game: pay".
        if (!stopped.isEmpty()) {
            throw new AssertionError("the example stopped at: " + stopped);
        }
        say("[host]  done");
    }

    // ------------------------------------------------------------------ the game

    private DemoGameActivity game;

    private void gameLogin() {
        // setup drives onCreate, so init and login run here and the SDK's login screen is started;
        // the wait inside accountLogin picks it up through idle.
        game = Robolectric.buildActivity(DemoGameActivity.class).setup().get();
        accountLogin("player1", "secret1");
        realNameLater();
        await("loginSuccess", () -> game.player != null);
    }

    private void gameFloatMenu() {
        tap(game.floatMenuButton);
        // Lists the views attached through the game's window manager and prints those from the
        // SDK's packages, which is how the floating ball shows up.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews()) {
            if (v.getClass().getName().startsWith("com.evrovan.")) {
                say("[screen] window " + v.getClass().getSimpleName() + " (the floating menu ball)");
            }
        }
        // The notice is dismissed before the ad is awaited, so the two dialogs are handled in that
        // order.
        Dialog notice = awaitDialog(StartNoticeDialog.class);
        player("reads the notice and taps OK");
        tap(notice.findViewById(R.id.sogou_game_sdk_dialog_btn_ok));
        Dialog ad = awaitDialog(StartAdDialog.class);
        player("closes the ad");
        tap(ad.findViewById(R.id.sogou_game_sdk_iv_close));
    }

    private void gamePay() {
        tap(game.payButton);
        SogouPayActivity pay = activity(SogouPayActivity.class);
        View alipay = fragment(pay, AliWxUnionThirdPayFragment.class).getView();
        player("pays with Alipay (the stand-in Alipay leaves the order unpaid)");
        tap(alipay.findViewById(R.id.sogou_game_sdk_pay_ok));
        await("the pay answer", () -> pay.isFinishing() || StandIn.lastOrderId() != null && ShadowToast.shownToastCount() > seenToasts);
        // If the pay screen is still open, backing out returns to the game so the switch step
        // starts from there.
        if (!pay.isFinishing()) {
            player("goes back");
            pay.onBackPressed();
            idle();
        }
    }

    private void gameSwitch() {
        // Kept to tell the switched player from the old one by reference, since game.player
        // changes only in a callback.
        Object before = game.player;
        tap(game.switchButton);
        accountLogin("player2", "secret2");
        realNameLater();
        await("switchSuccess", () -> game.player != before && game.player != null);
    }

    private void gameExit() {
        tap(game.exitButton);
        Dialog exit = awaitDialog(ExitDialog.class);
        player("taps quit");
        tap(exit.findViewById(R.id.sogou_game_sdk_btn_quit));
        // isFinishing turns true only when onCompleted calls finish.
        await("onCompleted", () -> game.isFinishing());
    }

    /** The SDK's account login screen: the player types a name and password and taps login. */
    private void accountLogin(String name, String password) {
        // Waits for the newest open login screen; after a switch the earlier one is finishing and
        // is skipped.
        SogouNormalLoginActivity screen = activity(SogouNormalLoginActivity.class);
        View form = fragment(screen, NormalLoginFragment.class).getView();
        player("types " + name + " / " + password + " and taps login");
        ((TextView) form.findViewById(R.id.sogou_game_sdk_account_et)).setText(name);
        ((TextView) form.findViewById(R.id.sogou_game_sdk_password_et)).setText(password);
        tap(form.findViewById(R.id.sogou_game_sdk_btn_login));
    }

    /** The real-name prompt after a login of an account without it: "later". */
    private void realNameLater() {
        RealNameActivity screen = activity(RealNameActivity.class);
        View prompt = fragment(screen, NeedAuthedFragment.class).getView();
        player("leaves the real name for later");
        tap(prompt.findViewById(R.id.sogou_game_sdk_tv_skip));
    }

    // ------------------------------------------------------------------ the app

    private DemoAppActivity demoApp;

    private void appLogin() {
        // The app activity is built here, so appWeChat depends on this step having run.
        demoApp = Robolectric.buildActivity(DemoAppActivity.class).setup().get();
        tap(demoApp.loginButton);
        LoginActivity screen = activity(LoginActivity.class);
        player("types 13900000001 / secret3 and taps login");
        ((PassportTextViewWithClean) passportView(screen, "passport_activity_login_account_et")).setEditString("13900000001");
        ((PassportTextViewWithClean) passportView(screen, "passport_activity_login_psw_et")).setEditString("secret3");
        // Passport ids are looked up by name through ResourceUtil, unlike the game SDK's R
        // constants.
        tap(passportView(screen, "passport_activity_login_login_btn"));
        await("onSuccess", () -> demoApp.signedIn != null);
    }

    private void appWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.versionName = "8.0.0";
        // Registers com.tencent.mm with the shadow package manager, so a lookup of that package on
        // this device finds it.
        shadowOf(app.getPackageManager()).installPackage(weChat);
        say("[host]  this device has the WeChat app (com.tencent.mm " + weChat.versionName + ")");
        // signedIn changes only on onSuccess, so a failed WeChat answer leaves the reference equal
        // and the wait fails.
        Object before = demoApp.signedIn;
        tap(demoApp.weChatButton);
        await("WeChat's answer", () -> demoApp.signedIn != before);
    }

    private View passportView(Activity a, String id) {
        return a.findViewById(ResourceUtil.getId(a, id));
    }

    // ------------------------------------------------------------------ the system and the player

    /** Runs the main looper, starts what was started, prints new dialogs and toasts. */
    private void idle() {
        // Runs queued main-thread work first, since clicks and callbacks may post the start of a
        // new activity.
        shadowOf(Looper.getMainLooper()).idle();
        // Each started intent is run and the looper idled again, because a new activity's onCreate
        // can start yet another; the loop ends when nothing more was started.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            start(next);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // isShowing skips dismissed dialogs that stay in the shown list, and add returning
            // false skips ones already printed; an anonymous subclass has no simple name, so its
            // superclass is printed.
            if (d.isShowing() && seenDialogs.add(d)) {
                Class<?> c = d.getClass().isAnonymousClass() ? d.getClass().getSuperclass() : d.getClass();
                say("[screen] dialog " + c.getSimpleName());
            }
        }
        // One line per toast shown since the last call, each carrying the text of the latest
        // toast, the only text read here.
        for (; seenToasts < ShadowToast.shownToastCount(); seenToasts++) {
            say("[toast]  " + ShadowToast.getTextOfLatestToast());
        }
    }

    private void start(Intent intent) {
        ComponentName c = intent.getComponent();
        // An intent that names only the WeChat package goes to the WeChat role instead of the
        // system.
        if (c == null && "com.tencent.mm".equals(intent.getPackage())) {
            weChatAnswers(intent);
            return;
        }
        if (c == null) {
            say("[system] nothing here handles " + intent);
            return;
        }
        try {
            // A class that exists but is not an Activity makes asSubclass throw
            // ClassCastException, which is not caught here and ends the current step.
            Class<? extends Activity> cls = Class.forName(c.getClassName()).asSubclass(Activity.class);
            running.add(Robolectric.buildActivity(cls, intent).setup().get());
        } catch (ClassNotFoundException e) {
            say("[system] no activity " + c.getClassName());
        }
    }

    /** The WeChat app: the player agrees, and it answers the app's own WXEntryActivity. */
    private void weChatAnswers(Intent request) {
        Bundle asked = request.getExtras();
        // asked is null when the request carries no extras.
        say("[system] WeChat app asked to sign in (state=" + (asked == null ? null : asked.get("_wxapi_sendauth_req_state")) + ")");
        player("agrees in WeChat");
        // The answer carries error code 0 and a URL built from the app id with a varying code: a
        // nanoTime of 1234567890 gives 1234567890 % 100000 = 67890, so code=wxcode67890.
        Intent answer = new Intent(app, WXEntryActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("_wxapi_baseresp_errcode", 0)
                .putExtra("_wxapi_sendauth_resp_url", DemoAppActivity.WECHAT_APP_ID + "://oauth?code=wxcode"
                        + System.nanoTime() % 100000 + "&state=sogou_sdk");
        // Built and set up directly, so its onCreate hands the answer to the passport SDK right
        // here, before idle runs again.
        running.add(Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get());
    }

    /** The latest running activity of the class, once the SDK has started it. */
    private <T extends Activity> T activity(Class<T> cls) {
        // A one-slot array because the lambda cannot assign a local.
        final Object[] found = new Object[1];
        await(cls.getSimpleName(), () -> {
            // Newest first and skipping finishing ones, so the login screen opened for the switch
            // wins over the earlier one.
            for (int i = running.size() - 1; i >= 0; i--) {
                if (cls.isInstance(running.get(i)) && !running.get(i).isFinishing()) {
                    found[0] = running.get(i);
                    return true;
                }
            }
            return false;
        });
        return cls.cast(found[0]);
    }

    private <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
        final Object[] found = new Object[1];
        await(cls.getSimpleName(), () -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // A fragment counts only once its view exists, because callers read getView right
                // away.
                if (cls.isInstance(f) && f.getView() != null) {
                    found[0] = f;
                    return true;
                }
            }
            return false;
        });
        return cls.cast(found[0]);
    }

    private Dialog awaitDialog(Class<? extends Dialog> cls) {
        final Object[] found = new Object[1];
        await(cls.getSimpleName(), () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // Dialogs dismissed earlier remain in the shown list, so isShowing is checked.
                if (cls.isInstance(d) && d.isShowing()) {
                    found[0] = d;
                    return true;
                }
            }
            return false;
        });
        return (Dialog) found[0];
    }

    /** A tap; the clock moves on first, as it does between a player's taps. */
    private void tap(View view) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
        // A click's effects show up only after idle, so on return the caller sees any screen the
        // click opened.
        idle();
    }

    private void await(String what, BooleanSupplier condition) {
        // Each poll idles first, so the condition sees posted work and newly started activities;
        // StandIn.await reports false when the condition never held.
        if (!StandIn.await(() -> {
            idle();
            return condition.getAsBoolean();
        })) {
            throw new IllegalStateException("no " + what + " within 30 s");
        }
    }

    private void step(String name, Runnable step) {
        say("[host]  --- " + name);
        try {
            // RuntimeException and AssertionError are recorded and the run goes on; any other
            // throwable still ends the test.
            step.run();
        } catch (RuntimeException | AssertionError e) {
            stopped.add(name);
            say("[host]  stopped: " + e);
        }
    }

    private static void player(String what) {
        say("[player] " + what);
    }

    private static void say(String line) {
        System.out.println(line);
    }

    /** Prints each screen (activity, and the SDK's fragments inside it) as it opens. */
    private final class ScreenPrinter implements Application.ActivityLifecycleCallbacks {
        /**
         * Identity-keyed, so a fragment prints once even if its view is created again.
         */
        private final Map<Fragment, Boolean> seen = new IdentityHashMap<>();

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            say("[screen] " + activity.getClass().getName());
            // Only support FragmentActivities get fragment callbacks; the true flag also reports
            // child fragments.
            if (activity instanceof FragmentActivity) {
                ((FragmentActivity) activity).getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                        new FragmentManager.FragmentLifecycleCallbacks() {
                            @Override
                            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle b) {
                                // put returns null only the first time this fragment is seen.
                                if (seen.put(f, true) == null) {
                                    say("[screen]   " + f.getClass().getSimpleName());
                                }
                            }
                        }, true);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
