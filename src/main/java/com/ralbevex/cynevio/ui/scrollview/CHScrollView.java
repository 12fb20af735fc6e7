package com.ralbevex.cynevio.ui.scrollview;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.ralbevex.cynevio.activity.analyze.BaseTableAnalyzeActivity;

/**
 * One row of a table whose columns scroll sideways together. The row a finger touches becomes the
 * table screen's mTouchView, and its scrolling is passed to the screen's onScrollChanged, which
 * scrolls every other registered row (and the title row) to the same offset.
 */
public class CHScrollView extends HorizontalScrollView {

    private BaseTableAnalyzeActivity activity;

    public CHScrollView(Context context) {
        super(context);
        activity = findActivity(context);
    }

    public CHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = findActivity(context);
    }

    public CHScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        activity = findActivity(context);
    }

    private static BaseTableAnalyzeActivity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof BaseTableAnalyzeActivity) {
                return (BaseTableAnalyzeActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (activity != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            activity.mTouchView = this;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (activity != null) {
            // This row is being dragged: it leads, the others follow.
            activity.mTouchView = this;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (activity != null && activity.mTouchView == this) {
            activity.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
