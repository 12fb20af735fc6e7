/*
 * Keeps a two-child row whose content view slides left over a menu view. The sliding is done by a
 * ViewDragHelper whose DragCallback clamps the content between closed and open by the menu's
 * width, and settles it on release. The offset mDragDx is the shared state: drags, open and close
 * write it, and onLayout places the content from it, so a row keeps its position across relayouts.
 * Touch handling intercepts horizontal drags, turns taps on an open row into a close and passes
 * plain taps on as clicks. dispatchStatus reports each real status change to the delegate.
 */
package com.ralbevex.cynevio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * A list row that slides left to uncover action buttons behind it.
 * <p>
 * It holds two children: the content (the one laid out match_parent wide; with both or neither
 * so, the second child) and the menu behind it (the other one, laid at the right end at its own
 * width). Dragging the content left by more than half the menu's width, or flinging it left, opens
 * the row; the opposite closes it. A tap on an open row's content closes it. Swiping can be turned
 * off with setSwipeAble(false); the row then stays closed.
 */
public class SwipeItemLayout extends FrameLayout {

    /** Told when a row starts to open, is open, and is closed. */
    public interface SwipeItemLayoutDelegate {
        void onSwipeItemLayoutOpened(SwipeItemLayout swipeItemLayout);

        void onSwipeItemLayoutClosed(SwipeItemLayout swipeItemLayout);

        void onSwipeItemLayoutStartOpen(SwipeItemLayout swipeItemLayout);
    }

    private enum Status {
        OPENED, CLOSED, MOVING
    }

    private ViewDragHelper mDragHelper;
    private View mTopView;
    private View mBottomView;
    /**
     * How far left the content is moved, 0 (closed) to the menu's width (open); may be larger
     * when opened before the menu is measured, and is cut to the menu's width on layout.
     */
    private int mDragDx;
    private Status mCurrentStatus = Status.CLOSED;
    /**
     * Status before the last dispatchStatus call; used to tell the start of an opening from a move
     * while closing.
     */
    private Status mPreStatus = Status.CLOSED;
    private boolean mSwipeAble = true;
    private SwipeItemLayoutDelegate mDelegate;
    /**
     * Position of the last ACTION_DOWN, compared against the touch slop to tell a tap from a drag.
     */
    private float mDownX;
    private float mDownY;
    /**
     * Set on ACTION_DOWN when an open row's content is touched; makes the row take the whole
     * gesture and close on a tap instead of passing the click on.
     */
    private boolean mClickToClose;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findChildren();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Children added in code are sorted once the second one arrives; inflated rows are sorted
        // in onFinishInflate.
        if (getChildCount() == 2) {
            findChildren();
        }
    }

    private void findChildren() {
        if (getChildCount() != 2) {
            mTopView = null;
            mBottomView = null;
            return;
        }
        View first = getChildAt(0);
        View second = getChildAt(1);
        boolean firstFull = first.getLayoutParams() != null
                && first.getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT;
        boolean secondFull = second.getLayoutParams() != null
                && second.getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT;
        // A match_parent content first and a fixed-width menu second keep that order; any other
        // mix, such as both match_parent, takes the second child as the content.
        if (firstFull && !secondFull) {
            mTopView = first;
            mBottomView = second;
        } else {
            mTopView = second;
            mBottomView = first;
        }
        // The content is drawn over the menu.
        if (indexOfChild(mTopView) != 1) {
            mTopView.bringToFront();
        }
    }

    public void setDelegate(SwipeItemLayoutDelegate delegate) {
        mDelegate = delegate;
    }

    /** Turns swiping on or off; turning it off closes an open row. */
    public void setSwipeAble(boolean swipeAble) {
        mSwipeAble = swipeAble;
        if (!swipeAble && mDragDx != 0) {
            close();
        }
    }

    public boolean isSwipeAble() {
        return mSwipeAble;
    }

    public boolean isOpened() {
        return mCurrentStatus == Status.OPENED;
    }

    public boolean isClosed() {
        return mCurrentStatus == Status.CLOSED;
    }

    private int getMenuWidth() {
        return mBottomView == null ? 0 : mBottomView.getMeasuredWidth();
    }

    /** Opens at once, without animation. */
    public void open() {
        if (mTopView == null) {
            return;
        }
        // Aborting first stops any settle that is still moving the content.
        mDragHelper.abort();
        int menuWidth = getMenuWidth();
        mDragDx = menuWidth > 0 ? menuWidth : Integer.MAX_VALUE;
        requestLayout();
        dispatchStatus(Status.OPENED);
    }

    /** Closes at once, without animation. */
    public void close() {
        if (mTopView == null) {
            return;
        }
        mDragHelper.abort();
        mDragDx = 0;
        if (mTopView.getLeft() != getPaddingLeft()) {
            // The content is moved back at once, since requestLayout only takes effect on the next
            // layout pass.
            ViewCompat.offsetLeftAndRight(mTopView, getPaddingLeft() - mTopView.getLeft());
        }
        requestLayout();
        dispatchStatus(Status.CLOSED);
    }

    public void openWithAnim() {
        if (mTopView == null) {
            return;
        }
        // Open target: the content's left edge at the padding minus the menu width, e.g. -120 for
        // a 120 px menu and no padding.
        slideTo(getPaddingLeft() - getMenuWidth());
    }

    public void closeWithAnim() {
        if (mTopView == null) {
            return;
        }
        slideTo(getPaddingLeft());
    }

    private void slideTo(int left) {
        // smoothSlideViewTo returns false when the content already sits at the target, so open or
        // close then still records the status.
        if (isAttachedToWindow() && getWidth() > 0
                && mDragHelper.smoothSlideViewTo(mTopView, left, mTopView.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            // Nothing to animate (not shown yet, or already there): jump.
            if (left == getPaddingLeft()) {
                close();
            } else {
                open();
            }
        }
    }

    @Override
    public void computeScroll() {
        // Each frame moves the settling content one step; the callback's onViewPositionChanged
        // then updates mDragDx and the status.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (mTopView == null || mBottomView == null) {
            super.onLayout(changed, left, top, right, bottom);
            return;
        }
        int width = right - left;
        int menuWidth = getMenuWidth();
        // Cuts an oversized offset to the menu's width: with a 120 px menu, no padding and a row
        // 400 px wide, an open row lays the content at -120 and the menu from 280 to 400.
        if (mDragDx > menuWidth) {
            mDragDx = menuWidth;
        }
        int pl = getPaddingLeft();
        int pt = getPaddingTop();
        int topLeft = pl - mDragDx;
        mTopView.layout(topLeft, pt, topLeft + mTopView.getMeasuredWidth(), pt + mTopView.getMeasuredHeight());
        int menuRight = width - getPaddingRight();
        mBottomView.layout(menuRight - menuWidth, pt, menuRight, pt + mBottomView.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The menu is as tall as the row.
        if (mBottomView != null && mTopView != null
                && mBottomView.getMeasuredHeight() != mTopView.getMeasuredHeight()) {
            int h = mTopView.getMeasuredHeight();
            // Remeasures the menu at its own width and at exactly the content's height, e.g. from
            // 40 px tall to 64 px beside a 64 px content.
            mBottomView.measure(MeasureSpec.makeMeasureSpec(mBottomView.getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mSwipeAble || mTopView == null) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // A tap on the content of an open row closes it rather than clicking it.
                mClickToClose = mCurrentStatus == Status.OPENED && isOnTopView(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                float dy = Math.abs(ev.getY() - mDownY);
                // A mostly horizontal move past the touch slop stops the parent list from taking
                // the gesture, so a slide is not turned into a scroll.
                if (dx > dy && dx > mDragHelper.getTouchSlop()) {
                    requestParentDisallowIntercept(true);
                }
                break;
            default:
                break;
        }
        boolean intercept = mDragHelper.shouldInterceptTouchEvent(ev);
        // Returning true for mClickToClose keeps the tap from reaching the content's own children.
        return intercept || mClickToClose;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mSwipeAble || mTopView == null) {
            return super.onTouchEvent(ev);
        }
        // Every event goes to the drag helper first; the rest of this method only decides what the
        // row's own click handling sees.
        mDragHelper.processTouchEvent(ev);
        int action = ev.getActionMasked();
        // A tap is a touch that has stayed within the touch slop of the down point on both axes.
        boolean tap = Math.abs(ev.getX() - mDownX) < mDragHelper.getTouchSlop()
                && Math.abs(ev.getY() - mDownY) < mDragHelper.getTouchSlop();
        if (action == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            // Passing the down on lets the row show its pressed state.
            super.onTouchEvent(ev);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            requestParentDisallowIntercept(false);
            if (mClickToClose) {
                if (tap && mCurrentStatus == Status.OPENED) {
                    closeWithAnim();
                }
                cancelOwnPress(ev);
            } else if (tap && action == MotionEvent.ACTION_UP
                    && mDragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE) {
                if (isClickable()) {
                    super.onTouchEvent(ev);
                } else {
                    // When the row is not clickable, the tap is forwarded as a list item click.
                    performListItemClick();
                }
            } else {
                cancelOwnPress(ev);
            }
            mClickToClose = false;
        } else if (!tap) {
            // Once the finger moves beyond the slop, the row's pressed state is cancelled.
            cancelOwnPress(ev);
        } else {
            super.onTouchEvent(ev);
        }
        return true;
    }

    private void cancelOwnPress(MotionEvent ev) {
        // A copy of the event turned into ACTION_CANCEL clears the pressed state without firing a
        // click; the copy is recycled after use.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    /**
     * This row takes every touch to be able to slide, so a tap on it (when it has no click
     * listener of its own) is handed to the list it sits in as an item click.
     */
    private void performListItemClick() {
        View row = this;
        ViewParent parent = getParent();
        // Climbs to the nearest AdapterView, leaving row as the list's direct child, the view it
        // reports as clicked.
        while (parent instanceof View && !(parent instanceof android.widget.AdapterView)) {
            row = (View) parent;
            parent = parent.getParent();
        }
        if (parent instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) parent;
            int position = list.getPositionForView(row);
            if (position != android.widget.AdapterView.INVALID_POSITION) {
                long id = list.getAdapter() != null ? list.getAdapter().getItemId(position) : position;
                list.performItemClick(row, position, id);
            }
        }
    }

    private boolean isOnTopView(MotionEvent ev) {
        return ev.getX() >= mTopView.getLeft() && ev.getX() < mTopView.getRight()
                && ev.getY() >= mTopView.getTop() && ev.getY() < mTopView.getBottom();
    }

    private void requestParentDisallowIntercept(boolean disallow) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    private void dispatchStatus(Status status) {
        mPreStatus = mCurrentStatus;
        mCurrentStatus = status;
        // The status is recorded even without a delegate; a repeated status is not reported.
        if (mDelegate == null || mPreStatus == mCurrentStatus) {
            return;
        }
        if (status == Status.OPENED) {
            mDelegate.onSwipeItemLayoutOpened(this);
        } else if (status == Status.CLOSED) {
            mDelegate.onSwipeItemLayoutClosed(this);
        } else if (mPreStatus == Status.CLOSED) {
            mDelegate.onSwipeItemLayoutStartOpen(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the content is dragged, and only when a measured menu gives it somewhere to go.
            return mSwipeAble && child == mTopView && getMenuWidth() > 0;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getMenuWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            int min = getPaddingLeft() - getMenuWidth();
            int max = getPaddingLeft();
            // With no padding and a 120 px menu, the content's left edge is held between -120 and
            // 0.
            return Math.min(Math.max(left, min), max);
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return child.getTop();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            mDragDx = getPaddingLeft() - left;
            // Offset 0 is closed, the full menu width is open, and anything between is moving.
            if (mDragDx == 0) {
                dispatchStatus(Status.CLOSED);
            } else if (mDragDx >= getMenuWidth()) {
                dispatchStatus(Status.OPENED);
            } else {
                dispatchStatus(Status.MOVING);
            }
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int finalLeft;
            // A fling faster than the helper's minimum velocity decides the side; otherwise the
            // halfway point does: with a 120 px menu, an offset of 70 opens and 50 closes.
            if (xvel < -mDragHelper.getMinVelocity()) {
                finalLeft = getPaddingLeft() - getMenuWidth();
            } else if (xvel > mDragHelper.getMinVelocity()) {
                finalLeft = getPaddingLeft();
            } else if (mDragDx > getMenuWidth() / 2) {
                finalLeft = getPaddingLeft() - getMenuWidth();
            } else {
                finalLeft = getPaddingLeft();
            }
            if (mDragHelper.settleCapturedViewAt(finalLeft, releasedChild.getTop())) {
                ViewCompat.postInvalidateOnAnimation(SwipeItemLayout.this);
            }
        }
    }
}
