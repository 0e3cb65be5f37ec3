/*
 * Reads device and system values through Android APIs and returns them as strings, including a
 * hashed device id.
 */
package com.evrovan.passportsdk.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * Device facts sent with every request.
 */
public class MobileUtil {

    /**
     * The device id sent as udid / instance_id: MD5 of ANDROID_ID, model and package name.
     */
    public static String getInstanceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // A null ANDROID_ID becomes the text 'null' in the hashed input. The id changes if the
        // model or the package name differs.
        return CommonUtil.String2MD5(androidId + "|" + Build.MODEL + "|" + context.getPackageName());
    }

    public static String getOperatorName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns an empty string when there is no telephony service or no operator name.
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static int getSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getSDKRelease() {
        return Build.VERSION.RELEASE;
    }

    public static String getResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width comes first, e.g. '1080*1920', as the current display metrics report it.
        return dm.widthPixels + "*" + dm.heightPixels;
    }
}
