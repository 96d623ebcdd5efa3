package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

/**
 * Stand-in for vivo push's BasePushMessageReceiver (vivo push is not served by the registry; it needs the vivo push service on the device). onReceive hands a broadcast to the callback
 * named by its extra "event" (arrived, clicked: extra "message"; regid: extra "regId").
 */
public abstract class BasePushMessageReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        String event = intent == null ? null : intent.getStringExtra("event");
        if (event == null) return;
        UPSNotificationMessage message = (UPSNotificationMessage) intent.getSerializableExtra("message");
        switch (event) {
            case "arrived": onNotificationMessageArrived(context, message); break;
            case "clicked": onNotificationMessageClicked(context, message); break;
            case "regid": onReceiveRegId(context, intent.getStringExtra("regId")); break;
            default: break;
        }
    }

    /** True when the app shows the notification itself. */
    public boolean onNotificationMessageArrived(Context context, UPSNotificationMessage message) { return false; }

    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {}

    public abstract void onReceiveRegId(Context context, String regId);
}
