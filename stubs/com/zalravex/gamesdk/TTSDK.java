/*
 * STAND-IN for the second SDK of the other-SDK mode, com.zalravex.gamesdk.TTSDK (a sign-in and
 * billing service, not rebuilt). init checks the settings; login signs in this device's guest
 * account (an id kept in SharedPreferences); pay takes no money and answers payFail, unless test
 * code has set {@link #paidForTests}; exit signs out.
 */
package com.zalravex.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zalravex.gamesdk.listener.InitCallbackListener;
import com.zalravex.gamesdk.listener.LoginCallbackListener;
import com.zalravex.gamesdk.listener.OnExitListener;
import com.zalravex.gamesdk.listener.PayCallbackListener;

import java.util.Map;

public class TTSDK {
    /** Set only by tests; the SDK and the example never write it. */
    public static boolean paidForTests = false;

    private static final TTSDK INSTANCE = new TTSDK();
    private final DSConfig config = new DSConfig();
    private boolean inited;
    private DSUserInfo user;

    public static TTSDK getInstance() {
        return INSTANCE;
    }

    public DSConfig getConfig(Context context) {
        return config;
    }

    public void dsinit(Context context, InitCallbackListener listener) {
        inited = !TextUtils.isEmpty(config.appKey) && !TextUtils.isEmpty(config.gid);
        if (inited) {
            listener.initSuccess();
        } else {
            listener.initFail(1, "appKey or gid is empty");
        }
    }

    public void dslogin(Activity activity, LoginCallbackListener listener) {
        if (!inited) {
            listener.loginFail(-1, "not initialised");
            return;
        }
        SharedPreferences sp = activity.getSharedPreferences("ttsdk_guest", Context.MODE_PRIVATE);
        long id = sp.getLong("user_id", 0);
        if (id == 0) {
            id = 100000 + (System.currentTimeMillis() % 900000);
            sp.edit().putLong("user_id", id).apply();
        }
        user = new DSUserInfo();
        user.user_id = String.valueOf(id);
        user.username = "guest" + id;
        listener.loginSuccess(0, user);
    }

    public void dspay(Context context, Map<String, Object> optionData, PayCallbackListener listener) {
        if (user == null) {
            listener.payFail(-1, "not logged in", null);
            return;
        }
        String orderId = "tt" + System.currentTimeMillis();
        if (paidForTests) {
            Object appData = optionData.get("app_data");
            listener.paySuccess(orderId, appData == null ? null : appData.toString());
        } else {
            listener.payFail(2, "unpaid", orderId);
        }
    }

    public void dsexit(OnExitListener listener) {
        user = null;
        listener.exitSuccess();
    }
}
