/*
 * Grid adapter that shows each string item as an image loaded through Strings.getMiddleAvatar,
 * with a default avatar drawable passed along. A tap on an image is reported, with the item's
 * position, to a listener set by the caller.
 */
package com.ralbevex.cynevio.activity.usercenter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.util.Strings;

class CoverGridAdapter extends BaseArrayAdapter<String, CoverGridAdapter.ViewHolder> {

	private OnMyListItemClickListener clickListener;

	public CoverGridAdapter(Context context) {
		super(context, R.layout.item_cover_item_grid);
	}
	// 显示充值界面 
	public CoverGridAdapter(Context context,int g) {
		super(context, R.layout.item_recharge_grid);
	}
	/**
	 * Must be set before any image is tapped, because the click handler calls this listener
	 * without a null check.
	 */
	public void setListItemClickListener(
			OnMyListItemClickListener onOderListItemClickListener) {
		this.clickListener = onOderListItemClickListener;
	}

	interface OnMyListItemClickListener {
		public void setOnItemClick(View v, int pos);
	}

	@Override
	protected ViewHolder initViewHolder(View view, ViewHolder h) {
		ViewHolder holder = new ViewHolder();
		holder.cover = (ImageView) view.findViewById(R.id.cover);
		return holder;
	}

	@Override
	protected View initView(final int position, ViewHolder holder, String item,
			View v, ViewGroup parent) {
		aq.id(R.id.cover).image(Strings.getMiddleAvatar(item),
				false, true, holder.cover.getWidth(), R.drawable.img_user_avatar);
		aq.id(R.id.cover).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickListener.setOnItemClick(v, position);
			}
		});

		return v;
	}

	class ViewHolder {
		public ImageView cover;
	}
}
