/*
 * Answers the Pullable checks for a RecyclerView by asking its linear, grid or staggered-grid
 * layout manager which item positions are visible. Pull-down is allowed when position 0 is showing
 * and the first child's top is not above the view. Pull-up is allowed when the last adapter
 * position is visible and the scroll has reached its end. Either direction can be switched off
 * with its setter, and an empty view allows both.
 */
package com.ralbevex.cynevio.ui.view.pulltorefreshlayout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class PullableRecyclerView extends RecyclerView implements Pullable{
    /**
     * Both directions start enabled; while a flag is false, the matching check returns false no
     * matter where the list is.
     */
    private boolean mCanPullDown = true;
    private boolean mCanPullUp = true;
    public PullableRecyclerView(Context context) {
        super(context);
    }

    public PullableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private boolean pd = true;
    public void setNo(boolean pd) {
        this.pd = pd;
    }
    public void setCanPullDown(boolean canPullDown) {
        mCanPullDown = canPullDown;
    }

    public void setCanPullUp(boolean canPullUp) {
        mCanPullUp = canPullUp;
    }
    @Override
    public boolean canPullDown() {
        if (mCanPullDown) {
            if (getChildCount() == 0) {
                return true;
            } else if (getChildAt(0).getTop() >= 0) {
                RecyclerView.LayoutManager layoutManager = getLayoutManager();
                // 滑到可见第一个Item在最顶部则表示可以下拉
                if (layoutManager instanceof LinearLayoutManager) {
                    if (((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition() == 0) {
                        return true;
                    }
                } else if (layoutManager instanceof GridLayoutManager) {
                    if (((GridLayoutManager) layoutManager).findFirstVisibleItemPosition() == 0) {
                        return true;
                    }
                } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                    // Each span reports its own first visible position, and the smallest is 0 only
                    // if item 0 is in view. For example, spans {0, 1} give 0, so pulling is
                    // allowed.
                    int[] lastPositions = ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(null);
                    if (findMin(lastPositions) == 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Kept between calls, so with a layout manager of another type the value from the previous
     * call is compared.
     */
    private int lastPosition;
    @Override
    public boolean canPullUp() {
        if (mCanPullUp) {
            if (getChildCount() == 0) {
                return true;
            } else {

                RecyclerView.LayoutManager layoutManager = getLayoutManager();
                if (layoutManager instanceof GridLayoutManager) {
                    lastPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                } else if (layoutManager instanceof LinearLayoutManager) {
                    lastPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                    StaggeredGridLayoutManager staggerManager = (StaggeredGridLayoutManager) layoutManager;
                    int lastPositions[] = new int[staggerManager.getSpanCount()];
                    staggerManager.findLastVisibleItemPositions(lastPositions);
                    lastPosition = findMax(lastPositions);
                }
                // Both conditions must hold. With 20 items, lastPosition 19, extent 800 and offset
                // 1200 against range 2000, 800 + 1200 >= 2000 gives true. A partly visible last
                // row leaves the sum short.
                if (lastPosition == getLayoutManager().getItemCount() - 1
                        && computeVerticalScrollExtent() + computeVerticalScrollOffset() >= computeVerticalScrollRange()) {
                    // 滑到可见区域可见的item是最后一个则表示可以上拉
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Expects at least one element, which a span count of 1 or more ensures. For example, {4, 7,
     * 5} gives 7.
     */
    private int findMax(int[] lastPositions) {
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    /**
     * Expects a non-empty array. For example, {3, 0, 2} gives 0.
     */
    private int findMin(int[] lastPositions) {
        int min = lastPositions[0];
        for (int value : lastPositions) {
            if (value < min) {
                min = value;
            }
        }
        return min;
    }
}
