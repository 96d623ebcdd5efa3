package com.aliyun.svideo.common.utils;

import android.os.SystemClock;

/** Stand-in for the Aliyun demo's FastClickUtil (Aliyun short-video SDK and its demo modules are not served by the registry; editing and composing run in native code): true for a click within 500 ms of the last one. */
public final class FastClickUtil {
    private static long last;

    private FastClickUtil() {}

    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = last != 0 && now - last < 500;
        last = now;
        return fast;
    }
}
