package cn.jpush.android.api;

import java.io.Serializable;

/** Stand-in for JPush's CustomMessage (JPush's Android SDK is not served by the registry; its push service needs JPush's servers): a pass-through message. */
public class CustomMessage implements Serializable {
    public String messageId = "";
    public String title = "";
    public String message = "";
    public String extra = "";

    @Override
    public String toString() {
        return "CustomMessage{title=" + title + ", message=" + message + ", extra=" + extra + "}";
    }
}
