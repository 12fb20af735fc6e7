/*
 * Stand-in for the Amap search SDK's geocoder, com.amap.api.services.geocoder.GeocodeSearch (old
 * API, in no served Amap release). There is no address service: getFromLocationAsyn answers, on
 * the main thread, with code 0 and an empty address (RegeocodeAddress) for the query asked.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class GeocodeSearch {
    /** Amap (GCJ-02) coordinates. */
    public static final String AMAP = "autonavi";

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        final OnGeocodeSearchListener l = listener;
        if (l == null) {
            return;
        }
        final RegeocodeResult result = new RegeocodeResult(query, new RegeocodeAddress());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onRegeocodeSearched(result, 0);
            }
        });
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
