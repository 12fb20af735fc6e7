/*
 * Lists commission records, one row per Commission, showing date, amount in yuan, a type label and
 * the customer name. initViewHolder looks up the four TextViews once per row view, and initView
 * fills them for each position.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.model.Commission;
import com.ralbevex.cynevio.util.Strings;

/**
 * 提成记录
 */
public class CommissionAdapter extends BaseArrayAdapter<Commission, CommissionAdapter.ViewHolder> {

    public CommissionAdapter(Context context) {
        super(context, R.layout.item_commission);
    }

    @Override
    protected View initView(int position, ViewHolder holder, Commission item, View view,
            ViewGroup parent) {
        holder.timeText.setText(Strings.textDate(item.getTime()));
        holder.moneyText.setText(Strings.textMoneyByYuan(item.getMoney()));
        // Meta types 1 and 2 are labelled as performance; every other value, including 0 or 3, is
        // labelled as card consumption.
        if (item.getMetaType() == 1 || item.getMetaType() == 2) {
            holder.typeNameText.setText("业绩");
        } else {
            holder.typeNameText.setText("耗卡");
        }
        holder.customerNameText.setText(Strings.text(item.getCustomerName()));
        return view;
    }

    @Override
    protected ViewHolder initViewHolder(View convertView, ViewHolder viewHolder) {
        // A new holder is always created; the passed-in one is ignored.
        viewHolder = new ViewHolder();
        viewHolder.timeText = (TextView) convertView.findViewById(R.id.item_time);
        viewHolder.moneyText = (TextView) convertView.findViewById(R.id.item_money);
        viewHolder.typeNameText = (TextView) convertView.findViewById(R.id.item_type_name);
        viewHolder.customerNameText = (TextView) convertView.findViewById(R.id.item_customer_name);
        return viewHolder;
    }

    /**
     * Caches the four text views of a commission row.
     */
    public static final class ViewHolder {
        public TextView timeText;
        public TextView moneyText;
        public TextView typeNameText;
        public TextView customerNameText;

    }
}
