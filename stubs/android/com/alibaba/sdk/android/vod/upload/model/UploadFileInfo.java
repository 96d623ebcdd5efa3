package com.alibaba.sdk.android.vod.upload.model;

/** Stand-in for the Aliyun VOD upload SDK (not served by the registry; it uploads to Aliyun OSS): one file in the upload list, with the auth and address set for it. */
public class UploadFileInfo {
    private final String filePath;
    private final VodInfo vodInfo;
    String uploadAuth;
    String uploadAddress;

    public UploadFileInfo(String filePath, VodInfo vodInfo) {
        this.filePath = filePath;
        this.vodInfo = vodInfo;
    }

    public String getFilePath() { return filePath; }

    public VodInfo getVodInfo() { return vodInfo; }

    public String getUploadAuth() { return uploadAuth; }

    public String getUploadAddress() { return uploadAddress; }

    public void setAuthAndAddress(String uploadAuth, String uploadAddress) {
        this.uploadAuth = uploadAuth;
        this.uploadAddress = uploadAddress;
    }
}
