package com.ralbevex.cynevio.ui.view.pulltorefreshlayout;

import android.content.Context;
import android.util.AttributeSet;

import com.ralbevex.cynevio.component.GroupListView;

public class PullableGroupListView extends GroupListView implements Pullable {

    public PullableGroupListView(Context context) {

        super(context);
    }

    public PullableGroupListView(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    public PullableGroupListView(Context context, AttributeSet attrs,
                                 int defStyle) {

        super(context, attrs, defStyle);
    }

    @Override
    public boolean canPullDown() {

        // True only when the first item is the first visible one and its top has not scrolled
        // above the list. With no children the list is at its top, so pulling is allowed.
        if (getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= 0))
        // 滑到mListView可见第一个Item在最顶部则表示可以下拉
        {
            return true;
        } else
            return false;
    }

    /**
     * Pull-up is never allowed for this list.
     */
    @Override
    public boolean canPullUp() {

        return false;
    }



}
