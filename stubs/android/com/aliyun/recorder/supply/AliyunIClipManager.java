package com.aliyun.recorder.supply;

/** Stand-in for Aliyun short video's AliyunIClipManager (Aliyun short-video SDK and its demo modules are not served by the registry; recording needs a camera and native code): the recorded parts and their limits, in ms. */
public interface AliyunIClipManager {
    void setMaxDuration(int maxDuration);

    void setMinDuration(int minDuration);

    /** Length of all recorded parts, in ms. */
    int getDuration();

    void deleteAllPart();
}
