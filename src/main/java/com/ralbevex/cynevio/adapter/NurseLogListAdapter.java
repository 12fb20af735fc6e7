/*
 * Shows ImageInfo thumbnails in a grid, filling the initViewHolder and initView hooks of
 * BaseArrayAdapter, which supplies aq and the item accessors. Tapping any thumbnail opens
 * AcImageShower with the URLs of all items and the tapped position, so the viewer can page through
 * the whole set.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.record.AcImageShower;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.entity.ImageInfo;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//服务日志列表item
public class NurseLogListAdapter extends BaseArrayAdapter<ImageInfo, NurseLogListAdapter.ViewHolder> {

    public NurseLogListAdapter(Context context) {
        super(context, R.layout.item_published_grida);
    }

    @Override
    protected ViewHolder initViewHolder(View view, ViewHolder holder) {
        // Each holder caches the single thumbnail ImageView from item_published_grida.
        holder = new ViewHolder();
        holder.image = (ImageView) view.findViewById(R.id.item_grida_image);
        return holder;
    }

    @Override
    protected View initView(final int position, ViewHolder holder, ImageInfo model, View view, ViewGroup parent) {

        aq.id(holder.image).clicked(new OnClickListener(){
            @Override
            public void onClick(View v){
                // The URL list is rebuilt from every item at click time, so its indices line up
                // with position. It is passed as a serializable list under "lstLargeUrl" together
                // with "position".
                Bundle bundle = new Bundle();
                List<String> lstLargeUrl = new ArrayList<String>();
                for (int i = 0; i < getCount(); i++) {
                    ImageInfo shopImage = getItem(i);
                    lstLargeUrl.add(shopImage.getUrl());
                }
                bundle.putSerializable("lstLargeUrl", (Serializable) lstLargeUrl);
                bundle.putInt("position", position);
                GoPageUtil.goPage(getContext(), AcImageShower.class, bundle);
            }
        });

        // A thumbnail is only requested when the small URL is non-empty; otherwise the image view
        // is left as it was.
        String url = Strings.getSmallAvatar(model.getUrl());
        if (!Strings.isNull(url)) {
            aq.id(holder.image).image(url, false, true, holder.image.getWidth(), 0);
        }
        return view;
    }


    static public final class ViewHolder {
        public ImageView image;
    }
}
