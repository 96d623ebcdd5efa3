package com.aliyun.player.bean;

/** Stand-in for the Aliyun player's InfoBean (the Aliyun player SDK is not served by the registry; it decodes video with native code): one progress report. */
public class InfoBean {
    private final InfoCode code;
    private final long extraValue;

    public InfoBean(InfoCode code, long extraValue) {
        this.code = code;
        this.extraValue = extraValue;
    }

    public InfoCode getCode() { return code; }

    public long getExtraValue() { return extraValue; }
}
