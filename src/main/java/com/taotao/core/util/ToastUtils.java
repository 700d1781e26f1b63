/*
 * Shows short toasts from anywhere using the application context that init stores. show depends on
 * init having run, because it reads that stored context.
 */
package com.taotao.core.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts on the application context set at start by {@link #init(Context)}.
 */
public class ToastUtils {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void show(String message) {
        Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
    }
}
