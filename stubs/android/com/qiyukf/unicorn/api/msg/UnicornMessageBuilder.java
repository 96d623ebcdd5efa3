package com.qiyukf.unicorn.api.msg;

import java.io.File;

/** Stand-in for Qiyu's UnicornMessageBuilder (Qiyu customer service is a remote chat service; its SDK is not served by the registry). */
public final class UnicornMessageBuilder {
    private UnicornMessageBuilder() {}

    public static UnicornMessage buildImageMessage(String sessionId, File file, String displayName) {
        return new UnicornMessage(sessionId, "image", file, displayName, 0, 0, 0);
    }

    public static UnicornMessage buildVideoMessage(String sessionId, File file, long duration, int width, int height, String displayName) {
        return new UnicornMessage(sessionId, "video", file, displayName, duration, width, height);
    }
}
