/*
 * Collects a payee bank account on two tabs, the first for an individual business and the second
 * for a company, and returns it to the calling screen. The incoming extras decide which tab is
 * prefilled and which is shown first. Tapping the right title text records the current tab and
 * asks that tab's fragment for its fields. The GatheringCallBack methods sendOneMessage and
 * sendTwoMessage each act only when position names their tab. The one that acts validates the
 * values, stores them in bundle and finishes with RESULT_OK.
 */
package com.ralbevex.cynevio.activity.miniprogram;

import android.content.Intent;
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
import com.ralbevex.cynevio.fragment.GatheringAccountFormFragment;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.List;

public class GatheringAccountFormActivity extends BaseAc implements GatheringAccountFormFragment.GatheringCallBack{

	private GatheringAccountFormFragment fragment1, fragment2;

	private static final String[] TITLE = new String[]{"个体工商户", "公司"};
	private List<Fragment> mFragmentList;

	private ViewPager pager;

	/**
	 * Tab index recorded on the last right-click. The two callbacks use it to decide which one may
	 * act.
	 */
	private int position;

	/**
	 * Result extras, kept across attempts. A failed check returns early but leaves the entries
	 * already written.
	 */
	private Bundle bundle = new Bundle();

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_gathering_account_form);
		
		setTitle("收款账户");
		setRightText("完成");

		// getExtras is used without a null check, so the activity must be started with extras.
		// Missing strings become empty.
		Bundle extras = getIntent().getExtras();
		int type = extras.getInt("openBankType");
		String name = extras.getString("legalPerson");
		String type_tips = extras.getString("openBankName");
		String card = extras.getString("openBankNo");
		if (Strings.isNull(name)) {
			name = "";
		}
		if (Strings.isNull(type_tips)) {
			type_tips = "";
		}
		if (Strings.isNull(card)) {
			card = "";
		}
		mFragmentList = new ArrayList<>();
		// openBankType 1 prefills the first tab and 2 the second, leaving the other tab blank. Any
		// other value builds both through the one-argument factory.
		if (type == 1) {
			fragment1 = GatheringAccountFormFragment.getInstance(0, name, type_tips, card);
			fragment2 = GatheringAccountFormFragment.getInstance(1, "", "", "");
		} else if (type == 2) {
			fragment2 = GatheringAccountFormFragment.getInstance(1, name, type_tips, card);
			fragment1 = GatheringAccountFormFragment.getInstance(0, "", "", "");
		} else {
			fragment1 = GatheringAccountFormFragment.getInstance(0);
			fragment2 = GatheringAccountFormFragment.getInstance(1);
		}
		mFragmentList.add(fragment1);
		mFragmentList.add(fragment2);

		TabPageIndicatorAdapter adapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
		pager = (ViewPager) findViewById(R.id.view_paper);
		pager.setAdapter(adapter);
		// A limit of 2 keeps both pages alive, so neither fragment is torn down while switching
		// tabs.
		pager.setOffscreenPageLimit(2);
		final TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.tab_page_view_paper_indicator);
		indicator.setViewPager(pager);
		indicator.setVisibility(View.VISIBLE);

		// Type 2 opens on the company tab, and every other value stays on the first tab.
		if (type == 0 || type == 1) {
			pager.setCurrentItem(0);
		} else if (type == 2) {
			pager.setCurrentItem(1);
		}

	}
	@Override
	public void onRightClick() {
		int item = pager.getCurrentItem();
		// Stored before the fragment is asked, so whichever callback then arrives can compare
		// against the current tab.
		position = item;
		if (item == 0) {
			fragment1.sendMessageCallBack(item);
		} else {
			fragment2.sendMessageCallBack(item);
		}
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
			// The modulo keeps the index inside TITLE for any non-negative position. With two
			// titles, position 3 maps to 1.
			return TITLE[position % TITLE.length];
		}

		@Override
		public int getCount() {
			return TITLE.length;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}
	}

	@Override
	public void sendOneMessage(String name, String card, String bank) {
		// Ignored unless the first tab was current on the last right-click. Checks run in the
		// order name, card, bank, then the card number through matchLuhn. The first failure shows
		// its toast and stops without finishing.
		if (position == 0) {
			bundle.putString("position", position + "");
			if (Strings.isNull(name)) {
				UIUtils.showToast(this, getString(R.string.mini_legal_person_cannot_null));
				return;
			}
			if (Strings.isNull(card)) {
				UIUtils.showToast(this, getString(R.string.mini_legal_person_card_cannot_null));
				return;
			}
			if (Strings.isNull(bank)) {
				UIUtils.showToast(this, getString(R.string.mini_back_of_deposit_cannot_null));
				return;
			}
			if (!Strings.matchLuhn(card)) {
				UIUtils.showToast(this, getString(R.string.mini_bank_card_number));
				return;
			} else {
				bundle.putString("name", name);
				bundle.putString("card", card);
				bundle.putString("bank", bank);
				initData();
			}

		}
	}

	@Override
	public void sendTwoMessage(String secCard, String secBank) {
		// Ignored unless the second tab was current. The account and bank are checked for blanks,
		// then the account through matchLuhn, before finishing.
		if (position == 1) {
			bundle.putString("position", position + "");
			if (Strings.isNull(secCard)) {
				UIUtils.showToast(this, getString(R.string.mini_brought_to_account_cannot_null));
				return;
			}
			if (Strings.isNull(secBank)) {
				UIUtils.showToast(this, getString(R.string.mini_back_of_deposit_cannot_null));
				return;
			}
			if (!Strings.matchLuhn(secCard)) {
				UIUtils.showToast(this, getString(R.string.mini_bank_card_number));
				return;
			} else {
				bundle.putString("account", secCard);
				bundle.putString("bank2", secBank);
				initData();
			}

		}
	}
	/**
	 * Writes bundle into the launching intent and returns it as the result. The caller receives
	 * its original extras plus position and either name, card and bank or account and bank2.
	 */
	private void initData() {
		Intent intent = getIntent();
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}
}
