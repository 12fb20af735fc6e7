/*
 * Renders SharingChildModel rows with a selection image, a name and a roles line, and forwards row
 * taps to a ChangeItemImageClickListener. The image state comes from each item's isTrue flag
 * through SetViewValueUtile. The tapped row's position travels as the view tag set in initView and
 * read back in the click handler, so the listener receives an index into this adapter's data.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.model.SharingChildModel;
import com.ralbevex.cynevio.util.SetViewValueUtile;

public class SharingChildClickAdapter extends
		BaseArrayAdapter<SharingChildModel, SharingChildClickAdapter.ViewHodle> {

	private ChangeItemImageClickListener changeItemImageClickListener;

	public SharingChildClickAdapter(Context c) {
		super(c, R.layout.unclick_list_item_layout);
	}

	@Override
	protected ViewHodle initViewHolder(View view, ViewHodle holder) {
		holder = new ViewHodle();
		holder.mLinear = (LinearLayout) view.findViewById(R.id.ly_out_2);
		holder.iv_yuan = (ImageView) view.findViewById(R.id.iv_yuan);
		holder.tv_yuan_name = (TextView) view.findViewById(R.id.tv_yuan_name);
		holder.tv_yuan_biao_name = (TextView) view.findViewById(R.id.tv_yuan_biao_name);

		return holder;
	}

	@Override
	protected View initView(int position, ViewHodle holder,
			SharingChildModel item, View view, ViewGroup parent) {
		SetViewValueUtile.setChangeChildImageIstrue(holder.iv_yuan,
				item.isTrue());
		SetViewValueUtile.isClickImageView(aq,item.isTrue(),R.id.iv_yuan);
		// The tag carries the row index to the click handler, which reads it back from the clicked
		// view instead of from this method's arguments.
		holder.mLinear.setTag(position);
		holder.iv_yuan.setTag(position);

		aq.id(R.id.ly_out_2).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is called without a null check, so setChangeItemImageClickListener
				// must be called before any row can be tapped.
				changeItemImageClickListener
						.itemImage((Integer) v.getTag());

			}
		});
		
		holder.tv_yuan_name.setText(item.getObjName());
		holder.tv_yuan_biao_name.setText(item.getRoles());
		
		return view;
	}

	public void setChangeItemImageClickListener(
			ChangeItemImageClickListener changeItemImageClickListener) {
		this.changeItemImageClickListener = changeItemImageClickListener;
	}

	public interface ChangeItemImageClickListener {
		public void itemImage(int position);
	}

	public static class ViewHodle {
		ImageView iv_yuan ;
		TextView tv_yuan_name,tv_yuan_biao_name;
		LinearLayout mLinear ;
	}
}
