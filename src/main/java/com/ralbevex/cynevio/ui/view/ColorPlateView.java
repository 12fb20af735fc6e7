package com.ralbevex.cynevio.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * The saturation / value square of an HSV colour picker for one hue: saturation grows from left
 * (0) to right (1), value from bottom (0) to top (1). setHue redraws it for another hue.
 */
public class ColorPlateView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] color = {1.f, 1.f, 1.f};
    private Shader valueShader;

    public ColorPlateView(Context context) {
        super(context);
    }

    public ColorPlateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorPlateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** @param hue 0 to 360 */
    public void setHue(float hue) {
        color[0] = hue;
        invalidate();
    }

    public float getHue() {
        return color[0];
    }

    /** The colour at a point of the plate, for x and y in the view's own pixels. */
    public int getColorAt(float x, float y) {
        float w = Math.max(1, getMeasuredWidth());
        float h = Math.max(1, getMeasuredHeight());
        float sat = Math.max(0f, Math.min(1f, x / w));
        float val = Math.max(0f, Math.min(1f, 1f - y / h));
        return Color.HSVToColor(new float[]{color[0], sat, val});
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        valueShader = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        if (valueShader == null) {
            valueShader = new LinearGradient(0.f, 0.f, 0.f, h, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
        }
        int rgb = Color.HSVToColor(color);
        Shader saturationShader = new LinearGradient(0.f, 0.f, w, 0.f, Color.WHITE, rgb, Shader.TileMode.CLAMP);
        ComposeShader shader = new ComposeShader(valueShader, saturationShader, PorterDuff.Mode.MULTIPLY);
        paint.setShader(shader);
        canvas.drawRect(0.f, 0.f, w, h, paint);
    }
}
