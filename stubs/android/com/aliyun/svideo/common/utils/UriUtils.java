package com.aliyun.svideo.common.utils;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** Stand-in for the Aliyun demo's UriUtils (Aliyun short-video SDK and its demo modules are not served by the registry; editing and composing run in native code): copies a video into MediaStore's Movies. */
public final class UriUtils {
    private UriUtils() {}

    public static Uri saveVideoToMediaStore(Context context, String path) {
        File file = new File(path == null ? "" : path);
        if (!file.isFile()) return null;
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        Uri uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) return null;
        try (InputStream in = new FileInputStream(file); OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            if (out == null) return null;
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return uri;
        } catch (Exception e) {
            return null;
        }
    }
}
