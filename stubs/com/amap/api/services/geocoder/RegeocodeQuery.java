/*
 * Stand-in for the Amap search SDK's reverse-geocode query,
 * com.amap.api.services.geocoder.RegeocodeQuery: a point, a radius in metres and the coordinate
 * system (GeocodeSearch.AMAP or GPS).
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    private final LatLonPoint point;
    private final float radius;
    private final String latLonType;

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
        this.radius = radius;
        this.latLonType = latLonType;
    }
}
