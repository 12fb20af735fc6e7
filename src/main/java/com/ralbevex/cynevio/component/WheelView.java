/*
 * Vertical picker that draws a LinearLayout of adapter item views, built around currentItem,
 * shifted by a pixel scrollingOffset. Drags and flings feed doScroll. When the offset passes half
 * an item, doScroll moves currentItem and keeps only the remainder in scrollingOffset. Flings,
 * animated selection and the final snap all run through one Scroller, which a main-looper Handler
 * steps every 10 ms; justify then finishScrolling end each gesture. onDraw calls rebuildItems,
 * which recycles views that scrolled out of range into two caches and requests new ones from the
 * adapter. Change listeners hear each new current item; scroll listeners hear once when scrolling
 * starts and once when it ends.
 */
package com.ralbevex.cynevio.component;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.ralbevex.cynevio.ui.view.wheel.OnWheelChangedListener;
import com.ralbevex.cynevio.ui.view.wheel.OnWheelScrollListener;
import com.ralbevex.cynevio.ui.view.wheel.adapter.WheelViewAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * Scroll wheel picker: shows visibleItems rows of a WheelViewAdapter with the current item in the
 * middle between two lines. Dragging or flinging scrolls it; it always settles on a whole item.
 * A cyclic wheel wraps from the last item to the first.
 */
public class WheelView extends View {

	private static final int DEF_VISIBLE_ITEMS = 5;
	/**
	 * Duration in milliseconds of the snap animation and of animated setCurrentItem.
	 */
	private static final int SCROLLING_DURATION = 400;
	/**
	 * An offset or remaining scroll within this many pixels counts as settled.
	 */
	private static final int MIN_DELTA_FOR_SCROLLING = 1;
	/**
	 * Gradient stops shared by both edge shadows, running from the wheel's edge inward.
	 */
	private static final int[] SHADOWS_COLORS = new int[]{0xEEFFFFFF, 0xAAFFFFFF, 0x00FFFFFF};

	/**
	 * Always an index inside the adapter's range, because setCurrentItem wraps or rejects anything
	 * outside it.
	 */
	private int currentItem = 0;
	private int visibleItems = DEF_VISIBLE_ITEMS;
	/**
	 * Zero until a child has been measured; after that it is cached from the first child.
	 */
	private int itemHeight = 0;

	private GradientDrawable topShadow;
	private GradientDrawable bottomShadow;
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	// scrolling
	private boolean isScrollingPerformed;
	/**
	 * Pixel shift of the items from their settled position. A positive value shows earlier items.
	 * doScroll keeps it within half an item, except when the wheel is pulled past either end of a
	 * non-cyclic list.
	 */
	private int scrollingOffset;
	private boolean isCyclic = false;

	private LinearLayout itemsLayout;
	/**
	 * Adapter index of itemsLayout's first child. It can be negative or past the last item, where
	 * the slot holds an empty view or a wrapped item.
	 */
	private int firstItem;
	private WheelViewAdapter viewAdapter;
	/** views taken out of the layout, handed back to the adapter as convert views */
	private final List<View> recycledItems = new LinkedList<View>();
	/**
	 * Views from slots beyond the ends of a non-cyclic list, handed back to getEmptyItem.
	 */
	private final List<View> recycledEmpty = new LinkedList<View>();

	private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

	private GestureDetector gestureDetector;
	private Scroller scroller;
	/**
	 * Scroller Y seen at the previous animation step, so each step scrolls only by the difference.
	 */
	private int lastScrollY;
	private final Handler animationHandler = new Handler(Looper.getMainLooper());
	/**
	 * True while the snap animation runs, so its end calls finishScrolling instead of snapping
	 * again.
	 */
	private boolean justifying;

	/**
	 * A content change keeps the cached views for reuse, while invalidation also discards them and
	 * resets the offset.
	 */
	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			invalidateWheel(false);
		}

		@Override
		public void onInvalidated() {
			invalidateWheel(true);
		}
	};

	public WheelView(Context context) {
		super(context);
		initData(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initData(context);
	}

	private void initData(Context context) {
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				startScrolling();
				// GestureDetector's distanceY is the previous Y minus the current Y, so negating
				// it makes a downward drag a positive offset.
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastScrollY = 0;
				// The fling starts at zero with no bounds; doScroll alone enforces the list's
				// ends.
				scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
				justifying = false;
				startAnimation();
				return true;
			}
		});
		// With long press enabled, the detector reports nothing more after a press and hold;
		// disabling it lets a held finger go on to drag.
		gestureDetector.setIsLongpressEnabled(false);
		scroller = new Scroller(context, new DecelerateInterpolator());
		linePaint.setColor(0xFFDDDDDD);
		linePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
	}

	// ---- listeners ----

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	protected void notifyChangingListeners(int oldValue, int newValue) {
		// Iterates a copy so a listener can remove itself during the callback without breaking the
		// loop.
		for (OnWheelChangedListener listener : new LinkedList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void removeScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.remove(listener);
	}

	protected void notifyScrollingListenersAboutStart() {
		for (OnWheelScrollListener listener : new LinkedList<OnWheelScrollListener>(scrollingListeners)) {
			listener.onScrollingStarted(this);
		}
	}

	protected void notifyScrollingListenersAboutEnd() {
		for (OnWheelScrollListener listener : new LinkedList<OnWheelScrollListener>(scrollingListeners)) {
			listener.onScrollingFinished(this);
		}
	}

	// ---- properties ----

	public int getVisibleItems() {
		return visibleItems;
	}

	/**
	 * The count sets the desired height (item height × count) and how many items are built for
	 * measuring.
	 */
	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		if (this.viewAdapter != null) {
			this.viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		this.viewAdapter = viewAdapter;
		if (this.viewAdapter != null) {
			this.viewAdapter.registerDataSetObserver(dataObserver);
		}
		// Drops every cached view, since those views came from the previous adapter.
		invalidateWheel(true);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Selects an item. Outside the adapter's range it is ignored, unless the wheel is cyclic, where
	 * the index wraps round.
	 */
	public void setCurrentItem(int index, boolean animated) {
		// Example: with 10 items on a cyclic wheel, -1 becomes 9 and 12 becomes 2; on a non-cyclic
		// wheel both are ignored.
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		int itemCount = viewAdapter.getItemsCount();
		if (index < 0 || index >= itemCount) {
			if (isCyclic) {
				while (index < 0) {
					index += itemCount;
				}
				index %= itemCount;
			} else {
				return;
			}
		}
		if (index != currentItem) {
			if (animated && getItemHeight() > 0) {
				int itemsToScroll = index - currentItem;
				if (isCyclic) {
					// On a cyclic wheel, picks the shorter way round. Example: 10 items, current
					// 1, target 9 gives itemsToScroll 8, the wrap distance is 10+1-9 = 2, and the
					// result is -2.
					int scroll = itemCount + Math.min(index, currentItem) - Math.max(index, currentItem);
					if (scroll < Math.abs(itemsToScroll)) {
						itemsToScroll = itemsToScroll < 0 ? scroll : -scroll;
					}
				}
				// When animated, currentItem is not set here; it changes step by step as doScroll
				// passes each item. The animation needs a known item height, otherwise the wheel
				// jumps instead.
				scroll(itemsToScroll, SCROLLING_DURATION);
			} else {
				// Clears the offset, which doScroll relies on before it restores its own
				// remainder.
				scrollingOffset = 0;
				int old = currentItem;
				currentItem = index;
				notifyChangingListeners(old, currentItem);
				invalidate();
			}
		}
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	public boolean isCyclic() {
		return isCyclic;
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		// Recycles the current children so padding slots are rebuilt as wrapped items, or the
		// reverse.
		invalidateWheel(false);
	}

	public void invalidateWheel(boolean clearCaches) {
		if (clearCaches) {
			recycledItems.clear();
			recycledEmpty.clear();
			if (itemsLayout != null) {
				itemsLayout.removeAllViews();
			}
			scrollingOffset = 0;
		} else if (itemsLayout != null) {
			// A negative count in the range puts nothing in range, so every child moves into the
			// caches and the next draw rebuilds them.
			recycleItems(itemsLayout, firstItem, new int[]{0, -1});
		}
		requestLayout();
		invalidate();
	}

	// ---- layout ----

	private void initResourcesIfNecessary() {
		if (topShadow == null) {
			topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, SHADOWS_COLORS);
		}
		if (bottomShadow == null) {
			bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, SHADOWS_COLORS);
		}
	}

	private int getDesiredHeight(LinearLayout layout) {
		if (layout != null && layout.getChildAt(0) != null) {
			// Example: a first child measured at 40 px with 5 visible items asks for 200 px.
			itemHeight = layout.getChildAt(0).getMeasuredHeight();
		}
		int desired = itemHeight * visibleItems;
		return Math.max(desired, getSuggestedMinimumHeight());
	}

	private int getItemHeight() {
		if (itemHeight != 0) {
			return itemHeight;
		}
		if (itemsLayout != null && itemsLayout.getChildAt(0) != null) {
			itemHeight = itemsLayout.getChildAt(0).getHeight();
			return itemHeight;
		}
		// Fallback before any child exists, e.g. 200 px / 5 items = 40; max(1, …) guards against a
		// zero visibleItems.
		return getHeight() / Math.max(1, visibleItems);
	}

	private int calculateLayoutWidth(int widthSize, int mode) {
		initResourcesIfNecessary();
		itemsLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Measures first without a width limit to get the natural width, clamps it by the spec,
		// then re-measures at that exact width so the items fill it. Example: natural 120 under
		// AT_MOST 100 gives 100.
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int width = itemsLayout.getMeasuredWidth();
		if (mode == MeasureSpec.EXACTLY) {
			width = widthSize;
		} else {
			width = Math.max(width, getSuggestedMinimumWidth());
			if (mode == MeasureSpec.AT_MOST && widthSize < width) {
				width = widthSize;
			}
		}
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return width;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// Real item views must exist before measuring, since both width and height come from them.
		buildViewForMeasuring();
		int width = calculateLayoutWidth(widthSize, widthMode);

		int height;
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else {
			height = getDesiredHeight(itemsLayout);
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, heightSize);
			}
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutItems(r - l, b - t);
	}

	private void layoutItems(int width, int height) {
		if (itemsLayout == null) {
			return;
		}
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// Always laid out from the top; vertical placement happens later through the canvas
		// translation in drawItems.
		itemsLayout.layout(0, 0, width, itemsLayout.getMeasuredHeight());
		if (itemsLayout.getChildAt(0) != null) {
			itemHeight = itemsLayout.getChildAt(0).getMeasuredHeight();
		}
	}

	// ---- drawing ----

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (viewAdapter != null && viewAdapter.getItemsCount() > 0) {
			updateView();
			drawItems(canvas);
			drawCenterLines(canvas);
		}
		// Drawn last so the shadows lie over items and lines, even with no adapter set.
		drawShadows(canvas);
	}

	private void drawShadows(Canvas canvas) {
		initResourcesIfNecessary();
		// Each shadow covers one and a half items from its edge, e.g. 60 px for 40 px items.
		int height = (int) (1.5 * getItemHeight());
		topShadow.setBounds(0, 0, getWidth(), height);
		topShadow.draw(canvas);
		bottomShadow.setBounds(0, getHeight() - height, getWidth(), getHeight());
		bottomShadow.draw(canvas);
	}

	private void drawItems(Canvas canvas) {
		canvas.save();
		// Layout y that goes at the view's top so the current item is centred. Example: current 5,
		// first 2, items 40, view 200 gives 3×40 + (40−200)/2 = 40, so layout 120..160 is drawn at
		// 80..120.
		int top = (currentItem - firstItem) * getItemHeight() + (getItemHeight() - getHeight()) / 2;
		canvas.translate(0, -top + scrollingOffset);
		itemsLayout.draw(canvas);
		canvas.restore();
	}

	private void drawCenterLines(Canvas canvas) {
		int center = getHeight() / 2;
		// The two lines frame the middle slot, half an item above and below the centre.
		int offset = getItemHeight() / 2;
		canvas.drawLine(0, center - offset, getWidth(), center - offset, linePaint);
		canvas.drawLine(0, center + offset, getWidth(), center + offset, linePaint);
	}

	// ---- touch & scrolling ----

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || viewAdapter == null) {
			// Touches are still consumed while disabled or without an adapter, but nothing
			// scrolls.
			return true;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A new touch stops any fling or snap in progress and keeps a scrolling parent
				// from taking the drag.
				scroller.forceFinished(true);
				animationHandler.removeCallbacksAndMessages(null);
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;
			default:
				break;
		}
		boolean handled = gestureDetector.onTouchEvent(event);
		// On release, snap unless a fling has just started; in that case the animation step snaps
		// when the fling ends.
		if (!handled && event.getAction() == MotionEvent.ACTION_UP) {
			justify();
		} else if (event.getAction() == MotionEvent.ACTION_UP && scroller.isFinished()) {
			justify();
		}
		return true;
	}

	private void startScrolling() {
		// Scroll-start listeners are told once per gesture, until finishScrolling resets the flag.
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			notifyScrollingListenersAboutStart();
		}
	}

	private void startAnimation() {
		startScrolling();
		// Removes any queued step so only one animation loop runs at a time.
		animationHandler.removeCallbacksAndMessages(null);
		animationHandler.post(animationStep);
	}

	private final Runnable animationStep = new Runnable() {
		@Override
		public void run() {
			scroller.computeScrollOffset();
			int currY = scroller.getCurrY();
			int delta = lastScrollY - currY;
			lastScrollY = currY;
			if (delta != 0) {
				doScroll(delta);
			}
			// Ends the animation within a pixel of the target. A fling end leads to a snap; a snap
			// end leads to finishScrolling.
			if (Math.abs(currY - scroller.getFinalY()) < MIN_DELTA_FOR_SCROLLING) {
				scroller.forceFinished(true);
			}
			if (!scroller.isFinished()) {
				animationHandler.postDelayed(this, 10);
			} else if (!justifying) {
				justify();
			} else {
				finishScrolling();
			}
		}
	};

	private void justify() {
		if (Math.abs(scrollingOffset) > MIN_DELTA_FOR_SCROLLING) {
			justifying = true;
			lastScrollY = 0;
			// The step sums to −scrollingOffset, bringing the offset back to zero. Example: offset
			// 15 is removed over 400 ms.
			scroller.startScroll(0, 0, 0, scrollingOffset, SCROLLING_DURATION);
			startAnimation();
		} else {
			if (scrollingOffset != 0) {
				scrollingOffset = 0;
				invalidate();
			}
			finishScrolling();
		}
	}

	private void finishScrolling() {
		justifying = false;
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			notifyScrollingListenersAboutEnd();
		}
		scrollingOffset = 0;
		invalidate();
	}

	/** Scrolls by itemsToScroll items, animated over time ms. */
	public void scroll(int itemsToScroll, int time) {
		int distance = itemsToScroll * getItemHeight() - scrollingOffset;
		scroller.forceFinished(true);
		lastScrollY = 0;
		// Cleared so the animation's end is followed by a snap to a whole item.
		justifying = false;
		scroller.startScroll(0, 0, 0, distance, time);
		startAnimation();
	}

	private void doScroll(int delta) {
		scrollingOffset += delta;
		int itemHeight = getItemHeight();
		if (itemHeight <= 0 || viewAdapter == null) {
			return;
		}
		// Example, non-cyclic, 10 items, height 40, current 3, offset 65: count 1, pos 2,
		// remainder 25 > 20, so pos becomes 1 and count 2. The offset left over is 65 − 80 = −15.
		int count = scrollingOffset / itemHeight;
		int pos = currentItem - count;
		int itemCount = viewAdapter.getItemsCount();
		int fixPos = scrollingOffset % itemHeight;
		if (Math.abs(fixPos) <= itemHeight / 2) {
			fixPos = 0;
		}
		if (isCyclic && itemCount > 0) {
			if (fixPos > 0) {
				pos--;
				count++;
			} else if (fixPos < 0) {
				pos++;
				count--;
			}
			while (pos < 0) {
				pos += itemCount;
			}
			pos %= itemCount;
		} else {
			if (pos < 0) {
				// At an end of a non-cyclic list the item is clamped and the excess stays in the
				// offset as overscroll, which the snap later takes back.
				count = currentItem;
				pos = 0;
			} else if (pos >= itemCount) {
				count = currentItem - itemCount + 1;
				pos = itemCount - 1;
			} else if (pos > 0 && fixPos > 0) {
				pos--;
				count++;
			} else if (pos < itemCount - 1 && fixPos < 0) {
				pos++;
				count--;
			}
		}
		// Saved because setCurrentItem without animation zeroes scrollingOffset.
		int offset = scrollingOffset;
		if (pos != currentItem) {
			setCurrentItem(pos, false);
		} else {
			invalidate();
		}
		scrollingOffset = offset - count * itemHeight;
		if (scrollingOffset > getHeight() && getHeight() > 0) {
			// Caps a large positive offset into one to two view heights, e.g. 450 in a 200 px view
			// becomes 250.
			scrollingOffset = scrollingOffset % getHeight() + getHeight();
		}
	}

	// ---- items ----

	/** first index and count of the items to build around the current one */
	private int[] getItemsRange() {
		int itemHeight = getItemHeight();
		if (itemHeight == 0) {
			return new int[]{currentItem - visibleItems / 2, visibleItems};
		}
		int first = currentItem;
		int count = 1;
		// Grows by one item above and below until the view is covered. Example: 40 px items in a
		// 200 px view give count 5, starting 2 above current; a nonzero offset adds one more, e.g.
		// 6 items starting 3 above.
		while (count * itemHeight < getHeight()) {
			first--;
			count += 2; // top + bottom items
		}
		if (scrollingOffset != 0) {
			if (scrollingOffset > 0) {
				first--;
			}
			count++;
			int emptyItems = scrollingOffset / itemHeight;
			first -= emptyItems;
			count += Math.abs(emptyItems);
		}
		return new int[]{first, count};
	}

	private boolean rebuildItems() {
		boolean updated;
		int[] range = getItemsRange();
		if (itemsLayout != null) {
			// Keeps the children still in range. The result says whether the set of children
			// changed, so updateView knows to re-measure.
			int first = recycleItems(itemsLayout, firstItem, range);
			updated = firstItem != first;
			firstItem = first;
		} else {
			createItemsLayout();
			updated = true;
		}
		if (!updated) {
			updated = firstItem != range[0] || itemsLayout.getChildCount() != range[1];
		}
		// If the kept block starts inside the range, items are prepended one by one above it;
		// otherwise building restarts at the range's start.
		if (firstItem > range[0] && firstItem <= range[0] + range[1] - 1) {
			for (int i = firstItem - 1; i >= range[0]; i--) {
				if (!addViewItem(i, true)) {
					break;
				}
				firstItem = i;
			}
		} else {
			firstItem = range[0];
		}
		int first = firstItem;
		for (int i = itemsLayout.getChildCount(); i < range[1]; i++) {
			// If even the first append fails, the first index moves on so it still matches the
			// layout's first child.
			if (!addViewItem(firstItem + i, false) && itemsLayout.getChildCount() == 0) {
				first++;
			}
		}
		firstItem = first;
		return updated;
	}

	private void updateView() {
		if (rebuildItems()) {
			// Only re-measures and re-lays out when rebuildItems changed the children.
			calculateLayoutWidth(getWidth(), MeasureSpec.EXACTLY);
			layoutItems(getWidth(), getHeight());
		}
	}

	private void createItemsLayout() {
		if (itemsLayout == null) {
			itemsLayout = new LinearLayout(getContext());
			itemsLayout.setOrientation(LinearLayout.VERTICAL);
		}
	}

	private void buildViewForMeasuring() {
		if (itemsLayout != null) {
			recycleItems(itemsLayout, firstItem, new int[]{0, -1});
		} else {
			createItemsLayout();
		}
		int addItems = visibleItems / 2;
		// Prepends from the highest index down, so children end in ascending order. Example:
		// current 4 with 5 visible adds 6, 5, 4, 3 and 2, leaving firstItem at 2.
		for (int i = currentItem + addItems; i >= currentItem - addItems; i--) {
			if (addViewItem(i, true)) {
				firstItem = i;
			}
		}
	}

	/**
	 * Takes the items outside range out of the layout into the caches; returns the new first
	 * index.
	 */
	private int recycleItems(LinearLayout layout, int firstItem, int[] range) {
		int index = firstItem;
		for (int i = 0; i < layout.getChildCount(); ) {
			// Each child's adapter index is tracked by position. Removing the first child moves
			// the first index up by one.
			boolean inRange = range[1] >= 0 && index >= range[0] && index <= range[0] + range[1] - 1;
			if (!inRange) {
				View view = layout.getChildAt(i);
				layout.removeViewAt(i);
				int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
				// Splits views between the two caches so the adapter gets back a convert view of
				// the matching kind.
				if (count > 0 && (isCyclic || (index >= 0 && index < count))) {
					recycledItems.add(view);
				} else {
					recycledEmpty.add(view);
				}
				if (i == 0) {
					firstItem++;
				}
			} else {
				i++;
			}
			index++;
		}
		return firstItem;
	}

	private boolean addViewItem(int index, boolean first) {
		View view = getItemView(index);
		if (view != null) {
			// addView rejects a view that already has a parent, so a view from the adapter is
			// detached first.
			if (view.getParent() instanceof ViewGroup) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			if (first) {
				itemsLayout.addView(view, 0);
			} else {
				itemsLayout.addView(view);
			}
			return true;
		}
		return false;
	}

	private boolean isValidItemIndex(int index) {
		return viewAdapter != null && viewAdapter.getItemsCount() > 0
				&& (isCyclic || (index >= 0 && index < viewAdapter.getItemsCount()));
	}

	private View getItemView(int index) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return null;
		}
		int count = viewAdapter.getItemsCount();
		if (!isValidItemIndex(index)) {
			View cached = recycledEmpty.isEmpty() ? null : recycledEmpty.remove(0);
			return viewAdapter.getEmptyItem(cached, itemsLayout);
		}
		// Maps any index into range, e.g. -3 with 10 items becomes 7 and 12 becomes 2.
		while (index < 0) {
			index = count + index;
		}
		index %= count;
		View cached = recycledItems.isEmpty() ? null : recycledItems.remove(0);
		return viewAdapter.getItem(index, cached, itemsLayout);
	}

	/** Stops any scrolling in progress. */
	public void stopScrolling() {
		// Leaves scrollingOffset and the scrolling-started flag as they are, and tells no
		// listener.
		scroller.forceFinished(true);
		animationHandler.removeCallbacksAndMessages(null);
	}
}
