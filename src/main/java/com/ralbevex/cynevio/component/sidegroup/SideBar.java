/*
 * Draws a column of index letters, each in an equal slot capped at 22 dp, and turns touches into
 * letter picks. onDraw and letterIndexAt compute the slot height the same way, so the slot a touch
 * falls in holds the letter drawn there. While a finger is down, the view is shaded and the
 * touched letter is highlighted through choose, passed to the listener and shown in the dialog
 * TextView. Lifting or cancelling the touch clears the shading, the highlight and the dialog.
 */
package com.ralbevex.cynevio.component.sidegroup;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Vertical letter index beside an alphabetical list. Touching or sliding over a letter reports
 * it to the listener and shows it in the optional dialog TextView until the touch ends.
 * {@link #letters} may be replaced (then invalidate()) to show only the groups present.
 */
public class SideBar extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	/**
	 * 26 letters followed by a "#" slot.
	 */
	public static final String[] DEFAULT_LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
			"W", "X", "Y", "Z", "#"};

	/** the letters shown, top to bottom */
	public String[] letters = DEFAULT_LETTERS;

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/**
	 * Index of the highlighted letter, or -1 when no touch is in progress.
	 */
	private int choose = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private TextView mTextDialog;

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** The TextView that shows the touched letter in large type while touching. */
	public void setTextView(TextView mTextDialog) {
		this.mTextDialog = mTextDialog;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		String[] ls = letters;
		if (ls == null || ls.length == 0) {
			return;
		}
		int height = getHeight();
		int width = getWidth();
		// each letter gets an equal slot, but no taller than a comfortable line
		float density = getResources().getDisplayMetrics().density;
		// With a height of 1000 px, 27 letters and density 2, each slot is 1000/27 ≈ 37 px (under
		// the 44 px cap) and the text is min(25.9, 26) ≈ 25.9 px. On a taller view the cap applies
		// and the letters stack from the top, leaving space below them.
		float singleHeight = Math.min((float) height / ls.length, 22 * density);
		float textSize = Math.min(singleHeight * 0.7f, 13 * density);
		for (int i = 0; i < ls.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#FF6C8E") : Color.parseColor("#666666"));
			paint.setTypeface(i == choose ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
			paint.setTextSize(textSize);
			// A null entry is drawn as an empty string.
			String s = ls[i] == null ? "" : ls[i];
			float xPos = width / 2f - paint.measureText(s) / 2f;
			// Places the baseline so the text sits roughly in the vertical middle of slot i.
			float yPos = singleHeight * i + singleHeight / 2f + textSize / 2f - paint.descent() / 2f;
			canvas.drawText(s, xPos, yPos, paint);
		}
	}

	private int letterIndexAt(float y) {
		String[] ls = letters;
		if (ls == null || ls.length == 0) {
			return -1;
		}
		float density = getResources().getDisplayMetrics().density;
		float singleHeight = Math.min((float) getHeight() / ls.length, 22 * density);
		if (singleHeight <= 0) {
			return -1;
		}
		// Truncating division maps y to a slot: y = 100 with 37 px slots gives index 2. Touches
		// below the last slot give -1, and truncation toward zero maps y just above the top,
		// between -singleHeight and 0, to 0.
		int c = (int) (y / singleHeight);
		if (c < 0 || c >= ls.length) {
			return -1;
		}
		return c;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final int oldChoose = choose;
		final int c = letterIndexAt(event.getY());
		switch (action) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				setBackgroundColor(Color.TRANSPARENT);
				choose = -1;
				invalidate();
				if (mTextDialog != null) {
					mTextDialog.setVisibility(View.INVISIBLE);
				}
				break;
			default:
				setBackgroundColor(0x22000000);
				// Fires only when the finger enters a different letter; staying in one slot, or
				// moving off the letters (-1), keeps the last pick.
				if (oldChoose != c && c != -1) {
					String letter = letters[c];
					// Null or empty letters still reach the dialog but never the listener.
					if (onTouchingLetterChangedListener != null && letter != null && letter.length() > 0) {
						onTouchingLetterChangedListener.onTouchingLetterChanged(letter);
					}
					if (mTextDialog != null) {
						mTextDialog.setText(letter);
						mTextDialog.setVisibility(View.VISIBLE);
					}
					choose = c;
					invalidate();
				}
				break;
		}
		return true;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}
}
