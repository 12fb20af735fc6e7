/*
 * Stand-in for the Amap search SDK's place search, com.amap.api.services.poisearch.PoiSearch (old
 * API, in no served Amap release). There is no search service: searchPOIAsyn answers, on the main
 * thread, with code 0 and the one place the phone is at when the location stand-in is given one (the
 * System properties cynevio.location.lat/lng, with .province/.city/.district/.road: the place is the
 * road, in the district), else with an empty result.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiSearch {
    private final Query query;
    private OnPoiSearchListener listener;
    private SearchBound bound;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        final OnPoiSearchListener l = listener;
        if (l == null) {
            return;
        }
        final ArrayList<PoiItem> places = new ArrayList<PoiItem>();
        String lat = System.getProperty("cynevio.location.lat");
        String lng = System.getProperty("cynevio.location.lng");
        if (lat != null && lng != null) {
            try {
                places.add(new PoiItem("here", new LatLonPoint(Double.parseDouble(lat.trim()), Double.parseDouble(lng.trim())),
                        System.getProperty("cynevio.location.road", ""), System.getProperty("cynevio.location.district", ""),
                        System.getProperty("cynevio.location.province", ""), System.getProperty("cynevio.location.city", ""),
                        System.getProperty("cynevio.location.district", "")));
            } catch (NumberFormatException e) {
                // no readable place: nothing found
            }
        }
        final PoiResult result = new PoiResult(query, places);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onPoiSearched(result, 0);
            }
        });
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
    }

    /** Keyword, category and city of a search, with paging and filters. */
    public static class Query {
        private final String keyword;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum;
        private boolean limitDiscount;
        private boolean limitGroupbuy;

        public Query(String keyword, String category, String city) {
            this.keyword = keyword;
            this.category = category;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public void setLimitDiscount(boolean limitDiscount) {
            this.limitDiscount = limitDiscount;
        }

        public void setLimitGroupbuy(boolean limitGroupbuy) {
            this.limitGroupbuy = limitGroupbuy;
        }
    }

    /** A circle around a point, radius in metres. */
    public static class SearchBound {
        private final LatLonPoint center;
        private final int radiusInMeters;
        private final boolean distanceSort;

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean distanceSort) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
            this.distanceSort = distanceSort;
        }
    }
}
