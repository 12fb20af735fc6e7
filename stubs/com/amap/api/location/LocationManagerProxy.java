/*
 * Stand-in for the Amap location SDK's com.amap.api.location.LocationManagerProxy (old API, not in
 * any served Amap release). There is no location service behind it: each fix reports the position
 * that the System properties "cynevio.location.lat" and "cynevio.location.lng" give (decimal
 * degrees; 0 when unset or not a number), with the address parts that "cynevio.location.province",
 * ".city", ".district" and ".road" give (empty when unset). Fixes are posted on the main
 * thread: one after requestLocationUpdates, then one every minTime milliseconds when minTime > 0,
 * until removeUpdates or destory.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationManagerProxy {
    public static final String LAT_PROPERTY = "cynevio.location.lat";
    public static final String LNG_PROPERTY = "cynevio.location.lng";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapLocationListener> listeners = new ArrayList<>();

    private LocationManagerProxy() {
    }

    /** A new proxy for each caller: destory on one leaves the others running. */
    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy();
    }

    public void requestLocationUpdates(final String provider, final long minTime, float minDistance,
                                       final AMapLocationListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    if (!listeners.contains(listener)) {
                        return;
                    }
                }
                listener.onLocationChanged(currentFix(provider));
                if (minTime > 0) {
                    handler.postDelayed(this, minTime);
                }
            }
        });
    }

    public void removeUpdates(AMapLocationListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /** Spelled as in the SDK. Stops every update of this proxy. */
    public void destory() {
        synchronized (listeners) {
            listeners.clear();
        }
        handler.removeCallbacksAndMessages(null);
    }

    private static AMapLocation currentFix(String provider) {
        AMapLocation location = new AMapLocation(provider == null ? "lbs" : provider);
        location.setLatitude(readDegrees(LAT_PROPERTY));
        location.setLongitude(readDegrees(LNG_PROPERTY));
        location.setTime(System.currentTimeMillis());
        location.setAddress(System.getProperty("cynevio.location.province", ""), System.getProperty("cynevio.location.city", ""),
                System.getProperty("cynevio.location.district", ""), System.getProperty("cynevio.location.road", ""));
        return location;
    }

    private static double readDegrees(String property) {
        String value = System.getProperty(property);
        if (value == null) {
            return 0;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
