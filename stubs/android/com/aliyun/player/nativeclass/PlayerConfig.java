package com.aliyun.player.nativeclass;

/** Stand-in for the Aliyun player's PlayerConfig (the Aliyun player SDK is not served by the registry; it decodes video with native code). */
public class PlayerConfig {
    public boolean mClearFrameWhenStop;
    public int mNetworkTimeout = 15000;
    public int mNetworkRetryCount = 2;
    public int mMaxBufferDuration = 50000;
    public int mHighBufferDuration = 3000;
    public int mStartBufferDuration = 500;
}
