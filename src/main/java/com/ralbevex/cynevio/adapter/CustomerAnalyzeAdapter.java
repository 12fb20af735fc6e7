/*
 * Shows a ranked list of customer analysis rows, one per Analyze item, with name, money, account
 * money, visit count, owed money and avatar. initViewHolder binds six text views from a row view.
 * initView fills them and uses the base adapter's aq helper for the visit label and the avatar
 * image.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.model.Analyze;
import com.ralbevex.cynevio.util.Strings;

public class CustomerAnalyzeAdapter extends BaseArrayAdapter<Analyze, CustomerAnalyzeAdapter.ViewHolder> {

	public CustomerAnalyzeAdapter(Context context) {
		super(context, R.layout.item_customer_analyze);
	}

	@Override
	protected ViewHolder initViewHolder(View view, ViewHolder holder) {
		ViewHolder holder1 = new ViewHolder();
		holder1.nameText = (TextView) view.findViewById(R.id.analyze_list_name_text_view);
		holder1.accountMoneyText = (TextView) view.findViewById(R.id.analyze_list_account_money_text_view);
		holder1.moneyText = (TextView) view.findViewById(R.id.analyze_list_money_text_view);
		holder1.countOrShopText = (TextView) view.findViewById(R.id.analyze_list_count_or_shop_text_view);
		holder1.numText = (TextView) view.findViewById(R.id.analyze_list_num_text_view);
		holder1.oweMoney = (TextView) view.findViewById(R.id.analyze_list_owe_money_text_view);
		return holder1;
	}
	@Override
	protected View initView(int position, ViewHolder holder, Analyze analyze, View view, ViewGroup viewGroup) {
		// The rank shown is one-based, so the item at position 0 shows 1 and position 4 shows 5.
		holder.numText.setText(Strings.text(position + 1));
		holder.nameText.setText(Strings.text(analyze.getObjName()));
		holder.moneyText.setText(Strings.textMoneyByYuan(analyze.getMoney()));
		holder.accountMoneyText.setText(Strings.textMoneyByYuan(analyze.getAccountMoney()));
		holder.countOrShopText.setText(Strings.text(analyze.getCount()));
		holder.oweMoney.setText(Strings.textMoneyByYuan(analyze.getOweMoney()));
		// The label before the count is always the fixed text "到店:" (visits), whatever the item
		// holds.
		aq.id(R.id.analyze_list_shop_or_count).text("到店:");
		// Only a null avatar falls back to the bundled user picture. Any non-null value, even an
		// empty one, is passed to the image loader.
		if (analyze.getSmallAvatar() != null) {
			aq.id(R.id.analyze_list_avatar_image_view).image(analyze.getSmallAvatar());
		} else {
			aq.id(R.id.analyze_list_avatar_image_view).image(R.drawable.img_user_avatar);
		}
		return view;
	}


    public static final class ViewHolder {
        public TextView nameText;
        public TextView accountMoneyText;
        public TextView moneyText;
        public TextView numText;
        public TextView countOrShopText;
        public TextView oweMoney;


    }

}
