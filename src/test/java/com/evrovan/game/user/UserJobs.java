package com.evrovan.game.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import com.evrovan.game.common.utils.GameUtils;
import com.evrovan.game.common.utils.SPUtils;
import com.evrovan.game.sdk.R;
import com.evrovan.game.sdk.SogouGamePlatform;
import com.evrovan.game.user.data.User;
import com.evrovan.game.user.data.source.UserDbDataSource;
import com.evrovan.standin.StandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

/**
 * Test support for the user jobs: a fresh install of the SDK in a game activity, the game's login
 * listener, and a player's hands on the SDK's screens (launch what the SDK started, type, tap).
 */
final class UserJobs {

    private UserJobs() {
    }

    /** What the game's LoginListener heard. */
    static final class Heard implements LoginListener {
        int code = Integer.MIN_VALUE;
        UserInfo userInfo;
        String msg;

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

        boolean heard() {
            return code != Integer.MIN_VALUE;
        }
    }

    /**
     * A game activity with the SDK configured and initialised as on a fresh install: the SDK's
     * process state (kept in singletons between tests of one JVM) is set back as a new process has
     * it, and its stored accounts and preferences are gone.
     */
    static Activity freshGame() {
        StandIn.start();
        StandIn.setConfig("authOpenShow", true);
        try {
            setStatic(GameUtils.class, "sLastClickTime", 0L);
            ((Map<?, ?>) getStatic(SPUtils.class, "sInstances")).clear();
            Activity game = Robolectric.buildActivity(Activity.class).setup().get();
            SogouGamePlatform.getInstance().init(new SogouGamePlatform.Builder().context(game.getApplicationContext())
                    .appKey("test-app-key").appName("TestGame").gid(1).build());
            set(SogouGamePlatform.getInstance(), "mIsInitFinished", false);
            set(InitConfigManager.getInstance(), "mSDKInitConfig", null);
            set(InitConfigManager.getInstance(), "mLastSDKInitConfig", null);
            set(UserManager.getInstance(), "mCurrentUser", null);
            set(UserManager.getInstance(), "mUserInfo", null);
            set(DeviceManager.getInstance(), "seq", null);
            return withoutStoredAccounts(game);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Activity withoutStoredAccounts(Activity game) {
        for (User user : new ArrayList<>(UserDbDataSource.getInstance().getUsers())) {
            UserDbDataSource.getInstance().deleteUser(user);
        }
        UserManager.getInstance().getUsers();
        return game;
    }

    /** The game's login on this activity; returns what its listener will hear. */
    static Heard login(Activity game) {
        Heard heard = new Heard();
        SogouGamePlatform.getInstance().login(game, heard);
        return heard;
    }

    /** Waits for the SDK to start an activity of the class, and runs it as the system would. */
    static <T extends Activity> T launched(Class<T> cls) {
        Application app = RuntimeEnvironment.getApplication();
        final Intent[] started = new Intent[1];
        boolean ok = await(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        assertNotNull("not started: " + cls.getSimpleName(), ok ? started[0] : null);
        T activity = Robolectric.buildActivity(cls, started[0]).setup().get();
        StandIn.await(() -> true);
        return activity;
    }

    /** The shown fragment of the class, or null. */
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
        StandIn.await(() -> true);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        return null;
    }

    static <T extends Fragment> T awaitFragment(FragmentActivity activity, Class<T> cls) {
        await(() -> fragment(activity, cls) != null && fragment(activity, cls).getView() != null);
        T f = fragment(activity, cls);
        assertNotNull("not shown: " + cls.getSimpleName(), f);
        return f;
    }

    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** A tap; the clock moves on first, as it does between a player's taps. */
    static void tap(View root, int id) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        root.findViewById(id).performClick();
        StandIn.await(() -> true);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The real-name prompt the SDK shows after a login of an account without it: "later". */
    static void skipRealName() {
        android.support.v4.app.FragmentActivity realName = launched(com.evrovan.game.user.ui.realname.RealNameActivity.class);
        View view = awaitFragment(realName, com.evrovan.game.user.ui.realname.NeedAuthedFragment.class).getView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.sogou_game_sdk_tv_skip).getVisibility());
        tap(view, R.id.sogou_game_sdk_tv_skip);
    }

    /** Runs the main looper until the condition holds, for up to about 30 s (a loaded machine is slow). */
    static boolean await(java.util.function.BooleanSupplier condition) {
        return StandIn.await(condition) || StandIn.await(condition) || StandIn.await(condition);
    }

    private static Field field(Class<?> c, String name) throws NoSuchFieldException {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static void set(Object o, String name, Object value) throws ReflectiveOperationException {
        field(o.getClass(), name).set(o, value);
    }

    private static void setStatic(Class<?> c, String name, Object value) throws ReflectiveOperationException {
        field(c, name).set(null, value);
    }

    private static Object getStatic(Class<?> c, String name) throws ReflectiveOperationException {
        return field(c, name).get(null);
    }
}
