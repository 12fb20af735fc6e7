package com.ralbevex.cynevio.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText whose left and right compound drawables can be tapped, e.g. the eye that shows or
 * hides a password. A tap (finger lifted) over a drawable goes to its listener instead of moving
 * the cursor.
 */
public class XEditText extends EditText {

    public interface DrawableLeftListener {
        void onDrawableLeftClick(android.view.View view);
    }

    public interface DrawableRightListener {
        void onDrawableRightClick(android.view.View view);
    }

    private static final int DRAWABLE_LEFT = 0;
    private static final int DRAWABLE_RIGHT = 2;

    private DrawableLeftListener mLeftListener;
    private DrawableRightListener mRightListener;

    public XEditText(Context context) {
        super(context);
    }

    public XEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawableLeftListener(DrawableLeftListener listener) {
        this.mLeftListener = listener;
    }

    public void setDrawableRightListener(DrawableRightListener listener) {
        this.mRightListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Drawable[] drawables = getCompoundDrawables();
            if (mRightListener != null) {
                Drawable right = drawables[DRAWABLE_RIGHT];
                if (right != null && event.getX() >= getWidth() - getPaddingRight() - right.getBounds().width()) {
                    mRightListener.onDrawableRightClick(this);
                    return true;
                }
            }
            if (mLeftListener != null) {
                Drawable left = drawables[DRAWABLE_LEFT];
                if (left != null && event.getX() <= getPaddingLeft() + left.getBounds().width()) {
                    mLeftListener.onDrawableLeftClick(this);
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }
}
