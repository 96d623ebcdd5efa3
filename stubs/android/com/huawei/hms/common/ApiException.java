package com.huawei.hms.common;

/** Stand-in for HMS's ApiException (Huawei HMS/AGConnect is not served by the registry; it needs HMS Core on a Huawei device): a failed HMS call and its status code. */
public class ApiException extends Exception {
    private final int statusCode;

    public ApiException(int statusCode, String message) {
        super(statusCode + ": " + message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() { return statusCode; }
}
