package com.netease.nimlib.sdk;

/** Stand-in for NetEase IM's NimIntent (NetEase IM is a sign-in and messaging service that can't be had here; the registry serves only a 2015 build without this API): the extras of a notification intent. */
public final class NimIntent {
    public static final String EXTRA_NOTIFY_CONTENT = "com.netease.nim.EXTRA.NOTIFY_CONTENT";
    public static final String EXTRA_NOTIFY_SESSION_CONTENT = "com.netease.nim.EXTRA.NOTIFY_SESSION_CONTENT";

    private NimIntent() {}
}
