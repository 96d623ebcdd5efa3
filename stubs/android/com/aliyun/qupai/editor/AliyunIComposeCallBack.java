package com.aliyun.qupai.editor;

/** Stand-in for Aliyun short video's AliyunIComposeCallBack (Aliyun short-video SDK and its demo modules are not served by the registry; editing and composing run in native code). */
public interface AliyunIComposeCallBack {
    void onComposeError(int errorCode);

    void onComposeProgress(int progress);

    void onComposeCompleted();
}
