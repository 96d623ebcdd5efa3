package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceList;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Stand-in for AMap's PoiSearch (AMap's search SDK sends each query to AMap's servers, which can't
 * be reached here). It answers from {@link PlaceList}: places whose name or address contains the
 * keyword, in the query's city, or within the bound's radius (nearest first, with their distance);
 * at most pageSize of them, on the main thread, with code 1000.
 */
public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyword;
        /**
         * The category is stored but never read by searchPOI, so unlike AMap's search, which
         * narrows results to that place type, this stub matches on keyword, city or bound only.
         */
        private final String category;
        private final String city;
        private int pageSize = 20;

        public Query(String keyword, String category) {
            this(keyword, category, "");
        }

        public Query(String keyword, String category, String city) {
            this.keyword = keyword == null ? "" : keyword;
            this.category = category == null ? "" : category;
            this.city = city == null ? "" : city;
        }

        public String getQueryString() { return keyword; }

        public String getCategory() { return category; }

        public String getCity() { return city; }

        public int getPageSize() { return pageSize; }

        public void setPageSize(int pageSize) { this.pageSize = pageSize; }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int range;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.range = radiusInMeters;
        }

        public LatLonPoint getCenter() { return center; }

        public int getRange() { return range; }
    }

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public SearchBound getBound() { return bound; }

    public void setBound(SearchBound bound) { this.bound = bound; }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) { this.listener = listener; }

    public PoiResult searchPOI() {
        ArrayList<PoiItem> found = new ArrayList<>();
        String keyword = query.getQueryString().trim();
        for (PoiItem item : PlaceList.all()) {
            if (!keyword.isEmpty() && !item.getTitle().contains(keyword) && !item.getSnippet().contains(keyword)) continue;
            if (bound != null) {
                int d = PlaceList.distance(bound.getCenter(), item.getLatLonPoint());
                if (d > bound.getRange()) continue;
                item.setDistance(d);
            } else if (!PlaceList.inCity(item, query.getCity())) {
                continue;
            }
            found.add(item);
        }
        if (bound != null) Collections.sort(found, (a, b) -> Integer.compare(a.getDistance(), b.getDistance()));
        while (found.size() > Math.max(1, query.getPageSize())) found.remove(found.size() - 1);
        return new PoiResult(query, found);
    }

    public void searchPOIAsyn() {
        // Unlike AMap's searchPOIAsyn, which runs the search off the calling thread, this stub
        // does the whole search on the caller's thread first and only posts the finished result to
        // the main thread.
        final PoiResult result = searchPOI();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onPoiSearched(result, AMapException.CODE_AMAP_SUCCESS);
        });
    }
}
