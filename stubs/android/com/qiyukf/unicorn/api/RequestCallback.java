package com.qiyukf.unicorn.api;

/** Stand-in for Qiyu's RequestCallback (Qiyu customer service is a remote chat service; its SDK is not served by the registry). */
public interface RequestCallback<T> {
    void onSuccess(T result);

    void onFailed(int code);

    void onException(Throwable exception);
}
