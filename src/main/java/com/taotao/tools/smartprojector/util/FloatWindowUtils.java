/*
 * Reports whether this app may draw over other apps; Settings.canDrawOverlays exists from API
 * level 23.
 */
package com.taotao.tools.smartprojector.util;

import android.content.Context;
import android.provider.Settings;

/**
 * The overlay ("draw over other apps") permission.
 */
public class FloatWindowUtils {

    public static boolean hasPermission(Context context) {
        return Settings.canDrawOverlays(context);
    }
}
