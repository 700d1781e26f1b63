/*
 * Formats the current moment in the default time zone; Locale.US keeps ASCII digits whatever the
 * device language.
 */
package com.taotao.tools.smartprojector.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * Today's date as yyyy-MM-dd.
     */
    public static String currentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
