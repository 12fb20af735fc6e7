/*
 * Shows a list of permission groups, one group per list entry, where each group's single child is
 * a grid of that group's items. The items are rendered by a fresh ApplicationListAdapter, and the
 * grid is sized to fit all its rows. An item click in any grid is forwarded as the item's code
 * through OnItemClick, which must be set before items are clicked.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseGroupListAdapter;
import com.ralbevex.cynevio.entity.ApplicationPermissionInfoEntity;
import com.ralbevex.cynevio.util.Local;

import java.util.List;

public class ApplicationGroupAdapterNew extends BaseGroupListAdapter<List<ApplicationPermissionInfoEntity>> {

	public ApplicationGroupAdapterNew(Context context) {
		super(context);
	}

	private OnItemClick mOnItemClick;
	
	public void setOnItemClick(OnItemClick mOnItemClick)
	{
		this.mOnItemClick = mOnItemClick;
	}
	
	/**
	 * Replaces the whole group list and redraws; a null list yields zero groups.
	 */
	@Override
	public void setData(List<ApplicationPermissionInfoEntity> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return data == null?0:data.size();
	}

	@Override
	public View initGroupView(int groupPosition, boolean isExpanded,
			View view, ViewGroup parent) {
		// Only positions 0 to 3 clear the group text; later positions skip the call.
		switch (groupPosition) {
		case 0:
			setGroupTexts("");
			break;
		case 1:
			setGroupTexts("");
			break;
		case 2:
			setGroupTexts("");
			break;
		case 3:
			setGroupTexts("");
			break;
		default:
			break;
		}
		return view;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition,
			boolean isLastChild, View convertView, final ViewGroup parent) {
		View v = getView(R.layout.group_grid ,convertView);
		// A new item adapter is built on every call and given the current group's items, so a
		// recycled grid never shows another group's entries.
		final ApplicationListAdapter adapter = new ApplicationListAdapter(context);
		final GridView gridView = aq.id(R.id.gridview).getGridView();
		final ViewGroup.LayoutParams param = gridView.getLayoutParams();
		// three items per grid row, 78dp per row
		param.height = Local.dip2px((int) Math.ceil(data.get(groupPosition).getItems().size()/3d) * 78);

		// For example, 7 items need ceil(7/3) = 3 rows, so the grid height becomes 234dp converted
		// to pixels; 0 items give a height of 0.
		gridView.setLayoutParams(param);
		gridView.setAdapter(adapter);
		aq.id(R.id.header).text(data.get(
				groupPosition).getGroupName());
		adapter.setData(data.get(groupPosition).getItems());
		adapter.setListItemClickListener(new ApplicationListAdapter.OnMyListItemClickListener() {
			@Override
			public void setOnItemClick(View view, String code) {
				mOnItemClick.itemClick(code);
			}
		});

		return v;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return 1;
	}
	public interface OnItemClick
	{
		public void itemClick(String code);
	}
}
