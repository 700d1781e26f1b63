/*
 * Stores long values in a named private preferences file. init must run before putLong, because
 * putLong reads the stored application context. apply writes to disk asynchronously.
 */
package com.taotao.core.util;

import android.content.Context;

/**
 * Writes SharedPreferences files by name on the application context set at start by
 * {@link #init(Context)}.
 */
public class PreferenceUtils {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void putLong(String file, String key, long value) {
        appContext.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }
}
