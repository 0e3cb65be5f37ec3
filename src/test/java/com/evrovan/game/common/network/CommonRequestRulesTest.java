/*
 * Robolectric tests of what every game SDK request carries. Before each test the StandIn server is
 * started and CommonModule is initialised with a test CpConfig. Two tests capture requests with an
 * OkHttp network interceptor and compare the query or form fields against values read from
 * GameSDKConfigs, DeviceManager and a local copy of the signature rule (sign). The third sends a
 * request with stale tokens and checks that the 2002 answer reaches both a ReloginObserver, on the
 * main thread, and the caller.
 */
package com.evrovan.game.common.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.evrovan.game.common.CommonModule;
import com.evrovan.game.common.CpConfig;
import com.evrovan.game.common.bean.RegistedDeviceBean;
import com.evrovan.game.common.callback.InitCallback;
import com.evrovan.game.common.constants.GameSDKConfigs;
import com.evrovan.game.common.constants.SPConstants;
import com.evrovan.game.common.constants.NetworkConstants;
import com.evrovan.game.common.manager.DeviceManager;
import com.evrovan.game.common.observer.ObserverManager;
import com.evrovan.game.common.observer.ReloginObserver;
import com.evrovan.game.common.utils.DeviceUtil;
import com.evrovan.game.common.utils.SPUtils;
import com.evrovan.game.sdk.bean.MyMessageBean;
import com.evrovan.game.sdk.network.GameSDKServerClient;
import com.evrovan.standin.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The rules every request of the game SDK rests on: common parameters, signature, relogin. */
@RunWith(RobolectricTestRunner.class)
public class CommonRequestRulesTest {

    /**
     * Runs before each test, so every test starts from a freshly initialised CommonModule.
     */
    @Before
    public void setUp() {
        StandIn.start();
        CommonModule.getInstance().init(RuntimeEnvironment.getApplication(),
                new CpConfig(RuntimeEnvironment.getApplication(), "test-app-key", "TestGame", 1, -1, false, false));
    }

    @Test
    public void apiRequestsCarryTheCommonParametersSignedWithTheAppKey() throws Exception {
        // A one-element array lets the lambda store the request. A network interceptor runs after
        // the client's application interceptors, so sent[0] holds the request as it leaves, with
        // everything those interceptors added.
        final Request[] sent = new Request[1];
        OkHttpClient client = OkhttpClientFactory.createServerOkHttpClient().newBuilder()
                .addNetworkInterceptor(chain -> chain.proceed(sent[0] = chain.request())).build();
        String api = NetworkConstants.URLs.SERVER_API_BASE_URL;

        // The response is closed at once because only the outgoing request is checked.
        client.newCall(new Request.Builder().url(api + "/api/v2/captcha/get?type=2").build()).execute().close();
        HttpUrl url = sent[0].url();
        // A TreeMap gives a sorted copy; queryParameter returns the first value, so a repeated
        // name would keep only one entry.
        Map<String, String> get = new TreeMap<>();
        for (String name : url.queryParameterNames()) {
            get.put(name, url.queryParameter(name));
        }
        assertEquals("2", get.get("type"));
        assertEquals("8", get.get("sdkVersion"));
        assertEquals(String.valueOf(GameSDKConfigs.GID), get.get("gid"));
        assertEquals(DeviceManager.getInstance().getDeviceId(), get.get("deviceId"));
        assertEquals(GameSDKConfigs.SOURCE_ID, get.get("source"));
        // The token must equal the MD5 recomputed from every other query field, the added common
        // ones included.
        assertEquals(sign(get), get.get("apiToken"));

        // For a POST the common fields and the token must be merged into the form body; the cast
        // fails if the body is sent as another type.
        client.newCall(new Request.Builder().url(api + "/api/v2/device/register")
                .post(new FormBody.Builder().add("detail", "{\"a\":1}").build()).build()).execute().close();
        // sent[0] now holds the second request, since the interceptor overwrites it on each call.
        FormBody body = (FormBody) sent[0].body();
        Map<String, String> post = new TreeMap<>();
        for (int i = 0; i < body.size(); i++) {
            post.put(body.name(i), body.value(i));
        }
        assertEquals("{\"a\":1}", post.get("detail"));
        assertEquals(String.valueOf(GameSDKConfigs.GID), post.get("gid"));
        assertEquals(sign(post), post.get("apiToken"));
    }

    @Test
    public void theRegisteredDeviceIdIsSentFromThenOnAndOutlivesAReinstall() throws Exception {
        final Request[] sent = new Request[1];
        OkHttpClient client = OkhttpClientFactory.createServerOkHttpClient().newBuilder()
                .addNetworkInterceptor(chain -> chain.proceed(sent[0] = chain.request())).build();
        // registerDeviceId answers asynchronously; either callback fills result[0], and the await
        // polls until it has one.
        final String[] result = new String[1];
        DeviceManager.getInstance().registerDeviceId(new InitCallback() {
            @Override
            public void initSuccess() {
                result[0] = "ok";
            }

            @Override
            public void initFail(int code, String msg) {
                result[0] = code + " " + msg;
            }
        });
        assertTrue(StandIn.await(() -> result[0] != null));
        assertEquals("ok", result[0]);
        RegistedDeviceBean registered = DeviceUtil.getRegistedDeviceInfo();
        // The seq kept by DeviceManager must match the one stored with the registered device.
        assertEquals(registered.seq, DeviceManager.getInstance().getSeq());

        client.newCall(new Request.Builder().url(NetworkConstants.URLs.SERVER_API_BASE_URL + "/api/v2/app/initConfig").build()).execute().close();
        // From registration on, the common deviceId field carries the server-issued id.
        assertEquals(registered.deviceId, sent[0].url().queryParameter("deviceId"));

        SPUtils.getInstance().remove(SPConstants.KEY_DEVICE_ID_FROM_SERVER, true); // a reinstall keeps the SD card
        // Even with the preference entry removed, the same id must still be found, so it is kept
        // somewhere besides that preference.
        assertEquals(registered.deviceId, DeviceUtil.getRegistedDeviceInfo().deviceId);
    }

    @Test
    public void aLoginInvalidAnswerReachesTheObserversOnTheMainThreadAndTheCaller() {
        final Thread[] heardOn = new Thread[1];
        // Records the calling thread only for code 2002; any other code resets it to null, so the
        // later check fails.
        ReloginObserver observer = code -> heardOn[0] = code == 2002 ? Thread.currentThread() : null;
        ObserverManager.getInstance().addObserver(observer);
        final Integer[] code = new Integer[1];
        try {
            // The stale tokens make the server answer with the login-invalid code instead of
            // messages.
            GameSDKServerClient.getGameServerService().getMessage(1, 10, "stale", "stale", 1L)
                    .enqueue(new SdkCallback<JsonDataBaseResponse<ResultWrapper<List<MyMessageBean>>>>() {
                        @Override
                        public void onResponse(JsonDataBaseResponse<ResultWrapper<List<MyMessageBean>>> body) {
                            code[0] = body.getCode();
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            code[0] = -1;
                        }
                    });
            // Waits until both the caller's callback and the observer have heard the answer, in
            // whatever order they come.
            assertTrue(StandIn.await(() -> code[0] != null && heardOn[0] != null));
        } finally {
            // ObserverManager is a process-wide singleton, so the observer is removed even when
            // the wait fails, or it would outlive this test.
            ObserverManager.getInstance().removeObserver(observer);
        }
        assertEquals(Integer.valueOf(2002), code[0]);
        assertSame(Looper.getMainLooper().getThread(), heardOn[0]);
    }

    /** MD5 of "k=v&" for every parameter but apiToken, sorted, values URL-encoded, then the app key. */
    private static String sign(Map<String, String> params) throws Exception {
        // A TreeSet sorts the whole "k=v" strings. For {b: "1", a: "x y"} the signed text is
        // "a=x+y&b=1&" followed by the app key, with the last '&' kept before the key.
        TreeSet<String> pairs = new TreeSet<>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (!e.getKey().equals("apiToken")) {
                pairs.add(e.getKey() + "=" + URLEncoder.encode(e.getValue(), "utf-8"));
            }
        }
        StringBuilder s = new StringBuilder();
        for (String pair : pairs) {
            s.append(pair).append('&');
        }
        byte[] md5 = MessageDigest.getInstance("MD5").digest(s.append(GameSDKConfigs.APP_KEY).toString().getBytes("UTF-8"));
        assertNotNull(GameSDKConfigs.APP_KEY);
        // BigInteger drops leading zeros, and %032x pads them back so the digest is always 32 hex
        // digits.
        return String.format("%032x", new BigInteger(1, md5));
    }
}
