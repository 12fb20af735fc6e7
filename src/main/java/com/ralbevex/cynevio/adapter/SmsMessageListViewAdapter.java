/*
 * Lists VisitTemplateCategory entries in item_sms_list rows, each showing the category name
 * followed by its template count in parentheses.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.model.VisitTemplateCategory;

/**
 * sms message listview adapter
 * 
 */
public class SmsMessageListViewAdapter extends
		BaseArrayAdapter<VisitTemplateCategory, SmsMessageListViewAdapter.ViewHolder> {

	public SmsMessageListViewAdapter(Context context) {
		super(context, R.layout.item_sms_list);
	}

	/**
	 * The holder is an inner, non-static class, so each instance keeps a reference to its adapter.
	 */
	public final class ViewHolder {
		private TextView categoryName;
	}

	@Override
	protected ViewHolder initViewHolder(View view, ViewHolder holder) {
		holder = new ViewHolder();
		holder.categoryName = (TextView) view.findViewById(R.id.smsMessageHead);

		return holder;
	}

	@Override
	protected View initView(int position, ViewHolder holder,
			VisitTemplateCategory item, View view, ViewGroup parent) {
		// A category named "Birthday" with 3 templates shows "Birthday(3)"; the concatenation
		// would render a null name as "null".
		holder.categoryName.setText(item.getName() + "(" + item.getVisitTemplatesCount() + ")");
		return view;
	}
}
