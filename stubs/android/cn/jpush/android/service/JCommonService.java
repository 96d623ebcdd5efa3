package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Stand-in for JPush's JCommonService (JPush's Android SDK is not served by the registry; its push service needs JPush's servers): the app's subclass only has to exist; it binds nothing. */
public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
