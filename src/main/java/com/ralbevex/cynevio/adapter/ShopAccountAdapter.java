/*
 * Binds Account records to list rows through the swipe base adapter, showing the time as HH:mm,
 * the amount formatted by Strings.textMoneyByYuan, the customer name and an action text. The
 * action text depends on the account type stored by setAccountType, which must be called before
 * binding because initView compares it directly. Pressing the action reports the account type and
 * row position to the OnMyListItemClickListener, if one is set.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.model.Account;
import com.ralbevex.cynevio.ui.view.xlist.BaseSwipeAdapter;
import com.ralbevex.cynevio.util.Strings;

public class ShopAccountAdapter extends BaseSwipeAdapter<Account, ShopAccountAdapter.ViewHolder> {
	private OnMyListItemClickListener clickListener;
	private String accountType;
	public ShopAccountAdapter(Context c) {
		super(c, R.layout.item_shop_account);
	}
	public void setAccountType(String type){
		accountType=type;
	}
	@Override
	protected View initView(final int position, ViewHolder holder, Account item, View view, ViewGroup parent) {
		holder.timeText.setText(Strings.textDate(item.getTime(), "HH:mm"));
		holder.moneyText.setText(Strings.textMoneyByYuan(item.getMoney()));
		holder.customerNameText.setText(Strings.text(item.getCustomerName()));
		// Only the type literal C_Q_1_1 gets the repay-debt label; every other type gets the void
		// label.
		if(accountType.equals("C_Q_1_1")){
			holder.swipEdit.setText("还欠款");
		}else{
			holder.swipEdit.setText("作废");
		}
		holder.swipEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The callback fires as soon as the finger goes down. Returning true there claims
				// the rest of the gesture for this view, while every other action returns false.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if(clickListener!=null){
						clickListener.setOnItemClick(accountType,position);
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
		holder = new ViewHolder();
		holder.timeText = (TextView) convertView.findViewById(R.id.item_time);
		holder.moneyText = (TextView) convertView.findViewById(R.id.item_money);
		holder.customerNameText = (TextView) convertView.findViewById(R.id.item_customer_name);
		holder.swipEdit=(TextView) convertView.findViewById(R.id.common_swip_edit);
		return holder;
	}
	public static final class ViewHolder {
		public TextView timeText;
		public TextView moneyText;
		public TextView customerNameText;
		public TextView swipEdit;
	}
	public void setListItemClickListener(OnMyListItemClickListener onOderListItemClickListener) {
		this.clickListener = onOderListItemClickListener;
	}
	public interface OnMyListItemClickListener {
		public void setOnItemClick(String ordersType,int posions);

	}
}
