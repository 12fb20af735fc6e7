/*
 * Moves a content view by hand inside a RelativeLayout, with a head above and a foot below it, so
 * a vertical drag at the content's top or bottom opens one of them. dispatchTouchEvent turns
 * finger travel into pullDownY or pullUpY, damped by radio, and steps the state from INIT through
 * RELEASE_TO_REFRESH and REFRESHING, or RELEASE_TO_LOAD and LOADING. onLayout places all three
 * views at that offset. On release, or after refreshFinish or loadmoreFinish, the hideStep
 * runnable shrinks the offset every 10 ms until closed, or holds it at the head's or foot's height
 * while work runs. ensureChildren finds or builds the three views lazily and is called from each
 * entry point.
 */
package com.ralbevex.cynevio.ui.view.pulltorefreshlayout;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbevex.cynevio.R;

/**
 * Pull down to refresh, pull up to load more, around one scrolling view (a ListView, a
 * GroupListView, a RecyclerView...). The view to pull is the child that implements Pullable (any
 * other single child is pulled when it can't scroll further that way). A head above it and a foot
 * below it show the state; they are made here unless the layout gives three children (head, the
 * Pullable view, foot). The foot carries the id loadmore_view.
 * <p>
 * Pulled past the head's height and let go, the layout calls OnPullListener.onRefresh and shows
 * "正在刷新" until refreshFinish(SUCCEED or FAIL); the same for the foot with onLoadMore and
 * loadmoreFinish. autoRefresh opens the head and refreshes without a pull.
 */
public class PullToRefreshLayout extends RelativeLayout {

    public interface OnPullListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    /**
     * changeState sets the matching text and spinner for each of these states.
     */
    public static final int INIT = 0;
    public static final int RELEASE_TO_REFRESH = 1;
    public static final int REFRESHING = 2;
    public static final int RELEASE_TO_LOAD = 3;
    public static final int LOADING = 4;
    public static final int DONE = 5;

    /** Results for refreshFinish and loadmoreFinish. */
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    /** How long the result stays on the head or foot before it slides away, in ms. */
    private static final long RESULT_SHOW_TIME = 300;
    /**
     * Delay between hideStep frames, in ms.
     */
    private static final long FRAME_TIME = 10;

    private int state = INIT;
    private OnPullListener mListener;

    private float downY, lastY;
    /** How far the content is pulled down (>= 0) or up (<= 0). */
    public float pullDownY = 0;
    /**
     * Offset of the pull-up, zero or negative; onLayout adds it to pullDownY.
     */
    private float pullUpY = 0;
    /**
     * Head and foot heights once laid out (see onLayout), 200 until then; a pull past them arms a
     * refresh or a load.
     */
    private float refreshDist = 200;
    private float loadmoreDist = 200;
    /** Finger travel per pixel moved; grows the further it is pulled. */
    private float radio = 2;
    /**
     * Pixels removed per hideStep frame, recomputed every frame.
     */
    private float moveSpeed = 8;
    /** More than one finger: the move is ignored. */
    private int mEvents;
    /** A finger holds the head/foot open while refreshing or loading. */
    private boolean isTouch = false;
    /**
     * Cleared by the move handler when a pull is pushed back past zero, so the next move is
     * offered to the other direction; releasePull sets both again on finger-down or when neither
     * branch applies.
     */
    private boolean canPullDown = true;
    private boolean canPullUp = true;
    /**
     * These only stop a new pull from starting; a pull already open still follows the finger.
     */
    private boolean mPullDownEnable = true;
    private boolean mPullUpEnable = true;
    /**
     * False until the first layout has measured the head and foot.
     */
    private boolean isLayout = false;

    private View refreshView;
    private View pullableView;
    private View loadmoreView;
    private TextView refreshStateTextView;
    private ProgressBar refreshingView;
    private TextView loadStateTextView;
    private ProgressBar loadingView;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True while hideStep is scheduled; hide() checks it so only one chain runs.
     */
    private boolean hiding;

    private final Runnable hideStep = new Runnable() {
        @Override
        public void run() {
            // Faster the further it is out.
            moveSpeed = (float) (8 + 5 * Math.tan(Math.PI / 2 / Math.max(1, getMeasuredHeight())
                    * (pullDownY + Math.abs(pullUpY))));
            // Example: height 1000, pulled 500: tan(pi/4) = 1, so 8 + 5 = 13 px per frame; near a
            // full-height pull the tangent grows fast and the cap of 80 applies.
            moveSpeed = Math.min(moveSpeed, 80);
            if (!isTouch) {
                // Refreshing or loading: go back to show the head or foot fully.
                if (state == REFRESHING && pullDownY <= refreshDist) {
                    pullDownY = refreshDist;
                    stopHide();
                } else if (state == LOADING && -pullUpY <= loadmoreDist) {
                    pullUpY = -loadmoreDist;
                    stopHide();
                }
            }
            // Only one side shrinks per frame, pull-down first.
            if (pullDownY > 0) {
                pullDownY -= moveSpeed;
            } else if (pullUpY < 0) {
                pullUpY += moveSpeed;
            }
            // Going past zero ends the animation; the state drops to INIT unless a refresh or load
            // is running, which keeps its text until the finish call.
            if (pullDownY < 0) {
                pullDownY = 0;
                if (state != REFRESHING && state != LOADING) {
                    changeState(INIT);
                }
                stopHide();
            }
            if (pullUpY > 0) {
                pullUpY = 0;
                if (state != REFRESHING && state != LOADING) {
                    changeState(INIT);
                }
                stopHide();
            }
            // Keeps a running refresh or load open at full head or foot height while no finger
            // holds it, even after the clamp above.
            if (state == REFRESHING && !isTouch && pullDownY < refreshDist) {
                pullDownY = refreshDist;
            }
            if (state == LOADING && !isTouch && -pullUpY < loadmoreDist) {
                pullUpY = -loadmoreDist;
            }
            // Every frame asks for a layout, because the offset only takes effect in onLayout.
            requestLayout();
            if (pullDownY == 0 && pullUpY == 0) {
                stopHide();
            }
            // The chain goes on only if nothing in this frame called stopHide.
            if (hiding) {
                handler.postDelayed(this, FRAME_TIME);
            }
        }
    };

    public PullToRefreshLayout(Context context) {
        super(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * XML children exist by now, so a layout written with only the content gets its head and foot
     * before the first measure.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureChildren();
    }

    public void setOnPullListener(OnPullListener listener) {
        mListener = listener;
    }

    /** Whether pulling down refreshes. */
    public void setPullDownEnable(boolean enable) {
        mPullDownEnable = enable;
    }

    /** Whether pulling up loads more. */
    public void setPullUpEnable(boolean enable) {
        mPullUpEnable = enable;
    }

    public boolean isPullDownEnable() {
        return mPullDownEnable;
    }

    public boolean isPullUpEnable() {
        return mPullUpEnable;
    }

    public int getState() {
        return state;
    }

    /** The view being pulled: the Pullable child, or the layout's only content child. */
    public View getPullableView() {
        ensureChildren();
        return pullableView;
    }

    /** Opens the head and refreshes as if pulled down and let go. */
    public void autoRefresh() {
        ensureChildren();
        // Cancels any closing animation so it can't pull the head back down while the refresh
        // starts.
        stopHide();
        pullUpY = 0;
        // Opens to exactly the head height; before the first layout that is 200, and onLayout
        // re-snaps it once the real height is known.
        pullDownY = refreshDist;
        changeState(REFRESHING);
        requestLayout();
        if (mListener != null) {
            mListener.onRefresh(this);
        }
    }

    /** Opens the foot and loads more as if pulled up and let go. */
    public void autoLoad() {
        ensureChildren();
        stopHide();
        pullDownY = 0;
        pullUpY = -loadmoreDist;
        changeState(LOADING);
        requestLayout();
        if (mListener != null) {
            mListener.onLoadMore(this);
        }
    }

    /**
     * Ends a refresh: shows the result (SUCCEED or FAIL) on the head for a moment, then closes it.
     */
    public void refreshFinish(int refreshResult) {
        ensureChildren();
        // Hides the spinner and shows the result text; changeState(DONE) leaves that text in
        // place.
        if (refreshingView != null) {
            refreshingView.setVisibility(View.GONE);
        }
        if (refreshStateTextView != null) {
            refreshStateTextView.setText(refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
        }
        finish();
    }

    /**
     * Ends a load-more: shows the result (SUCCEED or FAIL) on the foot for a moment, then closes
     * it.
     */
    public void loadmoreFinish(int loadResult) {
        ensureChildren();
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (loadStateTextView != null) {
            loadStateTextView.setText(loadResult == SUCCEED ? "加载成功" : "加载失败");
        }
        finish();
    }

    private void finish() {
        // Head or foot open: the result stays visible for 300 ms, then slides closed. Already
        // closed: DONE then INIT at once, which resets both texts and spinners.
        if (pullDownY > 0 || pullUpY < 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    changeState(DONE);
                    hide();
                }
            }, RESULT_SHOW_TIME);
        } else {
            changeState(DONE);
            changeState(INIT);
        }
    }

    private void hide() {
        // A call while the chain runs does nothing, so the closing speed never doubles.
        if (!hiding) {
            hiding = true;
            handler.postDelayed(hideStep, FRAME_TIME);
        }
    }

    private void stopHide() {
        hiding = false;
        handler.removeCallbacks(hideStep);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopHide();
        super.onDetachedFromWindow();
    }

    private void changeState(int to) {
        state = to;
        // Until ensureChildren builds the head and foot, only the state is recorded;
        // ensureChildren calls back here to apply its texts.
        if (refreshStateTextView == null) {
            return;
        }
        switch (state) {
            case INIT:
                // Resets both sides at once, so returning to INIT clears a result shown on either.
                refreshingView.setVisibility(View.GONE);
                refreshStateTextView.setText("下拉刷新");
                loadingView.setVisibility(View.GONE);
                loadStateTextView.setText("上拉加载更多");
                break;
            case RELEASE_TO_REFRESH:
                refreshStateTextView.setText("释放立即刷新");
                break;
            case REFRESHING:
                refreshingView.setVisibility(View.VISIBLE);
                refreshStateTextView.setText("正在刷新...");
                break;
            case RELEASE_TO_LOAD:
                loadStateTextView.setText("释放立即加载");
                break;
            case LOADING:
                loadingView.setVisibility(View.VISIBLE);
                loadStateTextView.setText("正在加载...");
                break;
            // Leaves the result text set by refreshFinish or loadmoreFinish.
            case DONE:
            default:
                break;
        }
    }

    private void releasePull() {
        canPullDown = true;
        canPullUp = true;
    }

    private boolean contentCanPullDown() {
        // A Pullable child decides; any other view may be pulled down once canScrollVertically(-1)
        // is false, that is, at its top.
        if (pullableView instanceof Pullable) {
            return ((Pullable) pullableView).canPullDown();
        }
        return pullableView != null && !pullableView.canScrollVertically(-1);
    }

    private boolean contentCanPullUp() {
        if (pullableView instanceof Pullable) {
            return ((Pullable) pullableView).canPullUp();
        }
        return pullableView != null && !pullableView.canScrollVertically(1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        ensureChildren();
        // With no content there is nothing to pull, and events pass through unchanged.
        if (pullableView == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                lastY = downY;
                // The finger takes over the offset where it is, stopping any closing animation.
                stopHide();
                mEvents = 0;
                releasePull();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // Marks that the pointer set changed; the next move only updates lastY, so the
                // jump in getY() when another finger becomes the first pointer is not taken as a
                // pull.
                mEvents = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mEvents == 0) {
                    // Once the head is open this branch runs whatever the content reports, so
                    // moving back up closes the head before the content scrolls.
                    if (pullDownY > 0 || (contentCanPullDown() && canPullDown && mPullDownEnable && state != LOADING)) {
                        // 可以下拉，正在加载时不能下拉
                        pullDownY = pullDownY + (ev.getY() - lastY) / radio;
                        // Pushed back past closed: stop at 0 and let the rest of the gesture try
                        // pulling up.
                        if (pullDownY < 0) {
                            pullDownY = 0;
                            canPullDown = false;
                            canPullUp = true;
                        }
                        // Capped at the layout's height, which also keeps the tangent in the radio
                        // formula finite.
                        if (pullDownY > getMeasuredHeight()) {
                            pullDownY = getMeasuredHeight();
                        }
                        // A finger on the open head during a refresh: hideStep won't snap it back
                        // to head height until the finger is released.
                        if (state == REFRESHING) {
                            isTouch = true;
                        }
                    } else if (pullUpY < 0 || (contentCanPullUp() && canPullUp && mPullUpEnable && state != REFRESHING)) {
                        // 可以上拉，正在刷新时不能上拉
                        pullUpY = pullUpY + (ev.getY() - lastY) / radio;
                        if (pullUpY > 0) {
                            pullUpY = 0;
                            canPullDown = true;
                            canPullUp = false;
                        }
                        if (pullUpY < -getMeasuredHeight()) {
                            pullUpY = -getMeasuredHeight();
                        }
                        if (state == LOADING) {
                            isTouch = true;
                        }
                    } else {
                        releasePull();
                    }
                } else {
                    mEvents = 0;
                }
                lastY = ev.getY();
                // Example: height 1000, nothing pulled: tan 0 = 0, so radio is 2 and 2 px of
                // finger travel moves the pull 1 px; pulled 500: tan(pi/4) = 1, radio 4.
                // Resistance rises steeply toward a full-height pull.
                radio = (float) (2 + 2 * Math.tan(Math.PI / 2 / Math.max(1, getMeasuredHeight())
                        * (pullDownY + Math.abs(pullUpY))));
                if (pullDownY > 0 || pullUpY < 0) {
                    requestLayout();
                }
                if (pullDownY > 0) {
                    // Crossing the head height switches between INIT and RELEASE_TO_REFRESH both
                    // ways; DONE also drops to INIT, so a pull while a result is shown resets the
                    // texts.
                    if (pullDownY <= refreshDist && (state == RELEASE_TO_REFRESH || state == DONE)) {
                        changeState(INIT);
                    }
                    if (pullDownY >= refreshDist && state == INIT) {
                        changeState(RELEASE_TO_REFRESH);
                    }
                } else if (pullUpY < 0) {
                    if (-pullUpY <= loadmoreDist && (state == RELEASE_TO_LOAD || state == DONE)) {
                        changeState(INIT);
                    }
                    if (-pullUpY >= loadmoreDist && state == INIT) {
                        changeState(RELEASE_TO_LOAD);
                    }
                }
                // While pulling, the content must not take the move as a scroll or a click.
                if (pullDownY + Math.abs(pullUpY) > 8) {
                    // The event is changed in place before it goes to the children, so they see a
                    // cancel instead of this move once the combined pull passes 8 px.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Released beyond the head or foot height, the hold is dropped so hideStep settles
                // it back to exactly that height.
                if (pullDownY > refreshDist || -pullUpY > loadmoreDist) {
                    isTouch = false;
                }
                // Only an armed state starts work; a release short of the distance just closes.
                if (state == RELEASE_TO_REFRESH) {
                    changeState(REFRESHING);
                    if (mListener != null) {
                        mListener.onRefresh(this);
                    }
                } else if (state == RELEASE_TO_LOAD) {
                    changeState(LOADING);
                    if (mListener != null) {
                        mListener.onLoadMore(this);
                    }
                }
                // Runs on every release: with work started it stops at head or foot height,
                // otherwise it closes fully.
                hide();
                break;
            default:
                break;
        }
        // Children still get the event, possibly turned into a cancel, but the layout always
        // reports it handled so it keeps receiving the rest of the gesture.
        super.dispatchTouchEvent(ev);
        return true;
    }

    /** Finds the content and makes the head and foot when the layout gave only the content. */
    private void ensureChildren() {
        // Nothing to do while the chosen content is still a child, which keeps the many calls from
        // measure, layout and touch cheap.
        if (pullableView != null && pullableView.getParent() == this) {
            return;
        }
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        // A head, a Pullable content and a foot given in that order are used as they are, provided
        // each side holds a TextView and a ProgressBar (the first of each found depth-first).
        if (count == 3 && getChildAt(1) instanceof Pullable
                && !(getChildAt(0) instanceof Pullable) && !(getChildAt(2) instanceof Pullable)) {
            refreshView = getChildAt(0);
            pullableView = getChildAt(1);
            loadmoreView = getChildAt(2);
            refreshStateTextView = findTextView(refreshView);
            refreshingView = findProgressBar(refreshView);
            loadStateTextView = findTextView(loadmoreView);
            loadingView = findProgressBar(loadmoreView);
            if (refreshStateTextView == null || refreshingView == null
                    || loadStateTextView == null || loadingView == null) {
                // Heads without the parts this layout drives: use its own.
                removeView(refreshView);
                removeView(loadmoreView);
                addOwnHeadAndFoot();
            }
        } else {
            // Otherwise the first Pullable child is the content, falling back to child 0, and this
            // layout builds both sides.
            pullableView = null;
            for (int i = 0; i < count; i++) {
                if (getChildAt(i) instanceof Pullable) {
                    pullableView = getChildAt(i);
                    break;
                }
            }
            if (pullableView == null) {
                pullableView = getChildAt(0);
            }
            addOwnHeadAndFoot();
        }
        // Applies the current state's texts to the views just found or built.
        changeState(state);
    }

    private void addOwnHeadAndFoot() {
        refreshStateTextView = makeStateText();
        refreshingView = makeProgress();
        refreshView = makeBar(refreshingView, refreshStateTextView);
        loadStateTextView = makeStateText();
        loadingView = makeProgress();
        loadmoreView = makeBar(loadingView, loadStateTextView);
        loadmoreView.setId(R.id.loadmore_view);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The head goes in at index 0, before the content; the foot goes last.
        addView(refreshView, 0, lp);
        addView(loadmoreView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private View makeBar(ProgressBar progress, TextView text) {
        LinearLayout bar = new LinearLayout(getContext());
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.CENTER);
        // This minimum height becomes the refresh and load distance once measured.
        bar.setMinimumHeight(dp(60));
        LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(dp(20), dp(20));
        pp.rightMargin = dp(8);
        bar.addView(progress, pp);
        bar.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return bar;
    }

    private TextView makeStateText() {
        TextView tv = new TextView(getContext());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setTextColor(Color.parseColor("#999999"));
        return tv;
    }

    private ProgressBar makeProgress() {
        ProgressBar bar = new ProgressBar(getContext());
        bar.setIndeterminate(true);
        // Hidden until REFRESHING or LOADING shows it.
        bar.setVisibility(View.GONE);
        return bar;
    }

    /**
     * Depth-first: returns the first TextView in child order, or null.
     */
    private static TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView tv = findTextView(g.getChildAt(i));
                if (tv != null) {
                    return tv;
                }
            }
        }
        return null;
    }

    private static ProgressBar findProgressBar(View view) {
        if (view instanceof ProgressBar) {
            return (ProgressBar) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                ProgressBar pb = findProgressBar(g.getChildAt(i));
                if (pb != null) {
                    return pb;
                }
            }
        }
        return null;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The head and foot must exist before RelativeLayout measures its children, or onLayout
        // would find them without a size.
        ensureChildren();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        ensureChildren();
        // If any of the three views is missing, plain RelativeLayout placement applies.
        if (pullableView == null || refreshView == null || loadmoreView == null) {
            super.onLayout(changed, l, t, r, b);
            return;
        }
        if (!isLayout || changed) {
            isLayout = true;
            // Distances follow the measured head and foot, at least 1 px each; a running refresh
            // or load is re-snapped to the new height.
            refreshDist = Math.max(1, refreshView.getMeasuredHeight());
            loadmoreDist = Math.max(1, loadmoreView.getMeasuredHeight());
            if (state == REFRESHING && pullDownY > 0) {
                pullDownY = refreshDist;
            }
            if (state == LOADING && pullUpY < 0) {
                pullUpY = -loadmoreDist;
            }
        }
        // RelativeLayout's own placement is replaced: all three views shift by the offset.
        // Example: head 180 px tall, pullDownY 120: the head spans -60 to 120, the content starts
        // at 120, and the foot follows directly under the content.
        int offset = (int) (pullDownY + pullUpY);
        int width = r - l;
        refreshView.layout(0, offset - refreshView.getMeasuredHeight(),
                width, offset);
        pullableView.layout(0, offset, width, offset + pullableView.getMeasuredHeight());
        loadmoreView.layout(0, offset + pullableView.getMeasuredHeight(),
                width, offset + pullableView.getMeasuredHeight() + loadmoreView.getMeasuredHeight());
    }
}
