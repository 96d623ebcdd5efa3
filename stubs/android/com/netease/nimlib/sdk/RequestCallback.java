package com.netease.nimlib.sdk;

/** Stand-in for NetEase IM's RequestCallback (NetEase IM is a sign-in and messaging service that can't be had here; the registry serves only a 2015 build without this API). */
public interface RequestCallback<T> {
    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
