/*
 * Shows a one-section list with two customer-points entries and opens the matching page when one
 * is tapped. The inner adapter builds each row and tags it with a type code through
 * setTypedClicked. The activity is registered as the adapter's click listener, reads that code
 * back with getType, and opens the page with a slide-left transition.
 */
package com.ralbevex.cynevio.activity.usercenter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.integral.IntegralModifyActivity;
import com.ralbevex.cynevio.activity.integral.IntegralSettingActivity;
import com.ralbevex.cynevio.activity.integral.IntegralShopActivity;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseGroupListAdapter;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;

public class OtherSettingActivity extends BaseAc implements View.OnClickListener {

	private InitDetailAdapter adapter;

	private static final int TYPE_EMPLOYEE_ADD = 110;
	private static final int TYPE_EMPLOYEE_EDIT = 111;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.ac_group_list);
		adapter = new InitDetailAdapter(this);
		setTitle("顾客积分设置");
		aq.id(R.id.group_list).adapter(adapter);
		adapter.notifyDataSetChanged();
		adapter.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int type = InitDetailAdapter.getType(v);
		Bundle bundle = new Bundle();
		switch (type) {
		case TYPE_EMPLOYEE_ADD:
			// The user's score switch picks the page: when it is on, the modify page opens, and
			// when it is off, the setting page opens.
			if (Local.getUser().isScoreSwitch()) {
				GoPageUtil.goPage(this, IntegralModifyActivity.class);
				UIUtils.anim2Left(this);
			} else {
				GoPageUtil.goPage(this, IntegralSettingActivity.class);
				UIUtils.anim2Left(this);
			}
			break;
		case TYPE_EMPLOYEE_EDIT:

			GoPageUtil.goPage(this, IntegralShopActivity.class);
			UIUtils.anim2Left(this);
			break;

		}
	}

	class InitDetailAdapter extends BaseGroupListAdapter<String> {

		public InitDetailAdapter(Context c) {
			super(c);
		}

		private View.OnClickListener clickListener;

		public void setOnClickListener(View.OnClickListener clickListener) {
			this.clickListener = clickListener;
		}

		@Override
		public int getChildrenCount(int section) {
			// Only section 0 has rows, two of them, matching the two cases in getChildView; any
			// other section is empty.
			if (section == 0)
				return 2;
			return 0;
		}

		@Override
		public int getGroupCount() {
			return 1;
		}

		/**
		 * Image and text are set only when res is non-zero, but the click tag is bound in every
		 * case, so a row with res 0 still navigates.
		 */
		private void setTexts(int res, String text, View v, int type) {
			if (res != 0) {
				aq.id(R.id.group_list_item_img).image(res);
				aq.id(R.id.group_list_item_text).text(text);
			}
			setTypedClicked(v, type, clickListener);
		}

		@Override
		public View getChildView(int section, int row, boolean isLast,
				View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call instead of reusing convertView, so each row
			// gets its own tag and listener.
			convertView = getView(R.layout.group_list_item, null);
			if (section == 0) {// 顾客积分
				if (row == 0) {
					setTexts(R.drawable.icon_integral_setting, "顾客积分设置", convertView,
							TYPE_EMPLOYEE_ADD);
				} else if (row == 1) {
					setTexts(R.drawable.icon_integral_shop_setting, "积分商城产品",
							convertView, TYPE_EMPLOYEE_EDIT);
				}
			}
			
			return convertView;
		}

	}
}
