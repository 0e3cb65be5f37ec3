package com.evrovan.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.evrovan.game.common.base.BaseFragment;
import com.evrovan.game.common.callback.LoginListener;
import com.evrovan.game.common.callback.SwitchUserListener;
import com.evrovan.game.common.network.JsonDataBaseResponse;
import com.evrovan.game.common.network.SdkCallback;
import com.evrovan.game.common.observer.ObserverManager;
import com.evrovan.game.common.utils.MD5;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.sdk.activity.SogouFloatActivity;
import com.evrovan.game.sdk.core.FloatMenu;
import com.evrovan.game.sdk.manager.AdManager;
import com.evrovan.game.sdk.views.FloatMenuView;
import com.evrovan.game.user.UserInfo;
import com.evrovan.game.user.UserManager;
import com.evrovan.game.user.UserSurveyManager;
import com.evrovan.game.user.network.UserServerServiceClient;
import com.evrovan.game.user.util.LoginHelper;
import com.evrovan.standin.StandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import retrofit2.Call;

/**
 * Test helper of the float menu and user center tests: a game activity that inits the SDK against the
 * stand-in server, signs a new player in through the SDK's password login, and opens the float
 * menu with SogouGamePlatform.createFloatMenu, as a game does.
 */
public final class FloatMenuGame {
    public static final String PASSWORD = "secret1";
    public final Activity activity;
    public final String name;
    public final FloatMenu menu;
    public UserInfo switched;
    public String switchFailed;

    private FloatMenuGame(Activity activity, String name) {
        this.activity = activity;
        this.name = name;
        this.menu = SogouGamePlatform.getInstance().createFloatMenu(activity, new SwitchUserListener() {
            @Override public void switchSuccess(int code, UserInfo userInfo) {
                switched = userInfo;
            }

            @Override public void switchFail(int code, String msg) {
                switchFailed = code + " " + msg;
            }
        }, false);
    }

    /** Inits the SDK, signs a new player in and creates (does not show) the float menu. */
    public static FloatMenuGame start() {
        StandIn.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SogouGamePlatform.getInstance().init(new SogouGamePlatform.Builder().context(activity.getApplication())
                .appKey("standin-key").appName("float game").gid(1).build());
        // a new game process: no user center of an earlier test listens for lost sessions
        ((List<?>) ReflectionHelpers.getField(ObserverManager.getInstance(), "observers")).clear();
        String name = "float" + System.nanoTime();
        StandIn.addAccount(name, PASSWORD);
        LoginHelper.loginToServer(activity, name, MD5.crypt(PASSWORD), null, null,
                ((UserManager) UserManager.getInstance()).userLoginWrap(activity, false, new LoginListener() {
                    @Override public void loginSuccess(int code, UserInfo userInfo) {
                    }

                    @Override public void loginFail(int code, String msg) {
                    }
                }));
        assertTrue("login", StandIn.await(() -> UserManager.getInstance().getUserInfo() != null
                && UserManager.getInstance().getUserInfo().getUser().startsWith(name + "@")));
        readSurvey();
        assertTrue("the login fetched the start notice and ad", StandIn.await(
                () -> ReflectionHelpers.getField(AdManager.getInstance(), "mStartUpAd") != null
                        && ReflectionHelpers.getField(AdManager.getInstance(), "mStartUpNotice") != null));
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the real-name screen a new player is offered
        }
        return new FloatMenuGame(activity, name);
    }

    /** Fetches the player's survey (unread count, real name, phone), as SogouGamePlatform.login does. */
    public static void readSurvey() {
        final Object old = ReflectionHelpers.getField(UserSurveyManager.getInstance(), "surveyBean");
        UserSurveyManager.getInstance().init(RuntimeEnvironment.getApplication());
        assertTrue("survey", StandIn.await(() -> {
            Object survey = ReflectionHelpers.getField(UserSurveyManager.getInstance(), "surveyBean");
            return survey != null && survey != old;
        }));
    }

    /** The player passes the real-name check with this ID number. */
    public void verifyRealName(String idNumber) {
        UserInfo u = UserManager.getInstance().getUserInfo();
        answer(UserServerServiceClient.getUserService().realName(idNumber, 1, null, "测试", u.getSessionKey(), u.getSgid(), u.getUserId()));
        readSurvey();
    }

    /** The player binds this mobile with the SMS code the server sends. */
    public void bindPhone(String mobile) {
        UserInfo u = UserManager.getInstance().getUserInfo();
        answer(UserServerServiceClient.getUserService().sendBindPhoneSMS(mobile, u.getSessionKey(), u.getSgid(), u.getUserId()));
        answer(UserServerServiceClient.getUserService().bindPhone(StandIn.smsCode(mobile), mobile, u.getSessionKey(), u.getSgid(), u.getUserId()));
        readSurvey();
    }

    private static void answer(Call<JsonDataBaseResponse<Object>> call) {
        final int[] code = {Integer.MIN_VALUE};
        call.enqueue(new SdkCallback<JsonDataBaseResponse<Object>>() {
            @Override public void onResponse(JsonDataBaseResponse<Object> response) {
                code[0] = response == null ? -1 : response.getCode();
            }

            @Override public void onFailure(Throwable t) {
                code[0] = -1;
            }
        });
        assertTrue(StandIn.await(() -> code[0] != Integer.MIN_VALUE));
        assertEquals(0, code[0]);
    }

    /** Shows the ball, taps it and picks 我的 in the menu bar; returns the user center it opens. */
    public SogouFloatActivity openUserCenter() {
        return openMenuEntry("user_tv");
    }

    /** Shows the ball, taps it and picks an entry of the menu bar; returns the screen it opens. */
    public SogouFloatActivity openMenuEntry(String entry) {
        menu.show();
        StandIn.await(() -> find(ball(), "sogou_game_sdk_news_iv").getVisibility() == View.VISIBLE);
        tap(ball());
        idle();
        find(menuBar(), "sogou_game_sdk_float_menu_" + entry).performClick();
        SogouFloatActivity screen = Robolectric.buildActivity(SogouFloatActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        idle();
        return screen;
    }

    /** Opens the user center and its 个人中心 tab; returns the user center. */
    public SogouFloatActivity openPersonalCenter() {
        SogouFloatActivity center = openUserCenter();
        final RecyclerView list = (RecyclerView) find(center.getWindow().getDecorView(), "home_recyclerView");
        assertTrue(StandIn.await(() -> list.findViewHolderForAdapterPosition(1) != null));
        find(list.findViewHolderForAdapterPosition(1).itemView, "user_center_tab_portrait").performClick();
        idle();
        return center;
    }

    /** The SDK's fragment on top of the user center. */
    public static Fragment top(SogouFloatActivity center) {
        Fragment top = null;
        for (Fragment f : center.getSupportFragmentManager().getFragments()) {
            top = f instanceof BaseFragment ? f : top;
        }
        return top;
    }

    /** The URL the web page on top of the user center loaded, after checking its title. */
    public static String loadedUrl(SogouFloatActivity center, String title) {
        idle();
        View page = top(center).getView();
        assertEquals(title, ((TextView) find(page, "sogou_game_sdk_dialog_title_content")).getText().toString());
        return shadowOf((WebView) find(page, "sogou_game_sdk_fragment_webview")).getLastLoadedUrl();
    }

    /** The float ball the menu added to the game's window, or null. */
    public FloatMenuView ball() {
        for (View v : windowViews()) {
            if (v instanceof FloatMenuView) {
                return (FloatMenuView) v;
            }
        }
        return null;
    }

    /** The window of the open menu bar, or null. */
    public View menuBar() {
        for (View v : windowViews()) {
            if (!(v instanceof FloatMenuView) && find(v, "sogou_game_sdk_float_menu_bar_context") != null) {
                return v;
            }
        }
        return null;
    }

    private List<View> windowViews() {
        WindowManager wm = (WindowManager) activity.getSystemService(Activity.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    public static void tap(View v) {
        touch(v, MotionEvent.ACTION_DOWN, 10, 150);
        touch(v, MotionEvent.ACTION_UP, 10, 150);
    }

    public static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    public static View find(View root, String id) {
        return root.findViewById(ResUtils.getId(root.getContext(), id));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
