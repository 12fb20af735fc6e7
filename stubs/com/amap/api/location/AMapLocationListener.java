/*
 * Stand-in for the Amap location SDK's com.amap.api.location.AMapLocationListener (the old
 * LocationManagerProxy API, which no served Amap location release has). Like the SDK's, it extends
 * android.location.LocationListener and adds the Amap fix callback.
 */
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
    void onLocationChanged(AMapLocation location);
}
