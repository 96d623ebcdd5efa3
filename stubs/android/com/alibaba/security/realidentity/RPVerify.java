package com.alibaba.security.realidentity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Aliyun's RPVerify (Aliyun real-person verification is not served by the registry; it needs the camera and Aliyun's service). No face can be checked here: start() answers on the main
 * thread AUDIT_NOT with code "-10" (no camera) unless the Java system property stub.rpverify=pass
 * (then AUDIT_PASS, code "1"); an empty token is AUDIT_EXCEPTION with code "-20".
 */
public final class RPVerify {
    private RPVerify() {}

    public static void start(Context context, String verifyToken, final RPEventListener listener) {
        if (listener == null) return;
        final RPResult result;
        final String code;
        final String msg;
        if (verifyToken == null || verifyToken.isEmpty()) {
            result = RPResult.AUDIT_EXCEPTION; code = "-20"; msg = "verifyToken is empty";
        } else if ("pass".equals(System.getProperty("stub.rpverify", ""))) {
            result = RPResult.AUDIT_PASS; code = "1"; msg = "认证通过";
        } else {
            result = RPResult.AUDIT_NOT; code = "-10"; msg = "当前设备无法使用摄像头";
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onFinish(result, code, msg));
    }
}
