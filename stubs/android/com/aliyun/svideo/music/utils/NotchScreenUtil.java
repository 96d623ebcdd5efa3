package com.aliyun.svideo.music.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowInsets;

/** Stand-in for the Aliyun demo's NotchScreenUtil (Aliyun short-video SDK and its demo modules are not served by the registry; editing and composing run in native code): true when the window reports a display cutout. */
public final class NotchScreenUtil {
    private NotchScreenUtil() {}

    public static boolean checkNotchScreen(Activity activity) {
        if (Build.VERSION.SDK_INT < 28 || activity.getWindow() == null) return false;
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
