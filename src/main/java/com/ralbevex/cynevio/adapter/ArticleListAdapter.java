/*
 * Binds each Article to a row showing its small cover image and its title.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.model.Article;
import com.ralbevex.cynevio.util.Strings;

public class ArticleListAdapter
		extends
			BaseArrayAdapter<Article, ArticleListAdapter.ViewHolder> {
	public ArticleListAdapter(Context context) {
		super(context, R.layout.article_list_item);
	}

	@Override
	protected ViewHolder initViewHolder(View view, ViewHolder oldHolder) {
		ViewHolder holder = new ViewHolder();
		holder.imgAvatar = (ImageView) view
				.findViewById(R.id.article_list_item_avatar_image_view);
		holder.tvTitle = (TextView) view
				.findViewById(R.id.article_list_item_title_text_view);
		return holder;
	}

	@Override
	protected View initView(int position, final ViewHolder holder,
			Article article, View view, ViewGroup parent) {
		// Loads the cover through Strings.getSmallAvatar only when a small cover is set, passing
		// img_user_avatar as the fallback and the view's current width. Without a cover the
		// default avatar is set directly, so a reused row drops the previous image.
		if (!Strings.isNull(article.getSmallCover()))
			aq.id(holder.imgAvatar).image(
					Strings.getSmallAvatar(article.getSmallCover()), false, true,
					holder.imgAvatar.getWidth(), R.drawable.img_user_avatar);
		else
			holder.imgAvatar.setImageResource(R.drawable.img_user_avatar);
		holder.tvTitle.setText(article.getTitle());
		return view;
	}

	public static final class ViewHolder {
		public ImageView imgAvatar;
		public TextView tvTitle;
	}
}
