/*
 * Holds one geocode answer, fixed at construction: formatted address, city and point.
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

/** Stand-in for AMap's GeocodeAddress (see GeocodeSearch): a named place and its point. */
public class GeocodeAddress {
    private final String formatAddress;
    private final String city;
    private final LatLonPoint latLonPoint;

    GeocodeAddress(String formatAddress, String city, LatLonPoint latLonPoint) {
        this.formatAddress = formatAddress;
        this.city = city;
        this.latLonPoint = latLonPoint;
    }

    public String getFormatAddress() { return formatAddress; }

    public String getCity() { return city; }

    public LatLonPoint getLatLonPoint() { return latLonPoint; }
}
