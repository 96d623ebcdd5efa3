package com.aliyun.svideo.sdk.external.thumbnail;

import android.graphics.Bitmap;

/** Stand-in for Aliyun short video's AliyunIThumbnailFetcher (Aliyun short-video SDK and its demo modules are not served by the registry; editing and composing run in native code): only its callback type is used. */
public interface AliyunIThumbnailFetcher {
    interface OnThumbnailCompletion {
        void onThumbnailReady(Bitmap frameBitmap, long time);

        void onError(int errorCode);
    }
}
