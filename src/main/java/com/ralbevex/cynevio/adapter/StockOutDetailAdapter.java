package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.entity.stock.ApplyItem;
import com.ralbevex.cynevio.util.Strings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stock-out apply items grouped under brand headers. Every item needs non-null getInventorySku()
 * and getInventoryItem().
 */
public class StockOutDetailAdapter extends BaseArrayAdapter<ApplyItem,StockOutDetailAdapter.ViewHolder> {

    /**
     * Maps a brand name to the first position bound for that brand, and only that row shows the
     * header. It is cleared when the data is replaced, and a null brand name is a valid HashMap key.
     */
    private Map<String, Integer> mMap;
    public StockOutDetailAdapter(Context c, int resourceId) {
        super(c, resourceId);
        mMap=new HashMap<>();
    }

    /**
     * Clears the brand-header map so its positions come from binds of the new list.
     */
    @Override
    public void setData(List<ApplyItem> data) {
        mMap.clear();
        super.setData(data);
    }

    /**
     * 适配器item
     */
    class ViewHolder{
        TextView itemName;     //商品名称
        TextView itemNumber;   //商品型号
        TextView itemNums;     //商品数量
        TextView itemHint;     //商品不一样的提示文字
        RelativeLayout brandRel;  //品牌
        TextView brandName;    //品牌的名字的
    }
    @Override
    protected ViewHolder initViewHolder(View convertView, ViewHolder mViewHolder) {
        ViewHolder holder=new ViewHolder();
        holder.brandRel = (RelativeLayout) aq.id(R.id.brand_rel).getView();
        holder.brandName = aq.id(R.id.stock_brand_name_text_view).getTextView();
        holder.itemName = aq.id(R.id.item_name_text_view).getTextView();
        holder.itemNumber = aq.id(R.id.item_number_text_view).getTextView();
        holder.itemNums = aq.id(R.id.item_nums_text_view).getTextView();
        holder.itemHint = aq.id(R.id.item_nums_hint).getTextView();
        return holder;
    }

    @Override
    protected View initView(int position, ViewHolder holder, ApplyItem item, View convertView, ViewGroup parent) {
        if (!mMap.containsKey(item.getInventorySku().getProductBrandName())) {
            mMap.put(item.getInventorySku().getProductBrandName(), position);
        }
        if (mMap.containsValue(position)) {
            holder.brandRel.setVisibility(View.VISIBLE);
        } else {
            holder.brandRel.setVisibility(View.GONE);
        }
        holder.brandName.setText(Strings.text(item.getInventorySku().getProductBrandName()));
        holder.itemName.setText(Strings.text(item.getInventorySku().getProductName()));
        // itemNumber shows the stock on hand from getInventoryItem(), while itemNums shows this
        // item's out quantity.
        holder.itemNumber.setText("数量："+Strings.text(item.getInventoryItem().getStockNumber()));
        holder.itemNums.setText(Strings.text(item.getQuantity()));
        holder.itemHint.setText("出库数量");
        return convertView;
    }
}
