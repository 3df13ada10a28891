/*
 * Writes every message at error level to the Android log under one fixed tag.
 */
package com.renberen.util;

import android.util.Log;

public class Print {

    private static final String TAG = "renberen";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
