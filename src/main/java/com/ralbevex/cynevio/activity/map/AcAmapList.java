/*
 * Lists the POI items handed over in the "poiItems" extra as the children of one expandable group
 * and lets the user pick one. A tap turns the chosen item into a Feed.Location and returns it
 * under "location" with RESULT_OK, then closes the screen. CheckInActivity opens this list with
 * its REQUEST_MAP_LIST code and reads the returned location in its onActivityResult.
 */
package com.ralbevex.cynevio.activity.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.services.core.PoiItem;
import com.androidquery.AQuery;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseGroupListAdapter;
import com.ralbevex.cynevio.model.Feed;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;

public class AcAmapList extends BaseAc {
    // listview 选址结果
    private ArrayList<PoiItem> amapItems;
    private MyAdapter adapter;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_group_list);
        setTitle("选择地点");
        Bundle b = getIntent().getExtras();
        // Starts as an empty list so the adapter's size call has a list even when the extra is
        // absent or null; it is replaced only when the extra holds a value.
        amapItems = new ArrayList<>();
        if (null != b && null != b.getSerializable("poiItems")) {
            amapItems = (ArrayList<PoiItem>) b.getSerializable("poiItems");
        }
        adapter = new MyAdapter(this);
        aq.id(R.id.group_list).adapter(adapter);
        // The list is filled before the adapter is attached, so this refresh only confirms the
        // initial contents.
        adapter.notifyDataSetChanged();
    }

    private class MyAdapter extends BaseGroupListAdapter<PoiItem> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public int getGroupCount() {
            // All items sit under a single group, so the list has no real grouping.
            return 1;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return amapItems.size();
        }

        @Override
        protected View initGroupView(int group, boolean isExpanded, View convertView, ViewGroup parent) {
            // Blanks the header label so the one group shows no title; the view passed in is
            // returned unchanged.
            aq.id(R.id.header).text("");
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild,View convertView, ViewGroup parent) {
            convertView = getView(R.layout.item_common_single_sel, convertView);

            final PoiItem info = amapItems.get(childPosition);

            // The row label is the item's snippet followed by its title, passed through
            // Strings.text.
            aq.id(R.id.item_name).text(Strings.text(info.getSnippet() + info.getTitle()));

            aq.id(convertView).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent();
                    Bundle b = new Bundle();
                    Feed.Location mLocation = new Feed.Location();
                    // The coordinates are narrowed to float before becoming strings, keeping only
                    // about seven significant digits.
                    mLocation.setLatitude(""+(float) amapItems.get(childPosition).getLatLonPoint().getLatitude());
                    mLocation.setLongitude(""+(float) amapItems.get(childPosition).getLatLonPoint().getLongitude());
                    // When province and city names are equal, only the city is used, so a province
                    // "X" with city "X" gives "X" and not "XX"; the direction and the title are
                    // then appended.
                    mLocation.setAddress(new StringBuilder(amapItems.get(childPosition).getProvinceName().equals(amapItems.get(childPosition).getCityName()) ? amapItems.get(childPosition).getCityName() : (amapItems.get(childPosition).getProvinceName() + amapItems.get(childPosition).getCityName())).append(amapItems.get(childPosition).getDirection()).append(amapItems.get(childPosition).getTitle()).toString());
                    mLocation.setSimpleAddress(amapItems.get(childPosition).getSnippet() + amapItems.get(childPosition).getTitle());
                    mLocation.setType("gcj02");
                    b.putSerializable("location", mLocation);
                    i.putExtras(b);
                    // The result must be set before finish() so the caller's onActivityResult
                    // receives it.
                    setResult(RESULT_OK, i);
                    finish();
                }
            });
            return convertView;
        }

    }

}
