/*
 * Stand-in for the Amap search SDK's reverse-geocoded address,
 * com.amap.api.services.geocoder.RegeocodeAddress. The search stand-in has no address data, so
 * the address it gives is empty: no building, no roads, no province, city or district.
 */
package com.amap.api.services.geocoder;

import java.util.ArrayList;
import java.util.List;

public class RegeocodeAddress {
    private String province;
    private String city;
    private String district;
    private String building;
    private final List<RegeocodeRoad> roads = new ArrayList<>();

    RegeocodeAddress() {
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getBuilding() {
        return building;
    }

    public List<RegeocodeRoad> getRoads() {
        return roads;
    }
}
