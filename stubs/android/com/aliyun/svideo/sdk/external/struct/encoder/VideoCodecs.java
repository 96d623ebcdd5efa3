package com.aliyun.svideo.sdk.external.struct.encoder;

/** Stand-in for Aliyun short video's VideoCodecs (Aliyun short-video SDK and its demo modules are not served by the registry; editing and composing run in native code). */
public enum VideoCodecs { H264_HARDWARE, H264_SOFT_OPENH264, H264_SOFT_FFMPEG }
