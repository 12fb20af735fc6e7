/*
 * Lists brands and marks as selected the row whose brand code equals checkCode, with a visible
 * check tag on a white background, while other rows get the body_bg colour. Each row's click is
 * passed with its bean to the registered OnMyListItemClickListener, which can then call
 * setCheckCode and refresh the list. Selection is kept in the adapter rather than in the beans.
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

public class StockCheckBrandAdapter extends BaseArrayAdapter<BrandListEntity.ResultListBean, StockCheckBrandAdapter.ViewHolder> {


    private OnMyListItemClickListener clickListener;

    /**
     * Brand code of the selected row; while it is null no row is marked, because
     * String.equals(null) is false.
     */
    private String checkCode;

    public StockCheckBrandAdapter(Context context) {
        super(context, R.layout.item_stock_brand_layout);
    }

    /**
     * Only stores the code; the marks change after the next redraw, such as setData or
     * notifyDataSetChanged.
     */
    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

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
    protected View initView(int position, ViewHolder holder, final BrandListEntity.ResultListBean itemData, View convertView, ViewGroup parent) {

        if (itemData.getBrandCode().equals(checkCode)) {

            holder.checkTagTextView.setVisibility(View.VISIBLE);
            holder.itemRel.setBackgroundResource(R.color.white);
        } else {

            holder.itemRel.setBackgroundResource(R.color.body_bg);
            holder.checkTagTextView.setVisibility(View.INVISIBLE);
        }

        holder.nameTextView.setText(itemData.getBrandName());

        // A new listener is set on every bind and captures this bind's itemData, so a recycled row
        // reports the brand it currently shows.
        aq.id(R.id.item_rel).clicked(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Clicks are dropped until a listener is registered.
                if (clickListener != null) {

                    clickListener.setBrandItemClick(itemData);
                }
            }
        });

        return convertView;
    }

    public void setListItemClickListener(OnMyListItemClickListener mListener) {

        clickListener = mListener;
    }

    /**
     * Callback that receives the bean of the brand row that was clicked.
     */
    public interface OnMyListItemClickListener {

        void setBrandItemClick(BrandListEntity.ResultListBean v);
    }

    class ViewHolder {

        TextView nameTextView;
        TextView checkTagTextView;
        RelativeLayout itemRel;
    }
}
