/*
 * Lists brands and marks each one whose own isCheck flag is set with a visible check tag on a
 * white background; unchecked rows get the body_bg colour and a hidden tag. Selection lives in the
 * data items, so changing it means updating the beans and calling setData or notifyDataSetChanged.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.entity.stock.BrandListEntity;

import java.util.List;

public class StockBrandAdapter extends BaseArrayAdapter<BrandListEntity.ResultListBean, StockBrandAdapter.ViewHolder> {

    public StockBrandAdapter(Context context) {
        super(context, R.layout.item_stock_brand_layout);
    }

    /**
     * Replaces the list reference, then redraws.
     */
    @Override
    public void setData(List<BrandListEntity.ResultListBean> data) {

        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    protected ViewHolder initViewHolder(View v, ViewHolder holder) {

        holder = new ViewHolder();
        holder.checkTagTextView = aq.id(R.id.item_stock_brand_checktag_text_view).getTextView();
        holder.nameTextView = aq.id(R.id.item_stock_brand_name_text_view).getTextView();

        holder.itemRel = (RelativeLayout) aq.id(R.id.item_rel).getView();
        return holder;
    }

    @Override
    protected View initView(int position, ViewHolder holder, BrandListEntity.ResultListBean itemData, View convertView, ViewGroup parent) {

        // An unchecked row's tag is INVISIBLE rather than GONE, so brand names stay aligned
        // whether or not a row is checked.
        if (itemData.isCheck()) {

            holder.checkTagTextView.setVisibility(View.VISIBLE);
            holder.itemRel.setBackgroundResource(R.color.white);
        } else {

            holder.itemRel.setBackgroundResource(R.color.body_bg);
            holder.checkTagTextView.setVisibility(View.INVISIBLE);
        }

        holder.nameTextView.setText(itemData.getBrandName());

        return convertView;
    }

    class ViewHolder {

        TextView nameTextView;
        TextView checkTagTextView;
        RelativeLayout itemRel;
    }
}
