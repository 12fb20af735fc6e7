/*
 * Shows the items of one order inside the nested list of GeneOrderAdapter: the name, the price
 * after a ¥ sign, the quantity as x followed by the count, and a picture loaded from the item's
 * URL with a default icon.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.model.GeneOrder;
import com.ralbevex.cynevio.util.Strings;

import java.math.BigDecimal;
import java.util.List;

public class GeneOrderItemAdapter extends BaseArrayAdapter<GeneOrder.ContentBean.ItemBean,GeneOrderItemAdapter.ViewHolder>{

	/**
	 * Takes the list by reference and sets it before the adapter is attached to its list, so no
	 * notify call is made here.
	 */
	public GeneOrderItemAdapter(Context c,List<GeneOrder.ContentBean.ItemBean> datas) {
		super(c, R.layout.item_gene_order);
		data = datas;
	}

	@Override
	protected ViewHolder initViewHolder(View v, ViewHolder holder) {
		holder = new ViewHolder();
		holder.image = aq.id(R.id.gnen_image).getImageView();
		holder.name = aq.id(R.id.name).getTextView();
		holder.price = aq.id(R.id.price).getTextView();
		holder.num = aq.id(R.id.num).getTextView();
		return holder;
	}

	@Override
	protected View initView(int position, ViewHolder holder, GeneOrder.ContentBean.ItemBean item, View view, ViewGroup parent) {
		holder.name.setText(Strings.text(item.getName()));
		// A missing price is shown as zero.
		String price = Strings.roundBigDecimalAll(Strings.isNull(item.getPrice())?new BigDecimal(0):new BigDecimal(item.getPrice()));
		holder.price.setText("¥ "+price);
		holder.num.setText("x"+item.getNum());
		String url = item.getImage();
		// Without a URL the default gene icon is set directly; with one, the same icon is passed
		// as the fallback for the load.
		if (!Strings.isNull(url)){
			aq.id(holder.image).image(url,false,true,holder.image.getWidth(),R.drawable.icon_gene_normal);
		} else {
			aq.id(holder.image).image(R.drawable.icon_gene_normal);
		}
		return view;
	}
	class ViewHolder{
		ImageView image;
		TextView name;
		TextView price;
		TextView num;
	}

}
