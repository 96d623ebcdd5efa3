package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.UUID;

/** Stand-in for NetEase IM's MessageBuilder (NetEase IM is a sign-in and messaging service that can't be had here; the registry serves only a 2015 build without this API): builds messages as plain values. */
public final class MessageBuilder {
    private MessageBuilder() {}

    /** An empty message that only marks a place in a session (used to open it at that time). */
    public static IMMessage createEmptyMessage(String sessionId, SessionTypeEnum sessionType, long time) {
        return new Message(UUID.randomUUID().toString(), sessionId, sessionType, time, "");
    }

    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        return new Message(UUID.randomUUID().toString(), sessionId, sessionType, System.currentTimeMillis(), text);
    }

    static final class Message implements IMMessage {
        private final String uuid;
        private final String sessionId;
        private final SessionTypeEnum sessionType;
        private final long time;
        private final String content;

        Message(String uuid, String sessionId, SessionTypeEnum sessionType, long time, String content) {
            this.uuid = uuid;
            this.sessionId = sessionId;
            this.sessionType = sessionType;
            this.time = time;
            this.content = content;
        }

        @Override public String getUuid() { return uuid; }

        @Override public String getSessionId() { return sessionId; }

        @Override public SessionTypeEnum getSessionType() { return sessionType; }

        @Override public long getTime() { return time; }

        @Override public String getContent() { return content; }
    }
}
