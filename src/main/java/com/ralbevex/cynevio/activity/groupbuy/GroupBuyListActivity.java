/*
 * Tabbed list of group-buy campaigns. Three GroupShoppingOnFragment pages are each created with a
 * list of status codes, served to a ViewPager and labeled by a TabPageIndicator. The isSetting
 * flag from the intent goes to every fragment and also decides what the right-hand title button
 * opens. When that screen returns RESULT_OK for request code 1, refreshData asks each fragment to
 * reload. Tapping the title opens the group help page.
 */
package com.ralbevex.cynevio.activity.groupbuy;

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
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.component.viewpaperindicator.TabPageIndicator;
import com.ralbevex.cynevio.fragment.cardCoupon.GroupShoppingOnFragment;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;

import java.util.ArrayList;
import java.util.List;

public class GroupBuyListActivity extends BaseAc {

	/**
	 * Stays true when the activity starts with no extras at all; when extras exist but lack the
	 * key, Bundle.getBoolean yields false.
	 */
	private boolean isSetting = true;
	private GroupShoppingOnFragment noStartGroupBuytFg;
	private GroupShoppingOnFragment ingGroupBuyFg;
	private GroupShoppingOnFragment outGroupBuytFg;
	private List<Fragment> mFragmentList;
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_group_buy_list);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			isSetting = bundle.getBoolean("isSetting");
		}

		// Centers the title in its RelativeLayout and turns it into a link to the help screen,
		// with HELP_TYPE set to "GROUP" so that screen shows the group help image.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		aq.id(R.id.tv_title).getTextView().setLayoutParams(params);
		aq.id(R.id.tv_title).getView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Bundle bundle = new Bundle();
				bundle.putString("HELP_TYPE", "GROUP");
				GoPageUtil.goPage(GroupBuyListActivity.this, GroupBuyHelpAcitivty.class, bundle);
				UIUtils.anim2Left(GroupBuyListActivity.this);
			}
		});
		UIUtils.setDrawable(this, R.drawable.icon_hints, aq.id(R.id.tv_title).getTextView(),
				2);

		setTitle("拼团列表");
		if (isSetting) {
			setRightText("新建拼团");
		} else {
			setRightText("确认到店");
		}


		// Fragments are added in the same order as TITLE: index 0 gets WAIT_DELVER for 进行中, index
		// 1 gets INIT for 未开始, and index 2 gets DELIVER_END and IN_DELIVERING for 已失效.
		mFragmentList = new ArrayList<Fragment>();
		ArrayList<String> list = new ArrayList<String>();
		list.add("WAIT_DELVER");  //进行中
		ingGroupBuyFg = GroupShoppingOnFragment.getInstance(isSetting, list);
		mFragmentList.add(ingGroupBuyFg);

		list = new ArrayList<String>();
		list.add("INIT");  //等待开始
		noStartGroupBuytFg = GroupShoppingOnFragment.getInstance(isSetting, list);
		mFragmentList.add(noStartGroupBuytFg);

		list = new ArrayList<String>();
		list.add("DELIVER_END");  //已失效
		list.add("IN_DELIVERING");
		outGroupBuytFg = GroupShoppingOnFragment.getInstance(isSetting, list);
		mFragmentList.add(outGroupBuytFg);

		TabPageIndicatorAdapter adapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
		ViewPager pager = (ViewPager) findViewById(R.id.view_paper);
		pager.setAdapter(adapter);
		// With three pages, a limit of 3 keeps all of them loaded instead of dropping pages that
		// are out of reach while swiping.
		pager.setOffscreenPageLimit(3);

		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.coupon_tab_page_view_paper_indicator);
		indicator.setViewPager(pager);
		indicator.setVisibility(View.VISIBLE);
	}

	/**
	 * 导航标题
	 */
	private static final String[] TITLE = new String[] { "进行中", "未开始", "已失效" };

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
			// The modulo guards the index, but getCount already limits position to 0..2.
			return TITLE[position % TITLE.length];
		}

		@Override
		public int getCount() {
			// The count comes from TITLE, so mFragmentList must hold exactly as many fragments
			// (three), or getItem reads past its end.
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
		if (isSetting) {
			// Both targets use request code 1, which onActivityResult matches to trigger a reload
			// of every tab.
			GoPageUtil.goPage(this, NewGroupShoppingFormActivity.class, 1);
		} else {
			GoPageUtil.goPage(this, IdentifyListSearchActivity.class, 1);
		}
		UIUtils.anim2Left(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(1 == requestCode && RESULT_OK == resultCode){
			refreshData();
		}
	}

	/**
	 * Each entry is cast to GroupShoppingOnFragment, so mFragmentList must contain only that type;
	 * instantiateItem swaps in the FragmentManager's instances after a restore.
	 */
	public void refreshData() {
		for (Fragment fragment : mFragmentList) {
			((GroupShoppingOnFragment) fragment).refreshData();
		}
	}
}
