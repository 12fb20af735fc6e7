/*
 * Shows a per-shop list whose content is chosen by an integer flag from the launching intent: the
 * page title, the data source and how each row is drawn all switch on it. It builds on
 * BaseTopSelectDateActivity. initView reads the extras and starts the pull listener with
 * MyAdapter. The base class then calls requestData with a page and date, and refreshData rebuilds
 * the listener on every resume. When isShowDateView is true, shop statistics for the selected date
 * replace the per-flag counts. Tapping a row opens ManagerTodoListActivity for that shop, and the
 * action image reopens this activity in statistics mode.
 */
package com.ralbevex.cynevio.activity.todo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.attendance.AttendanceUserDetailActivity;
import com.ralbevex.cynevio.adapter.BaseTodoAdapter;
import com.ralbevex.cynevio.event.RedPointEvent;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.ShopTodo;
import com.ralbevex.cynevio.service.AttendanceService;
import com.ralbevex.cynevio.service.FeedService;
import com.ralbevex.cynevio.service.OrderService;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.util.Date;
import java.util.Map;

public class BossTodoListActivity extends BaseTopSelectDateActivity {
    /**
     * Created once in initView and reused by refreshData and doClickItemAction, so rows and clicks
     * always refer to the same list.
     */
    private MyAdapter myAdapter;
    /**
     * Holds the last loaded result so a red-point event can re-check the indicator without
     * reloading.
     */
    private BaseListModel<ShopTodo> baseListModel;
    /**
     * Passed as staticsType both when opening statistics mode and on every item click.
     */
    public final String STATICS_TYPE = "STATICS";
    private String staticsType  = "";


    @Override
    protected void initView() {
        // Read before initDateView and before the adapter renders, because both switch on flag and
        // isShowDateView.
        flag = getIntent().getExtras().getInt("flag");
        isShowDateView =  getIntent().getExtras().getBoolean("isShowDateView",false);
        staticsType = getIntent().getExtras().getString("staticsType");
        // Creates the adapter and hands it to the base pull listener in one step.
        initPullListener(myAdapter = new MyAdapter(this));
        initDateView();
        // refreshData calls this again after re-creating the listener, so the setting is reapplied
        // to each new listener.
        pullListener.setmFirstPullUpEnable(false);
        gotoStaticsInfo();
    }

    private void gotoStaticsInfo()
    {
        // Opens a new instance of this same activity with the same flag and isShowDateView forced
        // to true, so the same list type is shown as per-date statistics.
        aq.id(R.id.action_img).getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                bundle.putInt("flag",flag);
                bundle.putBoolean("isShowDateView",true);
                bundle.putString("staticsType",STATICS_TYPE);
                GoPageUtil.goPage(BossTodoListActivity.this,BossTodoListActivity.class,bundle);
            }
        });
        // The title opens AttendanceUserDetailActivity whatever the flag is.
        aq.id(R.id.tv_title).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoPageUtil.goPage(BossTodoListActivity.this, AttendanceUserDetailActivity.class);
            }
        });
    }


    /**
     * With isShowDateView, flags 102 to 105 only set a statistics title; otherwise they build a
     * header for today. Flag 101 hides the common info layout and turns on the top date selector.
     * Any other flag leaves the header unchanged.
     */
    private void initDateView() {
        switch (flag) {
            case 101: {
                    aq.id(R.id.common_info_layout).gone();
                    setTitle("预约");
                    shouldShowTopDate(true);
            }
                break;
            case 102:
                if (isShowDateView)
                {
                    setTitleInfo("护理日志统计");
                }else {
                    setNursingInfo(this, "今日各店工作护理情况");
                }
                break;
            case 103:
                if (isShowDateView)
                {
                    setTitleInfo("回访任务统计");
                }else {
                    setRevisitedInfo(this, "今日各店回访情况");
                }
                break;
            case 104:
                if (isShowDateView)
                {
                    setTitleInfo("工作总结统计");
                }else
                {
                    setSummaryInfo(this, "今日各店工作总结情况");
                }
                break;
            case 105:
                if (isShowDateView )
                {
                    setTitleInfo("工作考勤统计");
                }else
                {
                    setAttendanceInfo("今日各店考勤情况");
                }

                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the page comes back into view, for example after returning from a
        // row's detail page.
        refreshData();
    }

    @Override
    protected BaseListModel<ShopTodo> requestData(int currentPage, int pageSize, Date date) {

        // The logged-in user's red-point data is parsed on every request. Only flags 102 to 104
        // use it, passing one keyed value through setDateString.
        Map<String, String> map = JsonUtil.jsonToHashMap(Local.getRedPointStringData(Local.getLoginName()));
        if (isShowDateView)
        {
             // Statistics mode ignores the flag and queries by the selected date, formatted as a
             // string.
             baseListModel = FeedService.getInstance().getShopStatics(Strings.formatDate(date));

        }else {
            switch (flag) {
                case 101:
                    // Only this case uses the date argument directly. Case 105 uses no date at
                    // all.
                    baseListModel = OrderService.getInstance().getShopOrderList(date);
                    break;
                case 102:

                    // The query date comes from the stored red-point value, not from the date
                    // parameter.
                    baseListModel = FeedService.getInstance().getShopNursingCount(setDateString(map.get("GZ00HLRZ00")));
                    break;
                case 103:

                    baseListModel = FeedService.getInstance().getShopRevisitedCount(setDateString(map.get("GZ00HF0000")));
                    break;
                case 104:

                    baseListModel = FeedService.getInstance().getShopSummaryCount(setDateString(map.get("GZ00GZZJ00")));
                    break;
                case 105:
                    baseListModel = AttendanceService.getInstance().getAttendanceByCompany();
                    break;
                default:
                    // An unknown flag yields null and leaves the previous baseListModel in place.
                    return null;
            }
        }
        // Kept in the field so a later RedPointEvent re-evaluates against this same result.
        return baseListModel;
    }

    /**
     * Ignores events that are null or carry no object. The model may still be null before the
     * first load, which setRedPoint tolerates.
     */
    public void onEventMainThread(RedPointEvent event) {
        if (event != null && event.getObject() != null)
            setRedPoint(baseListModel);
    }

    /**
     * Only the first row is checked. For example, with flag 102 and a first-row feed visit count
     * of 3 the dot shows; with a count of 0, or an empty or null list, it is hidden.
     */
    private void setRedPoint(BaseListModel<ShopTodo> baseListModel) {

        // booking (101) and attendance (105) lists never show the red point
        if (flag != 101 && flag != 105
                && baseListModel != null && baseListModel.getLists() != null
                && !baseListModel.getLists().isEmpty()
                && baseListModel.getLists().get(0) != null
                && !baseListModel.getLists().get(0).getFeedVisitCount().equals(0))
            aq.id(R.id.red_point).visible();
        else
            aq.id(R.id.red_point).gone();
    }



    @Override
    protected void doClickItemAction(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // Reads the row straight from the adapter, so position must match the adapter's index.
        ShopTodo shopTodo = myAdapter.getItem(position);
        bundle.putString("name", shopTodo.getShopName());
        bundle.putString("shopCode", shopTodo.getShopCode());
        bundle.putInt("flag", flag);
        // The currently selected date from the base class, passed as a Serializable.
        bundle.putSerializable("date", getDate());
        bundle.putBoolean("type", ManagerTodoListActivity.TYPE_BOSS);
        bundle.putBoolean("isShowDateView",isShowDateView);
        // Always STATICS_TYPE, even outside statistics mode; isShowDateView is what tells the two
        // modes apart.
        bundle.putString("staticsType",STATICS_TYPE);

        GoPageUtil.goPage(this, ManagerTodoListActivity.class, bundle);
    }

    @Override
    protected void refreshData() {
        // Re-initialises the listener with the existing adapter rather than building a new one.
        initPullListener(myAdapter);
        pullListener.setmFirstPullUpEnable(false);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_todo_list;
    }

    /**
     * An inner class so that initView can read the activity's current flag when drawing each row.
     */
    public class MyAdapter extends BaseTodoAdapter<ShopTodo> {


        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        protected View initView(int position, BaseTodoAdapter.ViewHolder holder, ShopTodo item, View convertView, ViewGroup parent) {

            holder.line1_tv1.setText(Strings.text(item.getShopName()));
            holder.headImage.setVisibility(View.GONE);
            holder.line1_tv2.setVisibility(View.GONE);

            // For an unknown flag, only the shop name is shown.
            switch (flag) {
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

        private void setOrderViewData(ShopTodo item, BaseTodoAdapter.ViewHolder holder) {

            // Shows the booking count, plus a rest icon only when the shop is marked off.
            holder.line2_tv1.setText(Strings.text(item.getbookingCount()) + "个预约");
            if (item.isOff()){
                holder.rightImage.setVisibility(View.VISIBLE);
                holder.rightImage.setImageResource(R.drawable.public_rest_icon);
            }
            else
                holder.rightImage.setVisibility(View.GONE);
        }

        private void setNursingData(ShopTodo item, BaseTodoAdapter.ViewHolder holder) {

            // Two counters: total tasks on line2_tv1 and nursing diary count on line2_tv2, each
            // with its own left icon.
            holder.line2_tv1.setText("总任务数 "+Strings.text(item.getServiceTimes()));
            setLeftImg(holder.line2_tv1,R.drawable.icon_revisitend);

            setLeftImg(holder.line2_tv2,R.drawable.icon_revisitend_write);
            holder.line2_tv2.setVisibility(View.VISIBLE);
            holder.line2_tv2.setText("护理日志 "+Strings.text(item.getNursingDiaryCount()));
        }




        private void setRevisitedData(ShopTodo item, BaseTodoAdapter.ViewHolder holder) {
            // Only line2_tv1 is set here; line2_tv2 is not made visible in this case.
            holder.line2_tv1.setText("已回访 " + Strings.text(item.getRevisitedCount()));
            setLeftImg(holder.line2_tv1,R.drawable.icon_revisitend);


        }

        private void setSummaryData(ShopTodo item, BaseTodoAdapter.ViewHolder holder) {


            holder.line2_tv1.setText("员工总数 " + Strings.text(item.getClerksCount()));
            setLeftImg(holder.line2_tv1, R.drawable.icon_summary_cleck_count);


            // Hides the right image and then shows line2_tv2 with the written-summary count beside
            // the clerk count.
            holder.rightImage.setVisibility(View.GONE);

            holder.line2_tv2.setVisibility(View.VISIBLE);
            setLeftImg(holder.line2_tv2, R.drawable.icon_summary_count);

            holder.line2_tv2.setText("已写总结 " + Strings.text(item.getSummaryCount()));


        }

        private void setAttendanceData(ShopTodo item, BaseTodoAdapter.ViewHolder holder) {

            holder.line2_tv1.setText("应出勤 " + Strings.text(item.getOriginalAttends()));
            // Removes any compound drawables, so the expected-attendance line shows no icon.
            holder.line2_tv1.setCompoundDrawables(null,null,null,null);
            holder.rightImage.setVisibility(View.GONE);


            // Three counters in the row: expected, actual and abnormal attendance.
            holder.line2_tv2.setVisibility(View.VISIBLE);
            holder.line2_tv2.setText("共出勤 " + Strings.text(item.getAttends()));
            holder.line2_tv3.setVisibility(View.VISIBLE);
            holder.line2_tv3.setText("异常 " + Strings.text(item.getAbnormalAttends()));

        }
    }
}
