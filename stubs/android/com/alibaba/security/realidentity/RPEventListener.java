package com.alibaba.security.realidentity;

/** Stand-in for Aliyun real-person verification's RPEventListener (Aliyun real-person verification is not served by the registry; it needs the camera and Aliyun's service). */
public abstract class RPEventListener {
    public abstract void onFinish(RPResult result, String code, String msg);
}
