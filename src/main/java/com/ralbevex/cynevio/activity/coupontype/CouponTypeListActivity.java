/*
 * Shows coupon types on three swipeable tabs, one CouponTypeListFragment per delivery status: in
 * delivering, waiting to deliver and delivery ended. The tabs live in a ViewPager tied to a
 * TabPageIndicator. The "isUpdate" extra switches on editing mode, which adds a right-hand action
 * that opens CouponTypeFormActivity with request code 1 and a tappable title that opens the help
 * page. When that form comes back with RESULT_OK, refreshData asks every fragment in mFragmentList
 * to reload, and the adapter keeps that list pointing at the fragments the pager actually shows.
 */
package com.ralbevex.cynevio.activity.coupontype;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.groupbuy.GroupBuyHelpAcitivty;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.component.viewpaperindicator.TabPageIndicator;
import com.ralbevex.cynevio.fragment.cardCoupon.CouponTypeListFragment;
import com.ralbevex.cynevio.model.Card;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class CouponTypeListActivity extends BaseAc {

    private static final int RESULT_COUPONTYPE_OF_COMPANY = 1111;
    private boolean isUpdate = false;
    /**
     * Index i of these titles labels the tab whose fragment is built for the matching status, so
     * this order must match the order of the adds in initViews.
     */
    private static final String[] TITLE = new String[] { "进行中", "未开始", "已失效" };
    private static final String[] TYPE = new String[] { Card.STATUS_IN_DELIVERING,
            Card.STATUS_WAIT_DELIVER, Card.STATUS_DELIVER_END };

    private CouponTypeListFragment ingRedPacketFg;
    private CouponTypeListFragment noStartRedPacketFg;
    private CouponTypeListFragment outRedPacketFg;
    private String cardType = Card.STATUS_IN_DELIVERING;
    private List<Fragment> mFragmentList;

    @Override
    protected void initViews(Bundle savedInstanceState) {

        setContentView(R.layout.coupon_list_main);
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            // getBoolean gives false when the key is absent, so a launch without this extra stays
            // read-only.
            isUpdate = extras.getBoolean("isUpdate");
        }
        if (isUpdate) {
            setRightText("新增红包");
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The value -1 is RelativeLayout.TRUE, so the title is centred on both axes in its
            // parent.
            params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            aq.id(R.id.tv_title).getTextView().setLayoutParams(params);
            aq.id(R.id.tv_title).getView().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("HELP_TYPE", "RED");
                    // The "RED" help type picks which help content the help page shows.
                    GoPageUtil.goPage(CouponTypeListActivity.this, GroupBuyHelpAcitivty.class, bundle);
                    UIUtils.anim2Left(CouponTypeListActivity.this);
                }
            });
            UIUtils.setDrawable(this, R.drawable.icon_hints, aq.id(R.id.tv_title).getTextView(),
                    2);
        }
        setTitle("红包列表");
        // The order of the three adds fixes tab positions 0 to 2, which getItem and getPageTitle
        // rely on.
        mFragmentList = new ArrayList<Fragment>();
        ingRedPacketFg = CouponTypeListFragment.newInstance(isUpdate,
                Card.STATUS_IN_DELIVERING);
        mFragmentList.add(ingRedPacketFg);
        noStartRedPacketFg = CouponTypeListFragment.newInstance(isUpdate,
                Card.STATUS_WAIT_DELIVER);
        mFragmentList.add(noStartRedPacketFg);
        outRedPacketFg = CouponTypeListFragment.newInstance(isUpdate,
                Card.STATUS_DELIVER_END);
        mFragmentList.add(outRedPacketFg);
        TabPageIndicatorAdapter adapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
        ViewPager pager = (ViewPager) findViewById(R.id.view_paper);
        pager.setAdapter(adapter);
        // A limit equal to the page count (3) keeps all three fragments attached while the user
        // swipes, so none of them is torn down and rebuilt.
        pager.setOffscreenPageLimit(mFragmentList.size());
        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.coupon_tab_page_view_paper_indicator);
        indicator.setViewPager(pager);
        indicator.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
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
            // getCount already bounds position to 0..2, so the modulo only guards the array index.
            return TITLE[position % TITLE.length];
        }

        @Override
        public int getCount() {
            // The page count comes from TITLE, so mFragmentList must also hold exactly three
            // entries, or getItem would read past its end.
            return TITLE.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After a restore the pager reuses the fragments kept by the FragmentManager, so the
            // list must hold those instances for refreshData.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mFragmentList.set(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        // Request code 1 is the one onActivityResult checks before it refreshes the lists.
        GoPageUtil.goPage(this, CouponTypeFormActivity.class, 1);
        UIUtils.anim2Up(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1
                && resultCode == RESULT_OK) {
            Logger.e("eeeeeeeeeeeee", "eeeeeeeeeeeeee");
            refreshData();
        }
    }

    /**
     * The cast holds because the list is filled only with CouponTypeListFragment instances, and
     * instantiateItem puts the pager's own instances back at the same positions.
     */
    public void refreshData() {
        for (Fragment fragment : mFragmentList) {
            ((CouponTypeListFragment) fragment).refreshData();
        }
    }
}
