/*
 * Checks that one setting redirects the SDK's servers. The StandIn server's address is read once
 * per class, and CommonModule's init must then set the API base URL to it and the statistics URL
 * to its /pv.gif. A login and a statistic request must then reach that server and carry their
 * values unchanged.
 */
package com.evrovan.game.common.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evrovan.game.common.CommonModule;
import com.evrovan.game.common.CpConfig;
import com.evrovan.game.common.constants.NetworkConstants;
import com.evrovan.game.common.manager.PVManager;
import com.evrovan.game.common.utils.MD5;
import com.evrovan.game.user.network.UserServerServiceClient;
import com.evrovan.standin.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** The setting sdk.server points the game API and the statistics URL at this machine. */
@RunWith(RobolectricTestRunner.class)
public class ServerSettingTest {
    /**
     * Static, so the server runs before the test builds anything, and the address it returns is
     * what the URLs are compared with.
     */
    private static final String SERVER = StandIn.start();

    @Test
    public void aLoginAndAStatisticGoToTheServerTheSettingNames() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The URL constants are checked only after init, which is where the setting takes effect.
        CommonModule.getInstance().init(game.getApplicationContext(),
                new CpConfig(game.getApplicationContext(), "setting-key", "SettingGame", 1, 0, false, false));
        assertEquals(SERVER, NetworkConstants.URLs.SERVER_API_BASE_URL);
        assertEquals(SERVER + "/pv.gif", NetworkConstants.URLs.SOGOU_PV_SERVER);

        // nanoTime modulo 100000 makes a new name likely on each run, so addAccount does not meet
        // an account that already exists.
        String name = "setting" + System.nanoTime() % 100000;
        StandIn.addAccount(name, "secret1");
        final Object[] answer = new Object[1];
        // The password is hashed with MD5.crypt before it is sent, as the login call expects.
        UserServerServiceClient.getUserService().login(name, MD5.crypt("secret1"), null, null)
                .enqueue(new SdkCallback<JsonDataBaseResponse<Object>>() {
                    @Override
                    public void onResponse(JsonDataBaseResponse<Object> body) {
                        answer[0] = body;
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        answer[0] = t;
                    }
                });
        assertTrue(StandIn.await(() -> answer[0] != null));
        // Code 0 is the success answer.
        assertEquals(0, ((JsonDataBaseResponse<?>) answer[0]).getCode());

        // a statistic with an extra field, whose value arrives as given (the test device has no
        // ANDROID_ID, which a phone always has; extra fields override the base ones)
        int before = StandIn.hits("/pv.gif");
        HashMap<String, String> extra = new HashMap<>();
        extra.put("androidid", "a1b2c3d4e5f60718");
        extra.put("reason", "余额 不足");
        PVManager.getInstance().sendPbRequest("1", "setting", "setting_test", "", extra);
        // The hit count taken before the send lets the wait tell this request apart from earlier
        // ones.
        assertTrue(StandIn.await(() -> StandIn.hits("/pv.gif") > before));
        assertEquals("setting_test", StandIn.call("lastStatistic", "module"));
        // A non-ASCII value with a space must arrive unchanged, so the statistic's encoding and
        // the server's decoding must agree.
        assertEquals("余额 不足", StandIn.call("lastStatistic", "reason"));
    }
}
