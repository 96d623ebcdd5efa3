package com.aliyun.player.nativeclass;

/** Stand-in for the Aliyun player's CacheConfig (the Aliyun player SDK is not served by the registry; it decodes video with native code). */
public class CacheConfig {
    public boolean mEnable;
    public long mMaxDurationS;
    public String mDir;
    public int mMaxSizeMB;
}
