/*
 * Checks the SDK's session life: logout followed by isLogin, and a pay screen whose session
 * another login of the same account has already ended. Both tests sign in with
 * CommonJobs.loggedIn, then drive SogouGamePlatform and read UserManager and the toasts that
 * Robolectric records.
 */
package com.evrovan.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.evrovan.game.common.callback.PayCallback;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.pay.activity.SogouPayActivity;
import com.evrovan.game.user.UserManager;
import com.evrovan.standin.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

/** Logout and isLogin; the session turning invalid while an SDK screen is open. */
@RunWith(RobolectricTestRunner.class)
public class CommonSessionJobsTest {

    @Test
    public void logoutEndsTheLoginForGoodAndIsLoginTellsIt() throws Exception {
        // Registers the account with StandIn so that loggedIn can sign in with the same name and
        // password and return the game activity.
        StandIn.addAccount("session10", "secret10");
        Activity game = CommonJobs.loggedIn("session10", "secret10");
        assertTrue(SogouGamePlatform.getInstance().isLogin());

        assertTrue(SogouGamePlatform.getInstance().logout(game));
        assertFalse(SogouGamePlatform.getInstance().isLogin());
        assertNull(UserManager.getInstance().getUserInfo());
        // a new process restores no login either
        Field current = UserManager.class.getDeclaredField("mCurrentUser");
        current.setAccessible(true);
        current.set(UserManager.getInstance(), null);
        assertFalse(SogouGamePlatform.getInstance().isLogin());
    }

    @Test
    public void aSessionEndedElsewhereMakesTheOpenPayScreenLogInAgain() throws Exception {
        StandIn.addAccount("session12", "secret12");
        Activity game = CommonJobs.loggedIn("session12", "secret12");
        String oldSession = UserManager.getInstance().getUserInfo().getSessionKey();
        // A second passport login of this account ends the session this device holds, while the
        // SDK still keeps the old key.
        loginElsewhere("session12", "secret12");

        SogouGamePlatform.getInstance().pay(game, "gold", 6, "cp", false, new PayCallback() {
            @Override
            public void paySuccess(String orderId, String appData) {
            }

            @Override
            public void payFail(int code, String msg, String appData) {
            }
        });
        // pay starts its screen through the game activity, and Robolectric only records that
        // start. The test waits for the recorded intent and builds SogouPayActivity from it.
        assertTrue(StandIn.await(() -> shadowOf(game).peekNextStartedActivity() != null));
        Intent intent = shadowOf(game).getNextStartedActivity();
        SogouPayActivity screen = Robolectric.buildActivity(SogouPayActivity.class, intent).setup().get();
        // An await whose condition is already true gives pending work a chance to run before the
        // shown tab is looked up.
        StandIn.await(() -> true);
        CommonJobs.tap(shownTab(screen), ResUtils.getId(screen, "sogou_game_sdk_pay_ok"));

        // The pay request fails on the ended session, which closes the screen and shows the
        // logged-in-elsewhere toast.
        assertTrue(StandIn.await(screen::isFinishing));
        assertEquals("帐号在其他设备已登录，需重新登录...", ShadowToast.getTextOfLatestToast());
        CommonJobs.skipRealName();
        assertTrue(StandIn.await(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast())));
        // A new session key proves that a real login took place, not a restored old one.
        assertNotEquals(oldSession, UserManager.getInstance().getUserInfo().getSessionKey());
    }

    /** The same account logs in on another device, which ends this device's session. */
    private static void loginElsewhere(String name, String password) throws Exception {
        // StandIn.start() supplies the base URL. Only the 200 status is checked; the body is never
        // read.
        URL url = new URL(StandIn.start() + "/api/v2.2/login/passport?username=" + name + "&password=" + password);
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    /**
     * Pay tabs are fragments in one container, and the visible one there is the tab on screen.
     * Throws AssertionError when no tab is visible, which fails the test.
     */
    private static View shownTab(SogouPayActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f.isVisible() && f.getView() != null && f.getId() == ResUtils.getId(screen, "sogou_game_sdk_pay_myframe")) {
                return f.getView();
            }
        }
        throw new AssertionError("no pay tab shown");
    }
}
