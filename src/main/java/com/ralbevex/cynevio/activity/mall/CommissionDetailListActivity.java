/*
 * Shows the wallet's incoming and outgoing records as two tabbed pages. The wallet from the
 * "WALLET" extra reaches both fragments through one shared argument Bundle. A fragment pager
 * adapter serves the prebuilt fragments in the order of the tab titles, and the tab indicator is
 * attached to that pager.
 */
package com.ralbevex.cynevio.activity.mall;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.component.viewpaperindicator.TabPageIndicator;
import com.ralbevex.cynevio.fragment.WithdrawCash.CashInFragment;
import com.ralbevex.cynevio.fragment.WithdrawCash.CashOutFragment;
import com.ralbevex.cynevio.model.WalletDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 分佣明细列表
 */
public class CommissionDetailListActivity extends BaseAc {

    /**
     * Tab titles. Their order must match the fragments list, and their count is the page count.
     */
    private String[] title = new String[] { "入账", "出账" };
    private List<Fragment> fragments;
    private WalletDetail wallet;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_commission_detail_list_no_group);
        setTitle("提现记录");

        wallet = (WalletDetail) getIntent().getSerializableExtra("WALLET");

        CashInFragment cashInFragment = new CashInFragment();
        CashOutFragment cashOutFragment = new CashOutFragment();

        Bundle bundle = new Bundle();
        // One Bundle object is set as the arguments of both fragments, so both read the same
        // wallet.
        bundle.putSerializable("WALLET", wallet);
        cashOutFragment.setArguments(bundle);
        cashInFragment.setArguments(bundle);

        fragments = new ArrayList<Fragment>();
        fragments.add(cashInFragment);
        fragments.add(cashOutFragment);

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        TabPageIndicator indicator = (TabPageIndicator) aq.id(R.id.view_paper_indicator).getView();
        ViewPager viewPager = (ViewPager) aq.id(R.id.view_paper).getView();
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
    }

    class ViewPagerAdapter extends FragmentPagerAdapter {
        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return title[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instances. getCount uses the title array, so fragments must
            // hold at least as many entries as there are titles.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return title.length;
        }

    }

}
