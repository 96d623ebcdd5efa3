package com.tencent.tauth;

/** Stand-in for Tencent's IUiListener (Tencent QQ open SDK is not served by the registry; sharing needs the QQ app). */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
