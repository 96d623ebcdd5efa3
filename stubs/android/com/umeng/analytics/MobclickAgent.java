package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for UMeng's MobclickAgent (analytics service; see UMConfigure's stand-in): page and
 * event reports go nowhere.
 */
public class MobclickAgent {
    public enum PageMode { AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL }

    public static void setPageCollectionMode(PageMode mode) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
    }
}
