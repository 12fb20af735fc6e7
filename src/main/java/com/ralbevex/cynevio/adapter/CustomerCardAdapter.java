/*
 * Renders a customer's cards in a swipe list, with count, remaining count, money, product name and
 * a returned or normal status per row. Each row has a swipe action labelled "作废" (void). A press
 * on it is reported, with the card and its position, to the listener set through
 * setListItemClickListener. The action is shown only when setCanDelete(true) was called before
 * binding.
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

@SuppressWarnings("deprecation")
public class CustomerCardAdapter extends BaseSwipeAdapter<Card, CustomerCardAdapter.ViewHolder> {

	private OnMyListItemClickListener clickListener;
	private boolean canDelete;

	public void setCanDelete(boolean canDelete) {
		this.canDelete = canDelete;
	}

	public CustomerCardAdapter(Context c) {
		super(c,R.layout.item_customer_card);
	}

	@Override
	protected ViewHolder initViewHolder(View convertView, ViewHolder vH) {
		ViewHolder viewholder =new ViewHolder();
		viewholder.countText = (TextView) convertView.findViewById(R.id.item_count);
		viewholder.productNameText = (TextView) convertView.findViewById(R.id.item_product_name);
		viewholder.remainText = (TextView) convertView.findViewById(R.id.item_remain);
		viewholder.moneyText = (TextView) convertView.findViewById(R.id.item_money);
		viewholder.isReturn = (TextView) convertView.findViewById(R.id.item_return);
		viewholder.swipEdit = (TextView) convertView.findViewById(R.id.common_swip_edit);
		return viewholder;
	}

	@Override
	protected View initView(final int position, ViewHolder holder, final Card item, View convertView, ViewGroup parent) {
		holder.countText.setText(Strings.text(item.getCount()));
		holder.moneyText.setText(Strings.textMoneyByYuan(item.getMoney()));
		holder.remainText.setText(Strings.text(item.getRemainCount()));
		holder.productNameText.setText(Strings.text(item.getProductName()));
		// Returned cards show "已退" (returned), all others "正常" (normal).
		holder.isReturn.setText(item.isReturned() ? "已退" : "正常");
		
		holder.swipEdit.setText("作废");
		// A fresh touch listener is attached on each bind. It therefore captures this row's
		// current item and position, replacing the listener left from an earlier bind of the
		// recycled view.
		holder.swipEdit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The listener fires on the press itself, not on release. Returning true claims
				// the gesture, and every other action returns false.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// With no listener set, the press is still consumed but nothing happens.
					if (clickListener != null) {
						clickListener.setOnItemClick(item, position);
					}
					return true;
				} else {
					return false;
				}
			}
		});
		holder.swipEdit.setVisibility(canDelete ? View.VISIBLE : View.GONE);
		
		return convertView;
	}

	public void setListItemClickListener(OnMyListItemClickListener onCardListItemClickListener) {
		this.clickListener = onCardListItemClickListener;

	}

	public interface OnMyListItemClickListener {
		void setOnItemClick(Card item, int position);
	}

	public static final class ViewHolder {
		public TextView countText;

		public TextView productNameText;

		public TextView remainText;

		public TextView moneyText;

		public TextView isReturn;

		public TextView swipEdit;
	}
}
