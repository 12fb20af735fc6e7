/*
 * Shows who a feed is shared with. initViews reads feedcode and feedtype from the extras and
 * fetches the member list through aq.action. When the callback gets code 0, it hands the list to
 * the inner SharingAdapter. The adapter draws each member as a name row and a role row.
 */
package com.ralbevex.cynevio.activity.feedlist;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.feedlist.Member;
import com.ralbevex.cynevio.service.FeedListService;
import com.ralbevex.cynevio.util.Strings;

import java.util.List;

/**
 * 朋友圈分享
 */
public class SharingActivity extends BaseAc {
    protected ListView listView;
    private int feedtype;
    private String feedcode;
    protected SharingAdapter sharingAdapter;//当前分享范围

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_feedlist_sharing);
        // The extras must carry feedcode and feedtype; they are read once here and used by the
        // fetch below.
        Bundle b = getIntent().getExtras();
        feedcode = b.getString("feedcode");
        feedtype = b.getInt("feedtype");
        aq.id(R.id.tv_title).getTextView().setText("分享范围");
        listView = aq.id(R.id.lv_sharing).getListView();
        sharingAdapter = new SharingAdapter(this);
        listView.setAdapter(sharingAdapter);
        // action() makes the service call and callback gets its result code. Only code 0 fills the
        // adapter, so on any other code the list stays empty.
        aq.action(new Action<BaseListModel<Member>>() {

            @Override
            public BaseListModel<Member> action() {
                return FeedListService
                        .getInstance().findFeedListSHARERANGE(feedcode, feedtype);
            }

            @Override
            public void callback(int code, String url, BaseListModel<Member> object,
                    AjaxStatus status) {
                if (code == 0) {
                    sharingAdapter.setData(object.getLists());
                }
            }
        });

    }

    /**
     * Array adapter over Member rows using the item_feedlist_sharing layout.
     */
    public class SharingAdapter extends BaseArrayAdapter<Member, SharingAdapter.ViewHolder> {

        public SharingAdapter(Context c) {
            super(c, R.layout.item_feedlist_sharing);
        }

        @Override
        public void setData(List<Member> data) {
            // Keeps the given list reference as-is and redraws the list.
            this.data = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, so the list is empty until the callback supplies
            // data.
            return data == null ? 0 : data.size();
        }

        @Override
        protected ViewHolder initViewHolder(View convertView, SharingAdapter.ViewHolder holder) {
            // Builds a new holder from the row view each time; the holder argument is not read.
            holder = new SharingAdapter.ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.role = (TextView) convertView.findViewById(R.id.tv_role);
            return holder;
        }

        @Override
        protected View initView(int position, SharingAdapter.ViewHolder holder,
                Member item, View convertView,
                ViewGroup parent) {
            // An empty clerk name hides the name view instead of showing a blank line.
            if (!Strings.isNull(item.getClerkName())) {
                holder.name.setVisibility(View.VISIBLE);
                holder.name.setText(item.getClerkName());
            } else {
                holder.name.setVisibility(View.GONE);
            }
            // The role is shown only when both role and name are present. For example, a member
            // with a role but no name shows neither line.
            if (!Strings.isNull(item.getClerkRole()) && !Strings.isNull(item.getClerkName())) {
                holder.role.setVisibility(View.VISIBLE);
                holder.role.setText(item.getClerkRole());
            } else {
                holder.role.setVisibility(View.GONE);
            }

            // Returns the same row view the base adapter passed in, now filled.
            return convertView;
        }

        class ViewHolder {
            public TextView name, role;
        }

    }
}
