/*
 * Stand-in for the Amap search SDK's place detail, com.amap.api.services.poisearch.PoiItemDetail,
 * the type of PoiSearch.OnPoiSearchListener.onPoiItemDetailSearched. The search stand-in answers
 * no detail searches, so none is made.
 */
package com.amap.api.services.poisearch;

public class PoiItemDetail {
}
