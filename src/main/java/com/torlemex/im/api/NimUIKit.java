/*
 * Static wrapper around the NIM SDK services. init only records that initialization finished.
 * login hands the request to AuthService and attaches the caller's callback to the returned
 * future. startP2PSession clears the contact's unread count and then launches P2PSessionActivity
 * with the account and an optional anchor message.
 */
package com.torlemex.im.api;

import android.content.Context;
import android.content.Intent;

import com.netease.nim.uikit.P2PSessionActivity;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * 云信 UIKit 入口：初始化、登录登出、打开单聊
 */
public final class NimUIKit {
    private static boolean initComplete;

    private NimUIKit() {
    }

    /** IMAppcation.initSdk 里调用，之后启动页不再等待 */
    public static void init(Context context) {
        // The context is not used; only the flag is set, and nothing here sets it back to false.
        initComplete = true;
    }

    public static boolean isInitComplete() {
        return initComplete;
    }

    public static AbortableFuture<LoginInfo> login(LoginInfo loginInfo, RequestCallback<LoginInfo> callback) {
        AbortableFuture<LoginInfo> future = NIMClient.getService(AuthService.class).login(loginInfo);
        // The future is returned so the caller can abort the login while it is pending.
        future.setCallback(callback);
        return future;
    }

    public static void logout() {
        NIMClient.getService(AuthService.class).logout();
    }

    public static void startP2PSession(Context context, String account) {
        // Same as the three-argument form with no anchor message.
        startP2PSession(context, account, null);
    }

    /** 打开与 account 的单聊，进入后该会话未读清零 */
    public static void startP2PSession(Context context, String account, IMMessage anchor) {
        // The count is cleared before the screen is started, so it is cleared even if
        // startActivity then throws.
        NIMClient.getService(MsgService.class).clearUnreadCount(account, SessionTypeEnum.P2P);
        Intent intent = new Intent(context, P2PSessionActivity.class);
        intent.putExtra(P2PSessionActivity.EXTRA_ACCOUNT, account);
        if (anchor != null) {
            intent.putExtra(P2PSessionActivity.EXTRA_ANCHOR, anchor);
        }
        // Starting an activity from a context that is not an Activity, such as the application,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
