package com.heytap.msp.push;

import android.content.Context;
import android.content.pm.PackageManager;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.UUID;

/**
 * Stand-in for OPPO's HeytapPushManager (OPPO/Heytap push is not served by the registry; it needs the OPPO push service on the device). Push is supported only where the OPPO push service
 * (com.heytap.mcs or com.coloros.mcs) is installed; register then answers code 0 with a
 * registration id made from the app key, else it does nothing, as on other phones.
 */
public final class HeytapPushManager {
    private static Context appContext;

    private HeytapPushManager() {}

    public static void init(Context context, boolean debug) {
        appContext = context.getApplicationContext();
    }

    public static boolean isSupportPush(Context context) {
        return installed(context, "com.heytap.mcs") || installed(context, "com.coloros.mcs");
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        if (appContext == null) throw new IllegalStateException("HeytapPushManager.init was not called");
        if (!isSupportPush(context) || callback == null) return;
        callback.onRegister(0, UUID.nameUUIDFromBytes((appKey + context.getPackageName()).getBytes()).toString().replace("-", ""));
    }

    public static void requestNotificationPermission() {}

    private static boolean installed(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
