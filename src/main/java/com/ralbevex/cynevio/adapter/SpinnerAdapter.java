/*
 * Supplies SpinnerItem rows for a spinner, building each row in code instead of using the
 * simple_list_item_1 layout given to the base class. createView returns a new MyAdapterView for
 * the item, and getDropDownView goes through getView, so the open list and the closed spinner show
 * the same row. initView returns the view unchanged, and no view holder is used because the holder
 * type is Object.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.entity.SpinnerItem;

public class SpinnerAdapter extends BaseArrayAdapter<SpinnerItem, Object> {

	public SpinnerAdapter(Context context) {
		super(context, android.R.layout.simple_list_item_1);
	}

	@Override
	protected View createView(LayoutInflater inflater, int position,
			View convertView, ViewGroup parent) {
		// A new view is built on every call, and convertView is not reused.
		SpinnerItem myListItem = getItem(position);
		return new MyAdapterView(getContext(), myListItem);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getView(position, convertView, parent);
	}


	@Override
	protected View initView(int position, Object vh, SpinnerItem item, View view, ViewGroup parent) {
		return view;
	}

	/**
	 * A horizontal row with two labels, each 200 pixels wide, with 10-pixel side margins and
	 * 20-pixel top and bottom margins.
	 */
	class MyAdapterView extends LinearLayout {
		public MyAdapterView(Context context, SpinnerItem myListItem) {
			super(context);
			this.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams textViewParam = new LinearLayout.LayoutParams(
					200, LinearLayout.LayoutParams.WRAP_CONTENT);
			textViewParam.setMargins(10, 20, 10, 20);

			TextView label = new TextView(context);
			label.setText(myListItem.getName());
			this.addView(label, textViewParam);
			
			// A second params object is made for the second label instead of sharing the first
			// one.
			textViewParam = new LinearLayout.LayoutParams(
					200, LinearLayout.LayoutParams.WRAP_CONTENT);
			textViewParam.setMargins(10, 20, 10, 20);
			
			label = new TextView(context);
			label.setText(myListItem.getPcode());
			this.addView(label, textViewParam);
			// The pcode label is added but set to GONE, so it takes no space and only the name is
			// visible.
			label.setVisibility(GONE);
		}
	}
}
