package com.evrovan.game.common.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * The one Handler on the main looper, for work that must run on the UI thread.
 */
public class SoHandler {

    private static class SoHandlerHolder {
        private static final Handler INSTANCE = new Handler(Looper.getMainLooper());
    }

    public static Handler getInstance() {
        return SoHandlerHolder.INSTANCE;
    }
}
