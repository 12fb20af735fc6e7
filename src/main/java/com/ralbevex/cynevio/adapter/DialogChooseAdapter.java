/*
 * Shows StockInfo entries as single lines of inventory name text, in a row layout whose id the
 * caller supplies.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.entity.stock.StockInfo;

import java.util.List;

public class DialogChooseAdapter extends BaseArrayAdapter<StockInfo, DialogChooseAdapter.ViewHolder> {

    public DialogChooseAdapter(Context c, int resourceId) {
        super(c, resourceId);
    }

    /**
     * Replaces the inherited data list with the given reference and does not call the base
     * implementation.
     */
    @Override
    public void setData(List<StockInfo> data) {
        this.data = data;
    }

    class ViewHolder {
        TextView centerTextView;
    }

    @Override
    protected ViewHolder initViewHolder(View view, ViewHolder viewHolder) {
        ViewHolder holder = new ViewHolder();
        // The text view is found through aq rather than through the view parameter, and the filled
        // holder is handed to the base implementation, whose result is returned.
        holder.centerTextView = aq.id(R.id.item_center_text_view).getTextView();
        return super.initViewHolder(view, holder);
    }

    @Override
    protected View initView(int position, ViewHolder holder, StockInfo item, View view,
            ViewGroup parent) {
        holder.centerTextView.setText(item.getInventoryName());
        return view;
    }

}
