package com.ralbevex.cynevio.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that measures itself to the full height of its rows, for lists placed inside a
 * ScrollView or inside another list's row, where a ListView would otherwise show one row only.
 */
public class LListView extends ListView {

	public LListView(Context context) {
		super(context);
	}

	public LListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
