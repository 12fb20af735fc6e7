/*
 * Stand-in for the Amap search SDK's point, com.amap.api.services.core.LatLonPoint (the old search
 * API this app uses is in no served Amap release). Serializable, since the app passes PoiItems in
 * Bundles.
 */
package com.amap.api.services.core;

import java.io.Serializable;

public class LatLonPoint implements Serializable {
    private static final long serialVersionUID = 1L;

    private final double latitude;
    private final double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        return latitude + "," + longitude;
    }
}
