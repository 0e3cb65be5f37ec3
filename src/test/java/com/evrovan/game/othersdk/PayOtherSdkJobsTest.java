package com.evrovan.game.othersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evrovan.game.common.CpConfig;
import com.evrovan.game.common.callback.LoginListener;
import com.evrovan.game.common.callback.PayCallback;
import com.evrovan.game.sdk.SogouGamePlatform;
import com.evrovan.game.user.UserInfo;
import com.evrovan.standin.StandIn;
import com.zalravex.gamesdk.TTSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/**
 * The other-SDK mode: a build whose sogou_channel source id starts with the QN channel 00090143
 * hands init, login, pay and exit to the second SDK (its stand-in TTSDK). The source id is read
 * once per process, so this class runs in a sandbox of its own (the extra instrumented package
 * only makes Robolectric give it one).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.zalravex.gamesdk")
public class PayOtherSdkJobsTest {
    static {
        StandIn.start();
    }

    private String result;

    @After
    public void tearDown() {
        TTSDK.paidForTests = false;
    }

    @Test
    public void initLoginPayAndExitGoThroughTheSecondSdk() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        CpConfig config = new SogouGamePlatform.Builder().context(game.getApplicationContext())
                .appKey("key").appName("Game").gid(1).build();
        Field sourceId = CpConfig.class.getDeclaredField("sourceId"); // as the channel asset of a QN build
        sourceId.setAccessible(true);
        sourceId.set(config, "00090143001");
        SogouGamePlatform.getInstance().init(config);

        UserInfo[] user = new UserInfo[1];
        SogouGamePlatform.getInstance().login(game, new LoginListener() {
            @Override
            public void loginSuccess(int code, UserInfo userInfo) {
                user[0] = userInfo;
            }

            @Override
            public void loginFail(int code, String msg) {
                result = "login " + code + " " + msg;
            }
        });
        assertNull(result);
        assertEquals("guest" + user[0].getUserId(), user[0].getUser()); // the second SDK's account

        pay(game, false);
        assertTrue(result, result.matches("400 unpaid tt\\d+"));
        TTSDK.paidForTests = true;
        pay(game, false);
        assertTrue(result, result.matches("ok tt\\d+ cp"));
        result = null;
        pay(game, true); // otherPay is the call meant for this mode
        assertTrue(result, result.matches("ok tt\\d+ cp"));

        boolean[] exited = new boolean[1];
        SogouGamePlatform.getInstance().exit(game, () -> exited[0] = true);
        assertTrue(exited[0]);
        pay(game, false);
        assertEquals("400 not logged in null", result); // exit signed out of the second SDK
    }

    private void pay(Activity game, boolean other) {
        result = null;
        if (other) {
            SogouGamePlatform.getInstance().otherPay(game, "CNY", 1f, "gold", 6, "cp", false, callback());
        } else {
            SogouGamePlatform.getInstance().pay(game, "gold", 6, "cp", false, callback());
        }
    }

    private PayCallback callback() {
        return new PayCallback() {
            @Override
            public void paySuccess(String orderId, String appData) {
                result = "ok " + orderId + " " + appData;
            }

            @Override
            public void payFail(int code, String msg, String orderId) {
                result = code + " " + msg + " " + orderId;
            }
        };
    }
}
