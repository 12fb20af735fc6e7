/*
 * Shows a feed's images as square grid cells and opens an image viewer on tap. Each cell's side is
 * the width given to the constructor. A tap sends every image URL, plus the tapped position, to
 * AcImageShower.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.record.AcImageShower;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.entity.ImageInfo;
import com.ralbevex.cynevio.util.GlideUtil;
import com.ralbevex.cynevio.util.GoPageUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FeedlistImageGridViewAdapter extends BaseArrayAdapter<ImageInfo, FeedlistImageGridViewAdapter.ViewHolder> {

    /**
     * The cell side, applied to both layout width and height; LayoutParams takes these values in
     * pixels.
     */
    private int width;

    public FeedlistImageGridViewAdapter(Context context, int width) {
        super(context, R.layout.item_feedlist_image_grid);
        this.width = width;
    }

    @Override
    protected ViewHolder initViewHolder(View view, ViewHolder holder) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.image = (ImageView) view.findViewById(R.id.item_grid_image);
        return viewHolder;
    }

    @Override
    protected View initView(final int position, final ViewHolder holder, final ImageInfo item, View view, ViewGroup parent) {
        aq.id(holder.image).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                List<String> lstLargeUrl = new ArrayList<String>();
                // Collects the URLs of all items in adapter order, so position indexes the same
                // image in the viewer's list.
                for (int i = 0; i < getCount(); i++) {
                    lstLargeUrl.add(getItem(i).getUrl());
                }
                // The cast holds because the list is an ArrayList, which is Serializable.
                b.putSerializable("lstLargeUrl", (Serializable) lstLargeUrl);
                b.putInt("position", position);
                GoPageUtil.goPage(getContext(), AcImageShower.class, b);
            }
        });
        ViewGroup.LayoutParams para = holder.image.getLayoutParams();
        // Sets the size on every bind, so recycled cells always match the configured side.
        para.height = width;
        para.width = width;
        holder.image.setLayoutParams(para);
        String url = item.getUrl();
        // The same default drawable is passed for both fallback arguments.
        GlideUtil.loadImageWithSize(getContext(), url, holder.image, R.drawable.icon_defualt_quze, R.drawable.icon_defualt_quze);
        return view;
    }

    public static final class ViewHolder {

        public ImageView image;
    }
}
