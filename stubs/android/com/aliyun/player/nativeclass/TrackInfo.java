package com.aliyun.player.nativeclass;

/** Stand-in for the Aliyun player's TrackInfo (the Aliyun player SDK is not served by the registry; it decodes video with native code): a stream's definition and size (0 when unknown). */
public class TrackInfo {
    private final String vodDefinition;
    private final int videoWidth;
    private final int videoHeight;

    public TrackInfo(String vodDefinition, int videoWidth, int videoHeight) {
        this.vodDefinition = vodDefinition;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    public String getVodDefinition() { return vodDefinition; }

    public int getVideoWidth() { return videoWidth; }

    public int getVideoHeight() { return videoHeight; }
}
