package com.evrovan.game.common.utils;

import android.os.Looper;
import android.widget.Toast;

import com.evrovan.game.common.CommonModule;

/**
 * Toasts with the application context. Callable from any thread (JS bridge, download thread):
 * off the main thread the toast is posted to the main looper.
 */
public class ToastUtil {

    public static void showShortMessage(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showShortMessage(int resId) {
        show(CommonModule.getInstance().getApplicationContext().getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showLongMessage(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    private static void show(final String msg, final int duration) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(CommonModule.getInstance().getApplicationContext(), msg, duration).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            SoHandler.getInstance().post(r);
        }
    }
}
