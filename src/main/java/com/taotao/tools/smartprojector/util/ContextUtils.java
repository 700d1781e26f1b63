/*
 * Holds a static context that setContext sets, and gives a short vibration as button feedback.
 */
package com.taotao.tools.smartprojector.util;

import android.content.Context;
import android.os.Vibrator;

/**
 * Keeps the context of the screen in use, and gives the short vibration of a button press.
 */
public class ContextUtils {
    private static Context context;

    public static void setContext(Context context) {
        ContextUtils.context = context;
    }

    /**
     * One short (30 ms) vibration, when the device has a vibrator.
     */
    public static void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // A device without a vibrator, or a missing service, gets no vibration and no error.
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(30);
        }
    }
}
