/*
 * Forces RoundImageView into circle mode. setType is overridden to pass TYPE_CIRCLE whatever value
 * it is given, so neither the constructors nor later callers can switch it to rounded corners.
 */
package com.ralbevex.cynevio.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ImageView that always shows its image clipped into a circle (avatars).
 */
public class CircleImageView extends RoundImageView {

	public CircleImageView(Context context) {
		super(context);
		setType(TYPE_CIRCLE);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setType(TYPE_CIRCLE);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setType(TYPE_CIRCLE);
	}

	@Override
	public void setType(int type) {
		super.setType(TYPE_CIRCLE);
	}
}
