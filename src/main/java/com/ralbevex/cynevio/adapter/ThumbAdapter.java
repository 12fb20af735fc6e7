/*
 * Adapts ReplyAndThumb entries to grid cells that show a small avatar and a commenter name. The
 * type passed to the constructor selects a compact mode: with type 1, getCount caps the cells at
 * five and initView hides every name. initViewHolder finds the image and name views once per cell,
 * and initView fills them from the entry at that position.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.model.feedlist.FeedNew;
import com.ralbevex.cynevio.util.GlideUtil;
import com.ralbevex.cynevio.util.Strings;

public class ThumbAdapter extends BaseArrayAdapter<FeedNew.ReplyAndThumb, ThumbAdapter.ViewHolder> {
	
	private int type;//为1时只显示5个
	private int width=0;
	
	public ThumbAdapter(Context c, int resId,int type) {
		super(c, resId);
		this.type = type;
	}
	
	public ThumbAdapter(Context c, int resId,int type,int width) {
		super(c, resId);
		this.width = width;
		this.type = type;
	}

	public static final class ViewHolder {
		public ImageView image;
		public TextView name;
	}
	
	@Override
	public int getCount() {
		if(data==null){
			return 0;
		}
		// Example: type 1 with 8 entries reports 5 cells, and with 3 entries reports 3; any other
		// type reports every entry.
		if(type==1){
			if(data.size()>5){
				return 5;
			}else{
				return data.size();
			}
		}else{
			return data.size();
		}
	}

	@Override
	protected ViewHolder initViewHolder(View v, ViewHolder holder) {
		ViewHolder vh = new ViewHolder();
		vh.image = (ImageView) v.findViewById(R.id.item_grid_image);
		vh.name = (TextView)v.findViewById(R.id.name);
		return vh;
	}

	@Override
	protected View initView(final int position, ViewHolder vh, FeedNew.ReplyAndThumb item, View convertView, ViewGroup parent) {		
		// Both loads below use the reduced avatar URL and pass R.raw.manager01 as the default
		// image.
		String smallAvatar = Strings.getSmallAvatar(item.getCommentAvatar());
		aq.id(vh.image).image(smallAvatar,false, true, vh.image.getWidth(), R.raw.manager01);
		GlideUtil.loadImageWithSize(getContext(), smallAvatar, vh.image,R.raw.manager01,R.raw.manager01);
		if(this.type==1){
			vh.name.setVisibility(View.GONE);
		}
		vh.name.setText(Strings.text(item.getCommentName()));
		return convertView;
	}
	
}
