/*
 * Shows one row per image bucket with its name, its image count and a cover picture taken from the
 * bucket's first image. The cover prefers that image's thumbnail path and falls back to its full
 * path when the thumbnail is empty or its file is missing. If no usable file remains, the plus
 * icon is shown instead, and the selection marker is always hidden.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.BitmapAjaxCallback;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.entity.ImageBucket;
import com.ralbevex.cynevio.util.Local;

import java.io.File;

public class ImageBucketAdapter extends BaseArrayAdapter<ImageBucket, ImageBucketAdapter.Holder> {
    /**
     * Computed once when the class loads: 156 dip converted to pixels by Local.dip2px, used as the
     * target width for every cover.
     */
    private static final int imageWidth = Local.dip2px(156);

    public ImageBucketAdapter(Context c) {
        super(c, R.layout.item_image_bucket);
    }

    @Override
    protected Holder initViewHolder(View convertView, Holder holder) {
        holder = new Holder();
        holder.iv = (ImageView) convertView.findViewById(R.id.image);
        holder.selected = (ImageView) convertView.findViewById(R.id.isselected);
        holder.name = (TextView) convertView.findViewById(R.id.name);
        holder.count = (TextView) convertView.findViewById(R.id.count);
        return holder;
    }

    @Override
    protected View initView(int position, Holder holder, ImageBucket item, View convertView, ViewGroup parent) {
        holder.count.setText(item.count + "");
        holder.name.setText(item.bucketName);
        holder.selected.setVisibility(View.GONE);
        String src = null, thumb = null;
        // A null or empty image list leaves thumb null, which leads straight to the plus icon
        // below.
        if (item.imageList != null && item.imageList.size() > 0) {
            thumb = item.imageList.get(0).thumbnailPath;
            src = item.imageList.get(0).imagePath;
            if (TextUtils.isEmpty(thumb))
                thumb = src;
            // From here on, thumb is either an existing thumbnail file or the full image path; the
            // full path is checked again below.
            if (!new File(thumb).exists())
                thumb = src;
        }
        // This second check covers a full image path that is itself empty or points to a missing
        // file.
        if (TextUtils.isEmpty(thumb) || !new File(thumb).exists()) {
            holder.iv.setImageResource(R.drawable.icon_plus);
        } else {
            // The anonymous BitmapAjaxCallback is configured in an instance initializer, with
            // rotate(true) and a fallback to the plus icon if the file cannot be shown.
            aq.id(holder.iv).image(new File(thumb), true, imageWidth, new BitmapAjaxCallback() {
                {
                    rotate(true);
                    fallback(R.drawable.icon_plus);
                }
            });
        }
        return convertView;
    }

    public static final class Holder {
        private ImageView iv;
        private ImageView selected;
        private TextView name;
        private TextView count;
    }

}
