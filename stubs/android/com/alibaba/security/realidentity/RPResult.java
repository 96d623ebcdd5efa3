package com.alibaba.security.realidentity;

/** Stand-in for Aliyun real-person verification's RPResult (Aliyun real-person verification is not served by the registry; it needs the camera and Aliyun's service). */
public enum RPResult {
    AUDIT_PASS(1), AUDIT_FAIL(2), AUDIT_NOT(-1), AUDIT_EXCEPTION(-2);

    public final int code;

    RPResult(int code) { this.code = code; }
}
