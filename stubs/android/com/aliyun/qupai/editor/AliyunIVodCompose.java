package com.aliyun.qupai.editor;

import android.content.Context;

/** Stand-in for Aliyun short video's AliyunIVodCompose (Aliyun short-video SDK and its demo modules are not served by the registry; editing and composing run in native code). */
public interface AliyunIVodCompose {
    int init(Context context);

    int compose(String configPath, String outputPath, AliyunIComposeCallBack callback);

    int pauseCompose();

    int resumeCompose();

    int cancelCompose();

    void release();
}
