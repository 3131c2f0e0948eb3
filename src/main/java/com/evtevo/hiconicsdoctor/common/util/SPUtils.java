package com.evtevo.hiconicsdoctor.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the user prefs file Constants.PREFS_FILE, which other code also opens directly
 * with getSharedPreferences. The library keeps its keys there too.
 */
public class SPUtils {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(Constants.PREFS_FILE, Context.MODE_PRIVATE);
    }

    /**
     * Stores a String, Integer, Boolean, Float or Long as such, anything else as its toString.
     */
    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, String.valueOf(object));
        }
        editor.commit();
    }

    /**
     * The type of defaultObject decides how the value is read; a String default reads a String.
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = prefs(context);
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        return sp.getString(key, (String) defaultObject);
    }
}
