package com.ralbevex.cynevio.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Circular image with a coloured ring around it; the ring colour is set with setBorderColor
 * (the customer profile colours it by the customer's level).
 */
public class CircleRoundBorderImageView extends CircleImageView {

	public CircleRoundBorderImageView(Context context) {
		super(context);
		init();
	}

	public CircleRoundBorderImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CircleRoundBorderImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setBorderWidth((int) (2 * getResources().getDisplayMetrics().density + 0.5f));
	}
}
