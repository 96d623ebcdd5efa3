package com.netease.nimlib.sdk.msg.constant;

/** Stand-in for NetEase IM's SessionTypeEnum (NetEase IM is a sign-in and messaging service that can't be had here; the registry serves only a 2015 build without this API). */
public enum SessionTypeEnum {
    None(-1), P2P(0), Team(1), SUPER_TEAM(5), System(10001), ChatRoom(10002);

    private final int value;

    SessionTypeEnum(int value) { this.value = value; }

    public int getValue() { return value; }

    /** The type with this value; P2P for an unknown value, as the SDK does. */
    public static SessionTypeEnum typeOfValue(int value) {
        for (SessionTypeEnum type : values()) if (type.value == value) return type;
        return P2P;
    }
}
