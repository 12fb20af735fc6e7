/*
 * Fills grid cells with an image and a label from each ImageInfo, and reports taps on a cell, with
 * the cell's position, to the listener set through setGridItemClickListener.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.entity.ImageInfo;

public class DrawingAdapter extends BaseArrayAdapter<ImageInfo, DrawingAdapter.ViewHolder> {

    /**
     * Must be set before any cell is tapped, since the click handler calls it without a null
     * check.
     */
    OnMyGridItemClickListener clickListener;

    public DrawingAdapter(Context context) {
        super(context, R.layout.item_drawing_cell);
    }

    public static final class ViewHolder {
        private ImageView image;
        private TextView text;
    }

    @Override
    protected ViewHolder initViewHolder(View view, ViewHolder viewHolder) {
        ViewHolder holder = new ViewHolder();

        holder.image = (ImageView) view
                .findViewById(R.id.user_center_fragment_item_image_view);
        holder.text = (TextView) view
                .findViewById(R.id.user_center_fragment_item_name_text_view);
        return holder;
    }

    @Override
    protected View initView(final int position, ViewHolder holder, ImageInfo item, View view,
            ViewGroup parent) {
        // getUrlid() is used as a drawable resource id.
        holder.image.setImageResource(item.getUrlid());
        holder.text.setText(item.getText());
        // The listener captures position, so the index it reports is the position from the cell's
        // most recent bind.
        aq.id(R.id.grid_list_item).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.setOnItemClick(v, position);
            }
        });
        return view;
    }

    public void setGridItemClickListener(OnMyGridItemClickListener onOderListItemClickListener) {
        this.clickListener = onOderListItemClickListener;
    }

    public interface OnMyGridItemClickListener {
        void setOnItemClick(View view, int index);
    }
}
