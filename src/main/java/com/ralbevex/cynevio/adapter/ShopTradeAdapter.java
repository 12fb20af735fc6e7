/*
 * Renders Trade entries as swipeable rows showing the time, customer name and product names, plus
 * a swipe action labelled "作废" (void). A touch-down on that action reports type 1 and the row
 * position to the OnMyListItemClickListener registered through setListItemClickListener. The base
 * swipe adapter drives the calls, first initViewHolder and then initView for each item.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.model.Trade;
import com.ralbevex.cynevio.ui.view.xlist.BaseSwipeAdapter;
import com.ralbevex.cynevio.util.Strings;

public class ShopTradeAdapter extends BaseSwipeAdapter<Trade, ShopTradeAdapter.ViewHolder> {

	public ShopTradeAdapter(Context c) {
		super(c, R.layout.item_shop_trade);
	}

	@Override
	protected View initView(final int position, ViewHolder viewHolder,
			Trade item, View convertView, ViewGroup parent) {

		// Only hour and minute are shown, e.g. "14:05", with the date left out.
		viewHolder.timeText.setText(Strings
				.textDate(item.getTime(), "HH:mm"));
		viewHolder.customerNameText.setText(Strings.text(item
				.getCustomerName()));
		viewHolder.productNameText.setText(Strings.text(item
				.getProductNames()));

		viewHolder.swipEdit.setText("作废");
		// The action fires on the first touch rather than on release; returning true consumes the
		// down event, while every other action returns false.
		viewHolder.swipEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (clickListener != null) {
						// Type 1 marks the void action; position is captured from this bind, and
						// the listener is replaced on every bind so it always reports the row's
						// current position.
						clickListener.setOnItemClick(1, position);
					} 
					return true;
				} else {
					return false;
				}
			}
		});
		return convertView;
	}

	public static final class ViewHolder {
		public TextView timeText, customerNameText, productNameText, swipEdit;

	}

	protected ViewHolder initViewHolder(View convertView, ViewHolder oldViewHolder) {
		// A new holder is built on every call; oldViewHolder is never read.
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.timeText = (TextView) convertView
				.findViewById(R.id.item_time);
		viewHolder.customerNameText = (TextView) convertView
				.findViewById(R.id.item_customer_name);
		viewHolder.productNameText = (TextView) convertView
				.findViewById(R.id.item_product_name);
		viewHolder.swipEdit = (TextView) convertView
				.findViewById(R.id.common_swip_edit);
		return viewHolder;
	}

	// 点击监听
	public interface OnMyListItemClickListener {
		void setOnItemClick(int type, int position);
	}

	/**
	 * While this is null a touch-down on the action is still consumed but nothing is reported.
	 */
	private OnMyListItemClickListener clickListener;

	public void setListItemClickListener(OnMyListItemClickListener l) {
		this.clickListener = l;
	}

}
