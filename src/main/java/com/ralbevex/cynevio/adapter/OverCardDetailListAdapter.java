/*
 * Shows Product items as item_product_list rows, each with a cover image, name, price in yuan and
 * a use count followed by 次. initViewHolder resolves the four views once per row, and initView
 * writes the product's values into them on each bind.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.model.Product;
import com.ralbevex.cynevio.util.Strings;

public class OverCardDetailListAdapter extends
		BaseArrayAdapter<Product, OverCardDetailListAdapter.ViewHolder> {

	public OverCardDetailListAdapter(Context c) {
		super(c, R.layout.item_product_list);
	}

	public static final class ViewHolder {
		public TextView nameText;
		public TextView priceText;
		public TextView timesText;
		public ImageView imageView;
	}

	@Override
	protected ViewHolder initViewHolder(View convertView, ViewHolder holder) {
		holder = new ViewHolder();
		holder.nameText = (TextView) convertView
				.findViewById(R.id.item_product_group_name);
		holder.priceText = (TextView) convertView
				.findViewById(R.id.item_product_group_price);
		holder.timesText = (TextView) convertView
				.findViewById(R.id.times_text_view);
		holder.imageView = (ImageView) convertView
				.findViewById(R.id.item_product_card_img);
		return holder;
	}

	@Override
	protected View initView(final int position, ViewHolder holder,
			final Product item, View convertView, ViewGroup parent) {
		// The count view is made visible on every bind, so it shows whatever visibility the layout
		// or a previous use left it in.
		holder.timesText.setVisibility(View.VISIBLE);
		// getCardCount is joined with the 次 suffix, so a count of 5 displays as "5 次".
		holder.timesText.setText(item.getCardCount() + " 次");
		// The cover is converted to its small form before loading, at the image view's current
		// width, with default_cover as the fallback.
		String URL=Strings.getSmallAvatar(item.getCover());
		aq.id(holder.imageView).image(URL, false, true, holder.imageView.getWidth(), R.drawable.default_cover);
		
		holder.nameText.setText(item.getName());
		// The price is formatted through textMoneyByYuan and prefixed with the ¥ sign and a space.
		holder.priceText.setText("¥ " + Strings.textMoneyByYuan(item.getPrice()));
		
		return convertView;
	}
}
