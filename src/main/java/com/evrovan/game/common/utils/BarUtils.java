/*
 * Reads the status bar height in pixels from the platform's own dimension resource, or gives 0
 * when there is none.
 */
package com.evrovan.game.common.utils;

import android.content.res.Resources;

public class BarUtils {

    public static int getStatusBarHeight() {
        Resources res = Resources.getSystem();
        // getIdentifier returns 0 for an unknown name, so the fallback is a height of 0 pixels.
        int resId = res.getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? res.getDimensionPixelSize(resId) : 0;
    }

    /**
     * A full-screen window has no status bar above it.
     */
    public static int getStatusBarHeight(boolean isFullscreen) {
        return isFullscreen ? 0 : getStatusBarHeight();
    }
}
