package com.aliyun.svideo.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Stand-in for the Aliyun demo's ThreadUtils (Aliyun short-video SDK and its demo modules are not served by the registry; editing and composing run in native code). */
public final class ThreadUtils {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    private ThreadUtils() {}

    public static void runOnSubThread(Runnable runnable) {
        POOL.execute(runnable);
    }
}
