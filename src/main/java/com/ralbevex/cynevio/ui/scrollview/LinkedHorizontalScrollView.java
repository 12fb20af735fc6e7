/*
 * Extends HorizontalScrollView only to pass on each scroll-position change to one registered
 * listener. The base class handles the change first, then the listener receives this view plus the
 * new and old x and y offsets. Setting a new listener replaces the old one, and null stops the
 * reports.
 */
package com.ralbevex.cynevio.ui.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that reports each scroll to a listener, so another view (a header row)
 * can follow it.
 */
public class LinkedHorizontalScrollView extends HorizontalScrollView {

    public interface LinkScrollChangeListener {
        void onscroll(LinkedHorizontalScrollView view, int x, int y, int oldx, int oldy);
    }

    private LinkScrollChangeListener mListener;

    public LinkedHorizontalScrollView(Context context) {
        super(context);
    }

    public LinkedHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinkedHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMyScrollChangeListener(LinkScrollChangeListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The base class updates its state first, so the listener sees this view already at the
        // new offset.
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener != null) {
            mListener.onscroll(this, l, t, oldl, oldt);
        }
    }
}
