/*
 * Shows tags read-only by reusing the tag group's wrapping layout while blocking editing and taps.
 * The setAppendMode override does nothing, so no input tag is ever added, even when a change
 * listener is set.
 */
package com.ralbevex.cynevio.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * Read-only tag group: shows tags in wrapping rows; taps do nothing.
 */
public class TagGroupJustShow extends TagGroup {

	public TagGroupJustShow(Context context) {
		super(context);
	}

	public TagGroupJustShow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TagGroupJustShow(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void setAppendMode(boolean appendMode) {
		// never editable
	}

	@Override
	public void setTags(String... tags) {
		super.setTags(tags);
		// The list overload also ends up here through the parent, so every tag set either way
		// loses its click listener and stops being clickable.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.setOnClickListener(null);
			child.setClickable(false);
		}
	}

	@Override
	public void setTags(List<String> tagList) {
		super.setTags(tagList);
	}
}
