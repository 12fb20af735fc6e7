/*
 * Stand-in for the Amap search SDK's com.amap.api.services.poisearch.PoiResult: the query it
 * answers and the places found (none, from the search stand-in).
 */
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiResult {
    private final PoiSearch.Query query;
    private final ArrayList<PoiItem> pois;

    PoiResult(PoiSearch.Query query, ArrayList<PoiItem> pois) {
        this.query = query;
        this.pois = pois;
    }

    public PoiSearch.Query getQuery() {
        return query;
    }

    public ArrayList<PoiItem> getPois() {
        return pois;
    }

    /** City names suggested when nothing is found: none without the search service. */
    public List<String> getSearchSuggestionCitys() {
        return new ArrayList<>();
    }
}
