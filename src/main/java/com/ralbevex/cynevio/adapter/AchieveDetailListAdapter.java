/*
 * Binds analysis detail rows into recycled list rows for an array adapter base class; each row
 * shows a date, an amount, a name and a gift marker. initViewHolder looks up the four text views
 * of a row once. initView fills them from one AnalyzeDetailModel each time the row is shown.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.model.AnalyzeDetailModel;

/**
 * 金额业绩分析-->业绩详情adapter
 */
public class AchieveDetailListAdapter extends BaseArrayAdapter<AnalyzeDetailModel, AchieveDetailListAdapter.ViewHolder> {

    private Context context;

    public AchieveDetailListAdapter(Context context, int layoutId) {
        super(context, layoutId);
        this.context = context;
    }

    @Override
    protected View initView(int position, ViewHolder holder, AnalyzeDetailModel item, View convertView, ViewGroup parent) {

        holder.date.setText(item.getDate());
        String amount = item.getAmount();
        // Any amount containing a plus sign is drawn in the red colour, e.g. "+120.00" turns red,
        // while "-50" or a null amount gets the other colour; the colour is set in both branches
        // because rows are reused.
        if (amount != null && amount.contains("+")) {
            holder.amount.setTextColor(context.getResources().getColor(R.color.stock_red));
        } else {
            holder.amount.setTextColor(context.getResources().getColor(R.color.duty_morning_text));
        }
        holder.amount.setText(amount);
        holder.name.setText(item.getName());
        // Visibility is set both ways so that a row reused from a gift item does not keep its
        // marker.
        if (item.isGift())
            holder.isGift.setVisibility(View.VISIBLE);
        else
            holder.isGift.setVisibility(View.GONE);
        return convertView;
    }

    @Override
    protected ViewHolder initViewHolder(View convertView, ViewHolder holder) {
        // The holder passed in is not used; a fresh one is built from this row view and returned.
        holder = new ViewHolder();
        holder.date = (TextView) convertView.findViewById(R.id.tv_item_analyze_detail_date);
        holder.amount = (TextView) convertView.findViewById(R.id.tv_item_analyze_detail_amount);
        holder.name = (TextView) convertView.findViewById(R.id.tv_item_analyze_detail_name);
        holder.isGift = (TextView) convertView.findViewById(R.id.tv_item_analyze_detail_is_gift);
        return holder;
    }

    class ViewHolder {
        TextView date;
        TextView amount;
        TextView name;
        TextView isGift;
    }

}
