/*
 * Shows a stock settings list of two groups with one row each: a fixed stock-alarm row and a row
 * for choosing the shop used as the hospital stock. Tapping the shop row opens a shop wheel
 * preselected with the current shop code, and this activity listens for its OK event. The event's
 * index selects a shop whose code and name are stored, and refreshing the adapter redraws the row
 * with that name.
 */
package com.ralbevex.cynevio.activity.stock;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseGroupListAdapter;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.model.Shop;
import com.ralbevex.cynevio.ui.pop.PWShopWheel;
import com.ralbevex.cynevio.util.Strings;

/**
 * 库存设置
 */
public class StockSettingActivity extends BaseAc implements OnEventListener<Integer>{

	private String shopCode;
	private String shopName;
	private MyAdapter adapter;
	private PWShopWheel shopSpinner;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.ac_group_list);
		setTitle("库存设置");
		
		adapter = new MyAdapter(this);
		aq.id(R.id.group_list).adapter(adapter);
	}

	private void doAction(Shop shop) {
		shopCode = shop.getCode();
		shopName = shop.getName();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onEvent(View v, EventAction<Integer> action) {
		doAction(shopSpinner.getShops().get(action.obj));
	}
	
	private class MyAdapter extends BaseGroupListAdapter<String> {

		public MyAdapter(Context context) {
			super(context);
			
		}

		@Override
		public int getGroupCount() {
			return 2;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return 1;
		}

		/**
		 * A fresh cell is inflated on each call rather than reusing convertView.
		 */
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			if(groupPosition == 0){
				convertView = getView(R.layout.item_stock_setting_cell, null);
				aq.id(R.id.stock_setting_cell_name_text_view).text("存量报警");
				aq.id(R.id.stock_setting_cell_detail_text_view).text("低于存量");
			}else if(groupPosition == 1){
				convertView = getView(R.layout.item_common_sel,null);
				aq.id(R.id.item_action).visible();
				aq.id(R.id.item_name).text("设置为院库存");
				// With no shop chosen yet, item_content keeps the layout's own text.
				if(!Strings.isNull(shopName)){
					aq.id(R.id.item_content).text(shopName);
				}
				aq.id(R.id.item).clicked(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// A new wheel is built on every tap, seeded with the currently stored shop
						// code.
						shopSpinner = new PWShopWheel(StockSettingActivity.this,shopCode);				
						shopSpinner.setOnOKListener(StockSettingActivity.this);
						shopSpinner.show(aq.id(R.id.item_content).getView());
						
					}
				});
			}
			return convertView;
		}
	
	}
}
