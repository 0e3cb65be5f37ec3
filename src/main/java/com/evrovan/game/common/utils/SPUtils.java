/*
 * Caches one wrapper per preferences file name, so every caller of getInstance(name) shares one
 * SharedPreferences handle; getInstance() uses the default file. Each put or remove opens its own
 * editor and saves it at once. String puts and removes may commit, while the boolean, int and long
 * puts always apply.
 */
package com.evrovan.game.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrovan.game.common.CommonModule;

import java.util.HashMap;
import java.util.Map;

/**
 * Named SharedPreferences files of the application context. put/remove apply() unless asked to
 * commit(). Defaults when a key is absent: "" / -1 / -1L / false.
 */
public class SPUtils {

    /**
     * Name of the default preferences file. Changing it would make existing installs read an empty
     * store.
     */
    private static final String DEFAULT_NAME = "sogou_game_sdk";
    /**
     * Accessed only inside the synchronized getInstance. Each name maps to one wrapper for the
     * life of the process.
     */
    private static final Map<String, SPUtils> sInstances = new HashMap<>();
    private final SharedPreferences sp;

    private SPUtils(String name) {
        // Needs CommonModule to hold an application context, so the first getInstance must come
        // after SDK init.
        sp = CommonModule.getInstance().getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance() {
        return getInstance(DEFAULT_NAME);
    }

    public static synchronized SPUtils getInstance(String name) {
        SPUtils spUtils = sInstances.get(name);
        if (spUtils == null) {
            spUtils = new SPUtils(name);
            sInstances.put(name, spUtils);
        }
        return spUtils;
    }

    public void put(String key, String value) {
        // The two-argument String put applies asynchronously.
        put(key, value, false);
    }

    public void put(String key, String value, boolean isCommit) {
        save(sp.edit().putString(key, value), isCommit);
    }

    public void put(String key, boolean value) {
        save(sp.edit().putBoolean(key, value), false);
    }

    public void put(String key, int value) {
        save(sp.edit().putInt(key, value), false);
    }

    public void put(String key, long value) {
        save(sp.edit().putLong(key, value), false);
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        // A key stored with another type makes SharedPreferences throw ClassCastException.
        return sp.getString(key, defValue);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public int getInt(String key) {
        // A default of -1 can't be told apart from a stored -1; use the two-argument form when -1
        // is a valid value.
        return getInt(key, -1);
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public long getLong(String key) {
        return sp.getLong(key, -1L);
    }

    public void remove(String key) {
        remove(key, false);
    }

    public void remove(String key, boolean isCommit) {
        save(sp.edit().remove(key), isCommit);
    }

    private static void save(SharedPreferences.Editor editor, boolean isCommit) {
        // commit() writes to disk before returning, while apply() updates memory at once and
        // writes in the background. The commit result is not checked here.
        if (isCommit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }
}
