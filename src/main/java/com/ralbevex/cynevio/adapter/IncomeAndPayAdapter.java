/*
 * Renders income or expense detail rows in one of two layouts. One is a single line with name,
 * date and amount; the other is a header line followed by one inflated child row per entry in the
 * item's detail list. The type string passed to the constructor is compared with
 * AnalyzeType.INCOME to pick the amount colour, so each adapter instance colours all its rows the
 * same way. Amounts arrive as strings and are shown as given.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.AQ;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.model.IncomeAndPayDetail;
import com.ralbevex.cynevio.util.type.AnalyzeType;

public class IncomeAndPayAdapter extends BaseArrayAdapter<IncomeAndPayDetail, IncomeAndPayAdapter.ViewHolder> {

    private AQ contentAq;
    /**
     * Fixed at construction. Only equality with AnalyzeType.INCOME matters, and any other value,
     * including null, gets the non-income colour.
     */
    private String type;

    public IncomeAndPayAdapter(Context c, String typeAnalyze) {
        super(c, R.layout.item_income_pay_adapter);
        this.type = typeAnalyze;

    }

    /**
     * Holds the views of both layouts so that a recycled row can switch between them on each bind.
     */
    static class ViewHolder {
        //没有多个
        TextView noMultiName;
        TextView noMultiDate;
        TextView noMultiMoney;
        RelativeLayout noMultiRel;

        //有多个
        TextView multiName;
        TextView multiDate;
        TextView multiMoney;
        LinearLayout multiLL;
        LinearLayout multiContent;
    }

    /**
     * Fetches the views of both layouts for every new row, since either one may be needed later
     * when the row is reused for a different item.
     */
    @Override
    protected ViewHolder initViewHolder(View convertView, ViewHolder holder) {
        holder = new ViewHolder();
        holder.noMultiName = aq.id(R.id.tv_nomultypay_pay_name_item).getTextView();
        holder.noMultiDate = aq.id(R.id.tv_nomultypay_pay_date_item).getTextView();
        holder.noMultiMoney = aq.id(R.id.tv_nomultypay_pay_money_item).getTextView();

        holder.multiName = aq.id(R.id.tv_multypay_pay_name_item).getTextView();
        holder.multiDate = aq.id(R.id.tv_multypay_pay_date_item).getTextView();
        holder.multiMoney = aq.id(R.id.tv_multypay_pay_money_item).getTextView();

        holder.noMultiRel = (RelativeLayout) aq.id(R.id.rl_nomultypay_item).getView();
        holder.multiLL = (LinearLayout) aq.id(R.id.rl_multypay_item).getView();
        holder.multiContent = (LinearLayout) aq.id(R.id.ll_multypay_pay_content_item).getView();


        return holder;
    }

    @Override
    protected View initView(int position, ViewHolder holder, IncomeAndPayDetail item, View convertView, ViewGroup parent) {
        //判断是否含有多个 列表
        if (null == item.getList() || item.getList().isEmpty()) {
            // 没有多个
            holder.multiContent.setVisibility(View.GONE);
            // A null or empty detail list selects the single-line layout, and both multi-entry
            // views are hidden, so a recycled row that last showed a list no longer shows it.
            holder.multiLL.setVisibility(View.GONE);
            holder.noMultiRel.setVisibility(View.VISIBLE);
            holder.noMultiName.setText(item.getName());
            holder.noMultiDate.setText(item.getDate());
            holder.noMultiMoney.setText(item.getAmount());
            // Income rows get one amount colour and every other type gets the other; the same
            // choice is repeated for the multi-entry header.
            if (AnalyzeType.INCOME.equals(type)) {
                holder.noMultiMoney.setTextColor(Color.parseColor("#ff545b"));
            } else {
                holder.noMultiMoney.setTextColor(Color.parseColor("#44ce8f"));
            }

        } else {
            //有多个
            holder.multiLL.setVisibility(View.VISIBLE);
            holder.noMultiRel.setVisibility(View.GONE);
            // The container is cleared before new rows are added because a reused row still holds
            // the child rows of the item it showed before; without this, entries would pile up
            // across binds.
            holder.multiContent.setVisibility(View.VISIBLE);
            //销毁 多余的
            holder.multiContent.removeAllViews();
            holder.multiName.setText(item.getName());
            holder.multiDate.setText(item.getDate());
            holder.multiMoney.setText(item.getAmount());
            if (AnalyzeType.INCOME.equals(type)) {
                holder.multiMoney.setTextColor(Color.parseColor("#ff545b"));
            } else {
                holder.multiMoney.setTextColor(Color.parseColor("#44ce8f"));
            }

            // Child rows are added in list order, one per detail entry, so a list of three entries
            // produces three rows.
            for (IncomeAndPayDetail.DetailListBean detailListBean : item.getList()) {
                holder.multiContent.addView(createView(detailListBean));
            }

        }


        return convertView;
    }


    //显示多条数据
    private View createView(IncomeAndPayDetail.DetailListBean detailListBean) {

        // Inflating with a null parent means the child layout's root layout parameters are not
        // applied, and the view takes default parameters when it is added to the container. A new
        // view is inflated for every entry on every bind; none is reused.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_multypay_content, null);
        AQ httpQuery = new AQ(view);
        contentAq = httpQuery;
        TextView multy_pay_name = httpQuery.id(R.id.tv_multy_pay_name).getTextView();
        TextView multy_pay_money = httpQuery.id(R.id.tv_multy_pay_money).getTextView();
        // Each child row shows only the entry's name and amount, with no type-based colour.
        multy_pay_name.setText(detailListBean.getName());
        multy_pay_money.setText(detailListBean.getAmount());
        return view;
    }


}
