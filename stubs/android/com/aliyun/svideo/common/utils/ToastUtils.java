package com.aliyun.svideo.common.utils;

import android.content.Context;
import android.widget.Toast;

/** Stand-in for the Aliyun demo's ToastUtils (Aliyun short-video SDK and its demo modules are not served by the registry; editing and composing run in native code). */
public final class ToastUtils {
    private ToastUtils() {}

    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
