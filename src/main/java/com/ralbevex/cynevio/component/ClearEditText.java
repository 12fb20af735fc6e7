/*
 * An EditText that shows a clear icon at its right edge while it has focus and holds text, and
 * empties the text when a touch is released over that icon. init takes the clear icon from the
 * right compound drawable set in XML, or from a default resource, then registers the view as its
 * own focus and text listener. Whether the icon shows is kept only in the right compound-drawable
 * slot, which is either mClearDrawable or null, and onTouchEvent reads that slot to decide if the
 * icon can be tapped. A release over the left drawable goes to an optional listener first. A
 * static helper builds a horizontal shake animation.
 */
package com.ralbevex.cynevio.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.ui.XEditText;

public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {

	/**
	 * Indices into the array from getCompoundDrawables(), which is ordered left, top, right,
	 * bottom.
	 */
	final int DRAWABLE_LEFT = 0;
	final int DRAWABLE_TOP = 1;
	final int DRAWABLE_RIGHT = 2;
	final int DRAWABLE_BOTTOM = 3;
	
	/**
	 * Kept even while hidden, so setClearIconVisible can put it back into the right slot.
	 */
	private Drawable mClearDrawable;

	/**
	 * Stays false until the first focus change; until then onTextChanged keeps the icon hidden, so
	 * text set before the user ever focuses the field never shows it.
	 */
	private boolean initFocus;

    private XEditText.DrawableLeftListener mLeftListener;

	public ClearEditText(Context context, AttributeSet attrs){
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// A drawableRight given in XML becomes the clear icon.
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(com.ralbevex.cynevio.R.drawable.icon_text_clear);
		}

		// setCompoundDrawables draws with the drawable's own bounds, so without this the icon
		// would have zero size.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());

		// Hides the icon at start, including one taken from XML, until focus and text allow it.
		setClearIconVisible(false);
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

    public void setDrawableLeftListener(XEditText.DrawableLeftListener listener) {
        this.mLeftListener = listener;
    }

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// The left-drawable tap is checked first and returns true, so super never sees this
		// ACTION_UP and the clear check below is skipped.
		if (action == MotionEvent.ACTION_UP && mLeftListener != null) {
            Drawable left_drawable = getCompoundDrawables()[DRAWABLE_LEFT];
            if (left_drawable != null) {
                // The hit area runs from the left edge to the padding plus the drawable width;
                // with padding 16 and width 24, x must be at most 40.
                if (event.getX() <= getPaddingLeft() + left_drawable.getBounds().width()) {
                    mLeftListener.onDrawableLeftClick(this);
                    return true;
                }
            }
        }
		// The right slot is non-null only while the clear icon is shown, so a hidden icon cannot
		// be tapped.
		if (getCompoundDrawables()[DRAWABLE_RIGHT] != null) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// touch released within the horizontal range of the clear icon
				boolean isInner = (event.getX() > (getWidth() - getPaddingRight() - mClearDrawable.getIntrinsicWidth()))
						&& (event.getX() < ((getWidth() - getPaddingRight())));
				// With width 300, right padding 10 and a 24-px icon, x must lie strictly between
				// 266 and 290.
				if (isInner) {
					// Setting empty text fires onTextChanged, which hides the icon; the event
					// still goes on to super.
					setText("");
				}
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		this.initFocus = true;
		if (hasFocus) {
			setClearIconVisible(getText().length() > 0);
		} else {
			setClearIconVisible(false);
		}
	}

	protected void setClearIconVisible(boolean visible) {
		// Null in the right slot hides the icon; the other three slots are passed back unchanged.
		Drawable right = visible ? mClearDrawable : null;
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int count, int after) {
		if (mClearDrawable == null) {
			return;
		}
		if (this.initFocus) {
			setClearIconVisible(s.length() > 0);
		}
		else
			setClearIconVisible(false);
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int before, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	public void setShakeAnimation() {
		this.setAnimation(shakeAnimation(5));
	}

	public static Animation shakeAnimation(int counts) {
		// Moves 0 to 10 px on x; CycleInterpolator swings it back and forth counts times within
		// 1000 ms, so 5 gives five shakes of 200 ms each.
		Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
		translateAnimation.setInterpolator(new CycleInterpolator(counts));
		translateAnimation.setDuration(1000);
		return translateAnimation;
	}

}
