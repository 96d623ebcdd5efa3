package com.alibaba.sdk.android.vod.upload;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;

/** Stand-in for the Aliyun VOD upload SDK (not served by the registry; it uploads to Aliyun OSS): the upload callbacks, called on the upload thread. */
public abstract class VODUploadCallback {
    public void onUploadStarted(UploadFileInfo info) {}

    public void onUploadProgress(UploadFileInfo info, long uploadedSize, long totalSize) {}

    public void onUploadSucceed(UploadFileInfo info) {}

    public void onUploadFailed(UploadFileInfo info, String code, String message) {}

    public void onUploadTokenExpired() {}
}
