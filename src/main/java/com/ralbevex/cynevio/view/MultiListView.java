package com.ralbevex.cynevio.view;

import android.content.Context;
import android.util.AttributeSet;

import com.ralbevex.cynevio.ui.view.MeasureListView;

/**
 * A ListView that is as tall as all its rows, so it can sit inside a ScrollView with other
 * content and show every row. The same widget as ui.view.MeasureListView, under the name the
 * card detail screen uses.
 */
public class MultiListView extends MeasureListView {

    public MultiListView(Context context) {
        super(context);
    }

    public MultiListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
