/*
 * Returns the platform's ANDROID_ID, read from Settings.Secure through the context's content
 * resolver.
 */
package com.taotao.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * Device identity.
 */
public class DeviceUtil {

    /**
     * The device's ANDROID_ID.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
