/*
 * Reads sizes and density from the context's display metrics.
 */
package com.taotao.tools.smartprojector.util;

import android.content.Context;

/**
 * Screen size and dp / px conversion from the display metrics.
 */
public class ScreenUtils {

    /** Screen width in px. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Screen height in px. */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Screen width in dp. */
    public static int getScreenWidthDp(Context context) {
        return px2dp(context, getScreenWidth(context));
    }

    public static int px2dp(Context context, int px) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest value for non-negative input: 1080 px
        // at density 2.75 is 392.7, plus 0.5, so 393 dp.
        return (int) (px / density + 0.5f);
    }

    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // The same rounding the other way: 16 dp at density 2.75 is 44.0, plus 0.5, so 44 px.
        return (int) (dp * density + 0.5f);
    }
}
