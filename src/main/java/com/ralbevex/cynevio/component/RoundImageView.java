/*
 * Draws its drawable itself rather than through ImageView. onDraw turns the drawable into a bitmap
 * and picks either a centred square (circle) or the whole padded area. It maps the bitmap in by
 * centre crop through a BitmapShader, fills the circle or rounded rectangle, then strokes the
 * optional border inside the same shape. The setters only store a value and invalidate, so each
 * change shows at the next draw.
 */
package com.ralbevex.cynevio.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its image clipped into a circle (the default, for avatars) or into a
 * rounded rectangle when a corner radius is set. The image is scaled to cover the view
 * (centre crop) before it is clipped. An optional border is drawn around the clip.
 */
public class RoundImageView extends ImageView {

	public static final int TYPE_CIRCLE = 0;
	public static final int TYPE_ROUND = 1;

	private int type = TYPE_CIRCLE;
	/** corner radius in px for TYPE_ROUND */
	private float cornerRadius;

	protected int borderWidth = 0;
	protected int borderColor = Color.WHITE;

	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix shaderMatrix = new Matrix();
	private final RectF rect = new RectF();

	public RoundImageView(Context context) {
		super(context);
		init();
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// The default radius is 8 dp converted to px, for example 16 px at density 2.
		cornerRadius = 8 * getResources().getDisplayMetrics().density;
		borderPaint.setStyle(Paint.Style.STROKE);
	}

	/** TYPE_CIRCLE or TYPE_ROUND */
	public void setType(int type) {
		if (this.type != type) {
			this.type = type;
			invalidate();
		}
	}

	public int getType() {
		return type;
	}

	/** corner radius in px, used by TYPE_ROUND */
	public void setCornerRadius(float radius) {
		this.cornerRadius = radius;
		invalidate();
	}

	public void setBorderWidth(int borderWidth) {
		this.borderWidth = borderWidth;
		invalidate();
	}

	public void setBorderColor(int borderColor) {
		this.borderColor = borderColor;
		invalidate();
	}

	public int getBorderColor() {
		return borderColor;
	}

	/**
	 * Turns any drawable into a bitmap of its own size (or the view's size when it has none).
	 */
	protected Bitmap drawableToBitmap(Drawable drawable, int w, int h) {
		if (drawable == null) {
			return null;
		}
		// A BitmapDrawable's own bitmap is used directly, with no drawing step.
		if (drawable instanceof BitmapDrawable) {
			Bitmap b = ((BitmapDrawable) drawable).getBitmap();
			if (b != null) {
				return b;
			}
		}
		int dw = drawable.getIntrinsicWidth();
		int dh = drawable.getIntrinsicHeight();
		// A ColorDrawable, or any drawable without an intrinsic size, is drawn at the view's
		// padded size instead.
		if (drawable instanceof ColorDrawable || dw <= 0 || dh <= 0) {
			dw = w;
			dh = h;
		}
		if (dw <= 0 || dh <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(dw, dh, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// When the drawable has a constant state it is drawn through a mutated copy, so setBounds
		// does not change the bounds of the drawable the view holds.
		Drawable d = drawable.getConstantState() != null ? drawable.getConstantState().newDrawable().mutate() : drawable;
		d.setBounds(0, 0, dw, dh);
		d.draw(canvas);
		return bitmap;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// super.onDraw is not called, so ImageView's scale type has no effect here; drawing stays
		// inside the padding.
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		if (w <= 0 || h <= 0) {
			return;
		}
		Bitmap bitmap = drawableToBitmap(getDrawable(), w, h);
		float left = getPaddingLeft();
		float top = getPaddingTop();
		if (type == TYPE_CIRCLE) {
			// A circle uses the largest centred square. For w 200, h 100 and no padding, size is
			// 100 and rect runs from 50,0 to 150,100.
			float size = Math.min(w, h);
			rect.set(left + (w - size) / 2f, top + (h - size) / 2f, left + (w + size) / 2f, top + (h + size) / 2f);
		} else {
			rect.set(left, top, left + w, top + h);
		}
		if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
			BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			// centre crop the bitmap into rect
			float scale = Math.max(rect.width() / bitmap.getWidth(), rect.height() / bitmap.getHeight());
			float dx = rect.left + (rect.width() - bitmap.getWidth() * scale) / 2f;
			float dy = rect.top + (rect.height() - bitmap.getHeight() * scale) / 2f;
			shaderMatrix.reset();
			shaderMatrix.setScale(scale, scale);
			shaderMatrix.postTranslate(dx, dy);
			shader.setLocalMatrix(shaderMatrix);
			bitmapPaint.setShader(shader);
			drawShape(canvas, rect, bitmapPaint);
		}
		if (borderWidth > 0) {
			borderPaint.setStrokeWidth(borderWidth);
			borderPaint.setColor(borderColor);
			RectF br = new RectF(rect);
			// A stroke is centred on its path, so insetting by half the width keeps the whole
			// border inside rect; width 4 insets by 2.
			br.inset(borderWidth / 2f, borderWidth / 2f);
			drawShape(canvas, br, borderPaint);
		}
	}

	private void drawShape(Canvas canvas, RectF r, Paint paint) {
		if (type == TYPE_CIRCLE) {
			// The radius is half the shorter side, so a non-square rect in circle mode still draws
			// a round shape.
			canvas.drawCircle(r.centerX(), r.centerY(), Math.min(r.width(), r.height()) / 2f, paint);
		} else {
			canvas.drawRoundRect(r, cornerRadius, cornerRadius, paint);
		}
	}
}
