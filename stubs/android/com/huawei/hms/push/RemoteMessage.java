package com.huawei.hms.push;

/** Stand-in for HMS's RemoteMessage (Huawei HMS/AGConnect is not served by the registry; it needs HMS Core on a Huawei device): a message's data (JSON text). */
public class RemoteMessage {
    private final String data;

    public RemoteMessage(String data) { this.data = data; }

    public String getData() { return data; }

    @Override
    public String toString() { return "RemoteMessage{data=" + data + "}"; }
}
