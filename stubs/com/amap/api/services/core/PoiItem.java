/*
 * Stand-in for the Amap search SDK's place, com.amap.api.services.core.PoiItem. The search
 * stand-in (PoiSearch) finds at most the place the location stand-in is at. Serializable, since the
 * app passes lists of them in Bundles.
 */
package com.amap.api.services.core;

import java.io.Serializable;

public class PoiItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String poiId;
    private final LatLonPoint latLonPoint;
    private final String title;
    private final String snippet;
    private String provinceName = "";
    private String cityName = "";
    private String direction = "";
    private String adName = "";

    public PoiItem(String poiId, LatLonPoint latLonPoint, String title, String snippet) {
        this.poiId = poiId;
        this.latLonPoint = latLonPoint;
        this.title = title;
        this.snippet = snippet;
    }

    /** a place in this province, city and district (the search stand-in's own) */
    public PoiItem(String poiId, LatLonPoint latLonPoint, String title, String snippet, String provinceName, String cityName, String adName) {
        this(poiId, latLonPoint, title, snippet);
        this.provinceName = provinceName;
        this.cityName = cityName;
        this.adName = adName;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getDirection() {
        return direction;
    }

    public String getAdName() {
        return adName;
    }
}
