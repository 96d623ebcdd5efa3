package com.aliyun.svideo.base;

import android.content.Context;

import java.io.File;

/** Stand-in for the Aliyun demo's Constants (Aliyun short-video SDK and its demo modules are not served by the registry; editing and composing run in native code): where edited videos go. */
public final class Constants {
    private Constants() {}

    public static final class SDCardConstants {
        private SDCardConstants() {}

        /** The app's svideo folder (made if missing), with a trailing "/". */
        public static String getDir(Context context) {
            File base = context.getExternalFilesDir(null);
            File dir = new File(base != null ? base : context.getFilesDir(), "svideo");
            dir.mkdirs();
            return dir.getAbsolutePath() + File.separator;
        }
    }
}
