/*
 * Custom view that draws a semicircular gauge with two round-capped stroked arcs on one shared
 * oval. setProgress clamps into 0..max and redraws, and setMax re-clamps the stored progress
 * against the new max. onMeasure makes the view about half as tall as it is wide. onDraw fits the
 * largest half circle into the padded area.
 */
package com.ralbevex.cynevio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A half-circle gauge: a grey arc over the top half of a circle, with a coloured arc drawn over it
 * from the left end for the part done. Progress runs from 0 to max (100 by default); values
 * outside are held at the ends.
 */
public class SemicircleProgressBar extends View {

    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private double progress = 0;
    private double max = 100;
    /**
     * Stroke width in pixels, 10 dp converted at construction; both paints and the measured height
     * use it.
     */
    private float strokeWidth;

    public SemicircleProgressBar(Context context) {
        this(context, null);
    }

    public SemicircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SemicircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getResources().getDisplayMetrics());
        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setStrokeCap(Paint.Cap.ROUND);
        backPaint.setStrokeWidth(strokeWidth);
        backPaint.setColor(Color.parseColor("#33ffffff"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(Color.WHITE);
    }

    public void setProgress(double progress) {
        if (progress < 0) {
            progress = 0;
        } else if (progress > max) {
            progress = max;
        }
        this.progress = progress;
        invalidate();
    }

    public double getProgress() {
        return progress;
    }

    public void setMax(double max) {
        // A max of zero or below is ignored, which keeps getSweepAngle from dividing by zero;
        // lowering max pulls a larger progress down to it.
        if (max > 0) {
            this.max = max;
            setProgress(progress);
        }
    }

    public double getMax() {
        return max;
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    public void setBackColor(int color) {
        backPaint.setColor(color);
        invalidate();
    }

    /** Sweep of the coloured arc in degrees, 0 to 180. */
    public float getSweepAngle() {
        // Scales progress to half a turn: progress 25 of max 100 gives 45 degrees.
        return (float) (180 * progress / max);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // With no width limit the gauge asks for 200 dp.
            width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200,
                    getResources().getDisplayMetrics());
        }
        // A half circle is half as tall as it is wide, plus room for the stroke.
        int wanted = (int) (width / 2 + strokeWidth);
        int height = resolveSize(wanted, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = strokeWidth / 2;
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // The radius fits both half the padded width and the full padded height, less half the
        // stroke so the round caps stay inside: width 400, height 230 and a 30 px stroke give
        // radius 185 and centre (200, 200) with no padding.
        float radius = Math.min(w / 2, h) - half;
        if (radius <= 0) {
            return;
        }
        float cx = getPaddingLeft() + w / 2;
        float cy = getPaddingTop() + half + radius;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // Angles run clockwise from 3 o'clock, so starting at 180 and sweeping 180 goes from the
        // left end over the top to the right end; the coloured arc shares that start.
        canvas.drawArc(oval, 180, 180, false, backPaint);
        canvas.drawArc(oval, 180, getSweepAngle(), false, progressPaint);
    }
}
