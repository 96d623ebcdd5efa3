package com.hailong.biometricprompt.fingerprint;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for hailong biometricprompt's FingerprintVerifyManager (hailong biometricprompt is not served by the registry; fingerprints need a device sensor). build() starts a check at
 * once: with the Java system property stub.biometric=ok the finger is taken (onSucceeded);
 * stub.biometric=none reports no enrolled fingerprint; otherwise there is no sensor (onHwUnavailable).
 */
public class FingerprintVerifyManager {
    private FingerprintVerifyManager(final FingerprintCallback callback) {
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            String state = System.getProperty("stub.biometric", "");
            if ("ok".equals(state)) callback.onSucceeded();
            else if ("none".equals(state)) callback.onNoneEnrolled();
            else callback.onHwUnavailable();
        });
    }

    public static class Builder {
        private FingerprintCallback callback;

        public Builder(Activity activity) {}

        public Builder callback(FingerprintCallback callback) { this.callback = callback; return this; }

        public Builder enableAndroidP(boolean enable) { return this; }

        public FingerprintVerifyManager build() { return new FingerprintVerifyManager(callback); }
    }
}
