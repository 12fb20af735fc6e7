/*
 * Lets the user pick people to @-mention. A checkable adapter is filled through an Action whose
 * callback applies the user list from UserService. For user type 4, a shop wheel popup picks
 * either the whole company or one shop, and nothing loads until a choice is made. For other user
 * types the shop row is hidden and the user's own shop loads at once. The right button returns the
 * checked users as "choosedAts".
 */
package com.ralbevex.cynevio.activity.feed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.adapter.FeedChooseAtAdapter;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Shop;
import com.ralbevex.cynevio.model.User;
import com.ralbevex.cynevio.model.UserDetail;
import com.ralbevex.cynevio.service.UserService;
import com.ralbevex.cynevio.ui.pop.PWShopWheel;
import com.ralbevex.cynevio.util.Local;

/**
 * 发布动态选择@功能界面
 */
public class AcChooseAt extends BaseAc implements OnEventListener<Integer>{
	private FeedChooseAtAdapter adapter;
	private ListView listView;
	private String companyCode;
	private boolean isAll = false;
	private PWShopWheel shopSpinner;


	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.feed_choose_at);
		setTitle("@家人");
		setLeftText("取消");
		setRightText("确定");

		adapter = new FeedChooseAtAdapter(this);
		listView = aq.id(R.id.employee_list).getListView();
		listView.setAdapter(adapter);

		final UserDetail user = Local.getUser();
		// Only type 4 gets the wheel, so for these users the list stays empty until onEvent fires.
		if(user.getUserType().intValue() == 4){
			shopSpinner = new PWShopWheel(this, "全院家人", "");
			shopSpinner.setOnOKListener(this);
			aq.id(R.id.common_ib_shop_click).clicked(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					shopSpinner.show(view);
				}
			});
		} else {//不是超级管理员时影藏院区选择
			aq.id(R.id.common_shop).gone();
			// Non-type-4 users query their own shop code with a null company code and isAll false.
			doAction(null, user.getShopCode(), isAll);
		}
	}

	/**
	 * 处理结果
	 * @param companyCode
	 * @param shop
	 * @param isAll
	 */
	private void doAction(String companyCode, Shop shop, boolean isAll){
		if(isAll){
			aq.id(R.id.common_tv_shop_name).text("全院家人");
			doAction(companyCode, "", isAll);
		}else{
			aq.id(R.id.common_tv_shop_name).text(shop.getName());
			doAction(companyCode, shop.getCode(), isAll);
		}
	}
	
	/**
	 * 查询数据请求
	 * @param companyCode
	 * @param shopId
	 * @param isAll
	 */
	private void doAction(final String companyCode, final String shopId, final boolean isAll){
		aq.action(new Action<BaseListModel<User>>() {
			@Override
			public BaseListModel<User> action() {
				return UserService.getInstance().findByShopCode(companyCode, shopId, isAll);
			}

			@Override
			public void callback(int code, String url, BaseListModel<User> results, AjaxStatus status) {
				// The list is replaced only on code 0 with non-null results; any other outcome
				// leaves the old rows in place.
				if(0 == code && null != results){
					adapter.setData(results.getLists());
					// Clears checks after each reload, so users checked in a previous shop are
					// never returned.
					adapter.getCheckedUsers().clear();
					adapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	/**
	 * 点击右键，返回选择的@用户
	 */
	@Override
	public void onRightClick() {
		Intent intent = new Intent();
		intent.putExtra("choosedAts", adapter.getCheckedUsers());
		setResult(RESULT_OK, intent);
		onBackPressed();
	}
	
	/**
	 * 选择院区菜单分发
	 */
	@Override
	public void onEvent(View view, EventAction<Integer> evt) {
		// Wheel index 0 is the whole-company entry and shop indices are offset by one. For
		// example, obj 2 selects getShops().get(1).
		if(evt.obj.intValue() == 0){
			isAll = true;
			aq.id(R.id.common_tv_shop_name).text("全院家人");
			companyCode = Local.getUser().getCompanyCode();
			doAction(companyCode, "", isAll);
		} else {
			isAll = false;
			doAction(null, shopSpinner.getShops().get(evt.obj.intValue()-1), isAll);
		}
	}
}
