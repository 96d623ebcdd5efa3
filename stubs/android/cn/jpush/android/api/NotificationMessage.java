package cn.jpush.android.api;

import java.io.Serializable;

/** Stand-in for JPush's NotificationMessage (JPush's Android SDK is not served by the registry; its push service needs JPush's servers): a notification and its extras (JSON). */
public class NotificationMessage implements Serializable {
    public String msgId = "";
    public String notificationTitle = "";
    public String notificationContent = "";
    public String notificationExtras = "";

    @Override
    public String toString() {
        return "NotificationMessage{title=" + notificationTitle + ", content=" + notificationContent + ", extras=" + notificationExtras + "}";
    }
}
