/*
 * Holds one place: id, point, title and address are fixed at construction, the rest come from
 * setters, with direction empty and distance -1 until set.
 */
package com.amap.api.services.core;

/** Stand-in for AMap search's PoiItem (AMap's search SDK queries AMap's servers; see PlaceList): one place. */
public class PoiItem {
    private final String poiId;
    private final String title;
    private final String snippet;
    private final LatLonPoint latLonPoint;
    private String provinceName;
    private String cityName;
    private String adName;
    private String businessArea;
    private String direction = "";
    private int distance = -1;

    public PoiItem(String poiId, LatLonPoint point, String title, String snippet) {
        this.poiId = poiId;
        this.latLonPoint = point;
        this.title = title;
        this.snippet = snippet;
    }

    public String getPoiId() { return poiId; }

    public String getTitle() { return title; }

    public String getSnippet() { return snippet; }

    public LatLonPoint getLatLonPoint() { return latLonPoint; }

    public String getProvinceName() { return provinceName; }

    public void setProvinceName(String provinceName) { this.provinceName = provinceName; }

    public String getCityName() { return cityName; }

    public void setCityName(String cityName) { this.cityName = cityName; }

    public String getAdName() { return adName; }

    public void setAdName(String adName) { this.adName = adName; }

    public String getBusinessArea() { return businessArea; }

    public void setBusinessArea(String businessArea) { this.businessArea = businessArea; }

    public String getDirection() { return direction; }

    public void setDirection(String direction) { this.direction = direction; }

    /** Metres from the centre of a bound search; -1 for a keyword search. */
    public int getDistance() { return distance; }

    public void setDistance(int distance) { this.distance = distance; }

    @Override
    public String toString() { return title; }
}
