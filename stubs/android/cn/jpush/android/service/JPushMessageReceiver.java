/*
 * The final onReceive routes each broadcast by its action to one of four hooks, which do nothing
 * unless overridden. A null intent, a null action or any other action is dropped, and a missing
 * extra reaches the hook as null.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;

/**
 * Stand-in for JPush's JPushMessageReceiver (JPush's Android SDK is not served by the registry; its push service needs JPush's servers). onReceive hands a broadcast to the callback its
 * action names: NOTIFICATION_OPENED / NOTIFICATION_RECEIVED (extra "message": a
 * NotificationMessage), MESSAGE_RECEIVED (a CustomMessage), REGISTRATION (extra "registration_id").
 */
public abstract class JPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_REGISTRATION = "cn.jpush.android.intent.REGISTRATION";

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if (action == null) return;
        switch (action) {
            case ACTION_NOTIFICATION_OPENED:
                onNotifyMessageOpened(context, (NotificationMessage) intent.getSerializableExtra("message"));
                break;
            case ACTION_NOTIFICATION_RECEIVED:
                onNotifyMessageArrived(context, (NotificationMessage) intent.getSerializableExtra("message"));
                break;
            case ACTION_MESSAGE_RECEIVED:
                onMessage(context, (CustomMessage) intent.getSerializableExtra("message"));
                break;
            case ACTION_REGISTRATION:
                onRegister(context, intent.getStringExtra("registration_id"));
                break;
            default:
                break;
        }
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {}

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {}

    public void onMessage(Context context, CustomMessage message) {}

    public void onRegister(Context context, String registrationId) {}
}
