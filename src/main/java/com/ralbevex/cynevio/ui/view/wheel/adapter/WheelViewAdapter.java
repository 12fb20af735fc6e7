package com.ralbevex.cynevio.ui.view.wheel.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * What a WheelView shows: a count of items and a view for each, plus a view for the empty places
 * above the first and below the last item of a wheel that does not wrap.
 */
public interface WheelViewAdapter {

    int getItemsCount();

    /**
     * @param index       0 to getItemsCount() - 1
     * @param convertView an item view to reuse, or null
     * @param parent      the wheel's item layout
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /** A view for a place with no item; null lets the wheel leave it blank. */
    View getEmptyItem(View convertView, ViewGroup parent);

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}
