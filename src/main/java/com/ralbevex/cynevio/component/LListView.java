package com.ralbevex.cynevio.component;

import android.content.Context;
import android.util.AttributeSet;

import com.ralbevex.cynevio.ui.view.MeasureListView;

/**
 * The same widget as ui/view/MeasureListView (a ListView as tall as all its rows), under the name
 * its users give it.
 */
public class LListView extends MeasureListView {

	public LListView(Context context) {
		super(context);
	}

	public LListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
