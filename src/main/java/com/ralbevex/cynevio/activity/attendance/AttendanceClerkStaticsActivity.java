/*
 * Shows one clerk's attendance figures for a chosen month: totals at the top and an expandable
 * list of late, leave, early-leave and missed-punch records. The clerk code, name and starting
 * date come from the intent extras, the date defaulting to now; picking a month in the popup
 * reloads the data. doAction fetches the statistics in the background and, on success, rebuilds
 * the parallel GroupList and ItemList that the inner adapter reads. Tapping a group toggles its
 * selected flag and the activity expands or collapses groups itself. Tapping a record opens either
 * the leave detail or the attendance page for that day.
 */
package com.ralbevex.cynevio.activity.attendance;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.leave.LeaveDetailActivity;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.entity.GroupListItem;
import com.ralbevex.cynevio.model.AttendanceClerk;
import com.ralbevex.cynevio.service.AttendanceService;
import com.ralbevex.cynevio.ui.pop.PWSelDate;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 个人考勤统计
 */
public class AttendanceClerkStaticsActivity extends BaseAc {

    private ExpandableListView expandableListView;
    private MyExpandableListViewAdapter adapter;

    /**
     * ItemList and GroupList are parallel: entry i of GroupList describes the records in entry i
     * of ItemList. initDate always adds to both together.
     */
    private List<List<AttendanceClerk.Absence>> ItemList = new ArrayList<List<AttendanceClerk.Absence>>();
    private List<GroupListItem> GroupList = new ArrayList<GroupListItem>();

    /**
     * Set from the "date" extra if present, otherwise filled with the current date in
     * initDateInfo; the month text of this date is what the service is queried with.
     */
    private Date mDate;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_clerk_static);

        expandableListView = aq.id(R.id.expandableListView).getExpandableListView();
        expandableListView.setGroupIndicator(null);// 去掉自带的向下箭头

        adapter = new MyExpandableListViewAdapter(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mDate = (Date) bundle.getSerializable("date");

            // Without extras clerkCode stays null and is passed as such to the service.
            clerkCode = bundle.getString("clerkCode");
            clerkName = bundle.getString("clerkName");
            setTitle(clerkName);
        }
        // initDateInfo must run before doAction because doAction formats mDate, which is only
        // guaranteed non-null after initDateInfo.
        initDateInfo();
        doAction();

        setListener();
    }

    private String clerkCode;
    private String clerkName;

    private void initDateInfo() {
        if (mDate == null)
            mDate = new Date();
        aq.id(R.id.appointment_date_tv).text(Strings.formatDateToMonth(mDate));

        aq.id(R.id.date_top_layout).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPwSelDate();
            }
        });
    }

    private void showPwSelDate() {
        // The arrow switches to the up icon while the popup is shown and back to the down icon
        // when it is dismissed. Choosing a date stores it in mDate, refreshes the month label and
        // reloads the statistics.
        final PWSelDate pwSelDate = new PWSelDate(this, mDate, 1);
        pwSelDate.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                aq.id(R.id.down_arrow_icon).image(R.drawable.icon_arrow_down_white);
            }
        });
        pwSelDate.setOnEventListener(new OnEventListener<Object>() {

            @Override
            public void onEvent(View v, EventAction<Object> e) {
                mDate = pwSelDate.getDate();
                aq.id(R.id.appointment_date_tv).text(Strings.formatDateToMonth(mDate));
                doAction();
            }
        }).show(aq.id(R.id.date_top_layout).getView());
        aq.id(R.id.down_arrow_icon).image(R.drawable.icon_arrow_up_white);
    }

    private void doAction() {
        aq.action(new Action<AttendanceClerk>() {

            @Override
            public AttendanceClerk action() {
                return AttendanceService.getInstance().getClerkStatics(clerkCode, Strings.formatDateToMonth(mDate));
            }

            @Override
            public void callback(int type, String tag, AttendanceClerk object, AjaxStatus status) {
                // The screen is only updated when the callback type is 0; for any other type the
                // previous counts and lists stay as they were.
                if (type == 0) {
                    aq.id(R.id.tv_attends_clerk_static).text(Strings.text(Integer.valueOf(object.getAttends())));
                    aq.id(R.id.tv_un_attends_clerk_static).text(Strings.text(Integer.valueOf(object.getAbnormalAttends())));
                    aq.id(R.id.tv_attends_clerk_static_should).text(Strings.text(object.getMandatoryAttends()));

                    initDate(object.getLaterlyList(), object.getAbsenceList(), object.getTardyList(), object.getVacantList());
                    // The adapter is attached again after every successful load, after initDate
                    // has refilled the lists it reads.
                    aq.id(R.id.expandableListView).adapter(adapter);
                }
            }
        });
    }

    private void initDate(List<AttendanceClerk.Absence> laterlyList, List<AttendanceClerk.Absence> absenceList, List<AttendanceClerk.Absence> tardyList,
                          List<AttendanceClerk.Absence> vacantList) {
        // Both lists are cleared first so a reload for another month replaces the old groups
        // instead of appending to them.
        GroupList.clear();
        ItemList.clear();
        // A group is only created for a non-empty list, so group positions shift with the data.
        // For example, with no late records the leave group is at position 0. That is why each
        // group stores a version type string that the adapter checks instead of relying on
        // position.
        if (laterlyList != null && laterlyList.size() != 0) {
            GroupListItem item = new GroupListItem();
            item.setName("迟到");
            item.setTime(laterlyList.size());
            item.setVersionType("BE_LATE");
            GroupList.add(item);
            ItemList.add(laterlyList);
        }

        if (absenceList != null && absenceList.size() != 0) {
            GroupListItem item = new GroupListItem();
            item.setName("请假");
            item.setTime(absenceList.size());
            item.setVersionType("REST");
            GroupList.add(item);
            ItemList.add(absenceList);
        }

        if (tardyList != null && tardyList.size() != 0) {
            GroupListItem item = new GroupListItem();
            item.setName("早退");
            item.setTime(tardyList.size());
            item.setVersionType("EARLY_LEFT");
            GroupList.add(item);
            ItemList.add(tardyList);
        }

        if (vacantList != null && vacantList.size() != 0) {
            GroupListItem item = new GroupListItem();
            item.setName("未打卡");
            item.setTime(vacantList.size());
            item.setVersionType("VACANT");
            GroupList.add(item);
            ItemList.add(vacantList);
        }

        adapter.notifyDataSetChanged();
    }

    private void setListener() {
        aq.id(R.id.expandableListView).getExpandableListView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Each click flips only the clicked group's flag, so several groups can be open at
                // once.
                if (GroupList.get(groupPosition).isSelected()) {
                    GroupList.get(groupPosition).setSelected(false);
                } else {
                    GroupList.get(groupPosition).setSelected(true);

                }
                adapter.notifyDataSetChanged();
                // Every group's expanded state is then forced to match its flag, keeping the list
                // in step with the icons drawn in getGroupView.
                for (int i = 0; i < GroupList.size(); i++) {
                    if (GroupList.get(i).isSelected())
                        expandableListView.expandGroup(i);
                    else
                        expandableListView.collapseGroup(i);
                }
                return true;// 返回true：展开/收起由上面自行处理
            }
        });

    }

    @SuppressWarnings("unused")
    class MyExpandableListViewAdapter extends BaseExpandableListAdapter {

        private Context context;

        /**
         * setTag with a key needs a resource id, so two layout ids are reused as tag keys for the
         * packed position and the action type.
         */
        private final static int TAG_TYPE = R.id.tag_type;
        private final static int TAG_TYPE_ACTION = R.id.layout_swipe;
        private View.OnClickListener clickListener;

        public void setOnClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        public void setType(View v, int type) {
            v.setTag(TAG_TYPE, type);
        }

        public void setTypeAction(View v, int type) {
            v.setTag(TAG_TYPE_ACTION, type);
        }

        /**
         * A view without the tag reports -1.
         */
        public Integer getTypeAction(View v) {
            Integer type = (Integer) v.getTag(TAG_TYPE_ACTION);
            if (type == null)
                return -1;
            return type;
        }

        public void setTypedClicked(View v, int section, int row, View.OnClickListener clickListener) {
            setType(v, section, row);
            v.setOnClickListener(clickListener);
        }

        /**
         * The section and row are packed into one int with packPosition's layout. For example,
         * section 2, row 5 gives 2 << 12 = 8192, plus 5, which is 8197.
         */
        public void setType(View v, int section, int row) {
            setType(v, getPackedPosition(section, row));
        }

        public int getType(View v) {
            Integer type = (Integer) v.getTag(TAG_TYPE);
            if (type == null)
                return -1;
            return type;
        }

        /**
         * With no tag, getType gives -1, and the arithmetic shift gives -1 for the section while
         * the mask gives 4095 for the row.
         */
        public int getSectionType(View v) {
            return getPackedGroup(getType(v));
        }

        public int getRowType(View v) {
            return getPackedChild(getType(v));
        }

        public MyExpandableListViewAdapter(Context context) {
            this.context = context;
        }

        // *********************** 实现抽象方法 ***********************
        /* 得到一级标签总数 */
        public int getGroupCount() {
            return GroupList.size();

        }

        /* 得到二级标签个数 */
        public int getChildrenCount(int groupPosition) {
            // Throws if groupPosition has no matching ItemList entry; the parallel filling in
            // initDate keeps the two lists the same length.
            return ItemList.get(groupPosition).size();
        }

        /* 得到一级标签 */
        public Object getGroup(int groupPosition) {
            return GroupList.get(groupPosition);
        }

        /* 得到二级标签 */
        public Object getChild(int groupPosition, int childPosition) {
            return ItemList.get(groupPosition).get(childPosition);
        }

        /* 得到一级标签id */
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /* 得到二级标签id */
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        class GroupHolder {
            public TextView name;
            public ImageView img;
            public TextView time;
        }

        /* 取到一级布局文件 */
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupHolder holder;
            // Group views are recycled: a new one is inflated only when convertView is null, and
            // its holder is kept in the view tag so later binds skip findViewById.
            if (convertView == null) {
                getLayoutInflater();
                convertView = LayoutInflater.from(context).inflate(R.layout.attendance_group_item, null);
                holder = new GroupHolder();


                holder.name = (TextView) convertView.findViewById(R.id.item_name);
                holder.img = (ImageView) convertView.findViewById(R.id.item_img);
                holder.time = (TextView) convertView.findViewById(R.id.item_time);

                convertView.setTag(holder);
            } else {
                holder = (GroupHolder) convertView.getTag();
            }

            GroupListItem item = GroupList.get(groupPosition);
            holder.name.setText(Strings.text(item.getName()));

            // The count shown is the size of the group's record list, stored in initDate.
            holder.time.setText(Strings.text(item.getTime()) + "次");

            // The icon follows the selected flag toggled in the group click handler, not the
            // isExpanded argument.
            if (item.isSelected()) {
                holder.img.setImageResource(R.drawable.icon_product_unselected);
            } else {
                holder.img.setImageResource(R.drawable.icon_product_right);
            }
            return convertView;
        }

        class ItemHolder {
            public TextView dateTime;
            public TextView textContent;
        }

        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ItemHolder holder;
            if (convertView == null) {

                convertView = aq.inflate(null, R.layout.attendance_chird_item, null);
                holder = new ItemHolder();

                holder.dateTime = (TextView) convertView.findViewById(R.id.item_date_time);
                holder.textContent = (TextView) convertView.findViewById(R.id.item_text_content);

                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }

            final AttendanceClerk.Absence absence = ItemList.get(groupPosition).get(childPosition);
            final GroupListItem groupListItem = GroupList.get(groupPosition);

            String text = "";
            // The date text is cleared on every bind because recycled views may still show the
            // previous record's date. Categories whose duration is null or zero leave it empty.
            holder.dateTime.setText("");
            if (groupListItem.getVersionType().equals("BE_LATE")) {
                if (absence.getPrevLasting() != null && absence.getPrevLasting() != 0) {
                    // Durations are in minutes and split into hours and minutes. For example, 75
                    // shows as 1 hour and 15 minutes.
                    text = "迟到" + Strings.text(absence.getPrevLasting() / 60) + "小时" + Strings.text(absence.getPrevLasting() % 60) + "分钟";
                    holder.dateTime.setVisibility(View.VISIBLE);
                    holder.dateTime.setText(Strings.textDateTime(absence.getEnterSign()));
                }
            } else if (groupListItem.getVersionType().equals("EARLY_LEFT")) {
                if (absence.getLattLasting() != null && absence.getLattLasting() != 0) {
                    text = "早退" + Strings.text(absence.getLattLasting() / 60) + "小时" + Strings.text(absence.getLattLasting() % 60) + "分钟";
                    holder.dateTime.setVisibility(View.VISIBLE);
                    holder.dateTime.setText(Strings.textDateTime(absence.getQuitSign()));
                }
            } else if (groupListItem.getVersionType().equals("VACANT")) {
                holder.dateTime.setVisibility(View.VISIBLE);
                holder.dateTime.setText(Strings.textDate(absence.getUpdatedAt()));
                text = "未打卡";
            } else if (groupListItem.getVersionType().equals("REST")) {
                if (absence.getEndTime() != null && absence.getStartTime() != null) {
                    // The leave length is the difference in milliseconds divided by 60000, so in
                    // whole minutes. For example, 90 gives 1 hour 30 minutes, 120 gives 2 hours
                    // with no minutes part, and 45 gives 45 minutes. A zero-minute span matches no
                    // branch and leaves the text empty.
                    Long time = (absence.getEndTime().getTime() - absence.getStartTime().getTime()) / (1000 * 60);
                    if (time / 60 != 0 && time % 60 != 0) {
                        text = "请假" + Strings.text(time / 60) + "小时" + Strings.text(time % 60) + "分钟";
                    } else if (time / 60 != 0 && time % 60 == 0) {
                        text = "请假" + Strings.text(time / 60) + "小时";
                    } else if (time / 60 == 0 && time % 60 != 0) {
                        text = "请假" + Strings.text(time % 60) + "分钟";
                    }
                }
                holder.dateTime.setVisibility(View.VISIBLE);
                holder.dateTime.setText(Strings.textDate(absence.getStartTime()));
            }

            holder.textContent.setText(text);

            // The click listener is set on every bind so it captures the record and group
            // currently shown, not those of an earlier use of the recycled view.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();

                    // Leave records open the leave detail with their code and a flag to load it.
                    // All others open the attendance page for the clerk on the day of the record:
                    // the update time for missed punches, the leaving punch for early leave and
                    // the arrival punch for late arrival.
                    if (groupListItem.getVersionType().equals("REST")) {
                        bundle.putBoolean("shouldLoad", true);
                        bundle.putString("restCode", absence.getCode());
                        GoPageUtil.goPage(AttendanceClerkStaticsActivity.this, LeaveDetailActivity.class, bundle);
                    } else {
                        bundle.putString("clerkCode", absence.getClerkCode());
                        if (groupListItem.getVersionType().equals("VACANT")) {
                            bundle.putSerializable("date", absence.getUpdatedAt());
                        } else if (groupListItem.getVersionType().equals("EARLY_LEFT")) {
                            bundle.putSerializable("date", absence.getQuitSign());
                        } else if (groupListItem.getVersionType().equals("BE_LATE")) {
                            bundle.putSerializable("date", absence.getEnterSign());
                        }

                        GoPageUtil.goPage(AttendanceClerkStaticsActivity.this, AttendanceActivity.class, bundle);
                    }

                }
            });

            return convertView;
        }

        /* 一级标签下的二级标签项是否可以选中,一般为true */
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /*
         * 指明分組和子选项是否持有稳定的ID,就是说底层数据的改变会不会影响到它们。
         */
        public boolean hasStableIds() {
            return true;
        }

        public int getPackedChild(int position) {
            // The low 12 bits hold the child, so rows up to 4095 fit. A larger row would spill
            // into the group bits. For example, 8197 & 0xFFF gives 5.
            return position & 0x00000FFF;
        }

        public int getPackedGroup(int position) {
            // For example, 8197 >> 12 gives group 2.
            return position >> 12;
        }

        public int getPackedPosition(int groupId, int childId) {
            return ((groupId << 12) + childId);
        }

    }

}
