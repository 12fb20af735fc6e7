/*
 * Shows the bookings for one chosen day in an expandable list, with each shop as a group and that
 * shop's clerks as its children. initViews draws the date label, wires the date popup, the adapter
 * and the click listeners, and starts the first load. Picking a date in the popup replaces mDate,
 * redraws the label and reloads. The load asks OrderService for mDate and the current user's
 * company code, swaps in the new shopTodoList and notifies the adapter, which reads that field
 * directly for every count and row. Tapping a clerk opens EmployeeOrderListActivity for that clerk
 * and day; tapping a shop toggles it open or closed.
 */
package com.ralbevex.cynevio.activity.miniprogram;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.component.RoundImageView;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.ClerkTodo;
import com.ralbevex.cynevio.model.ShopTodo;
import com.ralbevex.cynevio.service.OrderService;
import com.ralbevex.cynevio.ui.pop.PWSelDate;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BossOrderListActivity extends BaseAc implements View.OnClickListener {

    /**
     * Inner adapter that reads the activity's shopTodoList field directly, so it has to be
     * notified after each time that list is replaced.
     */
    private MyExpandableListViewAdapter adapter;

    /**
     * Day being shown. It starts as the current time and is replaced by the popup's date, and it
     * is both the query date and the date handed to the clerk page.
     */
    private Date mDate = new Date();

    private ExpandableListView expandableListView;

    /**
     * Shops from the last successful load, each carrying its clerks' list. It starts empty, so the
     * adapter reports zero groups before the first response arrives.
     */
    private List<ShopTodo> shopTodoList = new ArrayList<ShopTodo>();

    /**
     * expandableListView and adapter are assigned before doAction because the load callback uses
     * both of them.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_boss_order_list);
        setTitle("预约");
        setDateView();
        aq.id(R.id.activity_boss_order_date_ly).clicked(this);
        expandableListView = aq.id(R.id.activity_boss_order_expand_list).getExpandableListView();
        adapter = new MyExpandableListViewAdapter(this);
        aq.id(R.id.activity_boss_order_expand_list).adapter(adapter);
        adapter.setOnClickListener(this);

        doAction();
        setListener();

    }

    @Override
    public void onClick(View view) {
        // Only the date row is handled here; any other id falls through and does nothing.
        switch (view.getId()) {
            case R.id.activity_boss_order_date_ly:
                showSelectDate(view);
                break;
        }
    }

    /**
     * Opens PWSelDate over the tapped view, starting from mDate. The arrow icon is switched to
     * point up while the popup is open and back down when it is dismissed.
     */
    protected void showSelectDate(View view) {
      final PWSelDate pwSelDate = new PWSelDate(BossOrderListActivity.this, mDate, 0);
      pwSelDate.setOnDismissListener(new PopupWindow.OnDismissListener() {
          @Override
          public void onDismiss() {

             aq.id(R.id.down_arrow_icon).image(R.drawable.icon_arrow_down_black);

          }
      });
      pwSelDate.setOnEventListener(new OnEventListener<Object>() {

          @Override
          public void onEvent(View view, EventAction<Object> eventAction) {
              // The picked date replaces mDate before the label is redrawn and the data reloaded,
              // so both of those use the new day.
              mDate = pwSelDate.getDate();
              setDateView();
              refreshData();
          }
      }).show(view);
      	// Set after show, so the arrow flips up only once the popup has been asked to appear.
      	aq.id(R.id.down_arrow_icon).image(R.drawable.icon_arrow_up_black);

  }

    /**
     * Renders mDate as yyyy-MM-dd followed by a weekday label. Calendar.DAY_OF_WEEK runs from 1
     * for Sunday to 7 for Saturday, so a day that falls on a Wednesday gives 4, and 4 gives 周三.
     */
    private void setDateView() {
        // SimpleDateFormat and Calendar.getInstance both use the device's default time zone, so
        // the printed date and the weekday describe the same day.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = format.format(mDate);
        Calendar calender = Calendar.getInstance();
        calender.setTime(mDate);
        int i = calender.get(Calendar.DAY_OF_WEEK);
        // Stays null only if DAY_OF_WEEK were outside 1 to 7, which Calendar does not return.
        String week = null;
        switch (i) {
            case 1:
                week = "周日";
                break;
            case 2:
                week = "周一";
                break;
            case 3:
                week = "周二";
                break;
            case 4:
                week = "周三";
                break;
            case 5:
                week = "周四";
                break;
            case 6:
                week = "周五";
                break;
            case 7:
                week = "周六";
                break;
        }
        aq.id(R.id.appointment_date_tv).text(dateString + " " + week);
    }


    /**
     * Reloads for the current mDate by running the same query as the first load.
     */
    private void refreshData(){
        doAction();
    }

    /**
     * action() fetches the booking list for mDate and the logged-in user's company code, and
     * callback() applies the result to the screen.
     */
    private void doAction() {

        aq.action(new Action<BaseListModel<ShopTodo>>() {

            @Override
            public BaseListModel<ShopTodo> action() {
                return OrderService.getInstance().getOrderList(mDate, Local.getUser().getCompanyCode());
            }

            @Override
            public void callback(int code, String url, BaseListModel<ShopTodo> object, AjaxStatus status) {

                // Only code 0 updates the screen. Any other code leaves the previous list, the
                // empty view and the adapter as they were.
                if(code == 0) {
                    // A null response or a null list becomes a new empty list, so getGroupCount
                    // returns 0 instead of failing.
                    if(object!=null && object.getLists()!=null){
                        shopTodoList = object.getLists();
                    }else{
                        shopTodoList = new ArrayList<ShopTodo>();
                    }
                    // The empty-state view is shown when no shops came back and hidden otherwise.
                    if(shopTodoList.size() <= 0){
                        aq.id(R.id.activity_boss_order).visible();
                    }else{
                        aq.id(R.id.activity_boss_order).gone();
                    }
                    // Removes the list's default expand arrow, since getGroupView draws its own up
                    // or down icon.
                    expandableListView.setGroupIndicator(null);
                    // The adapter reads shopTodoList live, so this call is what makes the new list
                    // appear on screen.
                    adapter.notifyDataSetChanged();
   
                }

            }
        });
    }



    private void setListener() {
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                Bundle bundle = new Bundle();
                // The group is the shop and the child the clerk, matching the adapter's getChild.
                bundle.putString("clerkCode", shopTodoList.get(groupPosition).getClerkDayWorkInfoList().get(childPosition).getClerkCode());
                bundle.putString("clerkName", shopTodoList.get(groupPosition).getClerkDayWorkInfoList().get(childPosition).getClerkName());
                // The clerk page receives the clerk's code and name, the fixed flag 101 and the
                // current mDate as a Serializable Date.
                bundle.putInt("flag", 101);
                bundle.putSerializable("date", mDate);
                GoPageUtil.goPage(BossOrderListActivity.this, EmployeeOrderListActivity.class, bundle);
                // Returning true marks the child click as consumed.
                return true;
            }
        });
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                long id) {

                // Expansion is toggled here by hand. Returning true stops the list's own
                // group-click handling, so this toggle is the only one applied.
                if (!expandableListView.isGroupExpanded(groupPosition)) {
                    expandableListView.expandGroup(groupPosition);
                } else {
                    expandableListView.collapseGroup(groupPosition);
                }

                return true;
            }
        });

    }

    /**
     * Two-level adapter: groups are the shopTodoList entries and children are each shop's clerk
     * list. Every row is built from a recycled or newly inflated layout through ItemHolder.
     */
    class MyExpandableListViewAdapter extends BaseExpandableListAdapter
    {

        private Context context;

        private View.OnClickListener clickListener;

        /**
         * Tag key under which an int type is stored on a view and later read back by getType.
         */
        private static final int TAG_TYPE = R.id.tag_type;

        public void setOnClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        public void setType(View v, int type) {
            v.setTag(TAG_TYPE, type);
        }

        /**
         * Tags the view with the packed group and child position and attaches the listener, so a
         * shared listener can tell which row was clicked.
         */
        public void setTypedClicked(View v, int groupPosition, int childPosition, View.OnClickListener l) {
            setType(v, groupPosition, childPosition);
            v.setOnClickListener(l);
        }

        public void setType(View v, int groupPosition, int childPosition) {
            setType(v, getPackedPosition(groupPosition, childPosition));
        }

        /**
         * Returns the stored type, or -1 when no type was ever set on the view.
         */
        public int getType(View v) {
            Integer type = ((Integer) v.getTag(TAG_TYPE));
            return type == null ? -1 : type;
        }

        public MyExpandableListViewAdapter(Context context)
        {
            super();
            this.context = context;
        }

        @Override
        public int getGroupCount() {
            return shopTodoList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Each shop must carry a non-null clerk list, because its size is read here.
            return shopTodoList.get(groupPosition).getClerkDayWorkInfoList().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return shopTodoList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return shopTodoList.get(groupPosition).getClerkDayWorkInfoList().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * Reuses convertView by way of the ItemHolder stored in its tag, and inflates a new layout
         * only when no view is passed in for recycling.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            ItemHolder holder = null;

            if (convertView == null) {
                convertView = aq.inflate(null, R.layout.item_order_list_group, null);
                holder = new ItemHolder();
                holder.topDivider = convertView.findViewById(R.id.top_divider);
                holder.line1_tv1 = (TextView) convertView.findViewById(R.id.n_item_line1_tv1);
                holder.line2_tv1 = (TextView) convertView.findViewById(R.id.n_item_line2_tv1);
                holder.rightImage = (ImageView) convertView.findViewById(R.id.n_item_right_iv);
                convertView.setTag(holder);
            } else {

                holder = (ItemHolder) convertView.getTag();
            }

            // The divider above a shop row is hidden only for the first shop, so the list does not
            // start with a line.
            if (groupPosition == 0) {
                holder.topDivider.setVisibility(View.GONE);
            } else {
                holder.topDivider.setVisibility(View.VISIBLE);
            }

            ShopTodo shopTodo = shopTodoList.get(groupPosition);

            holder.line1_tv1.setText(Strings.text(shopTodo.getShopName()));

            holder.rightImage.setVisibility(View.VISIBLE);

            // Shows the shop's booking count followed by the 个预约 label; Strings.text turns the
            // value into display text.
            holder.line2_tv1.setText(Strings.text(shopTodo.getBookingCount())+"个预约");

            // An expanded group shows icon_down, a collapsed one icon_up.
            if (isExpanded) {
                holder.rightImage.setImageResource(R.drawable.icon_down);
            } else {
                holder.rightImage.setImageResource(R.drawable.icon_up);
            }
            return convertView;
        }

        /**
         * Builds one clerk row with name, role, avatar and booking count. The avatar falls back to
         * R.raw.manager01 when the clerk has no avatar URL.
         */
        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {

            ItemHolder holder = null;

            if (convertView == null) {
                convertView = aq.inflate(null, R.layout.item_order_list_child, null);
                holder = new ItemHolder();
                holder.line1_tv1 = (TextView) convertView.findViewById(R.id.n_item_line1_tv1);
                holder.line1_tv2 = (TextView) convertView.findViewById(R.id.n_item_line1_tv2);
                holder.line2_tv1 = (TextView) convertView.findViewById(R.id.n_item_line2_tv1);
                holder.headImage = (RoundImageView) convertView.findViewById(R.id.round_image_view);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }


            final ClerkTodo clerkTodo = shopTodoList.get(groupPosition).getClerkDayWorkInfoList().get(childPosition);

            holder.line1_tv1.setText(Strings.text(clerkTodo.getClerkName()));

            // setOrderViewData, called further down, sets the role text and the avatar again.
            setClerkRoleName(clerkTodo, holder);

            if (Strings.isNull(clerkTodo.getClerkAvatar())) {
                aq.id(holder.headImage).image(R.raw.manager01);
            } else {
                aq.id(holder.headImage).image(clerkTodo.getClerkAvatar());
            }

            setOrderViewData(clerkTodo, holder);

            return convertView;
        }


        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Packs a group and child into one int by shifting the group left 12 bits and adding the
         * child. For example, g=2 and c=5 give 2*4096+5=8197; values stay distinct only while c is
         * below 4096.
         */
        public int getPackedPosition(int g, int c)
        {
            return (g << 12) + c;
        }
        

    }
    
    /**
     * Writes the clerk's role name into the second text view on the first line of the row.
     */
    private void setClerkRoleName(ClerkTodo item, ItemHolder holder) {
        holder.line1_tv2.setText(Strings.text(item.getClerkRoleName()));
    }

    /**
     * View holder shared by group and child rows. Each row type fills only the fields its own
     * layout has and leaves the rest null.
     */
    class ItemHolder
    {
        public View groupDivider;
        public View topDivider;
        public TextView line1_tv1;
        public TextView line1_tv2;
        public TextView line2_tv1;
        public TextView line2_tv2;
        public TextView line2_tv3;
        public RoundImageView headImage;
        public ImageView rightImage;
    }

    /**
     * Sets the booking count and role, then loads the avatar with AQuery's image(url, memCache,
     * fileCache, targetWidth, fallbackId) form: memory cache off, file cache on, width taken from
     * the head image, and manager01 as the fallback.
     */
    private void setOrderViewData(ClerkTodo item, ItemHolder holder) {
        holder.line2_tv1.setText(Strings.text(item.getBookingCount())+"个预约");
        holder.line1_tv2.setText(Strings.text(item.getClerkRoleName()));
        aq.id(holder.headImage).image(item.getClerkAvatar(), false,true, holder.headImage.getWidth(), R.raw.manager01);
        aq.id(holder.rightImage).image(item.getClerkAvatar(), false,true, holder.headImage.getWidth(), 0);

    }

}
