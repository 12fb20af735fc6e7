/*
 * Stand-in for the SlidingTabLayout library's com.kevin.slidingtab.SlidingTabLayout (not served by
 * any registry): a scrollable row of tabs, one per page of the ViewPager it is set up with, labelled
 * with the adapter's page titles (and its drawable above the title where it gives one). Tapping a
 * tab turns the pager to that page; turning the pager moves the selection and the line under it.
 * A new adapter on the pager rebuilds the tabs.
 */
package com.kevin.slidingtab;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Builds its whole look in code: attrs only go to HorizontalScrollView, so any tab styling
 * attributes the layout sets for the library are never read, and the colours are fixed grey text
 * with the theme's colorAccent (or a fixed red) for the selection, unlike the library, which reads
 * its own tab attributes from the layout.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /** The pager adapter the tabs are made from: a page title and a drawable for each page. */
    public abstract static class SlidingTabPageAdapter extends FragmentPagerAdapter {
        public SlidingTabPageAdapter(FragmentManager fm) {
            super(fm);
        }

        /** The drawable shown above the title of the tab at position, or null for none. */
        public abstract Drawable getDrawable(int position);
    }

    private static final int NORMAL_TEXT_COLOR = 0xFF999999;
    private static final int DEFAULT_SELECTED_COLOR = 0xFFFF5A5F;

    private final TabStrip tabStrip;
    private final int selectedColor;
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    /** The page whose tab the line starts at, and how far it has slid towards the next one. */
    private int indicatorPosition;
    private float selectionOffset;

    private final DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populateTabs();
        }

        @Override
        public void onInvalidated() {
            populateTabs();
        }
    };

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            indicatorPosition = position;
            selectionOffset = positionOffset;
            tabStrip.invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE && viewPager != null) {
                indicatorPosition = viewPager.getCurrentItem();
                selectionOffset = 0;
                tabStrip.invalidate();
            }
        }
    };

    private final ViewPager.OnAdapterChangeListener adapterChangeListener = new ViewPager.OnAdapterChangeListener() {
        @Override
        public void onAdapterChanged(ViewPager pager, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
            if (pager == viewPager) {
                setPagerAdapter(newAdapter);
            }
        }
    };

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        TypedValue accent = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true)
                && accent.type >= TypedValue.TYPE_FIRST_COLOR_INT && accent.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            selectedColor = accent.data;
        } else {
            selectedColor = DEFAULT_SELECTED_COLOR;
        }
        tabStrip = new TabStrip(context);
        addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Shows one tab per page of the pager's adapter and follows the pager from now on. */
    public void setupWithViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
            viewPager.removeOnAdapterChangeListener(adapterChangeListener);
        }
        viewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(pageListener);
            pager.addOnAdapterChangeListener(adapterChangeListener);
            setPagerAdapter(pager.getAdapter());
        } else {
            setPagerAdapter(null);
        }
    }

    private void setPagerAdapter(PagerAdapter adapter) {
        if (pagerAdapter != null) {
            pagerAdapter.unregisterDataSetObserver(adapterObserver);
        }
        pagerAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(adapterObserver);
        }
        populateTabs();
    }

    private void populateTabs() {
        tabStrip.removeAllViews();
        PagerAdapter adapter = pagerAdapter;
        if (adapter == null) {
            return;
        }
        int padding = dp(12);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(padding, dp(8), padding, dp(8));
            tab.setSingleLine(true);
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            if (adapter instanceof SlidingTabPageAdapter) {
                Drawable drawable = ((SlidingTabPageAdapter) adapter).getDrawable(i);
                if (drawable != null) {
                    tab.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                    tab.setCompoundDrawablePadding(dp(4));
                }
            }
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewPager != null) {
                        viewPager.setCurrentItem(position);
                    }
                }
            });
            tabStrip.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1f));
        }
        int current = viewPager != null ? viewPager.getCurrentItem() : 0;
        indicatorPosition = current;
        selectionOffset = 0;
        selectTab(current);
    }

    private void selectTab(int position) {
        if (viewPager == null || selectionOffset == 0) {
            indicatorPosition = position;
        }
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            TextView tab = (TextView) tabStrip.getChildAt(i);
            boolean selected = i == position;
            tab.setSelected(selected);
            tab.setTextColor(selected ? selectedColor : NORMAL_TEXT_COLOR);
        }
        final View tab = tabStrip.getChildAt(position);
        if (tab != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
        tabStrip.invalidate();
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The row of tabs; draws the line under the selected one, sliding with the pager. */
    private class TabStrip extends LinearLayout {
        private final Paint indicatorPaint = new Paint();
        private final Paint bottomPaint = new Paint();

        TabStrip(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setWillNotDraw(false);
            indicatorPaint.setColor(selectedColor);
            bottomPaint.setColor(Color.argb(0x20, 0, 0, 0));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int height = getHeight();
            canvas.drawRect(0, height - Math.max(1, dp(0.5f)), getWidth(), height, bottomPaint);
            View selected = getChildAt(indicatorPosition);
            if (selected == null) {
                return;
            }
            float left = selected.getLeft();
            float right = selected.getRight();
            View next = getChildAt(indicatorPosition + 1);
            if (selectionOffset > 0 && next != null) {
                left = left + selectionOffset * (next.getLeft() - left);
                right = right + selectionOffset * (next.getRight() - right);
            }
            canvas.drawRect(left, height - dp(2), right, height, indicatorPaint);
        }
    }
}
