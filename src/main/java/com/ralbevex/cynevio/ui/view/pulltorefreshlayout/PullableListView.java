package com.ralbevex.cynevio.ui.view.pulltorefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * The ListView a PullToRefreshLayout pulls: it may be pulled down when its first row shows from
 * the top, and up when its last row shows to the bottom. An empty list may be pulled both ways.
 */
public class PullableListView extends ListView implements Pullable {

    public PullableListView(Context context) {
        super(context);
    }

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean canPullDown() {
        if (getCount() == 0 || getChildCount() == 0) {
            return true;
        }
        // 滑到ListView的顶部了
        return getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop();
    }

    @Override
    public boolean canPullUp() {
        if (getCount() == 0 || getChildCount() == 0) {
            return true;
        }
        if (getLastVisiblePosition() == getCount() - 1) {
            // 滑到底部了
            View last = getChildAt(getLastVisiblePosition() - getFirstVisiblePosition());
            return last != null && last.getBottom() <= getMeasuredHeight() - getPaddingBottom();
        }
        return false;
    }
}
