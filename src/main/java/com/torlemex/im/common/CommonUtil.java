/*
 * Null-tolerant emptiness check: a null collection counts as empty, the same as one with no
 * elements.
 */
package com.torlemex.im.common;

import java.util.Collection;

public final class CommonUtil {
    private CommonUtil() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
