package com.jalrorex.utils;

import android.graphics.Color;

import java.util.Collection;

/**
 * Small null/empty tests and lenient parsers used across the app.
 */
public class FormatUtil {

    private FormatUtil() {
    }

    /**
     * @return true when the string is null or has no characters.
     */
    public static boolean isNullOrEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /**
     * @return true when the collection is null or holds no element.
     */
    public static boolean isNullOrEmpty(Collection<?> value) {
        return value == null || value.isEmpty();
    }

    /**
     * @return true when the array is null or has no element.
     */
    public static boolean isNullOrEmpty(Object[] value) {
        return value == null || value.length == 0;
    }

    /**
     * Parses a decimal integer (surrounding blanks ignored).
     *
     * @return the parsed value, or defaultValue when the string is null or not a number.
     */
    public static int parseInt(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Parses a colour string as {@link Color#parseColor(String)} does ("#RRGGBB", "#AARRGGBB" or a
     * colour name).
     *
     * @return the colour, or {@link Color#TRANSPARENT} when the string is null or not a colour.
     */
    public static int parseColor(String value) {
        if (value == null) {
            return Color.TRANSPARENT;
        }
        try {
            return Color.parseColor(value.trim());
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            return Color.TRANSPARENT;
        }
    }
}
