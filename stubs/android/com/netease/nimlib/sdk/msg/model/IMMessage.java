package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;

/** Stand-in for NetEase IM's IMMessage (NetEase IM is a sign-in and messaging service that can't be had here; the registry serves only a 2015 build without this API): a message of one session. */
public interface IMMessage extends Serializable {
    String getUuid();

    String getSessionId();

    SessionTypeEnum getSessionType();

    long getTime();

    String getContent();
}
