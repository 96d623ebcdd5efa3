package com.aliyun.common.utils;

import android.content.Context;

/** Stand-in for Aliyun's DensityUtil (Aliyun short-video SDK and its demo modules are not served by the registry; editing and composing run in native code). */
public final class DensityUtil {
    private DensityUtil() {}

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
