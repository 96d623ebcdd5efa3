package com.aliyun.svideo.editor.bean;

import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam;

/** Stand-in for the Aliyun editor demo's AlivcEditOutputParam (Aliyun short-video SDK and its demo modules are not served by the registry; editing and composing run in native code): what the editor hands on when done. */
public class AlivcEditOutputParam {
    private final String configPath;
    private final String thumbnailPath;
    private final AliyunVideoParam videoParam;
    private final String selectMusicName;

    public AlivcEditOutputParam(String configPath, String thumbnailPath, AliyunVideoParam videoParam, String selectMusicName) {
        this.configPath = configPath;
        this.thumbnailPath = thumbnailPath;
        this.videoParam = videoParam;
        this.selectMusicName = selectMusicName;
    }

    public String getConfigPath() { return configPath; }
    public String getThumbnailPath() { return thumbnailPath; }
    public AliyunVideoParam getVideoParam() { return videoParam; }
    public int getOutputVideoWidth() { return videoParam.outputWidth; }
    public int getOutputVideoHeight() { return videoParam.outputHeight; }
    public float getVideoRatio() { return (float) videoParam.outputWidth / videoParam.outputHeight; }
    public String getSelectMusicName() { return selectMusicName; }
}
