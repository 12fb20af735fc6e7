/*
 * Shows cover image strings grouped under headings, one GridView per group, and reports which one
 * was tapped. setMap fills parallel lists, groupList for titles and childList for each group's
 * strings. Each group has a single child row whose grid gets a fresh CoverGridAdapter. A tapped
 * cell stores its string as a tag on the tapped view, and the view is passed to the outer click
 * listener. That listener's owner reads the string back with the static getResult. setType and
 * setOnClickListener must be called before children render, since getChildView dereferences both.
 */
package com.ralbevex.cynevio.activity.usercenter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseGroupListAdapter;
import com.ralbevex.cynevio.util.Local;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DefaultProjectCoverAdapter extends BaseGroupListAdapter<Object>{
	private static final int TAG_TYPE = R.id.tag_type;
	private List<String> groupList = new ArrayList<String>();
	private List<ArrayList<String>> childList = new ArrayList<ArrayList<String>>();
	private Map<String, List<String>> coversMap = new HashMap<String, List<String>>();
	private View.OnClickListener clickListener;
	private String type;
	
	public void setType(String type){
		this.type = type ;
	}
	
	public void setOnClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * Each call appends keys and lists to groupList and childList without clearing them; group
	 * order follows the map's iteration order, and the cast throws unless each value is an
	 * ArrayList.
	 */
	public void setMap(Map<String, List<String>> map) {
		coversMap = map;
		Set<Map.Entry<String, List<String>>> entries = map.entrySet();
		Iterator<java.util.Map.Entry<String, List<String>>> it = entries.iterator();
		while(it.hasNext()){
			String key = it.next().getKey();
			groupList.add(key);
			childList.add((ArrayList<String>)map.get(key));
		}
	}

	public DefaultProjectCoverAdapter(Context context) {
		super(context);
	}
	
	@Override
	public View getGroupView(int section,boolean isExpanded, View convertView,ViewGroup parent) {
		convertView = getView(R.layout.item_group_text, convertView);
		return initGroupView(section,isExpanded,convertView,parent);
	}
	
	@Override
	public int getGroupCount() {
		return groupList.size();
	}
	
	@Override
	protected View initGroupView(int section,boolean isExpanded, View convertView,ViewGroup parent) {
		aq.id(R.id.group_text).text(groupList.get(section));
		return convertView;
	}
	
	@Override
	public int getChildrenCount(int groupPosition) {
		// One child row per group holds that group's whole grid, so the group's strings are never
		// split into separate rows.
		return 1;
	}
	
	@Override
	public View getChildView(final int section, int row, boolean isLastChild,View convertView, ViewGroup parent) {
		convertView = getView(R.layout.item_project_cover_item_grid, convertView);
		CoverGridAdapter coverGridAdapter ;
		// A null type throws here, so setType must run first; "RECHARGE" selects the two-argument
		// constructor.
		if(type.equals("RECHARGE")){
			coverGridAdapter = new CoverGridAdapter(context,1);
		}else{
			coverGridAdapter = new CoverGridAdapter(context);
		}
		coverGridAdapter.setListItemClickListener(new CoverGridAdapter.OnMyListItemClickListener() {
			@Override
			public void setOnItemClick(View v, int position) {
				// position indexes this group's list, captured through the final section
				// parameter.
				String remotePic = childList.get(section).get(position);
				setResult(v, remotePic);
				clickListener.onClick(v);
			}
		});
		setChildData(childList.get(section),coverGridAdapter);
		return convertView;
	}

	private void setResult(View v, String s) {
		v.setTag(TAG_TYPE, s);
	}
	
	/**
	 * Returns an empty string when the view never received a tag, for example a view not passed
	 * through setResult.
	 */
	public static String getResult(View v) {
		Object o = v.getTag(TAG_TYPE);
		return o == null ? "" : (String)o;
	}

	public void setChildData(ArrayList<String> itemData, CoverGridAdapter coverGridAdapter) {
		coverGridAdapter.setData(itemData);
		coverGridAdapter.notifyDataSetChanged();
		GridView gridView = aq.id(R.id.gridview).getGridView();
		ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();
		// Height assumes two cells per row at 180dp each: 5 items give ceil(2.5)=3 rows, so 540dp
		// converted to pixels.
		layoutParams.height = Local.dip2px((int) Math.ceil(itemData.size()/2.0D)*180);
		gridView.setLayoutParams(layoutParams);
		gridView.setAdapter(coverGridAdapter);
	}
}
