package com.amap.api.services.geocoder;

/** Stand-in for AMap's RegeocodeResult (see GeocodeSearch): the code only receives it; reverse geocoding is never asked for. */
public class RegeocodeResult {
}
