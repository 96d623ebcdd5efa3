/*
 * Speed presets, each holding a multiplier from 0.5 to 2.0 with 1.0 as normal, read through
 * getRate.
 */
package com.torlemex.technician.utils;

public enum RecordRate {
    /**
     * 极慢
     */
    VERY_FLOW(0.5f),
    /**
     * 慢
     */
    FLOW(0.75f),
    /**
     * 正常
     */
    STANDARD(1f),
    /**
     * 快
     */
    FAST(1.5f),
    /**
     * 极快
     */
    VERY_FAST(2.0f);

    private float rate;

    RecordRate(float rate) {
        this.rate = rate;
    }

    public float getRate() {
        return rate;
    }
}
