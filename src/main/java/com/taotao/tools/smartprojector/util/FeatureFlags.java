/*
 * Gives a language check on the default locale and a static feedback switch that app code may set.
 */
package com.taotao.tools.smartprojector.util;

import java.util.Locale;

/**
 * Switches that depend on the locale or are set by the app.
 */
public class FeatureFlags {
    /** Hides the feedback row of the mine tab. */
    public static boolean feedbackHidden = false;

    /**
     * True when the default locale's language is Chinese.
     */
    public static boolean isChinese() {
        // Matches every Chinese region, for example zh_CN and zh_TW.
        return "zh".equals(Locale.getDefault().getLanguage());
    }

    public static boolean isFeedbackHidden() {
        return feedbackHidden;
    }
}
