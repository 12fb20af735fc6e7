/*
 * Binds customer rows for a picker list built on the grouped base adapter, showing each customer's
 * name, a possibly masked mobile number and a check mark. initViewHolder looks up the three views
 * for a row, and initView fills them for each item. setSelCustomer only stores the chosen
 * customer, so the mark moves when the list is next redrawn.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseSideGroupAdapter;
import com.ralbevex.cynevio.model.Customer;
import com.ralbevex.cynevio.model.CustomerRole;
import com.ralbevex.cynevio.util.Strings;

public class SelCustomerAdapter extends BaseSideGroupAdapter<Customer, SelCustomerAdapter.ViewHolder> {
	private Customer selCustomer;
	
	public void setSelCustomer(Customer selCustomer) {
		this.selCustomer = selCustomer;
	}

	public SelCustomerAdapter(Context c) {
		super(c, R.layout.item_sel_customer);
	}
	@Override
	protected View initViews(int position, ViewHolder holder, final Customer item, View view, ViewGroup parent) {
		holder.nameText.setText(Strings.text(item.getCustomerName()));
		String mobile = Strings.text(item.getMobile());
		// Unless the role check allows full numbers, only the first three characters are kept, so
		// 13812345678 is shown as 138********; an empty number is left as it is.
		if (!Strings.isNull(mobile) && !CustomerRole.getRoleMobile()) {
			 mobile = mobile.substring(0, 3)+ "********";
		}
		holder.mobileText.setText(mobile);
		
		// Rows match the selection by code, so a null selection leaves every row unmarked;
		// INVISIBLE rather than GONE keeps the mark's space so the text does not shift.
		if (selCustomer != null && item.getCode().equals(selCustomer.getCode())) {
			holder.checkedText.setVisibility(View.VISIBLE);
		} else {
			holder.checkedText.setVisibility(View.INVISIBLE);
		}
		
		return view;
	}

	@Override
	protected ViewHolder initViewHolder(View view, ViewHolder holder) {
		holder = new ViewHolder();
		holder.nameText = (TextView) view.findViewById(R.id.item_shop_customer_name);
		holder.mobileText = (TextView) view.findViewById(R.id.item_shop_customer_mobile);
		holder.checkedText = (ImageView) view.findViewById(R.id.item_checked);
		return holder;
	}
	
	static final class ViewHolder {
		public TextView nameText;
		public TextView mobileText;
		public ImageView checkedText;
	}

}
