/*
 * Shows ImageInfo entries as a thumbnail grid and opens AcImageShower when a cell is tapped. Each
 * thumbnail loads from the URL that Strings.getSmallAvatar derives from the item's URL. The click
 * handler passes every item's original URL plus the tapped position, so the viewer receives the
 * full list and the index to start from.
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
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShareImageGridViewAdapter extends
		BaseArrayAdapter<ImageInfo, ShareImageGridViewAdapter.ViewHolder> {

	private int size;

	public ShareImageGridViewAdapter(Context context, int size) {
		super(context, R.layout.item_share_image_grid);
		this.size = size;
	}

	@Override
	protected ViewHolder initViewHolder(View view, ViewHolder holder) {
		holder = new ViewHolder();
		holder.image = (ImageView) view.findViewById(R.id.item_grid_image);
		return holder;
	}

	@Override
	protected View initView(final int position, ViewHolder holder,
			ImageInfo item, View view, ViewGroup parent) {
		aq.id(holder.image).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				List<String> lstLargeUrl = new ArrayList<String>();
				// The list is built at tap time from the adapter's current items, so it matches
				// what the grid holds at that moment, not when the row was bound.
				for (int i = 0; i < getCount(); i++) {
					lstLargeUrl.add(getItem(i).getUrl());
				}
				bundle.putSerializable("lstLargeUrl", (Serializable)lstLargeUrl);
				bundle.putInt("position", position);
				GoPageUtil.goPage(getContext(), AcImageShower.class, bundle);
			}
		});
		final String url = Strings.getSmallAvatar(item.getUrl());
		// When the derived URL is null or empty, the load is skipped entirely.
		if (!Strings.isNull(url)) {
			aq.id(holder.image).image(url, true, true, holder.image.getWidth(), R.drawable.icon_feed_defualt);
		}
		return view;
	}

	public static final class ViewHolder {
		public ImageView image;
	}
}
