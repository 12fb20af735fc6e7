/*
 * Abstract list adapter that looks up a fixed set of row views: two lines of text views, a round
 * head image and a right-hand image. Subclasses supply the data type and do all the binding in
 * initView.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.component.RoundImageView;

public abstract class BaseTodoAdapter<T> extends
		BaseArrayAdapter<T, BaseTodoAdapter.ViewHolder> {

	/**
	 * Uses the n_item_appoint layout by default. A layout passed to the other constructor must
	 * contain the same ids, or findViewById leaves the matching holder fields null.
	 */
	public BaseTodoAdapter(Context context) {
		super(context, R.layout.n_item_appoint);
	}
	
	public BaseTodoAdapter(Context c, int resourceId) {
		super(c, resourceId);
	}

	@Override
	protected ViewHolder initViewHolder(View convertView, ViewHolder temp) {
		ViewHolder holder = new ViewHolder();
		holder.line1_tv1 = (TextView) convertView
				.findViewById(R.id.n_item_line1_tv1);
		holder.line1_tv2 = (TextView) convertView
				.findViewById(R.id.n_item_line1_tv2);
		holder.line2_tv1 = (TextView) convertView
				.findViewById(R.id.n_item_line2_tv1);
		holder.line2_tv2 = (TextView) convertView
				.findViewById(R.id.n_item_line2_tv2);
		holder.line2_tv3 = (TextView) convertView
				.findViewById(R.id.n_item_line2_tv3);
		holder.headImage = (RoundImageView)convertView.findViewById(R.id.round_image_view);
		holder.rightImage = (ImageView)convertView.findViewById(R.id.n_item_right_iv);
	
		return holder;
	}

	/**
	 * Kept abstract so each subclass binds its own data type into the shared holder.
	 */
	@Override
	protected abstract View initView(int position, final ViewHolder holder,
			T t, View view, ViewGroup parent);

	/**
	 * The first line has two text views and the second line three; the fields are public so
	 * subclass initView code can fill them.
	 */
	public static class ViewHolder {
		
		public RoundImageView headImage;
		
		public ImageView rightImage;
		
			public TextView line1_tv1;
		
			public TextView line1_tv2;
		
			public TextView line2_tv1;
			
			public TextView line2_tv2;
			
			public TextView line2_tv3;
	}
}
