/*
 * Draws an apply's log entries as a vertical timeline, one row per LogListBean with operator name,
 * formatted operate time, status text, avatar and a status icon. The base adapter builds
 * ViewHolder through initViewHolder and binds each row in initView. The connector line under a row
 * is hidden on the last entry, and the icon and text colour depend on each entry's new status and
 * on whether it is the first entry.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.entity.stock.ApplyDetailEntity;
import com.ralbevex.cynevio.util.Strings;

import java.util.List;

public class StockAskProgreeAdapter extends BaseArrayAdapter<ApplyDetailEntity.LogListBean, StockAskProgreeAdapter.ViewHolder> {

    private String createUserName;
    private String toName;

    public StockAskProgreeAdapter(Context context, int resourceID, List<ApplyDetailEntity.LogListBean> mdata, String createUserName, String toName) {
        super(context, resourceID, mdata);

        this.createUserName = createUserName;
        this.toName = toName;
    }

    @Override
    protected ViewHolder initViewHolder(View v, ViewHolder holder) {

        holder = new ViewHolder();
        holder.itemTagLine = aq.id(R.id.item_tag_line).getTextView();
        holder.itemTagTopLine = aq.id(R.id.item_tag_top_line).getTextView();
        holder.itemPersonname = aq.id(R.id.item_person_name).getTextView();
        holder.stockAskDate = aq.id(R.id.stock_ask_date).getTextView();
        holder.itemStockStatus = aq.id(R.id.item_stock_status).getTextView();
        holder.progressTagImage = aq.id(R.id.progress_tag_image).getImageView();

        return holder;
    }

    @Override
    protected View initView(int position, ViewHolder holder, ApplyDetailEntity.LogListBean itemData, View convertView, ViewGroup parent) {

        // INVISIBLE rather than GONE keeps the row's layout unchanged while ending the timeline
        // line at the last entry.
        if (position == data.size() - 1) {
            holder.itemTagLine.setVisibility(View.INVISIBLE);

        } else {
            holder.itemTagLine.setVisibility(View.VISIBLE);
        }

        holder.itemPersonname.setText(Strings.text(itemData.getOperatorName()));

        holder.stockAskDate.setText(Strings.longToDateHHMM(data.get(position).getOperateTime(), false));
        holder.itemStockStatus.setText(Strings.text(data.get(position).getNowStatusName()));

        aq.id(R.id.item_head_image).image(Strings.imgSrcByClear(data.get(position).getOperatorCode()), false, true, aq.getView().getWidth(), R.drawable.img_user_avatar);

        // Only the first entry can show the in-progress icon: "BOHUI" gets the rejected icon,
        // "WANCHENG", "XIAFADAODIANSUCCESS" and "QUXIAO" get the success icon, and any other
        // status gets the in-progress icon.
        if (position == 0) {
            if ("BOHUI".equals(itemData.getNewStatus())) {
                holder.progressTagImage.setImageResource(R.drawable.icon_stock_progress_bohui);
            } else {
                if("WANCHENG".equals(itemData.getNewStatus()) || "XIAFADAODIANSUCCESS".equals(itemData.getNewStatus()) || "QUXIAO".equals(itemData.getNewStatus())) {
                    holder.progressTagImage.setImageResource(R.drawable.icon_stock_progress_suc);
                } else {
                    holder.progressTagImage.setImageResource(R.drawable.progrssin);
                }
            }
        } else {
            // Later entries get the rejected icon for "BOHUI" and the success icon for every other
            // status.
            if ("BOHUI".equals(itemData.getNewStatus())) {
                holder.progressTagImage.setImageResource(R.drawable.icon_stock_progress_bohui);
            } else {
                holder.progressTagImage.setImageResource(R.drawable.icon_stock_progress_suc);
            }
        }

        // Status text is red for "BOHUI" and green for every other status.
        if ("BOHUI".equals(itemData.getNewStatus())) {
            holder.itemStockStatus.setTextColor(getContext().getResources().getColor(R.color.stock_red));
        } else {
            holder.itemStockStatus.setTextColor(getContext().getResources().getColor(R.color.stock_green));
        }

        return convertView;
    }

    class ViewHolder {

        TextView itemTagLine;
        TextView itemTagTopLine;
        TextView itemPersonname;
        TextView stockAskDate;
        TextView itemStockStatus;
        ImageView progressTagImage;
    }
}
