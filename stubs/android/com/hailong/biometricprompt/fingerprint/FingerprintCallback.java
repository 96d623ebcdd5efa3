package com.hailong.biometricprompt.fingerprint;

/** Stand-in for hailong biometricprompt's FingerprintCallback (hailong biometricprompt is not served by the registry; fingerprints need a device sensor). */
public interface FingerprintCallback {
    void onHwUnavailable();

    void onNoneEnrolled();

    void onSucceeded();

    void onFailed();

    void onUsepwd();

    void onCancel();
}
