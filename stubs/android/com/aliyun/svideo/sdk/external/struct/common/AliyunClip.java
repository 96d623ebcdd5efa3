package com.aliyun.svideo.sdk.external.struct.common;

/** Stand-in for Aliyun short video's AliyunClip (Aliyun short-video SDK and its demo modules are not served by the registry; editing and composing run in native code): a source file and its time span (ms). */
public abstract class AliyunClip {
    public final String source;
    public final long startTime;
    public final long endTime;

    AliyunClip(String source, long startTime, long endTime) {
        this.source = source;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public abstract String kind();
}
