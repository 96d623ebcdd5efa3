package com.amap.api.services.geocoder;

/** Stand-in for AMap's GeocodeQuery (see GeocodeSearch): a place name and the city to look in. */
public class GeocodeQuery {
    private final String locationName;
    private final String city;

    public GeocodeQuery(String locationName, String city) {
        this.locationName = locationName == null ? "" : locationName;
        this.city = city == null ? "" : city;
    }

    public String getLocationName() { return locationName; }

    public String getCity() { return city; }
}
