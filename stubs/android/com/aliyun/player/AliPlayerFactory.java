package com.aliyun.player;

import android.content.Context;

/** Stand-in for the Aliyun player's AliPlayerFactory (the Aliyun player SDK is not served by the registry; it decodes video with native code). */
public final class AliPlayerFactory {
    private AliPlayerFactory() {}

    public static AliListPlayer createAliListPlayer(Context context) { return new AliListPlayer(); }
}
