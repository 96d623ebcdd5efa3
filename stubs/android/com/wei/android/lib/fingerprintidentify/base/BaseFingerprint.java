package com.wei.android.lib.fingerprintidentify.base;

/** Stand-in for wei FingerprintIdentify's BaseFingerprint (wei FingerprintIdentify is not served by the registry; fingerprints need a device sensor): its listener types. */
public abstract class BaseFingerprint {
    public interface IdentifyListener {
        void onSucceed();

        void onNotMatch(int availableTimes);

        void onFailed(boolean isDeviceLocked);

        void onStartFailedByDeviceLocked();
    }

    public interface ExceptionListener {
        void onCatchException(Throwable exception);
    }
}
