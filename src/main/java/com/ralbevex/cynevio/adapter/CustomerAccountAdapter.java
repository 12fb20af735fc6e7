/*
 * Renders one row of a customer's account history in one of two modes, chosen by setIntegral. In
 * integral mode a row shows the score, with a sign and colour taken from the entry type, plus the
 * sub-type name. Otherwise it shows the plain money amount and the subject type name.
 * initViewHolder looks up the three text views once per row view, and initView fills them for each
 * item. The mode flag is read at bind time, so it must be set before rows are drawn.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.model.Account;
import com.ralbevex.cynevio.util.Strings;

public class CustomerAccountAdapter extends BaseArrayAdapter<Account, CustomerAccountAdapter.ViewHolder> {
	private OnMyListItemClickListener clickListener;
	private boolean canDelete;
	private boolean isIntegral;
	
	public void setCanDelete(boolean canDelete) {
		this.canDelete = canDelete;
	}

	/**
	 * Switches between score display and money display. Rows already drawn keep their old mode
	 * until they are bound again.
	 */
	public void setIntegral(boolean isIntegral) {
		this.isIntegral = isIntegral;
	}





	public CustomerAccountAdapter(Context c) {
		super(c, R.layout.customer_account_item);
	}

	@Override
	protected ViewHolder initViewHolder(View convertView, ViewHolder viewholder) {
		ViewHolder holder=new ViewHolder();
		holder.timeText = (TextView) convertView.findViewById(R.id.customer_account_item_time_text_view);
		holder.moneyText = (TextView) convertView.findViewById(R.id.customer_account_item_account_money_text_view);
		holder.payTypeText = (TextView) convertView.findViewById(R.id.customer_account_item_pay_type_text_view);
		return holder;
	}

	@Override
	protected View initView(final int position, ViewHolder holder, final Account item, View convertView, ViewGroup parent) {
		holder.timeText.setText(Strings.textDate(item.getTime()));
		if (isIntegral) {
			if(!Strings.isNull(item.getType())){
				// Only the exact, case-sensitive type "GET" counts as a gain and shows "+" in red.
				// Any other type, such as "get", shows "-" in green.
				if (item.getType().equals("GET")) {
					holder.moneyText.setText("+" + Strings.textMoneyByYuan(item.getScore()));
					holder.moneyText.setTextColor(Color.rgb(255,92,100));
				} else {
					holder.moneyText.setText("-" + Strings.textMoneyByYuan(item.getScore()));
					holder.moneyText.setTextColor(Color.rgb(18,150,80));
				}
			}else {
				holder.moneyText.setText("-" + Strings.textMoneyByYuan(item.getScore()));
				holder.moneyText.setTextColor(Color.rgb(18,150,80));
			}
			holder.payTypeText.setText(Strings.text(item.getSubTypeName()));
		} else {
			holder.moneyText.setText(Strings.textMoneyByYuan(item.getMoney()));
			holder.payTypeText.setText(Strings.text(item.getSubjectTypeName()));
		}
		return convertView;
	}

	public void setListItemClickListener(OnMyListItemClickListener onAccountListItemClickListener) {
		this.clickListener = onAccountListItemClickListener;
	}

	public static final class ViewHolder {
		public TextView moneyText ;

		public TextView payTypeText ;

		public TextView timeText;
		public TextView TypeNameText;



	}

	public interface OnMyListItemClickListener {
		void setOnItemClick(Account item, int position);
	}
	
}
