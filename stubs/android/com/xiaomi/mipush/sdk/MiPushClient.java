package com.xiaomi.mipush.sdk;

import android.app.NotificationManager;
import android.content.Context;

/** Stand-in for MiPush's MiPushClient (Xiaomi MiPush is not served by the registry; it needs Xiaomi's push service on a Xiaomi device): clearing notifications clears this app's. */
public final class MiPushClient {
    public static final String COMMAND_REGISTER = "register";

    private MiPushClient() {}

    public static void clearNotification(Context context) {
        if (context == null) return;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) manager.cancelAll();
    }
}
