package com.aliyun.svideo.editor.bean;

import com.aliyun.svideo.media.MediaInfo;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Aliyun editor demo's AlivcEditInputParam (Aliyun short-video SDK and its demo modules are not served by the registry; editing and composing run in native code): the edit settings and media list;
 * it turns them into the output AliyunVideoParam (size from the ratio and resolution modes).
 */
public class AlivcEditInputParam {
    private int frameRate = 30, gop = 250, ratio = 2, resolutionMode = 3, crf = 23;
    private VideoQuality videoQuality = VideoQuality.HD;
    private VideoCodecs videoCodec = VideoCodecs.H264_HARDWARE;
    private float scaleRate = 1f;
    private VideoDisplayMode scaleMode = VideoDisplayMode.FILL;
    private boolean hasTailAnimation, canReplaceMusic = true, hasWaterMark, mixRecorder;
    private final ArrayList<MediaInfo> mediaInfos = new ArrayList<>();

    public int getFrameRate() { return frameRate; }
    public int getGop() { return gop; }
    public int getRatio() { return ratio; }
    public VideoQuality getVideoQuality() { return videoQuality; }
    public int getResolutionMode() { return resolutionMode; }
    public VideoCodecs getVideoCodec() { return videoCodec; }
    public int getCrf() { return crf; }
    public float getScaleRate() { return scaleRate; }
    public VideoDisplayMode getScaleMode() { return scaleMode; }
    public boolean isHasTailAnimation() { return hasTailAnimation; }
    public boolean isCanReplaceMusic() { return canReplaceMusic; }
    public boolean isHasWaterMark() { return hasWaterMark; }
    public boolean isMixRecorder() { return mixRecorder; }
    public ArrayList<MediaInfo> getMediaInfos() { return mediaInfos; }

    /** Output size: width by resolution mode (0: 360, 1: 480, 2: 540, 3: 720), height by ratio (0: 3:4, 1: 1:1, 2: 9:16). */
    public AliyunVideoParam generateVideoParam() {
        AliyunVideoParam p = new AliyunVideoParam();
        int[] widths = {360, 480, 540, 720};
        p.outputWidth = widths[Math.max(0, Math.min(3, resolutionMode))];
        p.outputHeight = ratio == 0 ? p.outputWidth * 4 / 3 : ratio == 1 ? p.outputWidth : p.outputWidth * 16 / 9;
        p.frameRate = frameRate;
        p.gop = gop;
        p.crf = crf;
        p.scaleRate = scaleRate;
        p.videoQuality = videoQuality;
        p.scaleMode = scaleMode;
        p.videoCodec = videoCodec;
        return p;
    }

    /** A mixed recording sits side by side: twice the width. */
    public AliyunVideoParam generateMixVideoParam() {
        AliyunVideoParam p = generateVideoParam();
        p.outputWidth *= 2;
        return p;
    }

    public static class Builder {
        private final AlivcEditInputParam p = new AlivcEditInputParam();

        public Builder setFrameRate(int v) { p.frameRate = v; return this; }
        public Builder setGop(int v) { p.gop = v; return this; }
        public Builder setRatio(int v) { p.ratio = v; return this; }
        public Builder setVideoQuality(VideoQuality v) { p.videoQuality = v; return this; }
        public Builder setResolutionMode(int v) { p.resolutionMode = v; return this; }
        public Builder setVideoCodec(VideoCodecs v) { p.videoCodec = v; return this; }
        public Builder setCrf(int v) { p.crf = v; return this; }
        public Builder setScaleRate(float v) { p.scaleRate = v; return this; }
        public Builder setScaleMode(VideoDisplayMode v) { p.scaleMode = v; return this; }
        public Builder setHasTailAnimation(boolean v) { p.hasTailAnimation = v; return this; }
        public Builder setCanReplaceMusic(boolean v) { p.canReplaceMusic = v; return this; }
        public Builder setHasWaterMark(boolean v) { p.hasWaterMark = v; return this; }
        public Builder setIsMixRecorder(boolean v) { p.mixRecorder = v; return this; }

        public Builder addMediaInfos(List<MediaInfo> list) {
            if (list != null) p.mediaInfos.addAll(list);
            return this;
        }

        public AlivcEditInputParam build() { return p; }
    }
}
