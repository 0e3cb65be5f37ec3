/*
 * Stores login state as strings in one private SharedPreferences file per host app, with a set,
 * get and remove method for each key. Getters return null when a key was never set or has been
 * removed.
 */
package com.evrovan.passportsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The login state of this app: sgid, user info, third-party open id and the last login type.
 */
public class PreferenceUtil {

    /**
     * These key names are the stored format. Renaming one means values already saved under the old
     * name are no longer found.
     */
    private static final String FILE_NAME = "pp_login";
    private static final String KEY_USERINFO = "userinfo";
    private static final String KEY_SGID = "sgid";
    private static final String KEY_OPENID = "thirdPartOpenId";
    private static final String KEY_LOGINTYPE = "loginType";

    private static SharedPreferences prefs(Context context) {
        // The file name is the package name plus '.pp_login', e.g. 'com.example.app.pp_login', so
        // each host app keeps its own login state.
        return context.getSharedPreferences(context.getPackageName() + "." + FILE_NAME,
                Context.MODE_PRIVATE);
    }

    private static void put(Context context, String key, String value) {
        // commit() writes to disk before returning, so a value can be read right after the call,
        // but the write blocks the calling thread.
        prefs(context).edit().putString(key, value).commit();
    }

    private static void remove(Context context, String key) {
        // Removing a key that is not there still commits and leaves the file unchanged.
        prefs(context).edit().remove(key).commit();
    }

    public static void setUserinfo(Context context, String value) {
        put(context, KEY_USERINFO, value);
    }

    public static String getUserinfo(Context context) {
        return prefs(context).getString(KEY_USERINFO, null);
    }

    public static void removeUserinfo(Context context) {
        remove(context, KEY_USERINFO);
    }

    public static void setSgid(Context context, String value) {
        put(context, KEY_SGID, value);
    }

    public static String getSgid(Context context) {
        return prefs(context).getString(KEY_SGID, null);
    }

    public static void removeSgid(Context context) {
        remove(context, KEY_SGID);
    }

    public static void setThirdPartOpenId(Context context, String value) {
        put(context, KEY_OPENID, value);
    }

    public static String getThirdPartOpenId(Context context) {
        return prefs(context).getString(KEY_OPENID, null);
    }

    public static void removeThirdPartOpenId(Context context) {
        remove(context, KEY_OPENID);
    }

    public static void setLoginType(Context context, String value) {
        put(context, KEY_LOGINTYPE, value);
    }

    public static String getLoginType(Context context) {
        return prefs(context).getString(KEY_LOGINTYPE, null);
    }

    public static void removeLoginType(Context context) {
        remove(context, KEY_LOGINTYPE);
    }
}
