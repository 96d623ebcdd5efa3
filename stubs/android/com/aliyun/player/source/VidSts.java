package com.aliyun.player.source;

/** Stand-in for the Aliyun player's VidSts (the Aliyun player SDK is not served by the registry; it decodes video with native code): a VOD id with STS credentials. */
public class VidSts extends StsInfo {
    private String vid;

    public String getVid() { return vid; }

    public void setVid(String vid) { this.vid = vid; }
}
