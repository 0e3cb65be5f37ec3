/*
 * Gates android.util.Log behind a check made on every call. Logging therefore turns on once the
 * SDK holds a CpConfig and GameSDKConfigs.SHOW_LOG is true.
 */
package com.evrovan.game.common.utils;

import android.util.Log;

import com.evrovan.game.common.CommonModule;
import com.evrovan.game.common.constants.GameSDKConfigs;

/**
 * Logs only when the game turned logging on (CpConfig showLog). Before init nothing is logged.
 */
public class Logger {

    private static boolean enabled() {
        // The CpConfig check comes first, so before init nothing is logged whatever SHOW_LOG
        // holds.
        return CommonModule.getInstance().getCpConfig() != null && GameSDKConfigs.SHOW_LOG;
    }

    public static void d(String tag, String msg) {
        if (enabled()) {
            // String.valueOf turns a null message into the text "null" before it reaches Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (enabled()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (enabled()) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
