package com.heytap.msp.push.callback;

/** Stand-in for OPPO push's ICallBackResultService (OPPO/Heytap push is not served by the registry; it needs the OPPO push service on the device). */
public interface ICallBackResultService {
    void onRegister(int code, String regId);

    void onUnRegister(int code);

    void onGetPushStatus(int code, int status);

    void onGetNotificationStatus(int code, int status);

    void onSetPushTime(int code, String result);
}
