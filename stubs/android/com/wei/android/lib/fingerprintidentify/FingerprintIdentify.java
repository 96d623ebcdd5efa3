package com.wei.android.lib.fingerprintidentify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;

/**
 * Stand-in for wei FingerprintIdentify (wei FingerprintIdentify is not served by the registry; fingerprints need a device sensor). With the Java system property stub.biometric=ok there is
 * a sensor with an enrolled finger, and startIdentify reports a match; stub.biometric=none: a sensor
 * but no finger enrolled; otherwise no sensor.
 */
public class FingerprintIdentify {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BaseFingerprint.ExceptionListener exceptionListener;
    private boolean initialised;
    private Runnable pending;

    public FingerprintIdentify(Context context) {}

    public void setSupportAndroidL(boolean support) {}

    public void setExceptionListener(BaseFingerprint.ExceptionListener listener) { this.exceptionListener = listener; }

    public void init() { initialised = true; }

    public boolean isHardwareEnable() {
        String state = System.getProperty("stub.biometric", "");
        return initialised && ("ok".equals(state) || "none".equals(state));
    }

    public boolean isRegisteredFingerprint() {
        return isHardwareEnable() && "ok".equals(System.getProperty("stub.biometric", ""));
    }

    public boolean isFingerprintEnable() { return isRegisteredFingerprint(); }

    public void startIdentify(int maxAvailableTimes, final BaseFingerprint.IdentifyListener listener) {
        if (!isFingerprintEnable()) {
            if (listener != null) listener.onFailed(false);
            return;
        }
        cancelIdentify();
        pending = () -> { pending = null; if (listener != null) listener.onSucceed(); };
        handler.post(pending);
    }

    public void cancelIdentify() {
        if (pending != null) handler.removeCallbacks(pending);
        pending = null;
    }
}
