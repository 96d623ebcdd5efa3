/*
 * Holds a definition string for each quality; the only constant, PLAY, returns "OD" from getValue.
 */
package com.torlemex.common.video.videolist;

/**
 * 列表播放使用的清晰度（点播 Definition），PLAY 为原画 OD
 */
public enum VideoQuality {
    PLAY("OD");

    private final String value;

    VideoQuality(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
