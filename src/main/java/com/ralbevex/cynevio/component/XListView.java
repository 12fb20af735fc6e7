/*
 * Adds pull-to-refresh and load-more to a ListView using a header and a footer built in code. The
 * header's outer height and the footer content's bottom margin follow the finger in onTouchEvent.
 * When the finger lifts, the listener may be called and a Scroller snaps the header or margin
 * back, with computeScroll applying each frame. The mPullRefreshing and mPullLoading flags stay
 * set until stopRefresh or stopLoadMore (or setPullLoadEnable/setNoData for loading). Until then
 * they block a second callback and freeze the hint text.
 */
package com.ralbevex.cynevio.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * ListView with pull-to-refresh (a header pulled down from the top) and load-more (a footer that
 * loads the next page when pulled up, tapped, or reached by scrolling). Both are reported to an
 * {@link IXListViewListener}; the listener ends them with {@link #stopRefresh()} and
 * {@link #stopLoadMore()}.
 * <p>
 * The header is list position 0 (not selectable), so item positions passed to an
 * OnItemClickListener are one higher than the adapter index; parent.getItemAtPosition(position)
 * gives the row's item.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** 下拉刷新、上拉加载的监听 */
	public interface IXListViewListener {
		/**
		 * Called by forceRefresh, or when the finger lifts with the header pulled past
		 * mHeaderViewHeight; the header keeps showing "refreshing" until stopRefresh.
		 */
		void onRefresh();

		/**
		 * Reached only through startLoadMore: a footer tap, a release past mPullLoadDelta, an idle
		 * scroll at the bottom, or a direct call.
		 */
		void onLoadMore();
	}

	/**
	 * Tells computeScroll whether the Scroller's current Y is a header height or a footer bottom
	 * margin.
	 */
	private static final int SCROLL_BACK_HEADER = 0;
	private static final int SCROLL_BACK_FOOTER = 1;
	/**
	 * Snap-back animation length in milliseconds.
	 */
	private static final int SCROLL_DURATION = 400;
	/**
	 * Drag damping: a 90 px finger move grows the header or footer margin by 90 / 1.8 = 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;
	/** 上拉超过这个距离（px，按密度换算）时松手即加载更多 */
	private static final int PULL_LOAD_MORE_DELTA_DP = 50;

	/**
	 * setHeaderState skips a repeated READY or REFRESHING but always re-applies NORMAL.
	 */
	private static final int HEADER_STATE_NORMAL = 0;
	private static final int HEADER_STATE_READY = 1;
	private static final int HEADER_STATE_REFRESHING = 2;

	private static final int FOOTER_STATE_NORMAL = 0;
	private static final int FOOTER_STATE_READY = 1;
	private static final int FOOTER_STATE_LOADING = 2;
	private static final int FOOTER_STATE_NO_DATA = 3;

	/**
	 * -1 means no gesture is being tracked; onTouchEvent seeds it from the next event and resets
	 * it when a gesture ends.
	 */
	private float mLastY = -1;
	private Scroller mScroller;
	private OnScrollListener mScrollListener;
	private IXListViewListener mListViewListener;
	/**
	 * Set just before each Scroller start, so only the last started snap-back is applied.
	 */
	private int mScrollBack;
	private int mScrollState = SCROLL_STATE_IDLE;

	// header
	private LinearLayout mHeaderView;
	/**
	 * The fixed-height row inside mHeaderView. It is made invisible rather than gone when refresh
	 * is disabled, so the outer height alone decides what shows.
	 */
	private View mHeaderContent;
	private TextView mHeaderHintView;
	private TextView mHeaderTimeView;
	private ProgressBar mHeaderProgress;
	/**
	 * Full height of the header content (60dp). Pulling past it arms a refresh, and while
	 * refreshing the header settles back to exactly this height.
	 */
	private int mHeaderViewHeight;
	private int mHeaderState = HEADER_STATE_NORMAL;
	private boolean mEnablePullRefresh = true;
	/**
	 * True from the start of a refresh until stopRefresh. While set, header drags no longer change
	 * the hint and a release cannot fire another onRefresh.
	 */
	private boolean mPullRefreshing = false;

	// footer
	private LinearLayout mFooterView;
	private View mFooterContent;
	private TextView mFooterHintView;
	private ProgressBar mFooterProgress;
	private int mFooterState = FOOTER_STATE_NORMAL;
	/**
	 * Off by default; the footer content stays GONE until setPullLoadEnable(true).
	 */
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	/**
	 * Release threshold for the footer's bottom margin, in pixels, e.g. 100 px at density 2.0.
	 */
	private int mPullLoadDelta;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	/**
	 * Converts dp to pixels and truncates, e.g. dp(60) at density 2.0 gives 120.
	 */
	private int dp(float v) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
	}

	private void initWithContext(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// Must go through super because this class's setOnScrollListener only stores an outside
		// listener; this keeps onScrollStateChanged running for auto load-more.
		super.setOnScrollListener(this);
		mHeaderViewHeight = dp(60);
		mPullLoadDelta = dp(PULL_LOAD_MORE_DELTA_DP);

		// 头部：外层高度随下拉变化，内容贴底显示
		mHeaderView = new LinearLayout(context);
		mHeaderView.setOrientation(LinearLayout.VERTICAL);
		mHeaderView.setGravity(Gravity.BOTTOM);
		// Starts at height 0, so nothing shows until pulled; this height is the header's visible
		// pull distance.
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));

		LinearLayout headerContent = new LinearLayout(context);
		headerContent.setOrientation(LinearLayout.HORIZONTAL);
		headerContent.setGravity(Gravity.CENTER);
		mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mHeaderProgress.setVisibility(View.GONE);
		LinearLayout.LayoutParams plp = new LinearLayout.LayoutParams(dp(20), dp(20));
		plp.rightMargin = dp(8);
		headerContent.addView(mHeaderProgress, plp);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		mHeaderHintView = new TextView(context);
		mHeaderHintView.setTextColor(Color.GRAY);
		mHeaderHintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mHeaderHintView.setText("下拉刷新");
		mHeaderTimeView = new TextView(context);
		mHeaderTimeView.setTextColor(Color.GRAY);
		mHeaderTimeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		mHeaderTimeView.setVisibility(View.GONE);
		texts.addView(mHeaderHintView);
		texts.addView(mHeaderTimeView);
		headerContent.addView(texts);
		mHeaderContent = headerContent;
		// Content keeps its full height while the outer layout shrinks around it, so it is
		// revealed from the bottom as the user pulls.
		mHeaderView.addView(headerContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeaderViewHeight));
		// Not selectable. Because the header is position 0, getFirstVisiblePosition() == 0 in
		// onTouchEvent means the header row is at the top.
		addHeaderView(mHeaderView, null, false);

		// 底部：加载更多
		mFooterView = new LinearLayout(context);
		mFooterView.setOrientation(LinearLayout.VERTICAL);
		LinearLayout footerContent = new LinearLayout(context);
		footerContent.setOrientation(LinearLayout.HORIZONTAL);
		footerContent.setGravity(Gravity.CENTER);
		footerContent.setPadding(0, dp(12), 0, dp(12));
		mFooterProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mFooterProgress.setVisibility(View.GONE);
		LinearLayout.LayoutParams fplp = new LinearLayout.LayoutParams(dp(20), dp(20));
		fplp.rightMargin = dp(8);
		footerContent.addView(mFooterProgress, fplp);
		mFooterHintView = new TextView(context);
		mFooterHintView.setTextColor(Color.GRAY);
		mFooterHintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mFooterHintView.setText("查看更多");
		footerContent.addView(mFooterHintView);
		mFooterContent = footerContent;
		mFooterView.addView(footerContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// The same guard as the touch path, so tapping during a load or with load-more off does
		// nothing.
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mEnablePullLoad && !mPullLoading) {
					startLoadMore();
				}
			}
		});
		// hidden until setPullLoadEnable(true)
		mFooterContent.setVisibility(View.GONE);
		// Added once here; enabling and disabling only toggle mFooterContent's visibility.
		addFooterView(mFooterView, null, false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
	}

	/**
	 * enable or disable pull down refresh feature.
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			mHeaderContent.setVisibility(View.INVISIBLE);
			if (mPullRefreshing) {
				mPullRefreshing = false;
			}
			// Collapses at once, without the Scroller animation.
			setHeaderVisibleHeight(0);
		} else {
			mHeaderContent.setVisibility(View.VISIBLE);
		}
	}

	public boolean isEnablePullRefresh() {
		return mEnablePullRefresh;
	}

	/**
	 * enable or disable pull up load more feature. Disabling also ends a running load-more and
	 * hides the footer.
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Cleared in both branches so a later startLoadMore or scroll trigger is not blocked by an
		// unfinished load.
		mPullLoading = false;
		if (!enable) {
			mFooterContent.setVisibility(View.GONE);
		} else {
			mFooterContent.setVisibility(View.VISIBLE);
			setFooterState(FOOTER_STATE_NORMAL);
		}
	}

	public boolean isEnablePullLoad() {
		return mEnablePullLoad;
	}

	public boolean isRefreshing() {
		return mPullRefreshing;
	}

	public boolean isLoadingMore() {
		return mPullLoading;
	}

	/**
	 * stop refresh, reset header view.
	 */
	public void stopRefresh() {
		// The flag must drop before resetHeaderHeight, which otherwise would keep the header at
		// full height instead of animating it to 0.
		if (mPullRefreshing) {
			mPullRefreshing = false;
		}
		setHeaderState(HEADER_STATE_NORMAL);
		resetHeaderHeight();
	}

	/**
	 * stop load more, reset footer view.
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
		}
		// With load-more off the footer text is left alone, so a "no data" hint set by setNoData
		// stays visible.
		if (mEnablePullLoad) {
			setFooterState(FOOTER_STATE_NORMAL);
		}
	}

	/**
	 * The list has no rows: ends any running load and shows the "no data" footer; load-more stays
	 * off until setPullLoadEnable(true).
	 */
	public void setNoData() {
		mPullLoading = false;
		mEnablePullLoad = false;
		// Shown even though load-more is off; taps do nothing because mEnablePullLoad is false.
		mFooterContent.setVisibility(View.VISIBLE);
		setFooterState(FOOTER_STATE_NO_DATA);
	}

	/**
	 * set last refresh time
	 */
	public void setRefreshTime(String time) {
		// A null or empty time hides the second header line.
		if (time == null || time.length() == 0) {
			mHeaderTimeView.setVisibility(View.GONE);
		} else {
			mHeaderTimeView.setVisibility(View.VISIBLE);
			mHeaderTimeView.setText("最后更新：" + time);
		}
	}

	/**
	 * Shows the footer as loading and asks the listener for the next page. Called by screens to
	 * load the first page too, so it runs even when a previous load never ended.
	 */
	public void startLoadMore() {
		// Does not check mPullLoading itself; the tap, touch and scroll callers check it before
		// calling.
		mPullLoading = true;
		mFooterContent.setVisibility(View.VISIBLE);
		setFooterState(FOOTER_STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	/**
	 * Shows the header as refreshing and asks the listener to reload from the first page.
	 */
	public void forceRefresh() {
		// Set before the listener call so a pull during the refresh cannot start another one.
		mPullRefreshing = true;
		if (mEnablePullRefresh) {
			mHeaderContent.setVisibility(View.VISIBLE);
		}
		setHeaderState(HEADER_STATE_REFRESHING);
		setSelection(0);
		// With refresh disabled the listener is still called, but the header stays collapsed.
		setHeaderVisibleHeight(mEnablePullRefresh ? mHeaderViewHeight : 0);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Only stores the listener; this class stays the ListView's real scroll listener and
		// forwards both callbacks.
		mScrollListener = l;
	}

	// ---- header / footer states ----

	private void setHeaderState(int state) {
		// Re-applying NORMAL lets stopRefresh restore the hint even when the state already reads
		// NORMAL.
		if (state == mHeaderState && state != HEADER_STATE_NORMAL) {
			return;
		}
		switch (state) {
			case HEADER_STATE_READY:
				mHeaderProgress.setVisibility(View.GONE);
				mHeaderHintView.setText("松开刷新数据");
				break;
			case HEADER_STATE_REFRESHING:
				mHeaderProgress.setVisibility(View.VISIBLE);
				mHeaderHintView.setText("正在加载...");
				break;
			default:
				mHeaderProgress.setVisibility(View.GONE);
				mHeaderHintView.setText("下拉刷新");
				break;
		}
		mHeaderState = state;
	}

	private void setFooterState(int state) {
		// No repeat check; each call rewrites the hint and the progress visibility.
		switch (state) {
			case FOOTER_STATE_READY:
				mFooterProgress.setVisibility(View.GONE);
				mFooterHintView.setText("松开载入更多");
				break;
			case FOOTER_STATE_LOADING:
				mFooterProgress.setVisibility(View.VISIBLE);
				mFooterHintView.setText("正在加载...");
				break;
			case FOOTER_STATE_NO_DATA:
				mFooterProgress.setVisibility(View.GONE);
				mFooterHintView.setText("暂无数据");
				break;
			default:
				mFooterProgress.setVisibility(View.GONE);
				mFooterHintView.setText("查看更多");
				break;
		}
		mFooterState = state;
	}

	private int getHeaderVisibleHeight() {
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		// Reports 0 when the header has no layout params.
		return lp == null ? 0 : lp.height;
	}

	private void setHeaderVisibleHeight(int height) {
		// Clamped so pushing up past zero leaves the header collapsed instead of passing a
		// negative height.
		if (height < 0) {
			height = 0;
		}
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		if (lp == null) {
			lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		}
		lp.height = height;
		mHeaderView.setLayoutParams(lp);
	}

	private int getFooterBottomMargin() {
		// The cast holds because mFooterContent was added to the LinearLayout mFooterView with
		// LinearLayout.LayoutParams.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		return lp.bottomMargin;
	}

	private void setFooterBottomMargin(int margin) {
		if (margin < 0) {
			margin = 0;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		lp.bottomMargin = margin;
		mFooterContent.setLayoutParams(lp);
	}

	/**
	 * Adds the damped delta to the current height. For example, at 100 px a delta of -20 gives 80.
	 * With mHeaderViewHeight 120, 130 sets READY and 80 sets NORMAL.
	 */
	private void updateHeaderHeight(float delta) {
		setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
		if (mEnablePullRefresh && !mPullRefreshing) {
			if (getHeaderVisibleHeight() > mHeaderViewHeight) {
				setHeaderState(HEADER_STATE_READY);
			} else {
				setHeaderState(HEADER_STATE_NORMAL);
			}
		}
		// Pins the list to the header so the ListView's own scrolling of the same move does not
		// push the growing header off-screen.
		setSelection(0); // scroll to top each time
	}

	/**
	 * reset header view's height.
	 */
	private void resetHeaderHeight() {
		// Cases: 0 means nothing to do; refreshing at or below full height stays put; refreshing
		// above full height goes back to full height; otherwise it collapses to 0.
		int height = getHeaderVisibleHeight();
		if (height == 0) {
			return;
		}
		// refreshing and header isn't shown fully. do nothing.
		if (mPullRefreshing && height <= mHeaderViewHeight) {
			return;
		}
		int finalHeight = 0;
		if (mPullRefreshing && height > mHeaderViewHeight) {
			finalHeight = mHeaderViewHeight;
		}
		mScrollBack = SCROLL_BACK_HEADER;
		// Animates from the current height by the difference; e.g. height 150, full 120,
		// refreshing gives a scroll of -30.
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		// The redraw drives computeScroll, which applies each animation step.
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		// The threshold is checked on the unclamped sum, and setFooterBottomMargin clamps it to
		// zero or more afterwards.
		int height = getFooterBottomMargin() + (int) delta;
		if (mEnablePullLoad && !mPullLoading) {
			if (height > mPullLoadDelta) {
				setFooterState(FOOTER_STATE_READY);
			} else {
				setFooterState(FOOTER_STATE_NORMAL);
			}
		}
		setFooterBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = getFooterBottomMargin();
		if (bottomMargin > 0) {
			mScrollBack = SCROLL_BACK_FOOTER;
			// Animates the margin from its current value down to 0.
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	private boolean isAtBottom() {
		// getAdapter() returns the wrapper that also counts the header and footer, so total - 1 is
		// the footer's position and this is true once the footer row is on screen.
		int total = getAdapter() == null ? 0 : getAdapter().getCount();
		return total > 0 && getLastVisiblePosition() == total - 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Covers gestures whose ACTION_DOWN did not reach this method, so the first MOVE gives a
		// delta of 0 instead of being measured from -1.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Positive when the finger moves down; the header branch uses it as is and the
				// footer branch negates it, so pulling up grows the margin.
				final float deltaY = ev.getRawY() - mLastY;
				mLastY = ev.getRawY();
				// The header branch takes priority; the footer is adjusted only when the header
				// case does not apply.
				if (mEnablePullRefresh && getFirstVisiblePosition() == 0
						&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
					// the first item is showing, header has shown or pull down.
					updateHeaderHeight(deltaY / OFFSET_RADIO);
				} else if (mEnablePullLoad && isAtBottom() && (getFooterBottomMargin() > 0 || deltaY < 0)) {
					// last item, already pulled up or want to pull up.
					updateFooterHeight(-deltaY / OFFSET_RADIO);
				}
				break;
			// UP, CANCEL and any other action all end the pull the same way.
			default:
				mLastY = -1; // reset
				// A refresh fires only when the header was pulled beyond its full height; shorter
				// pulls just snap back.
				if (getFirstVisiblePosition() == 0 && getHeaderVisibleHeight() > 0) {
					// invoke refresh
					if (mEnablePullRefresh && !mPullRefreshing && getHeaderVisibleHeight() > mHeaderViewHeight) {
						mPullRefreshing = true;
						setHeaderState(HEADER_STATE_REFRESHING);
						if (mListViewListener != null) {
							mListViewListener.onRefresh();
						}
					}
					resetHeaderHeight();
				}
				// Same pattern for the footer: fire load-more past mPullLoadDelta, then animate
				// the margin back in both cases.
				if (getFooterBottomMargin() > 0) {
					// invoke load more.
					if (mEnablePullLoad && !mPullLoading && getFooterBottomMargin() > mPullLoadDelta) {
						startLoadMore();
					}
					resetFooterHeight();
				}
				break;
		}
		// The ListView still gets every event so normal scrolling, flinging and row clicks keep
		// working.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// Returns false once the animation is done. Until then each frame sets the header height
		// or footer margin and asks for another frame.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLL_BACK_HEADER) {
				setHeaderVisibleHeight(mScroller.getCurrY());
			} else {
				setFooterBottomMargin(mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
		// Requiring getFirstVisiblePosition() > 0 keeps a short list, whose header is still on
		// screen, from loading on every idle. There the user taps or pulls the footer instead.
		if (scrollState == SCROLL_STATE_IDLE && mEnablePullLoad && !mPullLoading && isAtBottom()
				&& getFirstVisiblePosition() > 0) {
			// the user scrolled to the end of a list longer than the screen
			startLoadMore();
		}
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Forwarded unchanged; this class uses only the scroll-state callback.
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
