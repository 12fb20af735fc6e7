/*
 * Shows one TabView per page of a bound ViewPager, in a horizontal row inside this scroll view.
 * setViewPager registers this view as the pager's page change listener and builds the tabs through
 * notifyDataSetChanged. Page selections come back through onPageSelected into setCurrentItem,
 * which colours the tabs, scrolls the selected one to the middle and redraws the underline from
 * mSelectedTabIndex. Tab clicks go the other way and set the pager's item. A pager must be bound
 * before setCurrentItem or notifyDataSetChanged is called.
 */
package com.ralbevex.cynevio.component.viewpaperindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of tabs, one a page of the bound ViewPager, titled with the adapter's getPageTitle
 * (and its icon when the adapter is an {@link IconPagerAdapter}). Tapping a tab shows its page;
 * the selected tab is coloured and underlined. Tabs share the width equally when they fit and
 * scroll horizontally when they don't.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {

	/**
	 * Used for pages whose getPageTitle returns null.
	 */
	private static final CharSequence EMPTY_TITLE = "";

	/** Interface for a callback when the selected tab has been reselected. */
	public interface OnTabReselectedListener {
		void onTabReselected(int position);
	}

	private static final int COLOR_SELECTED = Color.parseColor("#FF6C8E");
	private static final int COLOR_NORMAL = Color.parseColor("#666666");

	/**
	 * The only child of this scroll view; child i is the tab for page i.
	 */
	private final LinearLayout mTabLayout;
	private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private OnTabReselectedListener mTabReselectedListener;
	/**
	 * Index of the tab drawn as selected; notifyDataSetChanged clamps it to the tab count.
	 */
	private int mSelectedTabIndex;
	/**
	 * Tabs share the width equally only when each share would be at least this wide (64 dp).
	 */
	private int mMinTabWidth;
	/**
	 * The pending scroll-to-tab runnable, kept so that a newer selection or detaching from the
	 * window can cancel it.
	 */
	private Runnable mTabSelector;

	private final OnClickListener mTabClickListener = new OnClickListener() {
		public void onClick(View view) {
			TabView tabView = (TabView) view;
			// Tabs exist only once a pager is bound, so mViewPager is set here. Changing the
			// pager's item reaches setCurrentItem through onPageSelected, and the reselect
			// callback fires only when the tapped tab's page was already current.
			final int oldSelected = mViewPager.getCurrentItem();
			final int newSelected = tabView.getIndex();
			mViewPager.setCurrentItem(newSelected);
			if (oldSelected == newSelected && mTabReselectedListener != null) {
				mTabReselectedListener.onTabReselected(newSelected);
			}
		}
	};

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// fillViewport stretches the tab row to at least this view's width, so weighted tabs can
		// fill it.
		setFillViewport(true);
		// A ViewGroup skips onDraw by default; the underline needs it.
		setWillNotDraw(false);
		mTabLayout = new LinearLayout(context);
		mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mIndicatorPaint.setColor(COLOR_SELECTED);
		mMinTabWidth = dp(64);
	}

	private int dp(float v) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
	}

	public void setOnTabReselectedListener(OnTabReselectedListener listener) {
		mTabReselectedListener = listener;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int childCount = mTabLayout.getChildCount();
		// equal shares when all tabs fit, otherwise each tab wraps its title and the row scrolls
		boolean fit = widthMode == MeasureSpec.EXACTLY && childCount > 0 && width / childCount >= mMinTabWidth;
		for (int i = 0; i < childCount; i++) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLayout.getChildAt(i).getLayoutParams();
			// The params are changed before super.onMeasure, so this same measure pass uses them.
			lp.width = fit ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT;
			lp.weight = fit ? 1 : 0;
		}
		final int oldWidth = getMeasuredWidth();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int newWidth = getMeasuredWidth();
		// a row not yet bound to its pager (the screen binds it once its data is in) has no tab to re-centre
		if (oldWidth != newWidth && mViewPager != null) {
			setCurrentItem(mSelectedTabIndex);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = mTabLayout.getChildAt(mSelectedTabIndex);
		if (tab != null) {
			int lineHeight = dp(2);
			// The line spans the middle two thirds of the tab: a 270 px tab gets a 180 px line, 2
			// dp tall at the bottom.
			float inset = tab.getWidth() / 6f;
			canvas.drawRect(tab.getLeft() + inset, getHeight() - lineHeight, tab.getRight() - inset, getHeight(), mIndicatorPaint);
		}
	}

	private void animateToTab(final int position) {
		final View tabView = mTabLayout.getChildAt(position);
		if (tabView == null) {
			return;
		}
		// Cancels a scroll still pending, so only the newest selection's scroll runs.
		if (mTabSelector != null) {
			removeCallbacks(mTabSelector);
		}
		mTabSelector = new Runnable() {
			public void run() {
				// Centres the tab: a tab at left 540 and 180 px wide in a 1080 px view scrolls to
				// 540 - 450 = 90. Posting runs this after layout, when the widths are known.
				final int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
				smoothScrollTo(scrollPos, 0);
				mTabSelector = null;
			}
		};
		post(mTabSelector);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mTabSelector != null) {
			// A scroll that was cancelled on detach runs again once the view is attached.
			post(mTabSelector);
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mTabSelector != null) {
			removeCallbacks(mTabSelector);
		}
	}

	private void addTab(int index, CharSequence text, int iconResId) {
		final TabView tabView = new TabView(getContext());
		// The index is stored on the view so the click listener knows which page to show.
		tabView.mIndex = index;
		tabView.setFocusable(true);
		tabView.setOnClickListener(mTabClickListener);
		tabView.setText(text);
		if (iconResId != 0) {
			Drawable icon = getResources().getDrawable(iconResId);
			tabView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
		}
		// Starts with a weighted zero width; onMeasure replaces these params on every pass.
		mTabLayout.addView(tabView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the tabs in step when the page changes by swiping.
		setCurrentItem(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Binding the same pager again does nothing, so it is never registered twice.
		if (mViewPager == view) {
			return;
		}
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(this);
		}
		final PagerAdapter adapter = view.getAdapter();
		if (adapter == null) {
			// A pager without an adapter is rejected, since the tabs come from the adapter.
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		mViewPager = view;
		// added, not set: the screen may still listen to the pager itself
		view.addOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		mTabLayout.removeAllViews();
		// Throws a NullPointerException if no pager is bound. Every call rebuilds all the tabs
		// from the adapter.
		PagerAdapter adapter = mViewPager.getAdapter();
		IconPagerAdapter iconAdapter = null;
		if (adapter instanceof IconPagerAdapter) {
			iconAdapter = (IconPagerAdapter) adapter;
		}
		final int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			if (title == null) {
				title = EMPTY_TITLE;
			}
			int iconResId = 0;
			if (iconAdapter != null) {
				iconResId = iconAdapter.getIconResId(i);
			}
			addTab(i, title, iconResId);
		}
		// Keeps the index within the new tab count, and sets it to 0 when there are no tabs.
		if (mSelectedTabIndex > count - 1) {
			mSelectedTabIndex = Math.max(0, count - 1);
		}
		// After a rebuild, the pager's current item decides the selection.
		setCurrentItem(mViewPager.getCurrentItem());
		requestLayout();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		// Binding selects the pager's current page first, and initialPosition then overrides it.
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		if (mViewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		mSelectedTabIndex = item;
		// The pager is set only when its item differs, so a change that came from the pager
		// doesn't call it again.
		if (mViewPager.getCurrentItem() != item) {
			mViewPager.setCurrentItem(item);
		}
		final int tabCount = mTabLayout.getChildCount();
		for (int i = 0; i < tabCount; i++) {
			final TabView child = (TabView) mTabLayout.getChildAt(i);
			final boolean isSelected = (i == item);
			// An item with no matching tab selects no tab, and no underline is drawn.
			child.setSelected(isSelected);
			child.setTextColor(isSelected ? COLOR_SELECTED : COLOR_NORMAL);
			if (isSelected) {
				animateToTab(item);
			}
		}
		// Redraws the underline under the new tab.
		invalidate();
	}

	public int getCurrentItem() {
		// The indicator's selected index, as last set by setCurrentItem.
		return mSelectedTabIndex;
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		// Holds a single listener, which receives every page event this indicator gets from the
		// pager.
		mListener = listener;
	}

	/** One tab: a centred title. */
	public class TabView extends TextView {
		/**
		 * Page index, set by addTab.
		 */
		private int mIndex;

		public TabView(Context context) {
			super(context);
			setGravity(Gravity.CENTER);
			setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			setTextColor(COLOR_NORMAL);
			setSingleLine(true);
			int pad = dp(12);
			setPadding(pad, 0, pad, 0);
		}

		public int getIndex() {
			return mIndex;
		}
	}
}
