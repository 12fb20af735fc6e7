/*
 * Stand-in for the Amap location SDK's fix, com.amap.api.location.AMapLocation: an
 * android.location.Location with the address parts Amap adds. The location stand-in
 * (LocationManagerProxy) has no address service: the address parts are those its System
 * properties give, else empty strings.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private String province = "";
    private String city = "";
    private String district = "";
    private String road = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    /** Set by the location stand-in from the place it reports. */
    void setAddress(String province, String city, String district, String road) {
        this.province = province;
        this.city = city;
        this.district = district;
        this.road = road;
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

    public String getRoad() {
        return road;
    }
}
