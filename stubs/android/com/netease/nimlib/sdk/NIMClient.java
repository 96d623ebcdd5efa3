package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.mixpush.MixPushService;
import com.netease.nimlib.sdk.msg.MsgService;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for NetEase IM's NIMClient (NetEase IM is a sign-in and messaging service that can't be had here; the registry serves only a 2015 build without this API): hands out one instance of each service (AuthService,
 * MsgService, MixPushService) and keeps the notification settings.
 */
public final class NIMClient {
    private static final Map<Class<?>, Object> services = new HashMap<>();
    private static boolean notificationEnabled = true;
    private static StatusBarNotificationConfig notificationConfig;

    private NIMClient() {}

    public static synchronized <T> T getService(Class<T> type) {
        Object service = services.get(type);
        if (service == null) {
            if (type == AuthService.class) service = new AuthService();
            else if (type == MsgService.class) service = new MsgService();
            else if (type == MixPushService.class) service = new MixPushService();
            else throw new IllegalArgumentException("no IM service " + type.getName());
            services.put(type, service);
        }
        return type.cast(service);
    }

    public static void toggleNotification(boolean on) {
        notificationEnabled = on;
    }

    public static boolean isNotificationEnabled() {
        return notificationEnabled;
    }

    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
        notificationConfig = config;
    }

    public static StatusBarNotificationConfig getStatusBarNotificationConfig() {
        return notificationConfig;
    }
}
