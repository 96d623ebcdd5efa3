/*
 * Mode and mock settings are only stored; nothing here reads them, whereas AMap's mode picks GPS,
 * network or both.
 */
package com.amap.api.location;

/** Stand-in for AMap's AMapLocationClientOption (see AMapLocationClient): the options the code sets. */
public class AMapLocationClientOption {
    public enum AMapLocationMode { Battery_Saving, Device_Sensors, Hight_Accuracy }

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private boolean needAddress = true;
    private boolean onceLocation;
    private boolean mockEnable = true;
    private long interval = 2000;

    public AMapLocationMode getLocationMode() { return locationMode; }

    public void setLocationMode(AMapLocationMode mode) { this.locationMode = mode; }

    public boolean isNeedAddress() { return needAddress; }

    public void setNeedAddress(boolean needAddress) { this.needAddress = needAddress; }

    public boolean isOnceLocation() { return onceLocation; }

    public void setOnceLocation(boolean onceLocation) { this.onceLocation = onceLocation; }

    public boolean isMockEnable() { return mockEnable; }

    public void setMockEnable(boolean mockEnable) { this.mockEnable = mockEnable; }

    public long getInterval() { return interval; }

    /** Values under 1000 ms are raised to 1000, as AMap does. */
    public void setInterval(long interval) { this.interval = Math.max(1000, interval); }
}
