/*
 * Sends messages to logcat at debug level under one fixed tag.
 */
package com.taotao.utils;

import android.util.Log;

/**
 * Debug log of the utils library.
 */
public class LogUtil {
    private static final String TAG = "LogUtil";

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
