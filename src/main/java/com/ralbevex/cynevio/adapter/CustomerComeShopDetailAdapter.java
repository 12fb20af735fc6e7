/*
 * Lists the customers behind a shop-visit figure. Each row shows avatar, name, tag, last visit
 * date, a new-customer badge, source and, for one analysis type, the visit count. The type passed
 * to the constructor decides whether the count appears, and applies to every row. setData replaces
 * the list and redraws, initViewHolder fetches the views through the base adapter's aq helper, and
 * initView fills them per item.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.component.RoundImageView;
import com.ralbevex.cynevio.model.CustomerComeShopDetailList;
import com.ralbevex.cynevio.util.PicassoUtis;
import com.ralbevex.cynevio.util.type.AnalyzeType;

import java.util.List;

public class CustomerComeShopDetailAdapter extends
		BaseArrayAdapter<CustomerComeShopDetailList.ListBean, CustomerComeShopDetailAdapter.ViewHolder> {

	private String type;
	public CustomerComeShopDetailAdapter(Context c,String type) {
		super(c, R.layout.item_customer_come_shop_detail);
		this.type = type;
	}

	@Override
	public void setData(List<CustomerComeShopDetailList.ListBean> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	protected ViewHolder initViewHolder(View view, ViewHolder holder) {
		holder = new ViewHolder();
		holder.headImage = (RoundImageView) aq.id(R.id.riv_ava_item_come_shop).getView();
		holder.customerName = aq.id(R.id.tv_name_item_come_shop).getTextView();
		holder.customerType = aq.id(R.id.tv_type_item_come_shop).getTextView();
		holder.customerNew = aq.id(R.id.tv_new_item_come_shop).getTextView();
		holder.customerDate = aq.id(R.id.tv_date_item_come_shop).getTextView();
		holder.customerTimes = aq.id(R.id.tv_times_item_come_shop).getTextView();
		holder.customerFrom = aq.id(R.id.tv_from_item_come_shop).getTextView();

		return holder;
	}

	@Override
	protected View initView(int position, ViewHolder holder, CustomerComeShopDetailList.ListBean item, View view, ViewGroup viewGroup) {
		holder.customerName.setText(item.getName());
		// Only the AnalyzeType.RENCI type shows the count, as "到店N次" (visited N times); for
		// example, 3 visits reads "到店3次". Other types hide the count with GONE, so it takes no
		// space.
		if (AnalyzeType.RENCI.equals(type)){
			holder.customerTimes.setVisibility(View.VISIBLE);
			holder.customerTimes.setText("到店"+item.getTimes()+"次");
		}else{
			holder.customerTimes.setVisibility(View.GONE);
		}

		// An empty source hides the view with INVISIBLE, which keeps its space so the row layout
		// does not shift.
		if (TextUtils.isEmpty(item.getFrom())) {
			holder.customerFrom.setVisibility(View.INVISIBLE);
		} else {
			holder.customerFrom.setVisibility(View.VISIBLE);
			holder.customerFrom.setText(item.getFrom());
		}
		// The date is cleared rather than hidden, so a recycled row never shows an older
		// customer's date.
		if (TextUtils.isEmpty(item.getDate())) {
			holder.customerDate.setText("");
		} else {
			holder.customerDate.setText("最后到店" + item.getDate());
		}

		// The new-customer badge uses GONE when absent, so it takes no space in old-customer rows.
		if (item.isIsNew()) {
			holder.customerNew.setVisibility(View.VISIBLE);
		} else {
			holder.customerNew.setVisibility(View.GONE);
		}

		holder.customerType.setText(item.getTag());

		// The same avatar drawable is used while loading and when loading fails.
		PicassoUtis.loadImageWithSize(getContext(), item.getAvater(), holder.headImage, R.drawable.tip_avatar, R.drawable.tip_avatar);
		return view;
	}

	static class ViewHolder {

		RoundImageView headImage;
		TextView customerName, customerTimes, customerType, customerDate, customerNew,
				customerFrom;
	}
}
