/*
 * Backs a pager with a fixed list of fragments, one page per entry in list order, using the list
 * as given.
 */
package com.ralbevex.cynevio.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager 的 Fragment 适配器，按给定顺序一页一个 Fragment
 */
public class StockViewPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public StockViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so getItem is never asked for one.
        return fragments == null ? 0 : fragments.size();
    }
}
