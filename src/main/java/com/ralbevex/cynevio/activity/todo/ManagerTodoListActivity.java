/*
 * Shows a per-clerk list for one shop, where an integer flag read from the launching Bundle picks
 * the data source, the header, the row layout and the click target. initView reads the extras and
 * takes the title and shop code either from the logged-in user or, for a boss, from the extras; it
 * then builds the adapter and pull listener and sets the header. requestData fetches the list for
 * the current flag and keeps the result in baseListModel, and setRedPoint later re-reads it when a
 * RedPointEvent arrives. The action image relaunches this same activity with isShowDateView true,
 * and that switches both the header and the fetch to the statistics path.
 */
package com.ralbevex.cynevio.activity.todo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.androidquery.AQuery;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.attendance.AttendanceActivity;
import com.ralbevex.cynevio.activity.order.BeauticianOrderListActivity;
import com.ralbevex.cynevio.adapter.BaseTodoAdapter;
import com.ralbevex.cynevio.event.RedPointEvent;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.ClerkTodo;
import com.ralbevex.cynevio.model.feedlist.FeedListType;
import com.ralbevex.cynevio.model.feedlist.FeedNew;
import com.ralbevex.cynevio.service.AttendanceService;
import com.ralbevex.cynevio.service.FeedService;
import com.ralbevex.cynevio.service.OrderService;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.util.Date;
import java.util.Map;

public class ManagerTodoListActivity extends BaseTopSelectDateActivity {

    /**
     * Passed to every service call; it comes from the extras only for a boss and is otherwise
     * overwritten with the logged-in user's shop code.
     */
    private String shopCode;
    private String shopName;
    /**
     * Read from the "type" extra; it stays false when there are no extras, which sends initView
     * down the logged-in-user path.
     */
    private boolean isBoss;

    /**
     * Used only on the boss path, where it seeds the top date bar.
     */
    private Date date;

    /**
     * Sent as the "staticsType" extra when the action image relaunches this activity for
     * statistics.
     */
    private final String STATICS_TYPE = "STATICS";
    private String staticsType = "";
    public static final Boolean TYPE_BOSS = true;
    /**
     * Holds the last fetched result so the red point can be recomputed from an event without
     * fetching again.
     */
    private BaseListModel<ClerkTodo> baseListModel;
    private MyAdapter myAdapter;

    @Override
    protected int setContentView() {
        return R.layout.activity_todo_list;
    }

    @Override
    protected void initView() {
        // With no extras, every field keeps its default, so the user's own shop and the inherited
        // flag value are used.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isShowDateView = bundle.getBoolean("isShowDateView");
            isBoss = bundle.getBoolean("type");
            flag = bundle.getInt("flag");
            shopCode = bundle.getString("shopCode");
            shopName = bundle.getString("name");
            date = (Date) bundle.getSerializable("date");
            staticsType = bundle.getString("staticsType");
        }
        // A non-boss always sees their own shop with the date bar shown, whatever shopCode the
        // extras carried.
        if (!isBoss) {
            setTitle(Local.getUser().getShopName());
            shopCode = Local.getUser().getShopCode();
            shouldShowTopDate(true);
        } else {
            setTitle(shopName);
            setDate(date);
            setDateView();
            shouldShowTopDate(false);
        }
        // The adapter must exist before initPullListener, and initDateView runs afterwards because
        // it needs flag, which is read from the extras just above.
        myAdapter = new MyAdapter(this);
        initPullListener(myAdapter);
        initDateView();
        pullListener.setmFirstPullUpEnable(false);
        gotoStaticsInfo();
    }

    /**
     * The relaunch passes only flag, isShowDateView and staticsType, so the new copy takes the
     * non-boss path and uses the logged-in user's shop.
     */
    private void gotoStaticsInfo() {
        aq.id(R.id.action_img).getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("flag", flag);
                bundle.putBoolean("isShowDateView", true);
                bundle.putString("staticsType", STATICS_TYPE);
                GoPageUtil.goPage(ManagerTodoListActivity.this, ManagerTodoListActivity.class, bundle);
            }
        });
    }

    @Override
    protected void refreshData() {
        // Rebuilding the pull listener on every resume makes the list reload whenever the screen
        // returns to the front.
        initPullListener(myAdapter);
        pullListener.setmFirstPullUpEnable(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshData();
    }

    /**
     * Checks run in this order: statistics mode first, then flag 105, then the boss header, then
     * per-flag headers. For example, a non-boss with flag 103 gets setRevisitedInfo with
     * topTitleInfo, and topTitle is ignored. Flags outside 102–104 on that last branch set no
     * header.
     */
    private void setDateView(String topTitle, String topTitleInfo) {
        if (isShowDateView) {
            setTitleInfo(topTitle);
        } else if (flag == 105) {
            setAttendance(shopName);
        } else {
            if (isBoss) {
                setTitleInfo();
            } else {
                switch (flag) {
                    case 102:
                        setNursingInfo(ManagerTodoListActivity.this, topTitleInfo);
                        break;
                    case 103:
                        setRevisitedInfo(ManagerTodoListActivity.this, topTitleInfo);
                        break;
                    case 104:
                        setSummaryInfo(ManagerTodoListActivity.this, topTitleInfo);
                        break;
                }
            }
        }
    }

    private void initDateView() {
        // The second label is used unless the user type is not 4 and getChageRole() is 1. For
        // example, type 3 with role 1 gets the first label, while type 4 always gets the second.
        Integer SYSTEM_ADMINISTRATOR = 4;
        switch (flag) {
            case 101:
                // Flags 101 and 105 hide the common info layout; only 102 and 103 reveal iv_rigit.
                aq.id(R.id.common_info_layout).gone();
                break;
            case 102:
                if (!Local.getUser().getUserType().equals(SYSTEM_ADMINISTRATOR) && Local.getChageRole() == 1) {
                    setDateView("护理日志统计", "待写护理日志");
                } else {
                    setDateView("护理日志统计", "今日家人护理情况");
                }
                aq.id(R.id.iv_rigit).visible();
                break;
            case 103:
                if (!Local.getUser().getUserType().equals(SYSTEM_ADMINISTRATOR) && Local.getChageRole() == 1) {
                    setDateView("回访统计", "待回访");
                } else {
                    setDateView("回访统计", "今日家人回访情况");
                }
                aq.id(R.id.iv_rigit).visible();
                break;
            case 104:
                setDateView("工作总结统计", "今日家人总结情况");
                break;
            case 105:
                aq.id(R.id.common_info_layout).gone();
                setDateView("", "");
                break;
        }
    }

    @Override
    protected BaseListModel<ClerkTodo> requestData(int page, int perPage, Date date) {
        // The red point JSON is stored per login name, and for flags 102–104 its entry under a
        // fixed module key is turned into the date string sent to the service.
        String maddManagerMobile = Local.getLoginName();
        String json = Local.getRedPointStringData(maddManagerMobile);
        // red point data stored for the logged-in user, keyed by module code
        Map<String, Object> map = JsonUtil.jsonToHashMap(json);
        // Statistics mode ignores the flag and always asks for clerk statistics for the date from
        // the top bar.
        if (isShowDateView) {
            baseListModel = FeedService.getInstance().getClerkStatics(
                    Strings.formatDate(date), shopCode);
        } else {
            switch (flag) {
                case 101:
                    baseListModel = OrderService.getInstance().getBeauticianOrderList(date,shopCode);
                    break;
                case 102:
                    // The third argument is !isBoss, so the same call serves both the boss view
                    // and the user's own view.
                    baseListModel = FeedService.getInstance().getClerkNursingCount(setDateString(map.get("GZ00HLRZ00")), shopCode, !isBoss);
                    break;
                case 103:
                    baseListModel = FeedService.getInstance().getClerkRevisitedCount(setDateString(map.get("GZ00HF0000")), shopCode, !isBoss);
                    break;
                case 104:
                    baseListModel = FeedService.getInstance().getClerkSummaryCount(setDateString(map.get("GZ00GZZJ00")), shopCode, !isBoss);
                    break;
                case 105:
                    baseListModel = AttendanceService.getInstance().getShopByDay(shopCode);
                    break;
                default:
                    // Returns null for an unknown flag and leaves the earlier baseListModel
                    // untouched.
                    return null;
            }
        }
        return baseListModel;
    }

    /**
     * Only checks that the event and its object are non-null; the visibility itself comes from the
     * last fetched model.
     */
    public void onEventMainThread(RedPointEvent event) {
        if (event != null && event.getObject() != null) {
            setRedPoint(baseListModel);
        }
    }

    private void setRedPoint(BaseListModel<ClerkTodo> list) {
        // Flags 101 and 105 always hide the point. Otherwise it shows only when the first row's
        // feed visit count is not 0, so a first row with count 3 shows it and an empty list hides
        // it.
        if (flag != 101 &&
                flag != 105 &&
                list != null && list.getLists() != null &&
                !list.getLists().isEmpty() &&
                list.getLists().get(0) != null &&
                !list.getLists().get(0).getFeedVisitCount().equals(0)) {
            aq.id(R.id.red_point).visible();
        } else {
            aq.id(R.id.red_point).gone();
        }
    }

    /**
     * Only the clerk code and name are copied into the FeedNew before it is handed to
     * toFeedListPage with the given type and 13.
     */
    private void gotoPage(ClerkTodo item, int type) {
        FeedNew feed = new FeedNew();
        feed.setClerkCode(item.getClerkCode());
        feed.setClerkName(item.getClerkName());
        FeedListType.toFeedListPage(this, type, 13, feed);
    }

    @Override
    protected void doClickItemAction(AdapterView<?> parent, View view, int position, long id) {
        ClerkTodo item = myAdapter.getItem(position);
        Bundle bundle = new Bundle();
        // Flags 102, 103 and 104 map to feed types 4, 2 and 3. Flag 101 passes the date from the
        // top bar so the order list opens on the same day. Other flags do nothing.
        switch (flag) {
            case 101:
                bundle.putString("clerkCode", item.getClerkCode());
                bundle.putString("clerkName", item.getClerkName());
                bundle.putInt("flag", 101);
                bundle.putSerializable("date", getDate());
                GoPageUtil.goPage(ManagerTodoListActivity.this, BeauticianOrderListActivity.class, bundle);
                break;
            case 102:
                gotoPage(item, 4);
                break;
            case 103:
                gotoPage(item, 2);
                break;
            case 104:
                gotoPage(item, 3);
                break;
            case 105:
                bundle.putString("clerkCode", item.getClerkCode());
                GoPageUtil.goPage(ManagerTodoListActivity.this, AttendanceActivity.class, bundle);
                break;
        }
    }

    /**
     * Fills the shared fields of each row first, then the fields for the activity's current flag.
     */
    public class MyAdapter extends BaseTodoAdapter<ClerkTodo> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        protected View initView(int position, ViewHolder holder, ClerkTodo item, View convertView, ViewGroup parent) {
            holder.line1_tv1.setText(Strings.text(item.getClerkName()));
            setClerkRoleName(item, holder);
            // Binding the first row hides red_point.
            if (position == 0)
                aq.id(R.id.red_point).gone();
            // Falls back to the bundled raw image when the clerk has no avatar.
            if (Strings.isNull(item.getClerkAvatar()))
                aq.id(R.id.round_image_view).image(R.raw.manager01);
            else
                aq.id(R.id.round_image_view).image(item.getClerkAvatar());
            switch (ManagerTodoListActivity.this.flag) {
                case 101:
                    setOrderViewData(item, holder);
                    break;
                case 102:
                    setNursingData(item, holder);
                    break;
                case 103:
                    setRevisitedData(item, holder);
                    break;
                case 104:
                    setSummaryData(item, holder);
                    break;
                case 105:
                    setAttendanceData(item, holder);
                    break;
            }
            return convertView;
        }

        private void setClerkRoleName(ClerkTodo item, ViewHolder holder) {
            holder.line1_tv2.setText(Strings.text(item.getClerkRoleName()));
        }

        private void setOrderViewData(ClerkTodo item, ViewHolder holder) {
            holder.line2_tv1.setText(Strings.text(item.getBookingCount()) + "个预约");
            holder.line1_tv2.setText(Strings.text(item.getClerkRoleName()));
            // The AQuery call skips the memory cache, uses the file cache, sizes to the head
            // image's current width and falls back to the raw image. The right image uses the same
            // width but has no fallback (0).
            aq.id(holder.headImage).image(item.getClerkAvatar(), false, true, holder.headImage.getWidth(), R.raw.manager01);
            aq.id(holder.rightImage).image(item.getRestNameLog(), false, true, holder.headImage.getWidth(), 0);
        }

        private void setNursingData(ClerkTodo item, ViewHolder holder) {
            holder.line2_tv1.setText("今日任务数 " + Strings.text(item.getServiceTimes()));
            ManagerTodoListActivity.this.setLeftImg(holder.line2_tv1, R.drawable.icon_revisitend);
            ManagerTodoListActivity.this.setLeftImg(holder.line2_tv2, R.drawable.icon_revisitend_write);
            holder.line2_tv2.setVisibility(View.VISIBLE);
            holder.line2_tv2.setText("护理日志 " + Strings.text(item.getNursingDiaryCount()));
        }

        private void setRevisitedData(ClerkTodo item, ViewHolder holder) {
            holder.line2_tv1.setText("已回访 " + Strings.text(item.getRevisitedCount()));
            ManagerTodoListActivity.this.setLeftImg(holder.line2_tv1, R.drawable.icon_revisitend);
            holder.rightImage.setVisibility(View.GONE);
        }

        private void setSummaryData(ClerkTodo item, ViewHolder holder) {
            // A null summary count is shown as "0" rather than going through Strings.text.
            holder.line2_tv1.setText("已写总结 " + (item.getSummaryCount() == null ? "0" : Strings.text(item.getSummaryCount())));
            ManagerTodoListActivity.this.setLeftImg(holder.line2_tv1, R.drawable.icon_summary_count);
            holder.rightImage.setVisibility(View.GONE);
            holder.line2_tv2.setVisibility(View.GONE);
        }

        private void setAttendanceData(ClerkTodo item, ViewHolder holder) {
            // A duration in minutes is split into hours and minutes. For example, 135 becomes
            // 135/60 = 2 and 135%60 = 15. A null or 0 duration leaves the text empty.
            String prev = "";
            String latt = "";
            String des = "";
            if (!(item.getPrevLasting() == null || item.getPrevLasting() == 0))
                prev = Strings.text(item.getPrevLasting() / 60) + "小时" + Strings.text(item.getPrevLasting() % 60) + "分钟";
            if (!(item.getLattLasting() == null || item.getLattLasting() == 0))
                latt = Strings.text(item.getLattLasting() / 60) + "小时" + Strings.text(item.getLattLasting() % 60) + "分钟";
            if (item.getAttendDescPrev() != null) {
                if (item.getAttendDescPrev().equals("BE_LATE"))
                    des = "迟到" + prev;
                else if (item.getAttendDescPrev().equals("VACANT"))
                    des = "上班未打卡";
            }
            // The clock-out description is appended after a run of spaces when a clock-in
            // description already exists, so a late clock-in plus a missed clock-out show on one
            // line.
            if (item.getAttendDescLatt() != null) {
                if (item.getAttendDescLatt().equals("EARLY_LEFT")) {
                    if (!Strings.isNull(des)) {
                        des += "            早退" + latt;
                    } else {
                        des = "早退" + latt;
                    }
                } else if (item.getAttendDescLatt().equals("VACANT")) {
                    if (!Strings.isNull(des)) {
                        des += "            下班未打卡";
                    } else {
                        des = "下班未打卡";
                    }
                }
            }
            // This overrides everything built above when the clock-in is NORMAL and the clock-out
            // is NORMAL or an empty string. Any other mix keeps the combined text.
            if (item.getAttendDescPrev() != null && item.getAttendDescLatt() != null)
                if ((item.getAttendDescPrev().equals("NORMAL") && item.getAttendDescLatt().equals("NORMAL")) || (item.getAttendDescPrev().equals("NORMAL") && item.getAttendDescLatt().equals("")))
                    des = "正常";
            holder.line2_tv1.setText(des);
            // Clears compound drawables so that attendance rows show plain text with no left icon.
            holder.line2_tv1.setCompoundDrawables(null, null, null, null);
            holder.rightImage.setVisibility(View.GONE);
            holder.line2_tv2.setVisibility(View.GONE);
        }
    }
}
