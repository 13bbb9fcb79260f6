/*
 * Stand-in for the Tenor GIF SDK's AbstractUIUtils: screen-unit helpers.
 */
package com.tenor.android.core.util;

import android.content.Context;
import android.util.TypedValue;

public abstract class AbstractUIUtils {

    /** dp converted to whole pixels for the context's screen density. */
    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
