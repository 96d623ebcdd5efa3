package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for MiPush's PushMessageReceiver (Xiaomi MiPush is not served by the registry; it needs Xiaomi's push service on a Xiaomi device). onReceive hands a broadcast to the callback named
 * by its extra "event" (arrived, clicked, passthrough: extra "message", a MiPushMessage; register,
 * command: extra "command", a MiPushCommandMessage).
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        String event = intent == null ? null : intent.getStringExtra("event");
        if (event == null) return;
        MiPushMessage message = (MiPushMessage) intent.getSerializableExtra("message");
        MiPushCommandMessage command = (MiPushCommandMessage) intent.getSerializableExtra("command");
        switch (event) {
            case "arrived": onNotificationMessageArrived(context, message); break;
            case "clicked": onNotificationMessageClicked(context, message); break;
            case "passthrough": onReceivePassThroughMessage(context, message); break;
            case "register": onReceiveRegisterResult(context, command); onCommandResult(context, command); break;
            case "command": onCommandResult(context, command); break;
            default: break;
        }
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {}

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {}

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {}

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {}

    public void onCommandResult(Context context, MiPushCommandMessage message) {}

    public void onRequirePermissions(Context context, String[] permissions) {}
}
