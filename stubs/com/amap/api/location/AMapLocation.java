/*
 * Stand-in for the Amap location SDK's fix, com.amap.api.location.AMapLocation: an
 * android.location.Location with the address parts Amap adds. The location stand-in
 * (LocationManagerProxy) has no address service, so the address parts are empty strings.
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
