/*
 * Lists per-shop ShopsInAndOut figures: shop name, total cash, total income and total pay, each
 * turned into text by Strings.text. initViewHolder collects the four text views through the aq
 * helper, then returns whatever the base initViewHolder returns for the filled holder. initView
 * writes the four figures into that holder's views.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.model.ShopsInAndOut;
import com.ralbevex.cynevio.util.Strings;

import java.util.List;

/**
 * 门店Adapter
 */
public class ShopsAnalyzeAdapter extends BaseArrayAdapter<ShopsInAndOut,ShopsAnalyzeAdapter.ViewHolder> {


    public ShopsAnalyzeAdapter(Context c) {
        super(c, R.layout.item_shops_analyze_adapter);
    }

    @Override
    public void setData(List<ShopsInAndOut> data) {
        this.data = data;
    }

    static class ViewHolder{
        TextView shopName , allMoney, inMoney, outMoney;
    }

    @Override
    protected ViewHolder initViewHolder(View convertView, ViewHolder oldViewHolder) {
        // The views are taken from aq rather than from convertView, and the holder is then handed
        // on to the base implementation.
        final TextView shopName, allMoney, inMoney, outMoney;
        shopName = aq.id(R.id.item_shop_name_analyze_adapter).getTextView();
        allMoney = aq.id(R.id.item_shop_money_analyze_adapter).getTextView();
        inMoney = aq.id(R.id.item_shop_in_money_analyze_adapter).getTextView();
        outMoney = aq.id(R.id.item_shop_out_money_analyze_adapter).getTextView();
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.allMoney = allMoney;
        viewHolder.inMoney = inMoney;
        viewHolder.outMoney = outMoney;
        viewHolder.shopName = shopName;
        return super.initViewHolder(convertView, viewHolder);
    }

    @Override
    protected View initView(int position, ViewHolder viewHolder, ShopsInAndOut item, View convertView, ViewGroup parent) {
        // Every figure goes through Strings.text, so one helper turns each value into the text
        // that is shown.
        viewHolder.shopName.setText(Strings.text(item.getShopName()));
        viewHolder.allMoney.setText(Strings.text(item.getTotalCash()));
        viewHolder.inMoney.setText(Strings.text(item.getTotalIncome()));
        viewHolder.outMoney.setText(Strings.text(item.getTotalPay()));
        return convertView;
    }

}
