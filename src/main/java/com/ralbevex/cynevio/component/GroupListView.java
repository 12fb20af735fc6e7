package com.ralbevex.cynevio.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView for grouped forms and lists (a BaseGroupListAdapter's sections and rows). It keeps a
 * transparent cache colour so the section backgrounds show while scrolling and takes no
 * divider of its own: the group rows draw their own separators.
 */
public class GroupListView extends ListView {

	public GroupListView(Context context) {
		super(context);
		init(null);
	}

	public GroupListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public GroupListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		setCacheColorHint(Color.TRANSPARENT);
		// a divider given in the layout wins
		if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "divider") == null) {
			setDivider(null);
			setDividerHeight(0);
		}
	}
}
