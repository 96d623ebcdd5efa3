package com.aliyun.svideo.sdk.external.struct.common;

/** Stand-in for Aliyun short video's AliyunImageClip (Aliyun short-video SDK and its demo modules are not served by the registry; editing and composing run in native code). */
public class AliyunImageClip extends AliyunClip {
    AliyunImageClip(String source, long duration) { super(source, 0, duration); }

    @Override public String kind() { return "image"; }

    public static class Builder {
        private String source;
        private long duration;

        public Builder source(String source) { this.source = source; return this; }

        public Builder duration(long duration) { this.duration = duration; return this; }

        public AliyunImageClip build() { return new AliyunImageClip(source, duration); }
    }
}
