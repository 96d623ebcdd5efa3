package com.amap.api.maps.model;

/** Stand-in for AMap's LatLng (AMap's 3D map needs OpenGL and native libraries; see MapView). */
public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = Math.max(-85, Math.min(85, latitude));
        this.longitude = longitude;
    }

    @Override
    public String toString() { return "lat/lng: (" + latitude + "," + longitude + ")"; }
}
