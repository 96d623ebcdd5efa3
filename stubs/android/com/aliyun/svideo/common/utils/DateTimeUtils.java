package com.aliyun.svideo.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Stand-in for the Aliyun demo's DateTimeUtils (Aliyun short-video SDK and its demo modules are not served by the registry; editing and composing run in native code). */
public final class DateTimeUtils {
    private DateTimeUtils() {}

    public static String getDateTimeFromMillisecond(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date(millis));
    }
}
