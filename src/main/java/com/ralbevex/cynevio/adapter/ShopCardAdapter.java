/*
 * Binds Card records to list rows through the swipe base adapter, showing the time as HH:mm, the
 * customer name and the product name, with an action text that always carries the void label. A
 * press on that text reports to the OnMyListItemClickListener, if one is set, passing the fixed
 * value 1 as the first argument and the row position as the second.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.model.Card;
import com.ralbevex.cynevio.ui.view.xlist.BaseSwipeAdapter;
import com.ralbevex.cynevio.util.Strings;

public class ShopCardAdapter extends BaseSwipeAdapter<Card, ShopCardAdapter.ViewHolder> {
	private OnMyListItemClickListener clickListener;

	public ShopCardAdapter(Context c) {
		super(c, R.layout.item_shop_trade);
	}

	@Override
	protected View initView(final int position, ViewHolder holder, Card item, View view, ViewGroup parent) {
		holder.timeText.setText(Strings.textDate(item.getTime(), "HH:mm"));
		holder.customerNameText.setText(Strings.text(item.getCustomerName()));
		holder.productNameText.setText(Strings.text(item.getProductName()));
		holder.swipEdit.setText("作废");
		holder.swipEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Acting on ACTION_DOWN reports the press immediately. Returning true claims the
				// rest of the gesture, and the press is still consumed when no listener is set.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (clickListener != null) {
						clickListener.setOnItemClick(1, position);
					}
					return true;
				} else {
					return false;
				}
			}
		});
		return view;
	}

	@Override
	protected ViewHolder initViewHolder(View convertView, ViewHolder holder) {
		// The passed-in holder is ignored; each call builds a fresh one that looks up the four
		// views of R.layout.item_shop_trade.
		holder = new ViewHolder();
		holder.timeText = (TextView) convertView.findViewById(R.id.item_time);
		holder.customerNameText = (TextView) convertView.findViewById(R.id.item_customer_name);
		holder.productNameText = (TextView) convertView.findViewById(R.id.item_product_name);
		holder.swipEdit = (TextView) convertView.findViewById(R.id.common_swip_edit);
		return holder;
	}

	public static final class ViewHolder {
		public TextView timeText;
		public TextView customerNameText;
		public TextView productNameText;
		public TextView swipEdit;
	}

	public void setListItemClickListener(OnMyListItemClickListener onOderListItemClickListener) {
		this.clickListener = onOderListItemClickListener;
	}

	public interface OnMyListItemClickListener {
		public void setOnItemClick(int position, int posions);
	}
}
