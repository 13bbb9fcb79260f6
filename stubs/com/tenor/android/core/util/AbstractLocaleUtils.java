/*
 * Stand-in for the Tenor GIF SDK's AbstractLocaleUtils: locale and time-zone helpers.
 */
package com.tenor.android.core.util;

import android.content.Context;

import java.util.Locale;
import java.util.TimeZone;

public abstract class AbstractLocaleUtils {

    /** The device's current offset from UTC, as "+hh:mm" or "-hh:mm" (e.g. "+05:30"). */
    public static String getUtcOffset(Context context) {
        int minutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        char sign = minutes < 0 ? '-' : '+';
        minutes = Math.abs(minutes);
        return String.format(Locale.ROOT, "%c%02d:%02d", sign, minutes / 60, minutes % 60);
    }
}
