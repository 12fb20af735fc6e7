/*
 * Fills a grid with the avatar and name of each FeedFavorite entry. The type passed to the
 * constructor decides how many cells the grid reports: type 1 caps the count, and any other type
 * shows every entry. initViewHolder finds the image and name views for a cell, and initView loads
 * the avatar and sets the name.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.model.FeedFavorite;
import com.ralbevex.cynevio.util.Strings;

public class ShareCommentImageGridViewAdapter extends
		BaseArrayAdapter<FeedFavorite, ShareCommentImageGridViewAdapter.ViewHolder> {
	private int type, width;

	public ShareCommentImageGridViewAdapter(Context c, int resourceId,
			int type) {
		super(c, resourceId);
		this.type = type;
	}
	
	public ShareCommentImageGridViewAdapter(Context c, int resourceId,
			int type, int width) {
		super(c, resourceId);
		this.width = width;
		this.type = type;
	}
	
	@Override
	public int getCount() {
		if (data == null) {
			return 0;
		} else {
			// Type 1 shows at most five cells, so eight favorites give 5 and three give 3.
			if (type == 1) {
				if (data.size() > 5) {
					return 5;
				} else {
					return data.size();
				}
			} else {
				return data.size();
			}
		}
	}
	@Override
	protected ViewHolder initViewHolder(View view, ViewHolder holder) {
		holder = new ViewHolder();
		holder.image = (ImageView) view.findViewById(R.id.item_grid_image);
		holder.name = (TextView) view.findViewById(R.id.name);
		return holder;
	}
	
	@Override
	protected View initView(final int position, ViewHolder holder, FeedFavorite item, View view, ViewGroup parent) {
		final String url = item.getUserAvatar();
		// The image call is given the view's current width, which is 0 until the cell has been
		// laid out, and R.raw.manager01 as its last argument.
		aq.id(holder.image).image(url, false, true, holder.image.getWidth(),R.raw.manager01);
		holder.name.setVisibility(View.VISIBLE);
		holder.name.setText(Strings.text(item.getUserName()));
		
		return view;
	}

	public static final class ViewHolder {
		public ImageView image;
		public TextView name;
	}
}
