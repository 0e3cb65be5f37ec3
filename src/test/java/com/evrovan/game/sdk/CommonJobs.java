/*
 * Helpers shared by the SDK tests: freshGame sets the SDK's singletons back by reflection and
 * re-runs init, login gives the platform a Heard listener, and launched, awaitFragment, type, tap
 * and text act on the screens the SDK starts. Tests chain them as loggedIn does: freshGame, login,
 * launched for the login screen, awaitFragment for its form, tap, then skipRealName. Every wait
 * goes through StandIn.await, which runs the main looper until its condition holds. launched and
 * awaitFragment assert what they waited for, while tap and the bare waits after a launch ignore
 * the result and only let queued work run.
 */
package com.evrovan.game.sdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.evrovan.game.common.callback.LoginListener;
import com.evrovan.game.common.manager.DeviceManager;
import com.evrovan.game.common.manager.InitConfigManager;
import com.evrovan.game.common.observer.ObserverManager;
import com.evrovan.game.common.utils.GameUtils;
import com.evrovan.game.common.utils.SPUtils;
import com.evrovan.game.user.UserInfo;
import com.evrovan.game.user.UserManager;
import com.evrovan.game.user.data.User;
import com.evrovan.game.user.data.source.UserDbDataSource;
import com.evrovan.game.user.ui.normal.NormalLoginFragment;
import com.evrovan.game.user.ui.normal.SogouNormalLoginActivity;
import com.evrovan.game.user.ui.realname.NeedAuthedFragment;
import com.evrovan.game.user.ui.realname.RealNameActivity;
import com.evrovan.standin.StandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Test support for the game SDK's jobs: a game on a fresh install of the SDK (the SDK's singletons
 * set back as a new process has them), its login listener, and a player's hands on the SDK's
 * screens (launch what the SDK started, type, tap).
 */
public class CommonJobs {

    static final String APP_KEY = "test-app-key";
    static final String APP_NAME = "TestGame";

    protected CommonJobs() {
    }

    /** What the game's LoginListener heard. */
    public static final class Heard implements LoginListener {
        /**
         * Integer.MIN_VALUE marks that neither callback has run, and heard() tests for it;
         * volatile makes a callback's writes visible to a test polling from another thread.
         */
        public volatile int code = Integer.MIN_VALUE;
        public volatile UserInfo userInfo;
        public volatile String msg;

        @Override
        public void loginSuccess(int code, UserInfo userInfo) {
            this.code = code;
            this.userInfo = userInfo;
        }

        @Override
        public void loginFail(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public boolean heard() {
            return code != Integer.MIN_VALUE;
        }
    }

    /**
     * A minimal valid builder; tests change one field of it or add settings before build.
     */
    static SogouGamePlatform.Builder config(Activity game) {
        return new SogouGamePlatform.Builder().context(game.getApplicationContext())
                .appKey(APP_KEY).appName(APP_NAME).gid(1);
    }

    public static Activity freshGame() {
        StandIn.start();
        try {
            // Sets the last-click time back to 0, the value a new process starts with.
            field(GameUtils.class, "sLastClickTime").set(null, 0L);
            ((Map<?, ?>) field(SPUtils.class, "sInstances").get(null)).clear();
            ((List<?>) field(ObserverManager.class, "observers").get(ObserverManager.getInstance())).clear();
            Activity game = Robolectric.buildActivity(Activity.class).setup().get();
            SogouGamePlatform.getInstance().init(config(game).build());
            // init is run for its config, then the finished flag and both stored init configs are
            // cleared, so the SDK is left as not yet initialised.
            field(SogouGamePlatform.class, "mIsInitFinished").set(SogouGamePlatform.getInstance(), false);
            field(InitConfigManager.class, "mSDKInitConfig").set(InitConfigManager.getInstance(), null);
            field(InitConfigManager.class, "mLastSDKInitConfig").set(InitConfigManager.getInstance(), null);
            // Clears the current user and its info, so no login carries over from an earlier test.
            field(UserManager.class, "mCurrentUser").set(UserManager.getInstance(), null);
            field(UserManager.class, "mUserInfo").set(UserManager.getInstance(), null);
            field(DeviceManager.class, "seq").set(DeviceManager.getInstance(), null);
            // The list is copied first, so each deleteUser does not change the list being walked.
            for (User user : new ArrayList<>(UserDbDataSource.getInstance().getUsers())) {
                UserDbDataSource.getInstance().deleteUser(user);
            }
            UserManager.getInstance().getUsers();
            return game;
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field turns into an unchecked failure of the calling test.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns at once with nothing heard yet; callers wait on heard().
     */
    public static Heard login(Activity game) {
        Heard heard = new Heard();
        SogouGamePlatform.getInstance().login(game, heard);
        return heard;
    }

    /** A fresh game whose player logs the account in on the login screen. */
    static Activity loggedIn(String name, String password) {
        Activity game = freshGame();
        Heard heard = login(game);
        SogouNormalLoginActivity screen = launched(SogouNormalLoginActivity.class);
        View view = awaitFragment(screen, NormalLoginFragment.class).getView();
        ((TextView) view.findViewById(R.id.sogou_game_sdk_account_et)).setText(name);
        ((TextView) view.findViewById(R.id.sogou_game_sdk_password_et)).setText(password);
        tap(view, R.id.sogou_game_sdk_btn_login);
        // The account was not marked as real-name checked, so the prompt must be passed before the
        // listener hears.
        skipRealName();
        assertTrue(StandIn.await(heard::heard));
        return game;
    }

    /** The real-name prompt shown after a login of an account without it: "later". */
    public static void skipRealName() {
        RealNameActivity realName = launched(RealNameActivity.class);
        tap(awaitFragment(realName, NeedAuthedFragment.class).getView(), R.id.sogou_game_sdk_tv_skip);
    }

    /** Waits for the SDK to start an activity of the class, and runs it as the system would. */
    public static <T extends Activity> T launched(Class<T> cls) {
        Application app = RuntimeEnvironment.getApplication();
        final Intent[] started = new Intent[1];
        await(() -> {
            // Each poll takes the next started intent off the queue, so intents for other activity
            // classes are dropped.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        assertNotNull("not started: " + cls.getSimpleName(), started[0]);
        // setup runs the activity through create, start and resume with the SDK's own intent, so
        // its extras reach it.
        T activity = Robolectric.buildActivity(cls, started[0]).setup().get();
        // The always-true condition only lets the work that resume queued run once.
        StandIn.await(() -> true);
        return activity;
    }

    public static <T extends Fragment> T awaitFragment(FragmentActivity activity, Class<T> cls) {
        final Object[] found = new Object[1];
        await(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // A fragment counts only once its view exists, since the callers read views from
                // it; when several match, the last one in the list wins.
                if (cls.isInstance(f) && f.getView() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        assertNotNull("not shown: " + cls.getSimpleName(), found[0]);
        return cls.cast(found[0]);
    }

    public static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** A tap; the clock moves on first, as it does between a player's taps. */
    public static void tap(View root, int id) {
        // Moving the clock first keeps taps from falling within one second of each other on the
        // system clock.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        root.findViewById(id).performClick();
        // Lets the work queued by the click run before the caller goes on.
        StandIn.await(() -> true);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the condition holds (StandIn.await). */
    public static boolean await(java.util.function.BooleanSupplier condition) {
        return StandIn.await(condition);
    }

    /**
     * getDeclaredField finds only fields declared in c itself, not inherited ones; setAccessible
     * lets private and static fields be read and set.
     */
    private static Field field(Class<?> c, String name) throws NoSuchFieldException {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
