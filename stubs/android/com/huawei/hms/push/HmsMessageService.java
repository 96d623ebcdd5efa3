package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Stand-in for HMS's HmsMessageService (Huawei HMS/AGConnect is not served by the registry; it needs HMS Core on a Huawei device): the callbacks the app's service overrides. */
public class HmsMessageService extends Service {
    @Override
    public IBinder onBind(Intent intent) { return null; }

    public void onNewToken(String token) {}

    public void onTokenError(Exception e) {}

    public void onMessageReceived(RemoteMessage message) {}
}
