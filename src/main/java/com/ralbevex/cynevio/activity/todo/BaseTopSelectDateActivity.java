/*
 * Abstract base for an activity that shows a pull-to-refresh list tied to one selected date.
 * Subclasses supply the layout id, their own view setup, a paged data request and item-click
 * handling. The selected date in mDate is the shared state. The pull listener's doLoad passes it
 * to requestData, and the date popup replaces it, redraws the header and calls the refreshData
 * hook. Helper methods switch the header between a date picker and info modes for nursing log,
 * revisit, work summary and attendance. onRightClick opens a screen or sheet chosen by flag.
 */
package com.ralbevex.cynevio.activity.todo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.attendance.AttendanceStaticsActivity;
import com.ralbevex.cynevio.activity.feed.WorkSummaryFormActivity;
import com.ralbevex.cynevio.activity.record.AcNurseLogForm;
import com.ralbevex.cynevio.activity.visit.AcVisitForm;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.feedlist.FeedListType;
import com.ralbevex.cynevio.ui.AVIDialog;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWSelDate;
import com.ralbevex.cynevio.ui.view.pulltorefreshlayout.MyOnPullListener;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.util.Tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 基类activity
 *         页面含有listview 下个一下拉 刷新页面并请求数据
 */

public abstract class BaseTopSelectDateActivity extends BaseAc implements
    AdapterView.OnItemClickListener {
    
    /**
     * Read only when initPullListener builds the listener, which gets its negation as the third
     * constructor argument, so a subclass must set it before that call.
     */
    protected boolean        isShowDateView;
    /**
     * Starts as the moment the activity is created. It is replaced by a popup pick, by setDate, or
     * by setTitleInfo(String), which sets it to the day before now.
     */
    private Date             mDate    = new Date();                                                // 当前选中的日期
                                                                                                   
    /**
     * Stays null until initPullListener runs.
     */
    protected MyOnPullListener pullListener;
    
    /**
     * Field initializers run top to bottom, so feedList is read from local storage, keyed by the
     * login name, before the next line parses it into map.
     */
    private String feedList = Local.getRedPointStringData(Local.getLoginName());
    protected Map<String, Object> map = JsonUtil.jsonToHashMap(feedList);
    
    /**
     * Picks what onRightClick opens. Only 102 to 105 are handled; any other value makes the tap do
     * nothing.
     */
    protected int flag;
    /**
     * 初始化 下拉刷新
     *
     */
    protected <X extends BaseModel, Y extends BaseArrayAdapter> void initPullListener(Y adapter) {
        // The anonymous subclass ties each page load to requestData. mDate is read when the load
        // runs, not when the listener is built, so a later date change applies to the next load.
        pullListener = new MyOnPullListener<X>(aq, adapter, !isShowDateView) {
            
            @Override
            protected BaseListModel<X> doLoad(int curPage, int pageNum) {
                return requestData(curPage, pageNum, mDate);
            }
        };
        // Starts a refresh right away, and that refresh reaches requestData with the current
        // mDate, so set the date and isShowDateView before calling this.
        pullListener.pullToRefreshLayout.autoRefresh();
    }
    
    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The layout must be inflated first, because every aq lookup below and in initView finds
        // views only in the current content view.
        setContentView(setContentView());
        ListView lv = aq.id(R.id.share_group_list).getListView();
        // The list is optional: a layout without share_group_list just gets no item-click wiring.
        if (lv != null) {
            
            lv.setOnItemClickListener(this);
        }
        // Runs last, so subclass setup can rely on the layout and the list click handler already
        // being in place.
        initView();
    }
    
    protected abstract int setContentView();
    
    protected abstract void initView();
    
    /**
     * Passing true paints the date and makes the header open the picker. Passing false only hides
     * the arrow and leaves the header's text and click state as they were.
     */
    protected void shouldShowTopDate(boolean shouldShow) {
        if (shouldShow) {
            enableShowDateView();
        } else {
            aq.id(R.id.down_arrow_icon).visibility(View.GONE);
        }
    }
    
    /**
     * 显示页面中的日期 并可以对日期进行选择
     */
    private void enableShowDateView() {
        
        View dateLayout = aq.id(R.id.date_top_layout).getView();
        // Paints mDate before the first tap so the header never shows a stale date.
        setDateView();
        dateLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                showSelectDate(v);
            }
        });
    }
    
    protected void showSelectDate(final View view) {
        
        // The popup is seeded with the current moment rather than mDate.
        final PWSelDate pwSelDate = new PWSelDate(this, new Date(), 0);
        // Turns the arrow back down however the popup closes, whether or not a date was chosen.
        pwSelDate.setOnDismissListener(new PopupWindow.OnDismissListener() {
            
            @Override
            public void onDismiss() {
                aq.id(R.id.down_arrow_icon).image(R.drawable.icon_arrow_down_white);
                
            }
        });
        pwSelDate.setOnEventListener(new OnEventListener<Object>(){
            @Override
            public void onEvent(View v, EventAction<Object> action) {
                // mDate is updated before refreshData so that any reload started by the hook
                // already sees the new date.
                mDate = pwSelDate.getDate();
                setDateView();
                // The base refreshData is empty, so a subclass must override it if picking a date
                // should reload the list.
                refreshData();
            }
        }).show(view);
        // Flips the arrow up while the popup is open; the dismiss listener above flips it back.
        aq.id(R.id.down_arrow_icon).image(R.drawable.icon_arrow_up_white);
    }
    
    protected void refreshData() {
    }
    
    protected void setDateView() {
        String date;
        // A new formatter is built on each call, and it uses the device's default locale and time
        // zone.
        date = new SimpleDateFormat("yyyy-MM-dd").format(mDate);
        
        // The Calendar uses the same default time zone as the formatter, so the date text and the
        // weekday stay in step.
        Calendar c = Calendar.getInstance();
        c.setTime(mDate);
        
        String dayForWeek = null;
        // Calendar numbers weekdays from 1 for Sunday to 7 for Saturday. For a Wednesday,
        // DAY_OF_WEEK is 4, so the header reads the yyyy-MM-dd text, a space, then 周三.
        switch (c.get(Calendar.DAY_OF_WEEK)) {
            case 1:
                dayForWeek = "周日";
                break;
            case 2:
                
                dayForWeek = "周一";
                break;
            case 3:
                
                dayForWeek = "周二";
                break;
            case 4:
                
                dayForWeek = "周三";
                break;
            case 5:
                dayForWeek = "周四";
                
                break;
            case 6:
                dayForWeek = "周五";
                
                break;
            case 7:
                dayForWeek = "周六";
                
                break;
            default:
                break;
        }
        aq.id(R.id.appointment_date_tv).text(date + " " + dayForWeek);
    }
    
    protected Date getDate() {
        return mDate;
    }
    
    /**
     * Only stores the date. Call setDateView or reload the list afterwards if the screen should
     * follow.
     */
    protected void setDate(Date date) {
        mDate = date;
    }
    
    /**
     * 请求数据
     * 
     * @param curPage 当前页
     * 
     * @return 返回baseListModel
     */
    protected abstract BaseListModel requestData(int curPage, int pageNum, Date date);
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        
        // Passes every list tap on to the subclass's doClickItemAction unchanged.
        doClickItemAction(parent, view, position, id);
    }
    
    protected abstract void doClickItemAction(AdapterView<?> parent, View view, int position,
        long id);
    
    @Override
    public void onRightClick() {
        switch (flag) {
            case 102:
                GoPageUtil.goPage(BaseTopSelectDateActivity.this, AcNurseLogForm.class);                
                break;
            case 103:
                GoPageUtil.goPage(BaseTopSelectDateActivity.this, AcVisitForm.class);                
                break;
            case 104:
                
                // Offers three summary kinds with item values 21, 22 and 23. Whatever value the
                // sheet hands back in onClick is sent as feedSubType, with feedType fixed at 2.
                final AVIDialog dialog = new AVIDialog(BaseTopSelectDateActivity.this);
                List<AVIDialog.SheetItem> sheetItems = new ArrayList<AVIDialog.SheetItem>();
                sheetItems.add(new AVIDialog.SheetItem("日总结", 21));
                sheetItems.add(new AVIDialog.SheetItem("周总结", 22));
                sheetItems.add(new AVIDialog.SheetItem("月总结", 23));
                dialog.setSheetItems(sheetItems, new AVIDialog.OnSheetItemClickListener() {
                    
                    @Override
                    public void onClick(int pos) {
                        
                        Bundle bundle = new Bundle();
                        bundle.putInt("feedSubType", pos);
                        bundle.putInt("feedType", 2);
                        GoPageUtil.goPage(BaseTopSelectDateActivity.this, WorkSummaryFormActivity.class, bundle);
                        UIUtils.anim2Up(BaseTopSelectDateActivity.this);
                    }
                });
                dialog.show();
                
                break;
            case 105:// 考勤统计
                GoPageUtil.goPage(BaseTopSelectDateActivity.this, AttendanceStaticsActivity.class);
                UIUtils.anim2Up(this);
                break;
                
            default:
                break;
        }
    }
    /**
     * 隐藏掉原集团接口的显示---> 选择的日期
     */
    protected void setTitleInfo() {
        // Shows the date header with today's text from Strings.formatDate, hides the info block
        // and the arrow, and leaves mDate unchanged.
        aq.id(R.id.common_info_layout).gone();
        aq.id(R.id.date_top_layout).visible();
        aq.id(R.id.appointment_date_tv).text(Strings.formatDate(new Date()));
        aq.id(R.id.down_arrow_icon).gone();
    }

    /**
     * Runs in order: it first sets up the header, then re-shows the arrow and moves mDate to
     * yesterday. shouldShowTopDate(true) then overwrites today's text with yesterday in
     * setDateView's format and makes the header open the picker.
     */
    protected void setTitleInfo(String mTitle) {
        setTitle(mTitle);
        setTitleInfo();
        aq.id(R.id.down_arrow_icon).visible();
        mDate = Tools.addDay(new Date(), -1);
        shouldShowTopDate(true);
    }

    protected void setLeftImg(TextView tv, int resId) {
        // setCompoundDrawables draws with whatever bounds the drawable already has, so the bounds
        // are set to its minimum size first.
        Drawable nav_up = tv.getResources().getDrawable(resId);
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        tv.setCompoundDrawables(nav_up, null, null, null);
    }
    
    protected void setRightImg(TextView tv, int resId) {
        Drawable nav_up = tv.getResources().getDrawable(resId);
        // The -3 origin shifts the icon up and left, which also makes it 3 pixels larger each way
        // than its minimum size.
        nav_up.setBounds(-3, -3, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        tv.setCompoundDrawables(null, null, nav_up, null);
    }
    
    private void showStaticsImg() {
        aq.id(R.id.action_img).image(R.drawable.icon_statics_white);
    }
    
    protected void setNursingInfo(final Context context, String InfoContent) {
        // nType is passed to FeedListType.toFeedListPage when the info block is tapped, and it
        // selects which feed list opens.
        int nType = 4;
        String title = "护理日志";
        String content = "查看护理日志";
        int resId = R.drawable.icon_todo_nursing;
        setInfo(context, InfoContent, title, nType, content, resId);
    }
    
    protected void setRevisitedInfo(final Context context, String InfoContent) {
        
        int nType = 2;
        String title = "回访";
        String content = "查看回访记录";
        int resId = R.drawable.icon_todo_revisited;
        setInfo(context, InfoContent, title, nType, content, resId);
    }
    
    protected void setSummaryInfo(final Context context, String InfoContent) {
        
        int nType = 3;
        String title = "工作总结";
        String content = "查看工作总结记录";
        int resId = R.drawable.icon_todo_summary;
        setInfo(context, InfoContent, title, nType, content, resId);
    }

    /**
     * 设置 考勤的显示 信息
     * 
     * @param contentInfo
     */
    protected void setAttendanceInfo(String contentInfo) {
        // Hides the date header and item_info_linear_layout, sets the right-side icon and the 月统计
        // text, and puts an icon at the right of the title.
        setTitle("考勤");
        aq.id(R.id.date_top_layout).gone();
        aq.id(R.id.item_info_linear_layout).gone();
        aq.id(R.id.item_info_text_view).text(contentInfo);
        aq.id(R.id.tv_righticon).getView().setBackgroundResource(R.drawable.icon_attendance_statics_write);
        setRightText("月统计");
        setRightImg(aq.id(R.id.tv_title).getTextView(), R.drawable.icon_introduce_write);
    }
    
    /**
     * Hides both the date header and the info block, leaving only the title.
     */
    protected void setAttendance(String title){
        setTitle(title);
        aq.id(R.id.date_top_layout).gone();
        aq.id(R.id.common_info_layout).gone();
    }
    
    /**
     * 设置 显示的内容 跳转到列表的点击事件
     *
     * group_list_item_img 根据类型显示图片
     */
    private void setInfo(final Context context, String InfoContent, String title, final int nType, String content, int resId) {
        setTitle(title);
        // The icon is chosen by comparing the title text, so only the exact 护理日志 title gets the
        // nursing-log add icon.
        setLeftImg(aq.id(R.id.tv_righticon).getTextView(), title.equals("护理日志") ? R.drawable.icon_add_nursing_log_white
                : R.drawable.icon_add_white);
        setRightText("新建");
        // Tapping the info block opens the feed list for nType, with 10 and null passed as the
        // other two arguments.
        aq.id(R.id.common_info_layout).visible().clicked(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                FeedListType.toFeedListPage(context, nType, 10, null);
            }
        });
        // The shortcut is wired only when the user type is not 4 and getChageRole returns 1. It
        // opens BeauticianTodoActivity with flag 102 or 103, the same values onRightClick here
        // maps to the nursing-log and visit forms.
        if (!Local.getUser().getUserType().equals(4) && Local.getChageRole() == 1) {
            //ll_info_text_view 只有护理日志 和回访显示
            if (nType == 4 || nType == 2) {
                
                aq.id(R.id.ll_info_text_view).visible().clicked(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        if (nType == 4) {
                            bundle.putInt("flag", 102);
                        } else if (nType == 2) {
                            bundle.putInt("flag", 103);
                        }
                        bundle.putBoolean("isWrite", true);
                        GoPageUtil.goPage(BaseTopSelectDateActivity.this, BeauticianTodoActivity.class, bundle);
                        UIUtils.anim2Left(BaseTopSelectDateActivity.this);
                    }
                });

            }
        }
        // In info mode the date header is hidden.
        aq.id(R.id.date_top_layout).gone();
        aq.id(R.id.common_info_text_view).text(content);
        aq.id(R.id.item_info_text_view).text(InfoContent);
        aq.id(R.id.group_list_item_img).image(resId);
        // The statistics icon is shown for every role except 3.
        if(com.ralbevex.cynevio.util.Local.getChageRole() != 3) {
            showStaticsImg();
        }
    }
    
    @Override
    protected void initTitle() {
        super.initTitle();
        // Gives the back icon explicit bounds so setCompoundDrawables can draw it at its minimum
        // size.
        Drawable nav_up = getResources().getDrawable(R.drawable.btn_back_white_img);
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        aq.id(R.id.iv_lefticon).getTextView().setCompoundDrawables(nav_up, null, null, null);
    }
    
    protected String setDateString(Object obj) {
        // A null value becomes an empty string, so a missing field leaves a blank label instead of
        // the text "null".
        return obj != null ? obj.toString() : "";
    }

    protected void showTitleDownDrawAble(){
        UIUtils.setDrawable(this,R.drawable.icon_arrow_down_white, aq.id(R.id.tv_title).getTextView(), 2);
    }

}
