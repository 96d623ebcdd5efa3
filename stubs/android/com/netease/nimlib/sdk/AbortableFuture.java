package com.netease.nimlib.sdk;

/** Stand-in for NetEase IM's AbortableFuture (NetEase IM is a sign-in and messaging service that can't be had here; the registry serves only a 2015 build without this API): a request whose answer goes to one callback. */
public interface AbortableFuture<T> {
    void setCallback(RequestCallback<T> callback);

    boolean abort();
}
