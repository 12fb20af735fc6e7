/*
 * Lets the user pick a skin colour with an HSV picker and saves it through the theme service. A
 * vertical hue strip sets hue, a square plate sets saturation (x) and value (y), and an optional
 * alpha bar sets opacity. Every touch writes into the shared mCurrentHSV array and mAlpha, and the
 * cursors and the new-colour swatch are then redrawn from that state. The starting colour comes
 * from the defaultColor intent extra, and the cursors are first placed after the first layout
 * pass, when view sizes are known. Confirming posts a SkinColorEvent and returns the chosen hex as
 * the activity result.
 */
package com.ralbevex.cynevio.activity.usercenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.event.SkinColorEvent;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.service.ThemeService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.view.ColorPlateView;
import com.ralbevex.cynevio.ui.view.OnColorPickerListener;

import de.greenrobot.event.EventBus;

/**
 * 颜色选择类, 使用HSV颜色模式调色.
 */
public class ColorSelectedActivity extends BaseAc {

	// Fields
	private View mViewHue;
	private ColorPlateView mViewPlate;
	private ImageView mHueCursor;
	private View mViewOldColor;
	private View mViewNewColor;
	private OnColorPickerListener mListener;
	private ImageView mPalteCursor;
	private ViewGroup mViewContainer;
	private View mViewAlphaOverlay;
	private ImageView mAlphaCursor;
	private ImageView mViewAlphaBottom;
	/**
	 * Fixed at false here. As a result the alpha bar, overlay and cursor are hidden, the alpha
	 * touch listener is never installed, and the starting colour is forced opaque.
	 */
	private boolean mIsSupportAlpha = false;
	/**
	 * Alpha byte, 0-255, is kept apart from mCurrentHSV because HSV carries no opacity; getColor()
	 * merges the two.
	 */
	private int mAlpha;
	/**
	 * Holds hue in [0, 360) and saturation and value in [0, 1]. The cursors, the swatch and
	 * getColor() all read from this one array.
	 */
	private final float[] mCurrentHSV = new float[3];

	private OnColorPickerListener mOnColorPickerListener = new OnColorPickerListener() {

		@Override
		public void onColorCancel() {

		}

		@Override
		public void onColorChange(int color) {

		}

		@Override
		public void onColorConfirm(int color) {

		}
	};

	@Override
	protected void initViews(Bundle savedInstanceState) {

		setContentView(R.layout.activity_color_select);
		setTitle("个性换肤");
		setRightText("确定");
		mViewHue = findViewById(R.id.img_hue);
		mViewPlate = (ColorPlateView) findViewById(R.id.color_plate);
		mHueCursor = (ImageView) findViewById(R.id.hue_cursor);
		mViewOldColor = findViewById(R.id.view_old_color);
		mViewNewColor = findViewById(R.id.view_new_color);
		mPalteCursor = (ImageView) findViewById(R.id.plate_cursor);
		mViewContainer = (ViewGroup) findViewById(R.id.container);

		mViewAlphaOverlay = findViewById(R.id.view_overlay);
		mAlphaCursor = (ImageView) findViewById(R.id.alpha_Cursor);
		mViewAlphaBottom = (ImageView) findViewById(R.id.img_alpha_bottom);
		// The extra is expected to be a colour string such as #RRGGBB. If Color.parseColor rejects
		// it with IllegalArgumentException, the fallback colour below stays in place.
		String color = getIntent().getStringExtra("defaultColor");
		mViewAlphaBottom.setVisibility(mIsSupportAlpha ? View.VISIBLE
				: View.GONE);
		mViewAlphaOverlay.setVisibility(mIsSupportAlpha ? View.VISIBLE
				: View.GONE);
		mAlphaCursor.setVisibility(mIsSupportAlpha ? View.VISIBLE : View.GONE);

		int initialColor = Color.parseColor("#e53770");

		try {

			initialColor = Color.parseColor(color);
		} catch (IllegalArgumentException iae) {
			UIUtils.showToast(this, "色值初始化失败");
		} finally {
			// Runs after a good parse and after a rejected one alike, so the picker is seeded
			// either way.
			int ca;
			if (mIsSupportAlpha) {
				ca = initialColor;

			} else {
				// Forcing the top byte to FF keeps the colour opaque: a parsed 0x00E53770 becomes
				// 0xFFE53770, so mAlpha becomes 255.
				ca = 0xFF000000 | initialColor;
			}
			Color.colorToHSV(ca, mCurrentHSV);
			mAlpha = Color.alpha(ca);

			// 0.0 to 360.0
			mViewPlate.setHue(getColorHue());
			mViewOldColor.setBackgroundColor(ca);
			mViewNewColor.setBackgroundColor(ca);

			initOnTouchListener();
			// Touch listeners go in now, but cursor placement waits for the layout callback
			// because measured sizes are still zero at this point.
			initGlobalLayoutListener();
		}

	}

	@SuppressWarnings("deprecation")
	@Override
	public void onRightClick() {
		super.onRightClick();
		// With alpha 0xFF, getColor() is negative, so %04x prints all eight hex digits and
		// substring(2, 8) drops the alpha pair. For example, 0xFFE53770 prints as ffe53770 and
		// yields e53770.
		final String substring = String.format("%04x", getColor()).substring(2,
				8);
		aq.action(new Action<BaseModel>() {

			@Override
			public BaseModel action() {
				return ThemeService.getInstance().switchTheme(
						"#" + substring);
			}

			@Override
			public void callback(int code, String url, BaseModel object,
					AjaxStatus status) {
				// Only code 0 counts as saved; any other code leaves the screen open and the
				// colour unsaved.
				if (code == 0) {
					UIUtils.showToast(ColorSelectedActivity.this, "保存成功");

					SkinColorEvent event = new SkinColorEvent();
					event.setSkin("自选颜色");
					event.setSelectedColor("#" + substring);
					EventBus.getDefault().post(event);
					Intent intent = new Intent();
					// The result extra carries the hex without '#', while the event and the
					// service call get it with '#'.
					intent.putExtra("PICK_COLOR", substring);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}
		});
	}

	/**
	 * Places every cursor from the current HSV and alpha after a layout pass, then unregisters
	 * itself so it runs only once. This matters because each cursor move changes layout params and
	 * triggers another layout.
	 */
	private void initGlobalLayoutListener() {
		final View contentView = ((ViewGroup) getWindow().getDecorView()
				.findViewById(android.R.id.content)).getChildAt(0);
		contentView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@SuppressLint("NewApi")
					@Override
					public void onGlobalLayout() {
						moveHueCursor();
						movePlateCursor();
						if (mIsSupportAlpha) {
							moveAlphaCursor();
							updateAlphaView();
						}
						contentView.getViewTreeObserver()
								.removeOnGlobalLayoutListener(this);
					}
				});
	}

	@SuppressLint("ClickableViewAccessibility")
	private void initOnTouchListener() {
		// set touch listener for hue view.
		mViewHue.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(final View v, final MotionEvent event) {
				final int action = event.getAction();

				if (action != MotionEvent.ACTION_DOWN
						&& action != MotionEvent.ACTION_MOVE
						&& action != MotionEvent.ACTION_UP) {
					return false;
				}
				float y = event.getY();
				if (y < 0.f) {
					y = 0.f;
				}
				if (y > mViewHue.getMeasuredHeight()) {
					y = mViewHue.getMeasuredHeight() - 0.001f; // to avoid
																// looping from
																// end to start.
				}
				// The top of the strip is hue 360 and the bottom is 0. With a 360 px strip, y = 90
				// gives 360 - 90 = 270.
				float hue = 360f - 360f / mViewHue.getMeasuredHeight() * y;

				// Hue 360 and hue 0 are the same colour; folding 360 to 0 keeps mCurrentHSV[0]
				// below 360.
				if (hue == 360.f) {
					hue = 0.f;
				}
				setColorHue(hue);

				// update view
				mViewPlate.setHue(hue);
				moveHueCursor();
				mViewNewColor.setBackgroundColor(getColor());
				if (null != mListener) {
					mListener.onColorChange(getColor());
				}
				// The alpha gradient is drawn in the current hue, so it is rebuilt on every hue
				// change.
				updateAlphaView();

				return true;
			}
		});

		// set touch listener for alpha layout view
		if (mIsSupportAlpha) {
			mViewAlphaBottom.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(final View v, final MotionEvent event) {
					final int action = event.getAction();

					if (action != MotionEvent.ACTION_DOWN
							&& action != MotionEvent.ACTION_MOVE
							&& action != MotionEvent.ACTION_UP) {
						return false;
					}
					float y = event.getY();
					if (y < 0.f) {
						y = 0.f;
					}
					if (y > mViewHue.getMeasuredHeight()) {
						y = mViewHue.getMeasuredHeight() - 0.001f; // to avoid
																	// looping
																	// from end
																	// to start.
					}
					// The top of the bar is opaque and the bottom transparent. With a 255 px bar,
					// y = 55 gives round(255 - 55) = 200.
					int a = Math
							.round(255f - 255f
									/ mViewAlphaBottom.getMeasuredHeight() * y);
					setAlpha(a);

					// update view
					moveAlphaCursor();
					// Replaces the top byte of the current colour with a while keeping its RGB.
					int ca = a << 24 | (getColor() & 0x00FFFFFF);

					mViewNewColor.setBackgroundColor(ca);
					if (null != mListener) {
						mListener.onColorChange(getColor());
					}

					return true;
				}
			});
		}

		// Set touch listener for color plate view.
		mViewPlate.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(final View v, final MotionEvent event) {
				final int action = event.getAction();

				if (action != MotionEvent.ACTION_DOWN
						&& action != MotionEvent.ACTION_MOVE
						&& action != MotionEvent.ACTION_UP) {
					return false;
				}
				float x = event.getX();
				float y = event.getY();
				if (x < 0.f) {
					x = 0.f;
				}
				if (x > mViewPlate.getMeasuredWidth()) {
					x = mViewPlate.getMeasuredWidth();
				}
				if (y < 0.f) {
					y = 0.f;
				}
				if (y > mViewPlate.getMeasuredHeight()) {
					y = mViewPlate.getMeasuredHeight();
				}

				// Saturation grows left to right and value falls top to bottom. On a 200 x 200
				// plate, x = 50 and y = 150 give sat 0.25 and val 0.25.
				setColorSat(1f / mViewPlate.getMeasuredWidth() * x);
				setColorVal(1f - 1f / mViewPlate.getMeasuredHeight() * y);

				// update view
				movePlateCursor();
				mViewNewColor.setBackgroundColor(getColor());
				if (null != mListener) {
					mListener.onColorChange(getColor());
				}
				return true;
			}
		});
	}

	// 色相cursor上下移动
	private void moveHueCursor() {
		// This is the inverse of the hue touch mapping: hue 270 on a 360 px strip puts y at 90.
		float y = mViewHue.getMeasuredHeight() - (getColorHue()
				* mViewHue.getMeasuredHeight() / 360.f);

		// Hue 0 would land on the bottom edge, so it is shown at the top, where the touch mapping
		// also yields 0 after folding 360.
		if (y == mViewHue.getMeasuredHeight()) {
			y = 0.f;
		}

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mHueCursor
				.getLayoutParams();
		// Margins are relative to the container's padded content area, so the container padding is
		// subtracted. The cursor is shifted left by a third of its width and up by half its height
		// so it sits on the chosen point.
		layoutParams.leftMargin = (int) (mViewHue.getLeft()
				- Math.floor(mHueCursor.getMeasuredWidth() / 3) - mViewContainer
				.getPaddingLeft());

		layoutParams.topMargin = (int) (mViewHue.getTop() + y
				- Math.floor(mHueCursor.getMeasuredHeight() / 2) - mViewContainer
				.getPaddingTop());

		mHueCursor.setLayoutParams(layoutParams);
	}

	// 透明度cursor上下移动
	private void moveAlphaCursor() {
		// Alpha 255 puts the cursor at the top and 0 at the bottom, matching the alpha touch
		// mapping.
		float y = mViewAlphaBottom.getMeasuredHeight()
				- (getAlpha() * mViewAlphaBottom.getMeasuredHeight() / 255.f);

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mAlphaCursor
				.getLayoutParams();
		layoutParams.leftMargin = (int) (mViewAlphaBottom.getLeft()
				- Math.floor(mAlphaCursor.getMeasuredWidth() / 3) - mViewContainer
				.getPaddingLeft());
		layoutParams.topMargin = (int) (mViewAlphaBottom.getTop() + y
				- Math.floor(mAlphaCursor.getMeasuredHeight() / 2) - mViewContainer
				.getPaddingTop());
		mAlphaCursor.setLayoutParams(layoutParams);
	}

	// 调色板cursor移动
	private void movePlateCursor() {
		// This is the inverse of the plate touch mapping: sat 0.25 and val 0.25 on a 200 px plate
		// give x = 50 and y = 150. The cursor is then centred by half its size on both axes.
		float x = getColorSat() * mViewPlate.getMeasuredWidth();
		float y = (1.f - getColorVal()) * mViewPlate.getMeasuredHeight();

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPalteCursor
				.getLayoutParams();
		layoutParams.leftMargin = (int) (mViewPlate.getLeft() + x
				- Math.floor(mPalteCursor.getMeasuredWidth() / 2) - mViewContainer
				.getPaddingLeft());
		layoutParams.topMargin = (int) (mViewPlate.getTop() + y
				- Math.floor(mPalteCursor.getMeasuredHeight() / 2) - mViewContainer
				.getPaddingTop());

		mPalteCursor.setLayoutParams(layoutParams);
	}

	// 色相
	private void setColorHue(float hue) {
		mCurrentHSV[0] = hue;
	}

	private float getColorHue() {
		return mCurrentHSV[0];
	}

	// 饱和度
	private void setColorSat(float sat) {
		mCurrentHSV[1] = sat;
	}

	private float getColorSat() {
		return mCurrentHSV[1];
	}

	// 明度
	private void setColorVal(float val) {
		mCurrentHSV[2] = val;
	}

	private float getColorVal() {
		return mCurrentHSV[2];
	}

	// 当前选中的色值(含透明度)
	private int getColor() {
		// Takes RGB from the HSV array and puts the separate alpha in the top byte; the alpha that
		// HSVToColor sets is masked off.
		return (Color.HSVToColor(mCurrentHSV) & 0x00FFFFFF) | mAlpha << 24;
	}

	// 透明度条展示渐变色
	private void updateAlphaView() {
		// Builds a vertical gradient from the opaque current colour at the top to fully
		// transparent at the bottom, laid over the alpha bar to preview opacity.
		final GradientDrawable gradientDrawable = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
						Color.HSVToColor(mCurrentHSV), 0x0 });
		mViewAlphaOverlay.setBackgroundDrawable(gradientDrawable);
	}

	// 透明度
	private void setAlpha(int alpha) {
		mAlpha = alpha;
	}

	private int getAlpha() {
		return mAlpha;
	}
}
