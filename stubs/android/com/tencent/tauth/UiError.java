package com.tencent.tauth;

/** Stand-in for Tencent's UiError (Tencent QQ open SDK is not served by the registry; sharing needs the QQ app). */
public class UiError {
    public final int errorCode;
    public final String errorMessage;
    public final String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
