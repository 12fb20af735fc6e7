/*
 * Lists a customer's orders, one row per Order, with the user name, a friendly form of the order
 * time, the product name and the remark. initViewHolder looks up the four text views by id once
 * per row view. initView writes the values, passing them through Strings helpers.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.model.Order;
import com.ralbevex.cynevio.util.Strings;

public class CustomerOrderListAdapter extends BaseArrayAdapter<Order, CustomerOrderListAdapter.ViewHolder> {

	public CustomerOrderListAdapter(Context context) {
		super(context, R.layout.item_customer_orderlist);
	}

	@Override
	protected ViewHolder initViewHolder(View view, ViewHolder holder) {
		holder = new ViewHolder();
		holder.nameTv = (TextView) view.findViewById(R.id.item_employee_name);
		holder.timeTv = (TextView) view.findViewById(R.id.timeTv);
		holder.productTv = (TextView) view.findViewById(R.id.item_product_name);
		holder.remarkTv = (TextView) view.findViewById(R.id.item_remark);
		return holder;
	}



	@Override
	protected View initView(final int position, ViewHolder holder, Order order, View view, ViewGroup viewGroup) {
		holder.nameTv.setText(Strings.text(order.getUserName()));
		holder.timeTv.setText(Strings.getFriendlyTime(order.getTime()));
		holder.productTv.setText(Strings.text(order.getProductName()));
		holder.remarkTv.setText(Strings.text(order.getRemark()));
		return view;
	}



    public static final class ViewHolder {
        /**
         * These private fields are still reachable from the outer adapter, since Java lets an
         * enclosing class use a nested class's private members.
         */
        private TextView nameTv, timeTv, productTv, remarkTv;
    }
}
