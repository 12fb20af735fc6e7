/*
 * Shows a monthly staff schedule as a grid: a left list of clerk names, a right list of per-day
 * duty cells, and a header row of 31 day labels for the month held in mYear and mMonth. Each load
 * goes through refreshData, which fetches the month from ArrangeWorkService. It then either fills
 * the two parallel lists, or switches to an edit layout or an empty table, depending on the
 * schedule status and on how the selected month compares with today. A month step parses the month
 * label, moves it by one month, redraws the header and reloads, while isRefreshingData and the
 * clickability of the step buttons block overlapping loads. The shop code comes from a wheel popup
 * shown to user type 4, and the lists and header scroll view are linked so vertical and horizontal
 * scrolling stay aligned.
 */
package com.ralbevex.cynevio.activity.arrangework;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.adapter.WeekArrangeLeftLvAdapter;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.model.BeautyDayOfMonthModel;
import com.ralbevex.cynevio.model.BeautyMonthArrangeModel;
import com.ralbevex.cynevio.model.MonthArrangeWholeModel;
import com.ralbevex.cynevio.model.Shop;
import com.ralbevex.cynevio.model.SingleBeautyWeekArrangeModel;
import com.ralbevex.cynevio.service.ArrangeWorkService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWShopWheel;
import com.ralbevex.cynevio.ui.scrollview.LinkedHorizontalScrollView;
import com.ralbevex.cynevio.ui.scrollview.NoScrollHorizontalScrollView;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/** 月排班Activity */
public class ArrangeWorkActivity extends BaseAc implements
		View.OnClickListener, AdapterView.OnItemClickListener, OnEventListener<Integer> {

	/**
	 * Edit button: R.id.arrange_work_edit_tv for user type 4, R.id.tv_righticon otherwise (chosen
	 * in shownChangeShop). refreshData greys it out and removes its listener for months not later
	 * than the current one.
	 */
	private TextView editArrangeTv;
	/**
	 * Created only for user type 4; onEvent reads the chosen shop from it, so it stays null for
	 * other users.
	 */
	private PWShopWheel shopSpinner;
	/**
	 * Sent with every load and passed to child screens; only onEvent assigns it, so it is null
	 * until a shop is picked.
	 */
	private String mShopCode;
	private ListView beautyName;
	private ListView detailListView;
	private MonthArrangeListAdapter detailAdapter;
	/**
	 * Selected month and year; mMonth is the zero-based Calendar.MONTH value (January is 0) and is
	 * passed on that way to child screens.
	 */
	private int mMonth,mYear;
	/**
	 * Set true by a month-step click and cleared in every refreshData callback; a step click is
	 * skipped while it is true.
	 */
	private boolean isRefreshingData;//刷新数据中，阻止重复切换月份
	private WeekArrangeLeftLvAdapter leftLvAdapter;
	/**
	 * combination makes this header follow the horizontal position of linkedScrollView.
	 */
	private NoScrollHorizontalScrollView titleScrollView;
	private LinkedHorizontalScrollView linkedScrollView;
	/**
	 * Scroll-sync flags for combination: while isLeftListEnabled is true the name list drives the
	 * detail list, and isRightListEnabled does the reverse. Both start false, so nothing syncs
	 * until a list reports a scroll-state change.
	 */
	boolean isLeftListEnabled = false;
	boolean isRightListEnabled = false;
    /**
     * Parallel row data: entry i of leftLvData holds the clerk code and name copied from entry i
     * of detailData, and onItemClick reads both at the same position, so they are filled and
     * cleared together.
     */
    private ArrayList<SingleBeautyWeekArrangeModel> leftLvData = new ArrayList<>();
    private ArrayList<BeautyMonthArrangeModel> detailData = new ArrayList<>();
	
	/**
	 * Order matters: findViews sets mMonth, mYear and the list views that init and setTopLineDate
	 * read, and shownChangeShop picks editArrangeTv, which refreshData's callback uses. The load
	 * here runs only when the shop-picker title layout is hidden, as shownChangeShop does for
	 * users other than type 4, and then with mShopCode still null.
	 */
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_arrange_work);
		setTitle("月排班");
		findViews();
		shownChangeShop();
		init();
		//当能够看不到老板公用组件时
        if (aq.id(R.id.arrange_work_boss_title_layout).getView().getVisibility() != View.VISIBLE){
			refreshData(mShopCode);
		}
	}
	
	/**
	 * While the edit layout is shown, back returns to the table view (edit button, date bar, table
	 * and divider shown again) instead of closing the screen.
	 */
	@Override
	public void onBackPressed() {
        if (aq.id(R.id.arrange_work_edit_layout).getView().getVisibility() == View.VISIBLE) {
			editArrangeTv.setVisibility(View.VISIBLE);
			aq.id(R.id.arrange_work_date_layout).visibility(View.VISIBLE);
			aq.id(R.id.arrange_work_whole_layout).visibility(View.VISIBLE);
			aq.id(R.id.arrange_work_divider).visibility(View.VISIBLE);
			aq.id(R.id.arrange_work_edit_layout).visibility(View.GONE);
		}else{
			super.onBackPressed();
		}
	}
	
	
	/** 展示出切换门店功能 */
	private void shownChangeShop() {
		// Type 4 users get the shop-picker title with its own edit button and a popup opened from
		// the shop button. Everyone else has that title hidden and uses the right icon of the
		// normal title bar. Either way the chosen view gets this activity as click listener,
		// handled in onClick.
		if (Local.getUser().getUserType().equals(4)) {
			aq.id(R.id.arrange_work_title_layout).gone();
			shopSpinner = new PWShopWheel(this);
			shopSpinner.setOnOKListener(this);
			aq.id(R.id.common_ib_shop_click).clicked(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					shopSpinner.show(v);
				}
			});
			
			editArrangeTv = aq.id(R.id.arrange_work_edit_tv).getTextView();
			
		}else {
			aq.id(R.id.arrange_work_boss_title_layout).gone();
			editArrangeTv = aq.id(R.id.tv_righticon).getTextView();
		}
		editArrangeTv.setOnClickListener(this);
	}

	/** 查找控件 */
	private void findViews() {
		// Starts at the current month. The label written here in the yyyy年MM月 pattern is later
		// parsed back by setDateTime, so both places must use the same pattern.
		Calendar calendar = Calendar.getInstance();
		mMonth = calendar.get(Calendar.MONTH);
		mYear = calendar.get(Calendar.YEAR);
		Date time = calendar.getTime();
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月");
		String timeMonth = format.format(time);
		aq.id(R.id.arrange_set_holiday_btn).clicked(this);
		aq.id(R.id.arrange_week_btn).clicked(this);
		aq.id(R.id.arrange_work_month_tv).text(timeMonth);
		aq.id(R.id.arrange_work_pre_month).clicked(this);
		aq.id(R.id.arrange_work_next_month).clicked(this);
		aq.id(R.id.iv_back_lefticon).clicked(this);//返回
		titleScrollView = (NoScrollHorizontalScrollView) aq.id(R.id.month_arrange_sv_month_title).getView();
		linkedScrollView = (LinkedHorizontalScrollView) aq.id(R.id.month_arrange_sv_detail).getView();
		beautyName = (ListView) aq.id(R.id.month_arrange_beauty_name_lv).getView();
		beautyName.setOnItemClickListener(this);
		detailListView = (ListView) aq.id(R.id.month_arrange_detail_lv).getView();
		combination(beautyName, detailListView, titleScrollView,
				linkedScrollView);
	}
	
	/**
	 * setTopLineDate needs mMonth and mYear from findViews. The adapters wrap leftLvData and
	 * detailData directly, so refreshData only has to change those lists and call
	 * notifyDataSetChanged.
	 */
	private void init() {
		//设置标题日历
		setTopLineDate();
		leftLvAdapter = new WeekArrangeLeftLvAdapter(this, leftLvData);
		detailAdapter = new MonthArrangeListAdapter(this, detailData);
		beautyName.setAdapter(leftLvAdapter);
		detailListView.setAdapter(detailAdapter);
	}
	
	/**
	 * 设置标题栏顶部日历
	 */
	private void setTopLineDate() {
		// Builds the first day of the selected month; DAY_OF_WEEK then gives 1 for Sunday up to 7
		// for Saturday.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR,mYear);
		calendar.set(Calendar.MONTH,mMonth);
		calendar.set(Calendar.DATE,1);
		//当前月的第一天，因为要以这天为基准推算出后面的日历排列
		int firstDayOfMonthWeek = calendar.get(Calendar.DAY_OF_WEEK);
		//以下推算出每天所对应的星期几，对标题栏的日历进行设定
		aq.id(R.id.month_day1).text(1 + "\n" + getDayOfWeek((firstDayOfMonthWeek%7)));
		aq.id(R.id.month_day2).text(2 + "\n" + getDayOfWeek(((1+firstDayOfMonthWeek)%7)));
		aq.id(R.id.month_day3).text(3 + "\n" + getDayOfWeek(((2+firstDayOfMonthWeek)%7)));
		aq.id(R.id.month_day4).text(4 + "\n" + getDayOfWeek(((3+firstDayOfMonthWeek)%7)));
		aq.id(R.id.month_day5).text(5 + "\n" + getDayOfWeek(((4+firstDayOfMonthWeek)%7)));
		aq.id(R.id.month_day6).text(6 + "\n" + getDayOfWeek(((5+firstDayOfMonthWeek)%7)));
		aq.id(R.id.month_day7).text(7 + "\n" + getDayOfWeek(((6+firstDayOfMonthWeek)%7)));
		aq.id(R.id.month_day8).text(8 + "\n" + getDayOfWeek(((7+firstDayOfMonthWeek)%7)));
		aq.id(R.id.month_day9).text(9 + "\n" + getDayOfWeek(((8+firstDayOfMonthWeek)%7)));
		aq.id(R.id.month_day10).text(10 + "\n" + getDayOfWeek(((9+firstDayOfMonthWeek)%7)));
		aq.id(R.id.month_day11).text(11 + "\n" + getDayOfWeek(((10+firstDayOfMonthWeek)%7)));
		aq.id(R.id.month_day12).text(12 + "\n" + getDayOfWeek(((11+firstDayOfMonthWeek)%7)));
		aq.id(R.id.month_day13).text(13 + "\n" + getDayOfWeek(((12+firstDayOfMonthWeek)%7)));
		aq.id(R.id.month_day14).text(14 + "\n" + getDayOfWeek(((13+firstDayOfMonthWeek)%7)));
		aq.id(R.id.month_day15).text(15 + "\n" + getDayOfWeek(((14+firstDayOfMonthWeek)%7)));
		aq.id(R.id.month_day16).text(16 + "\n" + getDayOfWeek(((15+firstDayOfMonthWeek)%7)));
		aq.id(R.id.month_day17).text(17 + "\n" + getDayOfWeek(((16+firstDayOfMonthWeek)%7)));
		aq.id(R.id.month_day18).text(18 + "\n" + getDayOfWeek(((17+firstDayOfMonthWeek)%7)));
		aq.id(R.id.month_day19).text(19 + "\n" + getDayOfWeek(((18+firstDayOfMonthWeek)%7)));
		aq.id(R.id.month_day20).text(20 + "\n" + getDayOfWeek(((19+firstDayOfMonthWeek)%7)));
		aq.id(R.id.month_day21).text(21 + "\n" + getDayOfWeek(((20+firstDayOfMonthWeek)%7)));
		aq.id(R.id.month_day22).text(22 + "\n" + getDayOfWeek(((21+firstDayOfMonthWeek)%7)));
		aq.id(R.id.month_day23).text(23 + "\n" + getDayOfWeek(((22+firstDayOfMonthWeek)%7)));
		aq.id(R.id.month_day24).text(24 + "\n" + getDayOfWeek(((23+firstDayOfMonthWeek)%7)));
		aq.id(R.id.month_day25).text(25 + "\n" + getDayOfWeek(((24+firstDayOfMonthWeek)%7)));
		aq.id(R.id.month_day26).text(26 + "\n" + getDayOfWeek(((25+firstDayOfMonthWeek)%7)));
		aq.id(R.id.month_day27).text(27 + "\n" + getDayOfWeek(((26+firstDayOfMonthWeek)%7)));
		aq.id(R.id.month_day28).text(28 + "\n" + getDayOfWeek(((27+firstDayOfMonthWeek)%7)));
		aq.id(R.id.month_day29).text(29 + "\n" + getDayOfWeek(((28+firstDayOfMonthWeek)%7)));
		aq.id(R.id.month_day30).text(30 + "\n" + getDayOfWeek(((29+firstDayOfMonthWeek)%7)));
		aq.id(R.id.month_day31).text(31 + "\n" + getDayOfWeek(((30+firstDayOfMonthWeek)%7)));
		//通过获取当前月最大的天数，对日历进行隐藏
		int actualMaximum = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		hideViews(actualMaximum);
	}
	
	/**
	 * 隐藏标题
	 */
	private void hideViews(int actualMaximum) {
		// Only the last three header columns change: 28 to 31 days decide which of days 29 to 31
		// are shown, and any other value leaves them as they were.
		switch (actualMaximum) {
		case 28:
			//如果当月为28天
			aq.id(R.id.month_day31).visibility(View.GONE);
			aq.id(R.id.month_day30).visibility(View.GONE);
			aq.id(R.id.month_day29).visibility(View.GONE);
			break;
		case 29:
			//如果当月为29天
			aq.id(R.id.month_day31).visibility(View.GONE);
			aq.id(R.id.month_day30).visibility(View.GONE);
			aq.id(R.id.month_day29).visibility(View.VISIBLE);
			break;
		case 30:
			//如果当月为30天
			aq.id(R.id.month_day31).visibility(View.GONE);
			aq.id(R.id.month_day30).visibility(View.VISIBLE);
			aq.id(R.id.month_day29).visibility(View.VISIBLE);
			break;
		case 31:
			//如果当月为31天
			aq.id(R.id.month_day31).visibility(View.VISIBLE);
			aq.id(R.id.month_day30).visibility(View.VISIBLE);
			aq.id(R.id.month_day29).visibility(View.VISIBLE);
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * 刷新页面
	 */
	private void refreshData(final String shopCode) {
		// aq.action runs action() for the service call and then callback with its result. what ==
		// 0 is handled as success and any other value as failure. Both paths clear
		// isRefreshingData and re-enable the month buttons that onClick disabled, so another month
		// step can start.
		aq.action(new Action<MonthArrangeWholeModel>() {

			@Override
			public MonthArrangeWholeModel action() {
                return ArrangeWorkService.getInstance().getMonthDutyList(
                        mYear, mMonth, shopCode);
			}

			@Override
			public void callback(int what, String url,
					MonthArrangeWholeModel object, AjaxStatus status) {
				if (what == 0) {
					aq.id(R.id.arrange_work_root).background(R.color.all_color);
					aq.id(R.id.arrange_work_date_layout).visible();
					if (!object.isScheduleStatus()) {
						//显示整月排班表
						editArrangeTv.setVisibility(View.VISIBLE);
						// Months up to and including the current one get a grey edit button with
						// no click listener; later months get it black and clickable.
						if (whetherBiggerThisMonth()) {
							editArrangeTv.setOnClickListener(null);
							editArrangeTv.setTextColor(Color.parseColor("#cccccc"));
						}else {
							editArrangeTv.setOnClickListener(ArrangeWorkActivity.this);
							editArrangeTv.setTextColor(Color.parseColor("#000000"));
						}
						aq.id(R.id.arrange_work_whole_layout).visibility(
								View.VISIBLE);
						aq.id(R.id.arrange_work_divider).visibility(View.VISIBLE);
						aq.id(R.id.arrange_work_edit_layout).visibility(
								View.GONE);
						ArrayList<BeautyMonthArrangeModel> list = object.getList();
						// An empty list only adds a toast; the lists below are still cleared, so
						// the table shows no rows.
						if (list.size() == 0) {
							UIUtils.showToast(ArrangeWorkActivity.this, "该店该院还未进行排班！");
						}
						// Both lists are cleared and refilled in one loop, so row i of the name
						// list always belongs to row i of the detail list.
						leftLvData.clear();
						detailData.clear();
						for (int i = 0; i < list.size(); i++) {
							// The left row carries only the clerk code and name; the full
							// BeautyMonthArrangeModel goes into detailData as received.
							SingleBeautyWeekArrangeModel left = new SingleBeautyWeekArrangeModel();
							BeautyMonthArrangeModel detail = list.get(i);
							String clerkCode = detail.getClerkCode();
							String clerkName = detail.getClerkName();
							left.setClerkCode(clerkCode);
							left.setClerkName(clerkName);
							leftLvData.add(left);
							detailData.add(detail);
						}
						leftLvAdapter.notifyDataSetChanged();
						detailAdapter.notifyDataSetChanged();
					//scheduleStatus为true时清空列表，并按所选月份决定显示编辑页还是表格
					}else if (object.isScheduleStatus()) {
						leftLvData.clear();
						detailData.clear();
						leftLvAdapter.notifyDataSetChanged();
						detailAdapter.notifyDataSetChanged();
						// This check matches both the current year and the current month. After
						// it, a later year or later month shows the edit layout, and an earlier
						// year or earlier month shows an empty table with no edit button.
						if (Calendar.getInstance().get(Calendar.YEAR) == mYear
								&& Calendar.getInstance().get(Calendar.MONTH) == mMonth) {
							UIUtils.showToast(ArrangeWorkActivity.this, "该店该院本月还未进行排班！请进行排班！");
							editArrangeTv.setVisibility(View.GONE);
							aq.id(R.id.arrange_work_whole_layout).visibility(View.GONE);
							aq.id(R.id.arrange_work_divider).visibility(View.GONE);
							aq.id(R.id.arrange_work_edit_layout).visibility(View.VISIBLE);
						}else if (Calendar.getInstance().get(Calendar.YEAR) < mYear) {
							editArrangeTv.setVisibility(View.GONE);
							aq.id(R.id.arrange_work_whole_layout).visibility(View.GONE);
							aq.id(R.id.arrange_work_divider).visibility(View.GONE);
							aq.id(R.id.arrange_work_edit_layout).visibility(View.VISIBLE);
							UIUtils.showToast(ArrangeWorkActivity.this, "该店该院还未进行排班！");
						}else if (Calendar.getInstance().get(Calendar.YEAR) > mYear) {
							editArrangeTv.setVisibility(View.GONE);
							aq.id(R.id.arrange_work_whole_layout).visibility(View.VISIBLE);
							aq.id(R.id.arrange_work_divider).visibility(View.VISIBLE);
							aq.id(R.id.arrange_work_edit_layout).visibility(View.GONE);
							UIUtils.showToast(ArrangeWorkActivity.this, "该店该院还未进行排班！");
						}else if (Calendar.getInstance().get(Calendar.MONTH) > mMonth) {
							editArrangeTv.setVisibility(View.GONE);
							aq.id(R.id.arrange_work_whole_layout).visibility(View.VISIBLE);
							aq.id(R.id.arrange_work_divider).visibility(View.VISIBLE);
							aq.id(R.id.arrange_work_edit_layout).visibility(View.GONE);
							UIUtils.showToast(ArrangeWorkActivity.this, "该店该院还未进行排班！");
						}else if (Calendar.getInstance().get(Calendar.MONTH) < mMonth) {
							editArrangeTv.setVisibility(View.GONE);
							aq.id(R.id.arrange_work_whole_layout).visibility(View.GONE);
							aq.id(R.id.arrange_work_divider).visibility(View.GONE);
							aq.id(R.id.arrange_work_edit_layout).visibility(View.VISIBLE);
							UIUtils.showToast(ArrangeWorkActivity.this, "该店该院还未进行排班！");
						}
						
					}
					// Cleared only once the response has been applied, so month steps stay blocked
					// for the whole load.
					isRefreshingData = false;
					aq.id(R.id.arrange_work_pre_month).clickable(true);
					aq.id(R.id.arrange_work_next_month).clickable(true);
				}else {
					// On failure the lists are emptied, and the date bar, table and edit layout
					// are hidden on a white background; editArrangeTv keeps its previous state.
					leftLvData.clear();
					detailData.clear();
					leftLvAdapter.notifyDataSetChanged();
					detailAdapter.notifyDataSetChanged();
					aq.id(R.id.arrange_work_date_layout).gone();//隐藏日期
					aq.id(R.id.arrange_work_whole_layout).gone();//隐藏主要表格
					aq.id(R.id.arrange_work_edit_layout).gone();//隐藏编辑按钮
					aq.id(R.id.arrange_work_root).background(R.color.white);
					isRefreshingData = false;
					aq.id(R.id.arrange_work_pre_month).clickable(true);
					aq.id(R.id.arrange_work_next_month).clickable(true);
				}
			}
		});
	}
	/**
	 * 所选月份不晚于本月时返回true（此时编辑按钮不可用）
	 */
	private boolean whetherBiggerThisMonth() {
		// Year decides first, and only in the same year does the month matter; equal months return
		// true. Example: with today at month index 5, mMonth 5 of the same year gives true, mMonth
		// 6 gives false, and any earlier year gives true.
		Calendar calendar = Calendar.getInstance();
		int month = calendar.get(Calendar.MONTH);
		int year = calendar.get(Calendar.YEAR);
		if (mYear > year) {
			return false;
		}else if (mYear < year) {
			return true;
		}else if (month < mMonth) {
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		// Two switches run on every click. The first handles back and the edit button; the second
		// handles child screens and month steps, so every click falls through the first switch to
		// reach the second.
		switch (v.getId()) {
			case R.id.iv_back_lefticon:
				finish();
				break;
		// The edit button hides the date bar, table and divider and shows only the edit layout.
		// onBackPressed, or a 101 result in onActivityResult, returns to the table.
		case R.id.arrange_work_edit_tv:
		case R.id.tv_righticon:
			aq.id(R.id.arrange_work_date_layout).visibility(View.GONE);
			aq.id(R.id.arrange_work_edit_layout).visibility(View.GONE);
			aq.id(R.id.arrange_work_whole_layout).visibility(View.GONE);
			aq.id(R.id.arrange_work_divider).visibility(View.GONE);
			aq.id(R.id.arrange_work_edit_layout).visibility(View.VISIBLE);
			break;

		default:
			break;
		}
		
		// The month to step from is read back from the label text, not from mMonth.
		String monthStr = aq.id(R.id.arrange_work_month_tv).getText().toString();
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy年MM月"); 
		Bundle bundle;
		switch (v.getId()) {
		// Child screens get the zero-based month, the year and the shop code, and start with
		// request code 100, which onActivityResult checks.
		case R.id.arrange_set_holiday_btn:
			bundle = new Bundle();
			bundle.putInt("month", mMonth);
			bundle.putInt("year",mYear);
			bundle.putString("shopCode", mShopCode);
			GoPageUtil.goPage(this, HolidaySettingActivity.class, bundle, 100);
			break;
		case R.id.arrange_week_btn:
			bundle = new Bundle();
			bundle.putInt("month", mMonth);
			bundle.putInt("year", mYear);
			bundle.putString("shopCode", mShopCode);
			GoPageUtil.goPage(this, WeekArrangeActivity.class, bundle, 100);
			break;
		//禁止用户点击切换日期按钮
		case R.id.arrange_work_pre_month:
			//刷新期间禁用切换月份按钮
			aq.id(R.id.arrange_work_pre_month).clickable(false);
			aq.id(R.id.arrange_work_next_month).clickable(false);
			// Both buttons are disabled before the check; if a click still arrives while a load
			// runs, the flag drops it. The refreshData callback re-enables both buttons and clears
			// the flag.
			if (!isRefreshingData) {
				isRefreshingData = true;
				// setDateTime's third argument: 1 steps back one month, 2 steps forward.
				setDateTime(monthStr,sdf,1);
			}
			break;
		case R.id.arrange_work_next_month:
			//刷新期间禁用切换月份按钮
			aq.id(R.id.arrange_work_pre_month).clickable(false);
			aq.id(R.id.arrange_work_next_month).clickable(false);
			if (!isRefreshingData) {
				isRefreshingData = true;
				setDateTime(monthStr,sdf,2);
			}
			
			break;

		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 100 with result code 101 reloads. It first restores the table view
		// (edit layout hidden, the rest shown) and then fetches the month again; any other result
		// leaves the screen as it is.
		if (requestCode == 100 && resultCode == 101) {
			aq.id(R.id.arrange_work_edit_layout).visibility(View.VISIBLE);
			editArrangeTv.setVisibility(View.VISIBLE);
			aq.id(R.id.arrange_work_whole_layout).visibility(View.VISIBLE);
			aq.id(R.id.arrange_work_divider).visibility(View.VISIBLE);
			aq.id(R.id.arrange_work_date_layout).visibility(View.VISIBLE);
			aq.id(R.id.arrange_work_edit_layout).visibility(View.GONE);
			refreshData(mShopCode);
		}
	}
	
	/** 联动月班表的横向与纵向滚动 */
	private void combination(final ListView lvName, final ListView lvDetail,
			final HorizontalScrollView title,
			LinkedHorizontalScrollView content) {
		// Horizontal sync: scrolling the detail area scrolls the header to the same x, keeping day
		// columns under their labels.
		content.setMyScrollChangeListener(new LinkedHorizontalScrollView.LinkScrollChangeListener() {
			@Override
			public void onscroll(LinkedHorizontalScrollView la, int x, int y, int oldX,int oldY) {
				title.scrollTo(x, y);
			}
		});
		lvName.setOverScrollMode(View.OVER_SCROLL_NEVER);
		lvDetail.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// Vertical sync: when the user starts dragging a list, it becomes the only driver by
		// setting its own flag and clearing the other's. This stops the follower's onScroll, fired
		// by setSelectionFromTop, from pushing the position back; when the drag ends (idle), the
		// other direction is enabled again.
		lvName.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
					isRightListEnabled = false;
					isLeftListEnabled = true;
				} else if (scrollState == SCROLL_STATE_IDLE) {
					isRightListEnabled = true;
				}
			}
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The first visible child's top (zero, or negative when partly scrolled off)
				// together with firstVisibleItem lets setSelectionFromTop place the other list at
				// the same pixel offset. With no rows there is no child and nothing to sync.
				View c = view.getChildAt(0);
				if (c == null)
					return;

				if (isLeftListEnabled) {
					int top = c.getTop();
					lvDetail.setSelectionFromTop(firstVisibleItem, top);
				}

			}
		});

		// Mirror of the name list's listener with the roles swapped.
		lvDetail.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
					isLeftListEnabled = false;
					isRightListEnabled = true;
				} else if (scrollState == SCROLL_STATE_IDLE) {
					isLeftListEnabled = true;
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				View c = view.getChildAt(0);
				if (c == null)
					return;

				// Runs only while the detail list is the driver, copying its position onto the
				// name list.
				if (isRightListEnabled) {
					int top = c.getTop();
					lvName.setSelectionFromTop(firstVisibleItem, top);
				}
			}
		});
	}
	
	/**
	 * 设置当前显示的月份
	 */
	private void setDateTime(String timeMonth,SimpleDateFormat sdf,int times) {
		try {
			// Parses the label with the same pattern that findViews and this method write. Adding
			// months through Calendar carries over years: stepping forward from month 11 gives
			// month 0 of the next year, which is why mYear is read back from the calendar below.
			Date time = sdf.parse(timeMonth);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(time);
			Date dateTime = null;
			if (times == 1) {
				//pre
				calendar.add(Calendar.MONTH, -1);
				// getMaximum gives the largest day count over any month, not this month's.
				// setTopLineDate below calls hideViews again with the actual maximum, so the final
				// column visibility comes from that later call.
				hideViews(calendar.getMaximum(Calendar.DATE));
				dateTime = calendar.getTime();
			}else if (times == 2) {
				//next
				calendar.add(Calendar.MONTH, 1);
				hideViews(calendar.getMaximum(Calendar.DATE));
				dateTime = calendar.getTime();
			}
			String newTime = sdf.format(dateTime);
			aq.id(R.id.arrange_work_month_tv).text(newTime);
			//更改月份
			mMonth = calendar.get(Calendar.MONTH);
			//更改年
			mYear = calendar.get(Calendar.YEAR);
			// setTopLineDate must run after mMonth and mYear are updated, and refreshData after
			// both, since each reads these fields.
			setTopLineDate();
			refreshData(mShopCode);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Editing a clerk's month opens only for the current or a later month, and clicks in
		// earlier months are ignored. The current month passes this check even though
		// whetherBiggerThisMonth greys out the edit button for it.
		Calendar calendar = Calendar.getInstance();
		if (mYear>calendar.get(Calendar.YEAR) || ( mYear == calendar.get(Calendar.YEAR) && mMonth >= calendar.get(Calendar.MONTH))) {
			// The same position indexes both parallel lists. The pair, plus month, year and shop
			// code, goes to the editor with request code 100, and a 101 result reloads through
			// onActivityResult.
			SingleBeautyWeekArrangeModel left = leftLvData.get(position);
			BeautyMonthArrangeModel detail = detailData.get(position);
			Intent intent = new Intent(this, EditBeautyMonthArrangeActivity.class);
			intent.putExtra("month", mMonth);
			intent.putExtra("year", mYear);
			intent.putExtra("shopCode", mShopCode);
			Bundle bundle = new Bundle();
			bundle.putSerializable("single", left);
			bundle.putSerializable("beauty", detail);
			intent.putExtras(bundle);
			startActivityForResult(intent, 100);
		}else {
			return;
		}
		
	}

	@Override
	public void onEvent(View v, EventAction<Integer> e) {
		// Called by the shop wheel's OK action; e.obj is the index of the chosen shop in
		// getShops(). This is the only place mShopCode is set, and it reloads the month for the
		// new shop.
		Shop shop = shopSpinner.getShops().get(e.obj);
		mShopCode = shop.getCode();
		shopSpinner.setTitle(shop.getName());
		aq.id(R.id.common_tv_shop_name).text(shop.getName());
		refreshData(mShopCode);
	}

	/**
	 * 获取星期对应的字符串
	 */
	private String getDayOfWeek(int mDayOfMonth) {
		// Maps Calendar DAY_OF_WEEK numbers, 1 for Sunday up to 6 for Friday. Every other value,
		// including the 0 that setTopLineDate's %7 yields for Saturday, gives 周六.
		String dayOfWeek = "";
		switch (mDayOfMonth) {
			case 1:
				dayOfWeek = "周日";
				break;
			case 2:
				dayOfWeek = "周一";
				break;
			case 3:
				dayOfWeek = "周二";
				break;
			case 4:
				dayOfWeek = "周三";
				break;
			case 5:
				dayOfWeek = "周四";
				break;
			case 6:
				dayOfWeek = "周五";
				break;
				default:
					dayOfWeek = "周六";
					break;
		}
		return dayOfWeek;
	}



	/**
	 * Adapter for the right-hand grid: one row per clerk from detailData, with 31 day cells, each
	 * a TextView inside a LinearLayout. initViewHolder looks up the cells once per row view, and
	 * initView fills them from the row's duty list.
	 */
	private class MonthArrangeListAdapter
			extends
			BaseArrayAdapter<BeautyMonthArrangeModel, MonthArrangeListAdapter.ViewHolder> {
		/**构造方法，初始化数据*/
		public MonthArrangeListAdapter(Context c,
									   ArrayList<BeautyMonthArrangeModel> data) {
			super(c, R.layout.item_month_arrange_list, data);
		}

		@Override
		protected ViewHolder initViewHolder(View v, ViewHolder holder) {
			// Binds day n's TextView and its wrapper to fields dayN and llN; initView relies on
			// this numbering, with list index i going to day i+1.
			holder = new ViewHolder();
			holder.day1 = (TextView) v.findViewById(R.id.item_month_tv1);
			holder.day2 = (TextView) v.findViewById(R.id.item_month_tv2);
			holder.day3 = (TextView) v.findViewById(R.id.item_month_tv3);
			holder.day4 = (TextView) v.findViewById(R.id.item_month_tv4);
			holder.day5 = (TextView) v.findViewById(R.id.item_month_tv5);
			holder.day6 = (TextView) v.findViewById(R.id.item_month_tv6);
			holder.day7 = (TextView) v.findViewById(R.id.item_month_tv7);
			holder.day8 = (TextView) v.findViewById(R.id.item_month_tv8);
			holder.day9 = (TextView) v.findViewById(R.id.item_month_tv9);
			holder.day10 = (TextView) v.findViewById(R.id.item_month_tv10);
			holder.day11 = (TextView) v.findViewById(R.id.item_month_tv11);
			holder.day12 = (TextView) v.findViewById(R.id.item_month_tv12);
			holder.day13 = (TextView) v.findViewById(R.id.item_month_tv13);
			holder.day14 = (TextView) v.findViewById(R.id.item_month_tv14);
			holder.day15 = (TextView) v.findViewById(R.id.item_month_tv15);
			holder.day16 = (TextView) v.findViewById(R.id.item_month_tv16);
			holder.day17 = (TextView) v.findViewById(R.id.item_month_tv17);
			holder.day18 = (TextView) v.findViewById(R.id.item_month_tv18);
			holder.day19 = (TextView) v.findViewById(R.id.item_month_tv19);
			holder.day20 = (TextView) v.findViewById(R.id.item_month_tv20);
			holder.day21 = (TextView) v.findViewById(R.id.item_month_tv21);
			holder.day22 = (TextView) v.findViewById(R.id.item_month_tv22);
			holder.day23 = (TextView) v.findViewById(R.id.item_month_tv23);
			holder.day24 = (TextView) v.findViewById(R.id.item_month_tv24);
			holder.day25 = (TextView) v.findViewById(R.id.item_month_tv25);
			holder.day26 = (TextView) v.findViewById(R.id.item_month_tv26);
			holder.day27 = (TextView) v.findViewById(R.id.item_month_tv27);
			holder.day28 = (TextView) v.findViewById(R.id.item_month_tv28);
			holder.day29 = (TextView) v.findViewById(R.id.item_month_tv29);
			holder.day30 = (TextView) v.findViewById(R.id.item_month_tv30);
			holder.day31 = (TextView) v.findViewById(R.id.item_month_tv31);
			holder.ll1 = (LinearLayout) v.findViewById(R.id.item_month_tv1_ll);
			holder.ll2 = (LinearLayout) v.findViewById(R.id.item_month_tv2_ll);
			holder.ll3 = (LinearLayout) v.findViewById(R.id.item_month_tv3_ll);
			holder.ll4 = (LinearLayout) v.findViewById(R.id.item_month_tv4_ll);
			holder.ll5 = (LinearLayout) v.findViewById(R.id.item_month_tv5_ll);
			holder.ll6 = (LinearLayout) v.findViewById(R.id.item_month_tv6_ll);
			holder.ll7 = (LinearLayout) v.findViewById(R.id.item_month_tv7_ll);
			holder.ll8 = (LinearLayout) v.findViewById(R.id.item_month_tv8_ll);
			holder.ll9 = (LinearLayout) v.findViewById(R.id.item_month_tv9_ll);
			holder.ll10 = (LinearLayout) v.findViewById(R.id.item_month_tv10_ll);
			holder.ll11 = (LinearLayout) v.findViewById(R.id.item_month_tv11_ll);
			holder.ll12 = (LinearLayout) v.findViewById(R.id.item_month_tv12_ll);
			holder.ll13 = (LinearLayout) v.findViewById(R.id.item_month_tv13_ll);
			holder.ll14 = (LinearLayout) v.findViewById(R.id.item_month_tv14_ll);
			holder.ll15 = (LinearLayout) v.findViewById(R.id.item_month_tv15_ll);
			holder.ll16 = (LinearLayout) v.findViewById(R.id.item_month_tv16_ll);
			holder.ll17 = (LinearLayout) v.findViewById(R.id.item_month_tv17_ll);
			holder.ll18 = (LinearLayout) v.findViewById(R.id.item_month_tv18_ll);
			holder.ll19 = (LinearLayout) v.findViewById(R.id.item_month_tv19_ll);
			holder.ll20 = (LinearLayout) v.findViewById(R.id.item_month_tv20_ll);
			holder.ll21 = (LinearLayout) v.findViewById(R.id.item_month_tv21_ll);
			holder.ll22 = (LinearLayout) v.findViewById(R.id.item_month_tv22_ll);
			holder.ll23 = (LinearLayout) v.findViewById(R.id.item_month_tv23_ll);
			holder.ll24 = (LinearLayout) v.findViewById(R.id.item_month_tv24_ll);
			holder.ll25 = (LinearLayout) v.findViewById(R.id.item_month_tv25_ll);
			holder.ll26 = (LinearLayout) v.findViewById(R.id.item_month_tv26_ll);
			holder.ll27 = (LinearLayout) v.findViewById(R.id.item_month_tv27_ll);
			holder.ll28 = (LinearLayout) v.findViewById(R.id.item_month_tv28_ll);
			holder.ll29 = (LinearLayout) v.findViewById(R.id.item_month_tv29_ll);
			holder.ll30 = (LinearLayout) v.findViewById(R.id.item_month_tv30_ll);
			holder.ll31 = (LinearLayout) v.findViewById(R.id.item_month_tv31_ll);

			return holder;
		}

		@Override
		protected View initView(int pos, ViewHolder holder,
				BeautyMonthArrangeModel item, View v, ViewGroup p) {
			// The duty list's length is taken as the month length. Lengths 28 to 31 set which of
			// columns 29 to 31 are shown, matching hideViews for the header; other lengths leave
			// those columns as the recycled view had them.
			ArrayList<BeautyDayOfMonthModel> list = item.getDutyList();
			if (list.size() == 28) {
				holder.ll31.setVisibility(View.GONE);
				holder.ll30.setVisibility(View.GONE);
				holder.ll29.setVisibility(View.GONE);
			}else if (list.size() == 29) {
				holder.ll31.setVisibility(View.GONE);
				holder.ll30.setVisibility(View.GONE);
				holder.ll29.setVisibility(View.VISIBLE);
			}else if (list.size() == 30) {
				holder.ll31.setVisibility(View.GONE);
				holder.ll30.setVisibility(View.VISIBLE);
				holder.ll29.setVisibility(View.VISIBLE);
			}else if (list.size() == 31) {
				holder.ll31.setVisibility(View.VISIBLE);
				holder.ll30.setVisibility(View.VISIBLE);
				holder.ll29.setVisibility(View.VISIBLE);
			}
			// Entry i styles cell i+1, and entries past index 30 fall to default and are skipped.
			// Cells beyond the list's length are not touched in this call.
			for (int i = 0; i < list.size(); i++) {
				switch (i) {
				case 0:
					matchDutyType(holder.ll1,holder.day1, list.get(0).getDutyType(), list.get(0).isBooking());
					break;
				case 1:
					matchDutyType(holder.ll2,holder.day2, list.get(1).getDutyType(), list.get(1).isBooking());
					break;
				case 2:
					matchDutyType(holder.ll3,holder.day3, list.get(2).getDutyType(), list.get(2).isBooking());
					break;
				case 3:
					matchDutyType(holder.ll4,holder.day4, list.get(3).getDutyType(), list.get(3).isBooking());
					break;
				case 4:
					matchDutyType(holder.ll5,holder.day5, list.get(4).getDutyType(), list.get(4).isBooking());
					break;
				case 5:
					matchDutyType(holder.ll6,holder.day6, list.get(5).getDutyType(), list.get(5).isBooking());
					break;
				case 6:
					matchDutyType(holder.ll7,holder.day7, list.get(6).getDutyType(), list.get(6).isBooking());
					break;
				case 7:
					matchDutyType(holder.ll8,holder.day8, list.get(7).getDutyType(), list.get(7).isBooking());
					break;
				case 8:
					matchDutyType(holder.ll9,holder.day9, list.get(8).getDutyType(), list.get(8).isBooking());
					break;
				case 9:
					matchDutyType(holder.ll10,holder.day10, list.get(9).getDutyType(), list.get(9).isBooking());
					break;
				case 10:
					matchDutyType(holder.ll11,holder.day11, list.get(10).getDutyType(), list.get(10).isBooking());
					break;
				case 11:
					matchDutyType(holder.ll12,holder.day12, list.get(11).getDutyType(), list.get(11).isBooking());
					break;
				case 12:
					matchDutyType(holder.ll13,holder.day13, list.get(12).getDutyType(), list.get(12).isBooking());
					break;
				case 13:
					matchDutyType(holder.ll14,holder.day14, list.get(13).getDutyType(), list.get(13).isBooking());
					break;
				case 14:
					matchDutyType(holder.ll15,holder.day15, list.get(14).getDutyType(), list.get(14).isBooking());
					break;
				case 15:
					matchDutyType(holder.ll16,holder.day16, list.get(15).getDutyType(), list.get(15).isBooking());
					break;
				case 16:
					matchDutyType(holder.ll17,holder.day17, list.get(16).getDutyType(), list.get(16).isBooking());
					break;
				case 17:
					matchDutyType(holder.ll18,holder.day18, list.get(17).getDutyType(), list.get(17).isBooking());
					break;
				case 18:
					matchDutyType(holder.ll19,holder.day19, list.get(18).getDutyType(), list.get(18).isBooking());
					break;
				case 19:
					matchDutyType(holder.ll20,holder.day20, list.get(19).getDutyType(), list.get(19).isBooking());
					break;
				case 20:
					matchDutyType(holder.ll21,holder.day21, list.get(20).getDutyType(), list.get(20).isBooking());
					break;
				case 21:
					matchDutyType(holder.ll22,holder.day22, list.get(21).getDutyType(), list.get(21).isBooking());
					break;
				case 22:
					matchDutyType(holder.ll23,holder.day23, list.get(22).getDutyType(), list.get(22).isBooking());
					break;
				case 23:
					matchDutyType(holder.ll24,holder.day24, list.get(23).getDutyType(), list.get(23).isBooking());
					break;
				case 24:
					matchDutyType(holder.ll25,holder.day25, list.get(24).getDutyType(), list.get(24).isBooking());
					break;
				case 25:
					matchDutyType(holder.ll26,holder.day26, list.get(25).getDutyType(), list.get(25).isBooking());
					break;
				case 26:
					matchDutyType(holder.ll27,holder.day27, list.get(26).getDutyType(), list.get(26).isBooking());
					break;
				case 27:
					matchDutyType(holder.ll28,holder.day28, list.get(27).getDutyType(), list.get(27).isBooking());
					break;
				case 28:
					matchDutyType(holder.ll29,holder.day29, list.get(28).getDutyType(), list.get(28).isBooking());
					break;
				case 29:
					matchDutyType(holder.ll30,holder.day30, list.get(29).getDutyType(), list.get(29).isBooking());
					break;
				case 30:
					matchDutyType(holder.ll31,holder.day31, list.get(30).getDutyType(), list.get(30).isBooking());
					break;
				default:
					break;
				}
			}
			return v;
		}

		/**列表项控件缓存*/
		public class ViewHolder {
			/**
			 * dayN is the text cell and llN its wrapper for day N of the month.
			 */
			private TextView day1,day2,day3,day4,day5,day6,day7,day8,day9,day10,
							day11,day12,day13,day14,day15,day16,day17,day18,day19,day20,
							day21,day22,day23,day24,day25,day26,day27,day28,day29,day30
							,day31;
			private LinearLayout ll1,ll2,ll3,ll4,ll5,ll6,ll7,ll8,ll9,ll10,
					ll11,ll12,ll13,ll14,ll15,ll16,ll17,ll18,ll19,ll20,
					ll21,ll22,ll23,ll24,ll25,ll26,ll27,ll28,ll29,ll30
					,ll31;

		}

		/**
		 * 匹配班表类型，得到对应的班表
		 */
		private void matchDutyType(LinearLayout ll, TextView tv, String duty, boolean booking) {
			// Known duty codes map to a one-character label with their own text colour and cell
			// background, and keep the entry's booking flag. A null or unknown code gets an empty
			// label and empty background and passes true for booking, so its wrapper shows the
			// conflict background.
			if (duty != null) {
				switch (duty) {
					case "ZAOBAN":
						setTextViewStyle(ll, tv, duty, "早", getResources().getColor(R.color.duty_morning_text), R.drawable.duty_morning_arrange_type_bg, booking);
						break;
					case "ZHONGBAN":
						setTextViewStyle(ll, tv, duty, "中", getResources().getColor(R.color.duty_noon_text), R.drawable.duty_noon_arrange_type_bg, booking);
						break;
					case "WANBAN":
						setTextViewStyle(ll, tv, duty, "晚", getResources().getColor(R.color.duty_evening_text), R.drawable.duty_evening_arrange_type_bg, booking);
						break;
					case "QUANXIU":
						setTextViewStyle(ll, tv, duty, "休", getResources().getColor(R.color.duty_rest_text), R.drawable.duty_rest_arrange_type_bg, booking);
						break;
					case "QUANBAN":
						setTextViewStyle(ll, tv, duty, "全", getResources().getColor(R.color.duty_whole_text), R.drawable.duty_whole_arrange_type_bg, booking);
						break;
					default:
						setTextViewStyle(ll, tv, duty, "", getResources().getColor(R.color.duty_whole_text), R.drawable.empty_bg, true);
						break;
				}
			} else {
				setTextViewStyle(ll, tv, duty, "", getResources().getColor(R.color.duty_whole_text), R.drawable.empty_bg, true);
			}

		}
		/**
		 * 设置TextView样式
		 */
		private void setTextViewStyle(LinearLayout ll, TextView tv, String duty, String dutyName, int color, int backgroud, boolean booking) {
			// booking selects the wrapper background: the conflict icon when true, the empty
			// background otherwise.
			if (booking) {
				ll.setBackgroundResource(R.drawable.arrange_conflict_icon);
			}else {
				ll.setBackgroundResource(R.drawable.empty_bg);
			}
			tv.setText(dutyName);
			tv.setTextColor(color);
			tv.setBackgroundResource(backgroud);
			// The raw duty code, not the displayed character, is stored on the cell under the
			// R.id.arrange_type key.
			tv.setTag(R.id.arrange_type, duty);
		}
	}

}
