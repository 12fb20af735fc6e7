/*
 * Shows the user's purchase records as two swipeable tabs: per-use purchases first and annual
 * subscriptions second. Each tab is a LiveLogListFragment created for one subscribe type. A
 * TabPageIndicator above the ViewPager takes its tab titles from the adapter. The "账单" right
 * action opens LiveBillActivity.
 */
package com.ralbevex.cynevio.activity.live;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.component.viewpaperindicator.TabPageIndicator;
import com.ralbevex.cynevio.fragment.live.LiveLogListFragment;
import com.ralbevex.cynevio.util.GoPageUtil;

import java.util.ArrayList;
import java.util.List;

/**
* 按次购买和按年订阅的Fragment集合
*/
public class LiveLogListActivity extends BaseAc {

    /**
     * Tab titles by position; this order must match the order in which fragments are added to
     * mFragmentList.
     */
    private static final String[] TITLE = new String[] { "按次购买", "按年订阅" };

    private LiveLogListFragment onceFragment;

    private LiveLogListFragment yearFragment;

    private List<Fragment> mFragmentList;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_live_list);
        initView();
    }

    private void initView() {
        setTitle("记录");
        setRightText("账单");
        mFragmentList = new ArrayList<Fragment>();
        // "ONCE" goes at index 0 and "YEAR" at index 1, matching the titles "按次购买" and "按年订阅".
        onceFragment = LiveLogListFragment.newInstance("ONCE");
        yearFragment = LiveLogListFragment.newInstance("YEAR");
        mFragmentList.add(onceFragment);
        mFragmentList.add(yearFragment);
        FragmentManager fragmentManager = getSupportFragmentManager();
        TabPageIndicatorAdapter mAdpter = new TabPageIndicatorAdapter(fragmentManager);
        ViewPager pager = (ViewPager) findViewById(R.id.view_paper);
        // The adapter is set on the pager before the indicator is bound to it.
        pager.setAdapter(mAdpter);
        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.live_page_view_paper_indicator);
        indicator.setViewPager(pager);
        indicator.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRightClick() {
        // Opens the bill list; unlike the other right actions, no slide animation is run.
        GoPageUtil.goPage(this, LiveBillActivity.class);
    }

    class TabPageIndicatorAdapter extends FragmentPagerAdapter {

        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps any position inside the two titles, for example position 3 gives
            // index 1.
            return TITLE[position % TITLE.length];
        }

        @Override
        public int getCount() {
            // The page count comes from TITLE, so TITLE and mFragmentList must both have two
            // entries for getItem to stay in range.
            return TITLE.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }
}
