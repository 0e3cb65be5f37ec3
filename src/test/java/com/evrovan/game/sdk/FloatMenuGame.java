package com.evrovan.game.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.evrovan.game.common.callback.LoginListener;
import com.evrovan.game.common.callback.SwitchUserListener;
import com.evrovan.game.common.utils.MD5;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.sdk.core.FloatMenu;
import com.evrovan.game.sdk.views.FloatMenuView;
import com.evrovan.game.user.UserInfo;
import com.evrovan.game.user.UserManager;
import com.evrovan.game.user.util.LoginHelper;
import com.evrovan.standin.StandIn;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Test helper of the sdkui-float job tests: a game activity that inits the SDK against the
 * stand-in server, signs a new player in through the SDK's password login, and opens the float
 * menu with SogouGamePlatform.createFloatMenu, as a game does.
 */
public final class FloatMenuGame {
    public static final String PASSWORD = "secret1";
    public final Activity activity;
    public final String name;
    public final FloatMenu menu;
    public UserInfo switched;

    private FloatMenuGame(Activity activity, String name) {
        this.activity = activity;
        this.name = name;
        this.menu = SogouGamePlatform.getInstance().createFloatMenu(activity, new SwitchUserListener() {
            @Override public void switchSuccess(int code, UserInfo userInfo) {
                switched = userInfo;
            }

            @Override public void switchFail(int code, String msg) {
            }
        }, false);
    }

    /** Inits the SDK, signs a new player in and creates (does not show) the float menu. */
    public static FloatMenuGame start() {
        StandIn.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SogouGamePlatform.getInstance().init(new SogouGamePlatform.Builder().context(activity.getApplication())
                .appKey("standin-key").appName("float game").gid(1).build());
        String name = "float" + System.nanoTime();
        StandIn.addAccount(name, PASSWORD);
        LoginHelper.loginToServer(activity, name, MD5.crypt(PASSWORD), null, null,
                ((UserManager) UserManager.getInstance()).userLoginWrap(activity, false, new LoginListener() {
                    @Override public void loginSuccess(int code, UserInfo userInfo) {
                    }

                    @Override public void loginFail(int code, String msg) {
                    }
                }));
        assertTrue("login", StandIn.await(() -> UserManager.getInstance().getUserInfo() != null));
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the real-name screen a new player is offered
        }
        return new FloatMenuGame(activity, name);
    }

    /** The float ball the menu added to the game's window, or null. */
    public FloatMenuView ball() {
        WindowManager wm = (WindowManager) activity.getSystemService(Activity.WINDOW_SERVICE);
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v instanceof FloatMenuView) {
                return (FloatMenuView) v;
            }
        }
        return null;
    }

    public static View find(View root, String id) {
        return root.findViewById(ResUtils.getId(root.getContext(), id));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
