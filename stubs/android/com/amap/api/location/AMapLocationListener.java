package com.amap.api.location;

/** Stand-in for AMap's location listener (AMap's location SDK needs AMap's servers or a GPS device; see AMapLocationClient). */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
