/*
 * Shows the join records of one group buy, passed in as the "data" extra, in an ExpandableListView
 * inside a pull-to-refresh layout. Each group row is one team, headed by its first member's name
 * and avatar, with team size, joined count and a delivery-status mark. Its children are the
 * members, ranked, with join time, arrival state and a dial button. Pull-down reloads page 1 and
 * pull-up fetches the next page through GroupBuyService; the shared page field tracks which page
 * to request next, and the callback either replaces or extends the adapter's list.
 */
package com.ralbevex.cynevio.activity.groupbuy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.GroupBuy;
import com.ralbevex.cynevio.model.GroupShoppingJoinGroup;
import com.ralbevex.cynevio.service.GroupBuyService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.view.pulltorefreshlayout.PullToRefreshLayout;
import com.ralbevex.cynevio.util.GlideUtil;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.List;

public class GroupShoppingJoinListActivity extends BaseAc {
    private ExpandableListAdapter mAdapter;
    /**
     * Next page to request; a value of 1 means the coming load replaces the list, and higher
     * values append to it.
     */
    private int page = 1;
    private GroupBuy mGroupBuy;
    private PullToRefreshLayout mRefreshLayout;


    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_group_join_list);
        setTitle("拼团记录");

        ExpandableListView listView = (ExpandableListView) findViewById(R.id.expand_list_view);
        mRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);

        // The group buy's code keys every request in loadData, so this extra must be present
        // before the first load.
        mGroupBuy = (GroupBuy) getIntent().getSerializableExtra("data");

        listView.setAdapter(mAdapter = new ExpandableListAdapter(this));
        mRefreshLayout.setOnPullListener(new RefreshListener());
        // Both directions are enabled up front; the callback later turns pull-up off when a page
        // comes back empty.
        mRefreshLayout.setPullUpEnable(true);
        mRefreshLayout.setPullDownEnable(true);
        mRefreshLayout.autoRefresh();
    }

    class RefreshListener implements PullToRefreshLayout.OnPullListener {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // Resetting to 1 sends the callback down the replace branch.
            page = 1;
            loadData();
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            loadData();
        }
    }

    /**
     * Fetches page `page` in the background through aq.action and handles the result in callback.
     * Example: a refresh loads page 1, finds items and sets page to 2; a pull-up then loads page 2
     * and, if it has items, appends them and moves page to 3, while an empty page turns pull-up
     * off. A failed load leaves page unchanged, so the next attempt asks for the same page again.
     */
    private void loadData() {
        aq.action(new Action<BaseListModel<GroupShoppingJoinGroup>>() {

            @Override
            public BaseListModel<GroupShoppingJoinGroup> action() {
                return GroupBuyService.getInstance().getGroupJoinList(page,
                        mGroupBuy.getCode());
            }

            @Override
            public void callback(int code, String url, BaseListModel<GroupShoppingJoinGroup> object,
                                 AjaxStatus status) {
                // Code 0 with a non-null body counts as success; anything else goes to the failure
                // branch.
                if (code == 0 && object != null) {
                    if (page == 1) {
                        mRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                        mAdapter.setData(object.getLists());

                        // An empty first page turns off pull-up and shows the empty-list
                        // background; otherwise the next load-more asks for page 2 and the plain
                        // grey background is restored.
                        if (object.getLists() != null && !object.getLists().isEmpty()) {
                            page = 2;
                            mRefreshLayout.setPullUpEnable(true);
                            mRefreshLayout.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f4f4f4")));
                        } else {
                            mRefreshLayout.setPullUpEnable(false);
                            mRefreshLayout.setBackgroundResource(R.drawable.empty_list_bg);
                        }
                    } else {
                        mRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        if (object.getLists() != null && !object.getLists().isEmpty()) {
                            page++;
                            // New rows are appended to the adapter's own list object; calling
                            // setData with that same list only serves to trigger
                            // notifyDataSetChanged.
                            if (mAdapter.getData() != null) {
                                mAdapter.getData().addAll(object.getLists());
                            }
                            mAdapter.setData(mAdapter.getData());
                        } else {
                            UIUtils.showToast(GroupShoppingJoinListActivity.this, "没有更多了");
                            mRefreshLayout.setPullUpEnable(false);
                        }
                    }
                } else {
                    // A failed first page shows the empty background even if rows from an earlier
                    // load are still listed.
                    if (page == 1) {
                        mRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                        mRefreshLayout.setBackgroundResource(R.drawable.empty_list_bg);
                    } else {
                        mRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                    }
                }
            }
        });
    }

    /**
     * Holds the team list by reference: setData stores the caller's list without copying, and
     * getData hands back that same list so rows can be appended. A null list counts as zero
     * groups.
     */
    class ExpandableListAdapter extends BaseExpandableListAdapter {
        private Context mContext;

        private List<GroupShoppingJoinGroup> joinGroupBuys = new ArrayList<>();

        public void setData(List<GroupShoppingJoinGroup> joinGroupBuys) {
            this.joinGroupBuys = joinGroupBuys;
            notifyDataSetChanged();
        }

        public List<GroupShoppingJoinGroup> getData() {
            return joinGroupBuys;
        }

        public ExpandableListAdapter(Context context) {
            mContext = context;
        }

        // 组的个数
        @Override
        public int getGroupCount() {
            return joinGroupBuys == null ? 0 : joinGroupBuys.size();
        }

        // 孩子的个数
        @Override
        public int getChildrenCount(int groupPosition) {
            // groupPosition must lie within the list; only a missing record list is treated as
            // zero children.
            return joinGroupBuys.get(groupPosition).getRecordList() == null ? 0 : joinGroupBuys
                    .get(groupPosition).getRecordList().size();
        }

        // 获取组的数据源
        @Override
        public GroupShoppingJoinGroup getGroup(int groupPosition) {
            return joinGroupBuys.get(groupPosition);
        }

        // 获取孩子的数据源
        @Override
        public GroupShoppingJoinGroup.JoinMember getChild(int groupPosition, int childPosition) {
            return joinGroupBuys.get(groupPosition).getRecordList() == null ? null : joinGroupBuys
                    .get(groupPosition).getRecordList().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {

            // Ids are all 0 and hasStableIds is false, so the list view does not rely on ids to
            // track rows.
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {

            return 0;
        }

        @Override
        public boolean hasStableIds() {

            return false;
        }

        // 组的视图
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            // Row views are recycled through the tag holder, so each bind has to set every field
            // again.
            GroupHolder holder = null;
            if (convertView == null) {
                getLayoutInflater();

                convertView = LayoutInflater.from(mContext).inflate(R.layout.join_group_list_group,
                        null);
                holder = new GroupHolder();
                holder.memberName = (TextView) convertView.findViewById(R.id.member_name);
                holder.groupMemberNumber = (TextView) convertView
                        .findViewById(R.id.group_member_number);
                holder.joinInNumber = (TextView) convertView.findViewById(R.id.join_in_number);
                holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
                holder.img = (ImageView) convertView.findViewById(R.id.right_arrow_image_view);
                holder.status = (ImageView) convertView.findViewById(R.id.status);
                convertView.setTag(holder);
            } else {
                holder = (GroupHolder) convertView.getTag();
            }

            // The header shows the team's first member, using the first record's customer name and
            // WeChat avatar; a team with no records shows an empty name and passes an empty URL
            // along with default_card_icon.
            GroupShoppingJoinGroup.JoinMember first = getChildrenCount(groupPosition) > 0
                    ? getChild(groupPosition, 0) : null;
            holder.memberName.setText(Strings.text(first == null ? ""
                    : first.getCustomerName()));
            GlideUtil.loadImageWithSize(mContext, first != null ? first.getWechatAvatar()
                    : "",holder.avatar, R.drawable.default_card_icon);
            holder.groupMemberNumber.setText(getGroup(groupPosition).getGroupSize() + "人团");
            holder.joinInNumber.setText("已参团" + getGroup(groupPosition).getPeopleNumber() + "人");

            // The status image is shown only for teams whose status is IN_DELIVERING.
            if ("IN_DELIVERING".equals(getGroup(groupPosition).getStatus())) {
                holder.status.setVisibility(View.VISIBLE);
            } else {
                holder.status.setVisibility(View.GONE);
            }
            // 箭头状态设置
            if (isExpanded) {
                holder.img.setBackgroundResource(R.drawable.icon_arrow_up_gray);
            } else {
                holder.img.setBackgroundResource(R.drawable.icon_arrow_down_gray);
            }

            return convertView;
        }

        class GroupHolder {
            public TextView memberName;
            public TextView groupMemberNumber;
            public TextView joinInNumber;
            public ImageView img;
            public ImageView avatar;
            public ImageView status;
        }

        // 孩子的视图
        @Override
        public View getChildView(final int groupPosition, int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
            ItemHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.join_group_list_child, null);
                holder = new ItemHolder();
                holder.call = (ImageView) convertView.findViewById(R.id.call);
                holder.textName = (TextView) convertView.findViewById(R.id.customer_name);
                holder.textDate = (TextView) convertView.findViewById(R.id.join_in_date);
                holder.textPosition = (TextView) convertView.findViewById(R.id.position);
                holder.customerCome = (TextView) convertView.findViewById(R.id.customer_come);
                holder.customerStatus = (TextView) convertView.findViewById(R.id.customer_status);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }

            // Text and background are cleared first because a recycled row may still carry an
            // earlier rank. Children 0, 1 and 2 get gold, silver and bronze badges with no text;
            // from index 3 on, the badge is removed and the one-based rank is shown, so
            // childPosition 3 displays "4".
            holder.textPosition.setText("");
            switch (childPosition) {
                case 0:
                    holder.textPosition
                            .setBackgroundResource(R.drawable.icon_analyze_gold);
                    break;
                case 1:
                    holder.textPosition
                            .setBackgroundResource(R.drawable.icon_analyze_silver);
                    break;
                case 2:
                    holder.textPosition
                            .setBackgroundResource(R.drawable.icon_analyze_bronze);
                    break;
                default:
                    holder.textPosition.setBackgroundResource(0);
                    holder.textPosition.setText(childPosition + 1 + "");
            }

            holder.textName.setText(Strings.text(getChild(groupPosition, childPosition) != null ? getChild(groupPosition, childPosition)
                    .getCustomerName():""));

            holder.textDate.setText("参团时间："+ Strings.textDateTimeSecond(getChild(groupPosition, childPosition) == null ? null
                            : getChild(groupPosition, childPosition).getCreatedAt()));
            // The number is captured when the row is bound, and each bind installs a new listener,
            // so a tap dials the member currently shown in this row.
            final String customerMobile = getChild(groupPosition, childPosition) != null ? getChild(groupPosition, childPosition)
                    .getCustomerMobile() : null;
            holder.call.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // An empty or missing number does nothing; ACTION_DIAL only opens the dialer
                    // with the number filled in, and a failure to start it is reported in an
                    // alert.
                    if (!TextUtils.isEmpty(customerMobile)) {
                        try {
                            Uri uri = Uri.parse("tel:" + customerMobile);
                            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                            startActivity(intent);
                        } catch (Exception e) {
                            UIUtils.alert(GroupShoppingJoinListActivity.this, "此设备不支持电话功能");
                        }
                    }
                }
            });
            // The relation badge shows when the related-customer status is INIT; the arrival text
            // reads 未到店 when the member status is INIT and 已到店 for any other value.
            if(getChild(groupPosition, childPosition) != null) {
                if ("INIT".equals(
                        getChild(groupPosition, childPosition).getRelatedCustomerStatus())) {
                    holder.customerStatus.setVisibility(View.VISIBLE);
                } else {
                    holder.customerStatus.setVisibility(View.GONE);
                }

                if ("INIT".equals(
                        getChild(groupPosition, childPosition).getStatus())) {
                    holder.customerCome.setText("未到店");
                } else {
                    holder.customerCome.setText("已到店");
                }
            }
            return convertView;
        }

        class ItemHolder {
            // 排名
            public TextView textPosition;
            // 名字
            public TextView textName;
            // 日期
            public TextView textDate;
            //是否是关联客户
            public TextView customerStatus;
            // {未到店 ，已到店}
            public TextView customerCome;

            // 打电话
            public ImageView call;
        }

        // 孩子的条目是否可选中
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children are reported as selectable, so member rows can take clicks.
            return true;
        }
    }
}
