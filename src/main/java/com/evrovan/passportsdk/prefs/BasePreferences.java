package com.evrovan.passportsdk.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class BasePreferences {

	public static void clearPrefs(Context context, String prefsFileName) {
		if ((null != context) && (!TextUtils.isEmpty(prefsFileName))) {
			SharedPreferences setting = context.getSharedPreferences(context.getPackageName()
					+ "." + prefsFileName, Context.MODE_WORLD_READABLE | Context.MODE_MULTI_PROCESS);
			setting.edit().clear().commit();
		}
	}

	public static void writeStringPublicPrefs(Context context, String prefsFileName, String prefsKey,
									String prefsVal) {
		if ((null != context) &&
				(!TextUtils.isEmpty(prefsKey)) && (!TextUtils.isEmpty(prefsFileName))) {
			SharedPreferences setting = context.getSharedPreferences(context.getPackageName()
					+ "." + prefsFileName, Context.MODE_WORLD_READABLE | Context.MODE_MULTI_PROCESS);
			setting.edit().putString(prefsKey, prefsVal).commit();
		}
	}
	public static void writeStringPrefs(Context context, String prefsFileName, String prefsKey,
										String prefsVal) {
		if ((null != context) &&
				(!TextUtils.isEmpty(prefsKey)) && (!TextUtils.isEmpty(prefsFileName))) {
			SharedPreferences setting = context.getSharedPreferences(context.getPackageName()
					+ "." + prefsFileName, Context.MODE_PRIVATE);
			setting.edit().putString(prefsKey, prefsVal).commit();
		}
	}

	public static void writeBoolPrefs(Context context, String prefsFileName, String prefsKey,
											   boolean prefsVal) {
		if ((null != context) &&
				(!TextUtils.isEmpty(prefsKey)) && (!TextUtils.isEmpty(prefsFileName))) {
			SharedPreferences setting = context.getSharedPreferences(context.getPackageName()
					+ "." + prefsFileName, Context.MODE_PRIVATE);
			setting.edit().putBoolean(prefsKey, prefsVal).commit();
		}
	}
	public static void writeBoolPublicPrefs(Context context, String prefsFileName, String prefsKey,
											 boolean prefsVal) {
		if ((null != context) &&
				(!TextUtils.isEmpty(prefsKey)) && (!TextUtils.isEmpty(prefsFileName))) {
			SharedPreferences setting = context.getSharedPreferences(context.getPackageName()
					+ "." + prefsFileName,
					Context.MODE_WORLD_WRITEABLE | Context.MODE_MULTI_PROCESS);
			setting.edit().putBoolean(prefsKey, prefsVal).commit();
		}
	}

	public static String readStringPrefs(Context context, String prefsFileName, String prefsKey,
									String defaultVal) {
		if ((null != context) && (!TextUtils.isEmpty(prefsKey))
				&& (!TextUtils.isEmpty(prefsFileName))) {
			SharedPreferences setting = context.getSharedPreferences(context.getPackageName()
					+ "." + prefsFileName, Context.MODE_PRIVATE);
			String tempVal = setting.getString(prefsKey, null);
			if (!TextUtils.isEmpty(tempVal)) {
				return tempVal;
			} else {
				return defaultVal;
			}
		} else {
			return defaultVal;
		}
	}

	public static boolean readBoolPrefs(Context context, String prefsFileName, String prefsKey,
												 boolean defaultVal) {
		if ((null != context) && (!TextUtils.isEmpty(prefsKey))
				&& (!TextUtils.isEmpty(prefsFileName))) {
			SharedPreferences setting = context.getSharedPreferences(context.getPackageName()
					+ "." + prefsFileName, Context.MODE_PRIVATE);
			return setting.getBoolean(prefsKey, defaultVal);
		} else {
			return defaultVal;
		}
	}
	
	// =========================以下为SP相关方法=============================
	/**
     * Save a string to the preferences.
     *
     * @param prefs The preferences being used.
     * @param name  The name of the string to save.
     * @param value The string to be saved.
     */
    public static void putString(SharedPreferences.Editor prefs,
                            String name, String value) {
        if (prefs == null || TextUtils.isEmpty(name)) {
            return;
        }
        prefs.putString(name, value).commit();
    }

    /**
     * Save the value of the key/value pair in preferences.
     *
     * @param edit   The editor being used.
     * @param extras The key/value pairs to be saved.
     */
    public static void putMap(SharedPreferences.Editor edit,
                              Map<String, Object> extras) {
        if (edit == null || extras == null || extras.size() <= 0) {
            return;
        }

        Set<String> keys = extras.keySet();
        Iterator<String> itor = keys.iterator();

        while (itor.hasNext()) {
            String key = itor.next();
            Object value = extras.get(key);
            if (value instanceof String) {
                edit.putString(key, (String) value);
            } else if (value instanceof Long) {
                edit.putLong(key, (Long) value);
            } else if (value instanceof Integer) {
                edit.putInt(key, (Integer) value);
            } else if (value instanceof Boolean) {
                edit.putBoolean(key, (Boolean) value);
            } else if (value instanceof Float) {
                edit.putFloat(key, (Float) value);
            }
        }
        edit.commit();
    }

    /**
     * Get a string that was previously stored with <code>putString</code>.
     *
     * @param prefs        The preferences being used.
     * @param name         The name of the string to read.
     * @param defaultValue The value to return if the string is unavailable.
     * @return The string that was saved.
     */
    public static String getString(SharedPreferences prefs, String name,
                              String defaultValue) {
        if (prefs == null || TextUtils.isEmpty(name)) {
            return defaultValue;
        }

        String value = prefs.getString(name, defaultValue);

        return value;
    }

    /**
     * Save a long integer to the preferences.
     *
     * @param prefs The preferences being used.
     * @param name  The name of the long to save.
     * @param value The long to be saved.
     */
    public static void putLong(SharedPreferences.Editor prefs, String name,
                          long value) {
        if (prefs == null || TextUtils.isEmpty(name)) {
            return;
        }
        prefs.putLong(name, value).commit();
    }

    /**
     * Get a long integer that was previously stored with <code>putLong</code>.
     *
     * @param prefs        The preferences being used.
     * @param name         The name of the long to read.
     * @param defaultValue The value to return if the long is unavailable.
     * @return The long that was saved.
     */
    public static long getLong(SharedPreferences prefs, String name,
                               long defaultValue) {
        if (prefs == null || TextUtils.isEmpty(name)) {
            return defaultValue;
        }

        long value = prefs.getLong(name, defaultValue);

        return value;
    }

    /**
     * Save a integer to the preferences.
     *
     * @param prefs The preferences being used.
     * @param name  The name of the Integer to save.
     * @param value The integer to be saved.
     */
    public static void putInt(SharedPreferences.Editor prefs, String name,
                         int value) {
        if (prefs == null || TextUtils.isEmpty(name)) {
            return;
        }
        prefs.putInt(name, value).commit();
    }

    /**
     * Get a integer that was previously stored with <code>putInt</code>.
     *
     * @param prefs        The preferences being used.
     * @param name         The name of the integer to read.
     * @param defaultValue The value to return if the integer is unavailable.
     * @return The integer that was saved.
     */
    public static int getInt(SharedPreferences prefs, String name,
                             int defaultValue) {
        if (prefs == null || TextUtils.isEmpty(name)) {
            return defaultValue;
        }

        int value = prefs.getInt(name, defaultValue);

        return value;
    }

    /**
     * Save a boolean to the preferences.
     *
     * @param prefs The preferences being used.
     * @param name  The name of the boolean to save.
     * @param value The boolean to be saved.
     */
    public static void putBoolean(SharedPreferences.Editor prefs, String name,
                             boolean value) {
        if (prefs == null || TextUtils.isEmpty(name)) {
            return;
        }
        prefs.putBoolean(name, value).commit();
    }

    /**
     * Get a boolean that was previously stored with <code>putBoolean</code>.
     *
     * @param prefs        The preferences being used.
     * @param name         The name of the boolean to read.
     * @param defaultValue The value to return if the boolean is unavailable.
     * @return The boolean that was saved.
     */
    public static boolean getBoolean(SharedPreferences prefs, String name,
                                     boolean defaultValue) {
        if (prefs == null || TextUtils.isEmpty(name)) {
            return defaultValue;
        }

        return prefs.getBoolean(name, defaultValue);
    }

    /**
     * Deletes an existing preference entry.
     *
     * @param prefs The preferences being used.
     * @param name  The key of the preference entry.
     */
    public static void remove(SharedPreferences.Editor prefs, String name) {
        if (prefs == null) {
            return;
        }
        prefs.remove(name).commit();
    }

    /**
     * Deletes all data from this preferences store.
     *
     * @param prefs The preferences being used.
     */
    public static void clear(SharedPreferences.Editor prefs) {
        if (prefs == null) {
            return;
        }
        prefs.clear().commit();
    }

}
