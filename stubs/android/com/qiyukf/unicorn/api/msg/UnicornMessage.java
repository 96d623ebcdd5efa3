package com.qiyukf.unicorn.api.msg;

import java.io.File;

/** Stand-in for a Qiyu message (Qiyu customer service is a remote chat service; its SDK is not served by the registry): an image or video file sent to a session. */
public class UnicornMessage {
    public final String sessionId;
    public final String kind;
    public final File file;
    public final String displayName;
    public final long duration;
    public final int width;
    public final int height;

    UnicornMessage(String sessionId, String kind, File file, String displayName, long duration, int width, int height) {
        this.sessionId = sessionId;
        this.kind = kind;
        this.file = file;
        this.displayName = displayName;
        this.duration = duration;
        this.width = width;
        this.height = height;
    }
}
