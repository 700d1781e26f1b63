/*
 * Writes debug lines under the tag "Logger". log simply calls debug.
 */
package com.taotao.core.util;

import android.util.Log;

/**
 * Debug log of the core library.
 */
public class Logger {
    private static final String TAG = "Logger";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void log(String message) {
        debug(message);
    }
}
