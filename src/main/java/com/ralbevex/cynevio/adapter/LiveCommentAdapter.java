/*
 * Shows live-stream comments one line each, with the sender's name in one color and the message in
 * another. setData keeps at most the newest 50 comments, and initView builds the colored text for
 * each row.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.model.LiveComment;

import java.util.ArrayList;
import java.util.List;

public class LiveCommentAdapter extends
		BaseArrayAdapter<LiveComment, LiveCommentAdapter.ViewHolder> {

	public LiveCommentAdapter(Context c) {
		super(c, R.layout.item_dialog_adapter);
	}

	@Override
	public void setData(List<LiveComment> data) {
		this.data = data;
		// Only the newest 50 are kept. With 120 comments, subList(70, 120) is copied into a new
		// ArrayList, so the adapter no longer holds a view backed by the caller's list.
		if (this.data.size() > 50) {
			this.data = new ArrayList<LiveComment>(this.data.subList(
					this.data.size() - 50, this.data.size()));
		}
		this.notifyDataSetChanged();
	}

	@Override
	protected ViewHolder initViewHolder(View v, ViewHolder holder) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.content = (TextView) v.findViewById(R.id.tv_item_content);
		return viewHolder;
	}

	@java.lang.Override
	protected View initView(int position, ViewHolder holder, LiveComment item,
			View convertView, ViewGroup parent) {
		String text = item.getName() + " " + item.getContent();
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		ForegroundColorSpan yellowSpan = new ForegroundColorSpan(
				Color.parseColor("#ffd400"));
		ForegroundColorSpan whiteSpan = new ForegroundColorSpan(
				Color.parseColor("#ffffff"));
		// The name span covers [0, name length), and the second span runs from there to the end,
		// including the separating space. For example, name "abc" and content "hi" give "abc hi"
		// with spans [0,3) and [3,6).
		builder.setSpan(yellowSpan, 0, item.getName().length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		builder.setSpan(whiteSpan, item.getName().length(), text.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		holder.content.setText(builder);
		return convertView;
	}

	class ViewHolder {
		TextView content;
	}
}
