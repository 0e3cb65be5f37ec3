package com.evrovan.game.common.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evrovan.standin.StandIn;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ServerSettingTest {
    private static final String SERVER = StandIn.start();

    @Test
    public void aLoginRoundTripsThroughTheServerTheSettingNames() throws Exception {
        assertEquals(SERVER, System.getProperty("sdk.server"));
        post("/api/v2/register/passport", "username=settingtest&password=secret1&captcha=&captchaId=");
        JsonObject wrong = post("/api/v2.2/login/passport", "username=settingtest&password=nope&captcha=&captchaId=");
        assertEquals(1003, wrong.get("code").getAsInt());
        JsonObject ok = post("/api/v2.2/login/passport", "username=settingtest&password=secret1&captcha=&captchaId=");
        assertEquals(0, ok.get("code").getAsInt());
        assertTrue(ok.getAsJsonObject("data").get("sessionKey").getAsString().length() > 0);
    }

    private static JsonObject post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(SERVER + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(body);
        }
        return JsonParser.parseString(body.toString("UTF-8")).getAsJsonObject();
    }
}
