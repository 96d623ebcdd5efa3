package com.netease.nimlib.sdk.auth;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * Stand-in for NetEase IM's LoginInfo (the IM SDK is a sign-in and messaging service that can't be
 * had here; the registry serves only a 2015 build without this API): an IM account and its token.
 */
public class LoginInfo implements Serializable {
    private final String account;
    private final String token;
    private final String appKey;
    private final int authType;
    private final String loginExt;

    public LoginInfo(String account, String token) {
        this(account, token, null);
    }

    public LoginInfo(String account, String token, String appKey) {
        this(account, token, appKey, 0, null);
    }

    private LoginInfo(String account, String token, String appKey, int authType, String loginExt) {
        this.account = account;
        this.token = token;
        this.appKey = appKey;
        this.authType = authType;
        this.loginExt = loginExt;
    }

    public String getAccount() { return account; }

    public String getToken() { return token; }

    public String getAppKey() { return appKey; }

    public int getAuthType() { return authType; }

    public String getLoginExt() { return loginExt; }

    /** An account and a token are both needed to log in. */
    public boolean valid() {
        return !TextUtils.isEmpty(account) && !TextUtils.isEmpty(token);
    }

    public static class LoginInfoBuilder {
        private final String account;
        private final String token;
        private final int authType;
        private final String loginExt;
        private String appKey;

        public LoginInfoBuilder(String account, String token, int authType, String loginExt) {
            this.account = account;
            this.token = token;
            this.authType = authType;
            this.loginExt = loginExt;
        }

        public LoginInfoBuilder withAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public LoginInfo build() {
            return new LoginInfo(account, token, appKey, authType, loginExt);
        }
    }
}
