/*
 * Wraps one private preferences file with reads and writes that pick the SharedPreferences
 * accessor from the value's runtime class. Callers must read a key with a default of the same type
 * it was written with, or the platform getter for the other type fails.
 */
package com.renberen.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file. Values are String, Integer, Boolean or Long, and getParam
 * reads a value as the type of its default.
 */
public class SpUtils {

    private static final String FILE_NAME = "share_data";

    public static Object getParam(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // Any other default, including null, is read as a String; a non-String default such as a
        // Float throws ClassCastException here.
        return sp.getString(key, (String) defaultObject);
    }

    public static void setParam(Context context, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // A value that is not Integer, Boolean or Long is cast to String, so a Float throws
            // here.
            editor.putString(key, (String) object);
        }
        // commit writes synchronously, so a following getParam sees the value.
        editor.commit();
    }

    public static void setParamLong(Context context, String key, long value) {
        // The long autoboxes to Long, so setParam takes the putLong branch.
        setParam(context, key, value);
    }
}
