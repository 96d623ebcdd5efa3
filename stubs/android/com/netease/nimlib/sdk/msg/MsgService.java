package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for NetEase IM's MsgService (NetEase IM is a sign-in and messaging service that can't be had here; the registry serves only a 2015 build without this API). It keeps unread counts per session: 0 until messages
 * arrive (receive(), the stand-in's entry for an incoming message, since no IM server delivers
 * any), cleared per session or all at once.
 */
public class MsgService {
    private final Map<String, Integer> unread = new LinkedHashMap<>();

    /** An incoming message (there is no IM server here: tests and the app's own code hand them in). */
    public synchronized void receive(IMMessage message) {
        String key = message.getSessionType() + "/" + message.getSessionId();
        Integer n = unread.get(key);
        unread.put(key, n == null ? 1 : n + 1);
    }

    public synchronized int getTotalUnreadCount() {
        int total = 0;
        for (int n : unread.values()) total += n;
        return total;
    }

    public synchronized void clearUnreadCount(String account, SessionTypeEnum sessionType) {
        unread.remove(sessionType + "/" + account);
    }

    public synchronized void clearAllUnreadCount() {
        unread.clear();
    }
}
