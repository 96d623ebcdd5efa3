package com.aliyun.svideo.sdk.external.struct.common;

/** Stand-in for Aliyun short video's AliyunVideoClip (Aliyun short-video SDK and its demo modules are not served by the registry; editing and composing run in native code). */
public class AliyunVideoClip extends AliyunClip {
    AliyunVideoClip(String source, long startTime, long endTime) { super(source, startTime, endTime); }

    @Override public String kind() { return "video"; }

    public static class Builder {
        private String source;
        private long startTime;
        private long endTime;

        public Builder source(String source) { this.source = source; return this; }

        public Builder startTime(long startTime) { this.startTime = startTime; return this; }

        public Builder endTime(long endTime) { this.endTime = endTime; return this; }

        public AliyunVideoClip build() { return new AliyunVideoClip(source, startTime, endTime); }
    }
}
