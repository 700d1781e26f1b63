/*
 * Rejects taps that arrive within 500 ms of the last accepted one. A single static timestamp is
 * shared by every caller in the process, and a value of 0 means no tap has been accepted yet.
 */
package com.taotao.core.util;

import android.os.SystemClock;

/**
 * Guards against double taps.
 */
public class FastClickUtils {
    private static final long INTERVAL_MS = 500;

    private static long lastClickTime;

    /**
     * True when called again within 500 ms of the last accepted click; an accepted click (false)
     * starts a new interval.
     */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < INTERVAL_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
