/*
 * Runs a self-advancing carousel of caller-supplied page views. setData drops null views, wires
 * each page's tap to the item listener, installs a fresh pager adapter, rebuilds the dots and
 * restarts auto-play. From then on the pager's page-change callback keeps the dots and tip line in
 * step through showPage. Auto-play is one main-thread Runnable that reposts itself while mPlaying
 * is set. startAutoPlay always cancels any pending post first, so at most one is queued, and
 * touch, attach, detach and visibility changes pause and resume it.
 */
package com.ralbevex.cynevio.ui.view.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A picture carousel: the pages given to setData side by side in a pager, a row of dots at the
 * bottom marking the current page, and an optional tip line per page. With more than one page it
 * turns to the next page every few seconds (wrapping back to the first) while no finger is on it.
 * A tap on a page goes to the OnItemClickListener with that page's model (models may be null).
 */
public class Banner extends RelativeLayout {

    public interface OnItemClickListener<M> {
        void onBannerItemClick(Banner banner, View view, M model, int position);
    }

    /**
     * Delay in ms between automatic page turns, and before the first turn after startAutoPlay.
     */
    private static final long AUTO_PLAY_INTERVAL = 3000;

    private final ViewPager mViewPager;
    private final LinearLayout mPointContainer;
    private final TextView mTipView;
    private final List<View> mViews = new ArrayList<View>();
    /**
     * Kept as given, not copied, and read only when a page is tapped, so models are matched to
     * pages by index.
     */
    private List<?> mModels;
    /**
     * Kept as given; showPage reads the entry at the shown page's index.
     */
    private List<String> mTips;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Caller's switch; while false, startAutoPlay schedules nothing.
     */
    private boolean mAutoPlayAble = true;
    /**
     * Set only when startAutoPlay schedules a turn; once cleared, the task stops rescheduling
     * itself.
     */
    private boolean mPlaying;
    /**
     * Main-looper handler, so every page turn runs on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mAutoPlayTask = new Runnable() {
        @Override
        public void run() {
            // Ends the chain after stopAutoPlay, or when setData left one page or none.
            if (!mPlaying || mViews.size() <= 1) {
                return;
            }
            // Example with 3 pages: from page 1, next is 2 and the pager scrolls there with
            // animation; from page 2, next is 3, past the end, so it jumps to page 0 without
            // animation instead of scrolling back across every page.
            int next = mViewPager.getCurrentItem() + 1;
            if (next >= mViews.size()) {
                mViewPager.setCurrentItem(0, false);
            } else {
                mViewPager.setCurrentItem(next, true);
            }
            // Reschedules itself; only the guard above or stopAutoPlay ends the chain.
            mHandler.postDelayed(this, AUTO_PLAY_INTERVAL);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Builds the children in code: the pager filling the layout, then a bottom bar added after it
     * so it draws over the pages.
     */
    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mViewPager = new ViewPager(context);
        // An id lets the view hierarchy save and restore the pager's state.
        mViewPager.setId(View.generateViewId());
        addView(mViewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout bottom = new LinearLayout(context);
        bottom.setOrientation(LinearLayout.HORIZONTAL);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        bottom.setPadding(dp(10), dp(6), dp(10), dp(6));
        LayoutParams bottomParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(bottom, bottomParams);

        mTipView = new TextView(context);
        mTipView.setTextColor(Color.WHITE);
        mTipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mTipView.setSingleLine(true);
        mTipView.setVisibility(GONE);
        // Zero width with weight 1: the tip takes whatever width the dots leave.
        bottom.addView(mTipView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        mPointContainer = new LinearLayout(context);
        mPointContainer.setOrientation(LinearLayout.HORIZONTAL);
        mPointContainer.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams pointsParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        bottom.addView(mPointContainer, pointsParams);
        // Replaces the CENTER_VERTICAL set above; with the tip gone, the dots sit in the middle of
        // the bar.
        bottom.setGravity(Gravity.CENTER);

        // Manual swipes and automatic turns both arrive here, so the dots and tip follow either.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
    }

    /**
     * @param views  one view per page
     * @param models the data of each page, handed to the click listener; may be null
     * @param tips   a line of text per page shown at the bottom left; may be null
     */
    public void setData(List<View> views, List<?> models, List<String> tips) {
        // The pending turn is cancelled first, so it can't act on the old page count while the
        // list changes.
        stopAutoPlay();
        mViews.clear();
        // Null views are skipped, so a page's position is its index among the non-null views.
        if (views != null) {
            for (View v : views) {
                if (v != null) {
                    mViews.add(v);
                }
            }
        }
        mModels = models;
        mTips = tips;
        for (int i = 0; i < mViews.size(); i++) {
            final int position = i;
            // Replaces any click listener the view already had. The model is looked up at tap time
            // and is null when the list is null or shorter than the pages.
            mViews.get(i).setOnClickListener(new OnClickListener() {
                @Override
                @SuppressWarnings("unchecked")
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        Object model = mModels != null && position < mModels.size() ? mModels.get(position) : null;
                        mOnItemClickListener.onBannerItemClick(Banner.this, v, model, position);
                    }
                }
            });
        }
        // A new adapter each time makes the pager drop its old pages and build the new ones.
        mViewPager.setAdapter(new BannerAdapter());
        initPoints();
        // Sets the dots and tip for page 0 directly rather than waiting for a page-change
        // callback.
        showPage(0);
        startAutoPlay();
    }

    public void setOnItemClickListener(OnItemClickListener<?> listener) {
        mOnItemClickListener = listener;
    }

    public void setAutoPlayAble(boolean autoPlayAble) {
        mAutoPlayAble = autoPlayAble;
        if (autoPlayAble) {
            startAutoPlay();
        } else {
            stopAutoPlay();
        }
    }

    public int getItemCount() {
        return mViews.size();
    }

    public int getCurrentItem() {
        return mViewPager.getCurrentItem();
    }

    /**
     * Out-of-range positions are ignored, which covers every position when there are no pages; the
     * jump is not animated.
     */
    public void setCurrentItem(int item) {
        if (item >= 0 && item < mViews.size()) {
            mViewPager.setCurrentItem(item, false);
        }
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    /**
     * Cancelling first keeps a single pending turn, so repeated calls from attach, visibility and
     * touch-up don't speed up the cycle. With one page or none it stays stopped.
     */
    public void startAutoPlay() {
        stopAutoPlay();
        if (mAutoPlayAble && mViews.size() > 1) {
            mPlaying = true;
            mHandler.postDelayed(mAutoPlayTask, AUTO_PLAY_INTERVAL);
        }
    }

    public void stopAutoPlay() {
        mPlaying = false;
        mHandler.removeCallbacks(mAutoPlayTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Pauses while a finger is down and restarts the full interval when it lifts, so an
        // automatic turn never fights a drag; the event itself is still passed on.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopAutoPlay();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startAutoPlay();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping here leaves no pending task on the handler for a view that has left the window.
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            startAutoPlay();
        } else {
            stopAutoPlay();
        }
    }

    /**
     * One 6dp view with 3dp margins on each side per page; showPage gives them their look.
     */
    private void initPoints() {
        mPointContainer.removeAllViews();
        // One page needs no dots.
        mPointContainer.setVisibility(mViews.size() > 1 ? VISIBLE : GONE);
        if (mViews.size() <= 1) {
            return;
        }
        int size = dp(6);
        for (int i = 0; i < mViews.size(); i++) {
            View point = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = dp(3);
            lp.rightMargin = dp(3);
            mPointContainer.addView(point, lp);
        }
    }

    private void showPage(int position) {
        for (int i = 0; i < mPointContainer.getChildCount(); i++) {
            // Each call gives every dot a fresh oval: solid white for the current page,
            // half-transparent white for the rest.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? Color.WHITE : Color.parseColor("#80ffffff"));
            mPointContainer.getChildAt(i).setBackground(dot);
            mPointContainer.getChildAt(i).setSelected(i == position);
        }
        // The tip line shows only when the tips list has an entry at this position; otherwise it
        // is hidden.
        if (mTips != null && position >= 0 && position < mTips.size()) {
            mTipView.setVisibility(VISIBLE);
            mTipView.setText(mTips.get(position));
        } else {
            mTipView.setVisibility(GONE);
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * The pages are the views in mViews themselves, so each view is also its own key object.
     */
    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mViews.get(position);
            // A view can have only one parent, so a view still held by an earlier pager or by the
            // caller's layout is detached first.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
