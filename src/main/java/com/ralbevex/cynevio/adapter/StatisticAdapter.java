/*
 * Shows per-shop Statistic rows: customer arrivals, new customers, account money, money, account
 * commission and commission. setDefaultNum and setDefaultMoney turn null or -1 into "--", so a
 * missing figure is never shown as a number. Other counts use toString and other amounts go
 * through Strings.textMoneyByYuan.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.model.Statistic;
import com.ralbevex.cynevio.util.Strings;

import java.math.BigDecimal;

public class StatisticAdapter extends BaseArrayAdapter<Statistic, StatisticAdapter.ViewHolder> {

    public StatisticAdapter(Context c) {
        super(c, R.layout.item_statistic);
    }

    @Override
    protected ViewHolder initViewHolder(View convertView, ViewHolder oldViewHolder) {
        // A new holder is built on every call; oldViewHolder is not read.
        final ViewHolder viewHolder = new ViewHolder();
        viewHolder.shopNameText = (TextView) convertView.findViewById(R.id.item_statistic_shop_name);
        viewHolder.countText = (TextView) convertView.findViewById(R.id.item_statistic_count);
        viewHolder.newCountText = (TextView) convertView.findViewById(R.id.item_statistic_new_count);
        viewHolder.accountMoneyText = (TextView) convertView.findViewById(R.id.item_statistic_account_money);
        viewHolder.accountCommissionText = (TextView) convertView.findViewById(R.id.item_statistic_account_commission);
        viewHolder.moneyText = (TextView) convertView.findViewById(R.id.item_statistic_money);
        viewHolder.commissionText = (TextView) convertView.findViewById(R.id.item_statistic_commission);
        return viewHolder;
    }

    @Override
    protected View initView(int position, ViewHolder viewHolder, Statistic statistic, View convertView, ViewGroup parent) {
        viewHolder.shopNameText.setText(Strings.text(statistic.getShopName()));
        viewHolder.countText.setText(setDefaultNum(statistic.getCustomerAllArrivedCount()));
        viewHolder.newCountText.setText(setDefaultNum(statistic.getNewCustomersCount()));
        viewHolder.accountMoneyText.setText(setDefaultMoney(statistic.getAccountMoney()));
        viewHolder.moneyText.setText(setDefaultMoney(statistic.getMoney()));
        viewHolder.accountCommissionText.setText(setDefaultMoney(statistic.getAccountCommission()));
        viewHolder.commissionText.setText(setDefaultMoney(statistic.getCommission()));

        return convertView;
    }

    /**
     * compareTo ignores scale, so both -1 and -1.00 give "--" (BigDecimal.equals would treat them
     * as different), while 0 is formatted normally.
     */
    private String setDefaultMoney(BigDecimal object) {
        if (object == null || object.compareTo(new BigDecimal(-1)) == 0) {
            return "--";
        } else {
            return Strings.textMoneyByYuan(object);
        }
    }

    /**
     * The null test must come first, because object == -1 unboxes the Integer and would throw on
     * null; e.g. null and -1 give "--", and 5 gives "5".
     */
    private String setDefaultNum(Integer object) {
        if (object == null || object == -1) {
            return "--";
        } else {
            return object.toString();
        }
    }

    public static final class ViewHolder {
        public TextView shopNameText, countText, newCountText, accountMoneyText, moneyText, accountCommissionText, commissionText;
    }

}
