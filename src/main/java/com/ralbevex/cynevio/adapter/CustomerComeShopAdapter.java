/*
 * Lists per-shop visit statistics, one row per ListBean, showing the shop name and three counts.
 * initViewHolder fetches the four text views through the base adapter's aq helper. initView writes
 * the item's values through Strings.text.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.model.CustomerComeShop;
import com.ralbevex.cynevio.util.Strings;

import java.util.List;

public class CustomerComeShopAdapter extends BaseArrayAdapter<CustomerComeShop.ListBean, CustomerComeShopAdapter.ViewHolder> {

	public CustomerComeShopAdapter(Context c){
		super(c, R.layout.item_customer_come_shop_content);

	}

	@Override
	public void setData(List<CustomerComeShop.ListBean> data) {
		this.data = data;
	}

	@Override
	protected ViewHolder initViewHolder(View view, ViewHolder holder) {
		holder = new ViewHolder();
		holder.shopName = aq.id(R.id.item_shop_name_customer_come_shop_adapter).getTextView();
		holder.peopleNum = aq.id(R.id.item_people_customer_come_shop_adapter).getTextView();
		holder.newCustomer = aq.id(R.id.item_people_new_customer_come_shop_adapter).getTextView();
		holder.peopleTimes = aq.id(R.id.item_people_times_customer_come_shop_adapter).getTextView();
		return holder;
	}

	@Override
	protected View initView(int position, ViewHolder holder, CustomerComeShop.ListBean item, View view, ViewGroup viewGroup) {
		holder.shopName.setText(Strings.text(item.getName()));
		holder.peopleNum.setText(Strings.text(item.getRentou()));
		holder.newCustomer.setText(Strings.text(item.getXinke()));
		holder.peopleTimes.setText(Strings.text(item.getRenci()));
		return view;
	}


	/**
	 * Package-private holder whose fields are read only by this adapter.
	 */
	static class ViewHolder{
		TextView shopName,peopleNum,newCustomer,peopleTimes;
	}
}
