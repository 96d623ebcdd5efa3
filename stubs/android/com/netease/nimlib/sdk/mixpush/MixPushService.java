package com.netease.nimlib.sdk.mixpush;

import android.content.Intent;

/**
 * Stand-in for NetEase IM's MixPushService (NetEase IM is a sign-in and messaging service that can't be had here; the registry serves only a 2015 build without this API). An FCM notification intent carries the IM payload
 * in its "nim" extra; parseFCMPayload returns that JSON text.
 */
public class MixPushService {
    static final String EXTRA_PAYLOAD = "nim";

    public boolean isFCMIntent(Intent intent) {
        return intent != null && intent.getStringExtra(EXTRA_PAYLOAD) != null;
    }

    public String parseFCMPayload(Intent intent) {
        return intent == null ? null : intent.getStringExtra(EXTRA_PAYLOAD);
    }
}
