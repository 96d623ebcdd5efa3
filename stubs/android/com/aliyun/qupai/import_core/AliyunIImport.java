package com.aliyun.qupai.import_core;

import com.aliyun.svideo.sdk.external.struct.common.AliyunClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam;

/** Stand-in for Aliyun short video's AliyunIImport (Aliyun short-video SDK and its demo modules are not served by the registry; editing and composing run in native code). */
public interface AliyunIImport {
    void setVideoParam(AliyunVideoParam param);

    int addMediaClip(AliyunClip clip);

    String generateProjectConfigure();

    void release();
}
