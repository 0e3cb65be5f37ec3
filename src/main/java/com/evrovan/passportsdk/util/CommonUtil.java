/*
 * Small helpers for request signing, digit checks and reading the app's version name.
 */
package com.evrovan.passportsdk.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

public class CommonUtil {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes.
     */
    public static String String2MD5(String str) {
        try {
            // Java always supports UTF-8, so this checked exception cannot really occur and is
            // rethrown unchecked.
            return MD5.hexdigest(str.getBytes("UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Signature of request parameters: MD5 of "k1=v1&k2=v2&...&secret", in the map's order.
     */
    public static String getParamsMD5(HashMap<String, String> params, String secret) {
        StringBuilder sb = new StringBuilder();
        // Iteration order decides the signature, so callers need an insertion-ordered map such as
        // LinkedHashMap, and only entries present at this call are signed. Example: client_id=1,
        // ct=5 and secret s hash 'client_id=1&ct=5&s'.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        sb.append(secret);
        return String2MD5(sb.toString());
    }

    public static boolean isNumeric(String str) {
        if (str == null || str.length() == 0) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            // Character.isDigit also accepts non-ASCII digits. A sign or a decimal point makes the
            // result false, so '-1' gives false.
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
