package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceList;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AMap's GeocodeSearch (AMap's search SDK asks AMap's servers, which can't be reached
 * here). Geocoding answers from {@link PlaceList}: a city name gives the city's centre, a place name
 * (in the query's city) gives that place; no match gives an empty list with code 1000.
 */
public class GeocodeSearch {
    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public List<GeocodeAddress> getFromLocationName(GeocodeQuery query) {
        List<GeocodeAddress> out = new ArrayList<>();
        for (Object[] city : PlaceList.cities(query.getLocationName())) {
            out.add(new GeocodeAddress((String) city[0], (String) city[0], (LatLonPoint) city[1]));
        }
        String name = query.getLocationName().trim();
        if (out.isEmpty() && !name.isEmpty()) {
            for (PoiItem item : PlaceList.all()) {
                if (item.getTitle().contains(name) && PlaceList.inCity(item, query.getCity())) {
                    out.add(new GeocodeAddress(item.getCityName() + item.getAdName() + item.getTitle(), item.getCityName(), item.getLatLonPoint()));
                }
            }
        }
        return out;
    }

    public void getFromLocationNameAsyn(GeocodeQuery query) {
        final GeocodeResult result = new GeocodeResult(query, getFromLocationName(query));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onGeocodeSearched(result, AMapException.CODE_AMAP_SUCCESS);
        });
    }
}
