/*
 * Uses no bearing or tilt, unlike AMap's projection, which follows a rotated or tilted map.
 */
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.LatLng;

/**
 * Stand-in for AMap's Projection (see MapView): screen points to map points and back, in Web
 * Mercator at the camera's zoom (256-pixel tiles), the camera target at the view's centre.
 */
public class Projection {
    private final AMap map;

    Projection(AMap map) {
        this.map = map;
    }

    public LatLng fromScreenLocation(Point point) {
        double scale = 256 * Math.pow(2, map.getCameraPosition().zoom);
        double[] c = world(map.getCameraPosition().target, scale);
        double x = c[0] + (point.x - map.view.getWidth() / 2.0);
        double y = c[1] + (point.y - map.view.getHeight() / 2.0);
        double lon = x / scale * 360.0 - 180.0;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / scale))));
        return new LatLng(lat, lon);
    }

    public Point toScreenLocation(LatLng latLng) {
        double scale = 256 * Math.pow(2, map.getCameraPosition().zoom);
        double[] c = world(map.getCameraPosition().target, scale);
        double[] p = world(latLng, scale);
        return new Point((int) Math.round(p[0] - c[0] + map.view.getWidth() / 2.0),
                (int) Math.round(p[1] - c[1] + map.view.getHeight() / 2.0));
    }

    private static double[] world(LatLng latLng, double scale) {
        double x = (latLng.longitude + 180.0) / 360.0 * scale;
        double s = Math.sin(Math.toRadians(latLng.latitude));
        double y = (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * scale;
        return new double[] {x, y};
    }
}
