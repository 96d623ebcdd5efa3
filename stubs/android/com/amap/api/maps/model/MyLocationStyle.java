/*
 * Only stores the style; no location dot is drawn with it.
 */
package com.amap.api.maps.model;

/** Stand-in for AMap's MyLocationStyle (see MapView): how the location dot is drawn. */
public class MyLocationStyle {
    private int myLocationType = 1;
    private int strokeColor;
    private int radiusFillColor;

    public MyLocationStyle myLocationType(int type) { this.myLocationType = type; return this; }

    public MyLocationStyle strokeColor(int color) { this.strokeColor = color; return this; }

    public MyLocationStyle radiusFillColor(int color) { this.radiusFillColor = color; return this; }

    public int getMyLocationType() { return myLocationType; }

    public int getStrokeColor() { return strokeColor; }

    public int getRadiusFillColor() { return radiusFillColor; }
}
