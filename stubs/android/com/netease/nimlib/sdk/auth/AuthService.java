package com.netease.nimlib.sdk.auth;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;

/**
 * Stand-in for NetEase IM's AuthService (NetEase IM is a sign-in and messaging service that can't be had here; the registry serves only a 2015 build without this API). login() keeps the account as the login state and
 * answers success on the main thread; a LoginInfo without account or token fails with 302 (the
 * SDK's "wrong account or token"). logout() clears the state.
 */
public class AuthService {
    private volatile LoginInfo current;

    public AbortableFuture<LoginInfo> login(final LoginInfo info) {
        return new AbortableFuture<LoginInfo>() {
            private boolean aborted;

            @Override
            public void setCallback(final RequestCallback<LoginInfo> callback) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (aborted) return;
                    if (info == null || !info.valid()) {
                        if (callback != null) callback.onFailed(302);
                        return;
                    }
                    current = info;
                    if (callback != null) callback.onSuccess(info);
                });
            }

            @Override
            public boolean abort() {
                aborted = true;
                return true;
            }
        };
    }

    public void logout() {
        current = null;
    }

    /** The account logged in, or null. */
    public String getAccount() {
        LoginInfo info = current;
        return info == null ? null : info.getAccount();
    }
}
