package com.aliyun.svideo.sdk.external.struct.common;

import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;

import java.io.Serializable;

/** Stand-in for Aliyun short video's AliyunVideoParam (Aliyun short-video SDK and its demo modules are not served by the registry; editing and composing run in native code): the output settings of an edit. */
public class AliyunVideoParam implements Serializable {
    public int frameRate = 30;
    public int gop = 250;
    public int crf = 23;
    public int outputWidth = 720;
    public int outputHeight = 1280;
    public float scaleRate = 1f;
    public VideoQuality videoQuality = VideoQuality.HD;
    public VideoDisplayMode scaleMode = VideoDisplayMode.FILL;
    public VideoCodecs videoCodec = VideoCodecs.H264_HARDWARE;
}
