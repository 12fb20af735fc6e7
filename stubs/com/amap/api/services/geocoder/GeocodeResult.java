/*
 * Stand-in for the Amap search SDK's geocode result, com.amap.api.services.geocoder.GeocodeResult,
 * the type of GeocodeSearch.OnGeocodeSearchListener.onGeocodeSearched. The app asks no forward
 * geocoding, so none is made.
 */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
