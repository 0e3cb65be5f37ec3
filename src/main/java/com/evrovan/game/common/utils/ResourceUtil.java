package com.evrovan.game.common.utils;

import com.evrovan.game.common.CommonModule;

/**
 * Strings by resource id, read with the application context the SDK was initialised with.
 */
public class ResourceUtil {

    public static String getString(int resId) {
        return CommonModule.getInstance().getApplicationContext().getString(resId);
    }
}
