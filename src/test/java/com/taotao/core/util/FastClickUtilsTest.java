/*
 * Checks FastClickUtils.isFastClick on Robolectric's main-looper clock, which each idleFor call
 * moves forward.
 */
package com.taotao.core.util;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FastClickUtilsTest {
    @Test
    public void secondTapWithin500msIsFast() {
        // past any tap an earlier test of this JVM left behind
        shadowOf(getMainLooper()).idleFor(Duration.ofDays(400));
        assertFalse(FastClickUtils.isFastClick());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(499));
        assertTrue(FastClickUtils.isFastClick());
        // Only a tap that is not fast records its time. This call comes 500 ms after the first
        // tap, not 1 ms after the second, so it is not fast; the next call, at zero gap, is.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        assertFalse(FastClickUtils.isFastClick());
        assertTrue(FastClickUtils.isFastClick());
    }
}
