package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Stand-in for HMS's PushMsgReceiver (Huawei HMS/AGConnect is not served by the registry; it needs HMS Core on a Huawei device): the app's subclass only has to exist; it receives nothing. */
public class PushMsgReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {}
}
