/*
 * Lists the POIs passed in under "poiItems" as the rows of a single group and returns the tapped
 * one as a Location. Each row shows the snippet followed by the title. A tap builds the Location
 * from that PoiItem, sets it as the RESULT_OK result under "location" and finishes.
 * LocationPickerActivity reads this result under REQUEST_MAP_LIST.
 */
package com.ralbevex.cynevio.activity.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.services.core.PoiItem;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseGroupListAdapter;
import com.ralbevex.cynevio.model.Location;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;

/**
 * 选择地点列表页面
 */
public class LocationPickerListActivity extends BaseAc {

	private MyAdapter adapter;
	private ArrayList<PoiItem> amapItems;
	
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.ac_group_list);
		setTitle("选择地点");

		Bundle bundle = getIntent().getExtras();
		// Starts empty so that a missing bundle still yields a list; a bundle without the key
		// gives null, which is handled below.
		amapItems = new ArrayList<PoiItem>();
		if (bundle != null) {
			// Unchecked cast; the sender stores the POI list under this key as a Serializable.
			amapItems = (ArrayList<PoiItem>) bundle.getSerializable("poiItems");	
		}
		// 搜索失败时没有结果列表
		if (amapItems == null) {
			amapItems = new ArrayList<PoiItem>();
		}
		
		adapter = new MyAdapter(this);
		aq.id(R.id.group_list).adapter(adapter);
		adapter.notifyDataSetChanged();
	}


	private class MyAdapter extends BaseGroupListAdapter<PoiItem> {
		
		public MyAdapter(Context context) {
			super(context);
		}

		@Override
		public int getGroupCount() {
			// One group holds every POI as a child row, so a row index maps directly onto
			// amapItems.
			return 1;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return amapItems.size();
		}

		@Override
		protected View initGroupView(int section, boolean isExpanded, View convertView, ViewGroup parent) {
			aq.id(R.id.header).text("");
			return convertView;
		}


		@Override
		public View getChildView(int section, final int row, boolean isLastChild, View convertView, ViewGroup parent) {
			convertView = getView(R.layout.item_common_single_sel, convertView);
			PoiItem item = amapItems.get(row);
			aq.id(R.id.item_name).text(Strings.text(item.getSnippet() + item.getTitle()));
			
			// The handler captures row and reads that item again, so the result matches the row
			// that was tapped.
			aq.id(convertView).clicked(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent();
					Bundle bd = new Bundle();
					Location location = new Location();
					location.setLatitude((float) amapItems.get(row).getLatLonPoint().getLatitude()+"");
					location.setLongitude((float) amapItems.get(row).getLatLonPoint().getLongitude()+"");
					// address gets the title alone, while simpleAddress gets snippet plus title,
					// which the picker uses as the marker title.
					location.setAddress(amapItems.get(row).getTitle());
					location.setSimpleAddress(amapItems.get(row).getSnippet()+amapItems.get(row).getTitle());
					location.setType("gcj02");
					location.setCityName(amapItems.get(row).getCityName());
					location.setCountyName(amapItems.get(row).getAdName());
					location.setProvinceName(amapItems.get(row).getProvinceName());
					bd.putSerializable("location", location);
					intent.putExtras(bd);
					setResult(RESULT_OK, intent);
					finish();
				}
			});


			return convertView;
		}
	}

}
