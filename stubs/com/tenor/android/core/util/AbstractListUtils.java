/*
 * Stand-in for the Tenor GIF SDK's AbstractListUtils: list helpers.
 */
package com.tenor.android.core.util;

import java.util.Collection;

public abstract class AbstractListUtils {

    /** True for null or an empty collection. */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
