package com.aliyun.svideo.base.utils;

import android.util.Log;

import java.io.File;

/** Stand-in for the Aliyun demo's VideoInfoUtils (Aliyun short-video SDK and its demo modules are not served by the registry; editing and composing run in native code): logs the file's size (there is no decoder to read more). */
public final class VideoInfoUtils {
    private VideoInfoUtils() {}

    public static void printVideoInfo(String path) {
        File file = new File(path == null ? "" : path);
        Log.d("VideoInfoUtils", path + ": " + (file.isFile() ? file.length() + " bytes" : "missing"));
    }
}
