package com.umeng.commonsdk;

import android.content.Context;

/**
 * Stand-in for UMeng's UMConfigure (analytics service). The registry serves com.umeng.umsdk:common,
 * but its classes fail the JVM's bytecode verifier, so it can't run under Robolectric. Nothing is
 * reported anywhere; init() only records that analytics was started.
 */
public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    private static boolean inited;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        inited = true;
    }

    public static boolean getInitStatus() {
        return inited;
    }

    public static void setLogEnabled(boolean enabled) {
    }

    public static void setProcessEvent(boolean enabled) {
    }
}
