/*
 * Shows a ranking of customers by debt, one row per DebtsListBean, with the customer name, debt,
 * balance, unused card value and total arrears. The first three positions get a gold, silver or
 * bronze icon on the name view. Later rows switch to a second name view next to a numeric rank.
 * setData replaces the list and redraws, initViewHolder fetches the seven text views through the
 * base adapter's aq helper, and initView picks the layout by position before writing the values.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.model.CustomerDebt;
import com.ralbevex.cynevio.ui.UIUtils;

import java.util.List;

public class CustomerDebtAdapter extends BaseArrayAdapter<CustomerDebt.DebtsListBean, CustomerDebtAdapter.ViewHolder> {

    public CustomerDebtAdapter(Context c) {
        super(c, R.layout.item_customer_debt);
    }

    @Override
    public void setData(List<CustomerDebt.DebtsListBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    protected ViewHolder initViewHolder(View view, ViewHolder holder) {
        holder = new ViewHolder();
        holder.customerName = aq.id(R.id.item_shop_name_analyze_adapter).getTextView();
        holder.debtMoney = aq.id(R.id.tv_debt_money_customer_debt_adapter).getTextView();
        holder.balance = aq.id(R.id.tv_balance_customer_debt_adapter).getTextView();
        holder.card = aq.id(R.id.tv_card_customer_debt_adapter).getTextView();
        holder.allDebt = aq.id(R.id.tv_debt_customer_debt_adapter).getTextView();
        holder.level = aq.id(R.id.item_shop_level_analyze_adapter).getTextView();
        holder.customerName2 = aq.id(R.id.item_shop_name2_analyze_adapter).getTextView();
        return holder;
    }

    @Override
    protected View initView(int position, ViewHolder holder, CustomerDebt.DebtsListBean customerDebt, View view, ViewGroup viewGroup) {
        // Every branch sets the visibility of both name views and the rank view. A recycled row
        // therefore never keeps the layout of the position it showed before.
        switch (position) {
            case 0:
                holder.customerName.setVisibility(View.VISIBLE);
                holder.customerName2.setVisibility(View.GONE);
                holder.level.setVisibility(View.GONE);
                UIUtils.setDrawable(getContext(),R.drawable.icon_analyze_gold,holder.customerName,1);
                break;
            case 1:
                holder.customerName2.setVisibility(View.GONE);
                holder.customerName.setVisibility(View.VISIBLE);
                holder.level.setVisibility(View.GONE);
                UIUtils.setDrawable(getContext(),R.drawable.icon_analyze_silver, holder.customerName, 1);
                break;
            case 2:
                holder.customerName2.setVisibility(View.GONE);
                holder.customerName.setVisibility(View.VISIBLE);
                holder.level.setVisibility(View.GONE);
                UIUtils.setDrawable(getContext(),R.drawable.icon_analyze_bronze, holder.customerName, 1);
                break;
            default:
                holder.customerName2.setVisibility(View.VISIBLE);
                holder.customerName.setVisibility(View.GONE);
                UIUtils.setDrawable(getContext(),0, holder.customerName, -1);
                holder.level.setVisibility(View.VISIBLE);
                // The rank is one-based, so position 3 shows "4", and so on for every row past the
                // medal places.
                holder.level.setText(""+(position+1));
        }
        // Both name views get the name, since which one is visible depends on position.
        holder.customerName.setText(customerDebt.getName());
        holder.customerName2.setText(customerDebt.getName());
        // These getters' values go straight to setText with no formatting.
        holder.debtMoney.setText(customerDebt.getDebt());
        holder.balance.setText(customerDebt.getBalance());
        holder.card.setText(customerDebt.getUnusedcard());
        holder.allDebt.setText(customerDebt.getArrears());
        return view;
    }


    static class ViewHolder {

        TextView customerName, customerName2, allDebt, debtMoney, balance, card, level;
    }
}
