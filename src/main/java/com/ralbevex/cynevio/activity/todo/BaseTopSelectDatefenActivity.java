/*
 * Abstract base for a pull-to-refresh list activity keyed to a selected date, kept in mDate.
 * requestData receives that date on every page load, and picking a date in the popup updates it,
 * repaints the header and calls the refreshData hook. Subclasses supply the layout id, their view
 * setup, the paged request and item clicks. Header helpers show either a clickable date bar or an
 * info block for nursing log, revisit, work summary or attendance. Here the info block has no
 * role-based shortcut, and there is no right-button routing.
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
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.feedlist.FeedListType;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWSelDate;
import com.ralbevex.cynevio.ui.view.pulltorefreshlayout.MyOnPullListener;
import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.util.Tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/**
 * 基类activity
 *         页面含有listview 下个一下拉 刷新页面并请求数据
 */

public abstract class BaseTopSelectDatefenActivity extends BaseAc implements AdapterView.OnItemClickListener {
    
    /**
     * Its negation goes to the MyOnPullListener constructor in initPullListener, so it must be set
     * before that call.
     */
    protected boolean        isShowDateView;
    /**
     * Starts at the creation moment. It changes only through the date popup, setDate, or
     * setTitleInfo(String), which sets it to yesterday.
     */
    private Date mDate    = new Date();                                                // 当前选中的日期
                                                                                                   
    protected MyOnPullListener pullListener;
    
    /**
     * Declared before map so that map's initializer, which runs next in order, parses a value that
     * has already been loaded.
     */
    private String feedList = Local.getRedPointStringData(Local.getLoginName());
    protected Map<String, Object> map = JsonUtil.jsonToHashMap(feedList);
    
    protected int flag;
    /**
     * 初始化 下拉刷新
     *
     */
    protected <X extends BaseModel, Y extends BaseArrayAdapter> void initPullListener(Y adapter) {
        // doLoad reads mDate each time a page loads, so changing the date affects the next load
        // rather than any load already running.
        pullListener = new MyOnPullListener<X>(aq, adapter, !isShowDateView) {
            
            @Override
            protected BaseListModel<X> doLoad(int curPage, int pageNum) {
                return requestData(curPage, pageNum, mDate);
            }
        };
        // This refresh already calls requestData with the current mDate, so the date must be set
        // before initPullListener runs.
        pullListener.pullToRefreshLayout.autoRefresh();
        // Called only after the automatic refresh has been started.
        pullListener.setmFirstPullUpEnable(false);
    }
    
    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Inflates the layout first, because every aq lookup, including those in the subclass's
        // initView, depends on it.
        setContentView(setContentView());
        ListView lv = aq.id(R.id.share_group_list).getListView();
        // Layouts without share_group_list skip the item-click wiring without error.
        if (lv != null) {
            
            lv.setOnItemClickListener(this);
        }
        initView();
    }
    
    protected abstract int setContentView();
    
    protected abstract void initView();
    
    protected void shouldShowTopDate(boolean shouldShow) {
        // Passing false also hides the info block, so the header area ends up showing neither the
        // arrow nor the info block.
        if (shouldShow) {
            enableShowDateView();
        } else {
            aq.id(R.id.down_arrow_icon).visibility(View.GONE);
            aq.id(R.id.common_info_layout).gone();
        }
    }
    
    /**
     * 显示页面中的日期 并可以对日期进行选择
     */
    private void enableShowDateView() {
        
        View dateLayout = aq.id(R.id.date_top_layout).getView();
        // Paints the current mDate before wiring the click, so the header is correct before the
        // first tap.
        setDateView();
        dateLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                showSelectDate(v);
            }
        });
    }
    
    protected void showSelectDate(final View view) {
        
        // The popup opens on the current moment, not on the date already selected.
        final PWSelDate pwSelDate = new PWSelDate(this, new Date(), 0);
        pwSelDate.setOnDismissListener(new PopupWindow.OnDismissListener() {
            
            @Override
            public void onDismiss() {
                aq.id(R.id.down_arrow_icon).image(R.drawable.icon_arrow_down_white);
                
            }
        });
        pwSelDate.setOnEventListener(new OnEventListener<Object>(){
            @Override
            public void onEvent(View v, EventAction<Object> action) {
                // mDate is set before setDateView and refreshData, so both see the newly chosen
                // date.
                mDate = pwSelDate.getDate();
                setDateView();
                // Does nothing unless a subclass overrides refreshData, so the list reloads after
                // a pick only if the subclass does so.
                refreshData();
            }
        }).show(view);
        // The arrow points up while the popup is open and is turned back down by the dismiss
        // listener.
        aq.id(R.id.down_arrow_icon).image(R.drawable.icon_arrow_up_white);
    }
    
    protected void refreshData() {
    }
    
    protected void setDateView() {
        String date;
        date = new SimpleDateFormat("yyyy-MM-dd").format(mDate);
        
        Calendar c = Calendar.getInstance();
        c.setTime(mDate);
        
        String dayForWeek = null;
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. A Friday gives 6, so the label is
        // the yyyy-MM-dd text plus " 周五".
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
    
    protected void setDate(Date date) {
        // Changes only the stored date. The header and list stay as they are until setDateView or
        // a reload runs.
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
        
        doClickItemAction(parent, view, position, id);
    }
    
    protected abstract void doClickItemAction(AdapterView<?> parent, View view, int position,
        long id);


    
    /**
     * 隐藏掉原集团接口的显示---> 选择的日期
     */
    protected void setTitleInfo() {
        aq.id(R.id.common_info_layout).gone();
        // Shows today's text from Strings.formatDate and hides the arrow, without changing mDate.
        aq.id(R.id.date_top_layout).visible();
        aq.id(R.id.appointment_date_tv).text(Strings.formatDate(new Date()));
        aq.id(R.id.down_arrow_icon).gone();
    }

    protected void setTitleInfo(String mTitle) {
        setTitle(mTitle);
        // Sets up the header first, then restores the arrow and sets mDate to yesterday. The
        // repaint in shouldShowTopDate(true) then replaces today's text with yesterday's.
        setTitleInfo();
        aq.id(R.id.down_arrow_icon).visible();
        mDate = Tools.addDay(new Date(), -1);
        shouldShowTopDate(true);
    }

    protected void setLeftImg(TextView tv, int resId) {
        Drawable nav_up = tv.getResources().getDrawable(resId);
        // Bounds are required because setCompoundDrawables draws using bounds that are already
        // set. Here they are the drawable's minimum size.
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        tv.setCompoundDrawables(nav_up, null, null, null);
    }
    
    protected void setRightImg(TextView tv, int resId) {
        Drawable nav_up = tv.getResources().getDrawable(resId);
        // A -3 origin shifts the right-hand icon up and left by 3 pixels.
        nav_up.setBounds(-3, -3, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        tv.setCompoundDrawables(null, null, nav_up, null);
    }
    
    private void showStaticsImg() {
        aq.id(R.id.action_img).image(R.drawable.icon_statics_white);
    }
    
    protected void setNursingInfo(final Context context, String InfoContent) {
        // This nType value decides which feed list opens when the info block is tapped.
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
        // Hides the date header and item_info_linear_layout, sets the right-hand icon background,
        // and adds an icon after the title.
        setTitle("考勤");
        aq.id(R.id.date_top_layout).gone();
        aq.id(R.id.item_info_linear_layout).gone();
        aq.id(R.id.item_info_text_view).text(contentInfo);
        aq.id(R.id.tv_righticon).getView().setBackgroundResource(R.drawable.icon_attendance_statics_write);
        setRightImg(aq.id(R.id.tv_title).getTextView(), R.drawable.icon_introduce_write);
    }
    
    protected void setAttendance(String title) {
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
        // The title text picks the add icon, so the nursing-log icon appears only for the exact
        // 护理日志 title.
        setLeftImg(aq.id(R.id.tv_righticon).getTextView(), title.equals("护理日志") ? R.drawable.icon_add_nursing_log_white
                : R.drawable.icon_add_white);
        // Tapping the info block opens the feed list for nType, with the fixed arguments 10 and
        // null.
        aq.id(R.id.common_info_layout).visible().clicked(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                FeedListType.toFeedListPage(context, nType, 10, null);
            }
        });
        
        // The date header is hidden while the info block is shown.
        aq.id(R.id.date_top_layout).gone();
        aq.id(R.id.common_info_text_view).text(content);
        aq.id(R.id.item_info_text_view).text(InfoContent);
        aq.id(R.id.group_list_item_img).image(resId);
        // The statistics icon is shown unless getChageRole returns 3.
        if (com.ralbevex.cynevio.util.Local.getChageRole() != 3) {
            showStaticsImg();
        }
    }
    
    protected String setDateString(Object obj) {
        // Turns null into an empty string so labels stay blank instead of showing the text "null".
        return obj != null ? obj.toString() : "";
    }

    protected void showTitleDownDrawAble(){
        UIUtils.setDrawable(this,R.drawable.icon_arrow_down_white, aq.id(R.id.tv_title).getTextView(), 2);
    }

}
