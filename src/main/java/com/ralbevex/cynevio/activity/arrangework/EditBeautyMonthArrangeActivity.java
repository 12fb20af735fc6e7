/*
 * Shows one clerk's duty roster for a single month as a fixed grid of 37 day cells and, when
 * isBeautician is false, lets a tap paint the duty type chosen with the radio buttons onto a day
 * before saving. initViews reads the month, shop, clerk and any roster passed in, then lays out
 * the grid with hideViews and setData. In the beautician mode it loads the roster through
 * refreshData and wires month arrows through setListener and addMonth. Each cell keeps its duty
 * type and code as view tags: setData and changeTagAndStyle write them and clearTags wipes them
 * before a redraw. onRightClick reads the tags back in cell order, pairs them with mDutyList by
 * position and hands them to sendSaveData.
 */
package com.ralbevex.cynevio.activity.arrangework;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.ArrangeWorkSettingModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.BeautyDayOfMonthModel;
import com.ralbevex.cynevio.model.BeautyMonthArrangeModel;
import com.ralbevex.cynevio.model.MonthArrangeWholeModel;
import com.ralbevex.cynevio.model.SingleBeautyWeekArrangeModel;
import com.ralbevex.cynevio.model.WeekArrangeWorkWholeModel;
import com.ralbevex.cynevio.service.ArrangeWorkService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * One layout serves two modes. With isBeautician true the grid is read-only and months can be
 * browsed; otherwise cells get click listeners and the radio group picks the duty a tap applies.
 * The activity is itself the click and checked-change listener, so onClick receives every grid
 * cell tap and onCheckedChanged every duty button change.
 */
public class EditBeautyMonthArrangeActivity extends BaseAc implements View.OnClickListener,RadioGroup.OnCheckedChangeListener {
    /**
     * Calendar month as Calendar.MONTH returns it, 0-based, so 1 is February; the heading methods
     * test for that value. Together with mYear it is passed to every service call, and addMonth
     * keeps both in step with mCalendar.
     */
    private int mMonth;
    private int mYear;
    /**
     * Taken from the shopCode extra, so it is null when the intent lacks it; it goes unchanged to
     * both fetches.
     */
    private String mShopCode;
    /**
     * Clerk whose roster is loaded and saved. It comes from the single extra and is replaced by
     * the logged-in user's code in the beautician mode.
     */
    private String clerkCode;
    private boolean isBeautician;
    /**
     * One entry per day of the displayed month, read at index day minus one by the row helpers and
     * by position in onRightClick. It stays null when no roster was passed and no fetch has
     * succeeded; cells then draw blank and onRightClick sends nothing.
     */
    private ArrayList<BeautyDayOfMonthModel> mDutyList;
    /**
     * Passed to setResult after a successful save so the calling screen can tell that the roster
     * changed.
     */
    private static final int EDIT_BEAUTY_MONTH_ARRANGE_RESULT_CODE = 101;
    private RadioGroup radioGroup;
    private RadioButton rb1,rb2,rb3,rb4,rb5;
    /**
     * Duty settings offered for the shop, appended to by the findViews fetch and never cleared;
     * onCheckedChanged searches it for the type of the checked button.
     */
    private ArrayList<ArrangeWorkSettingModel> dutySettingList = new ArrayList<>();
    /**
     * Setting that a cell tap applies. It stays null until findViews preselects one or a button is
     * checked, and while null onClick leaves cells unchanged.
     */
    private ArrangeWorkSettingModel settingModel;
    /**
     * Created only in setListener, so it exists only in the beautician mode, where the arrows that
     * call addMonth are shown. It sits on day 1 of the month, so adding months never has to clamp
     * a day such as the 31st into a shorter month.
     */
    private Calendar mCalendar;
    /**
     * Time of mCalendar after the last arrow tap. It stays null until then, which makes
     * setTopDateAfterRefresh fall back to setTopDate.
     */
    Date date = null;

    /**
     * Reads the extras, then lays out the grid for the requested month. In the beautician mode the
     * refreshData callback repeats the whole redraw when its result arrives, so setData and
     * setTopDate below only draw from whatever mDutyList holds at that moment, possibly nothing.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_beauty_month_arrange);
        setRightText("完成");
        Intent intent = getIntent();
        // Both fall back to the current month and year when the extras are absent; the month is
        // 0-based like Calendar.MONTH.
        mMonth = intent.getIntExtra("month", Calendar.getInstance().get(Calendar.MONTH));
        mYear = intent.getIntExtra("year", Calendar.getInstance().get(Calendar.YEAR));
        mShopCode = intent.getStringExtra("shopCode");
        Bundle bundle = intent.getExtras();
        isBeautician = bundle.getBoolean("isBeautician",false);
        // A roster passed by the caller seeds mDutyList. The editing mode never calls refreshData,
        // so this is its only source of days to draw and of names, dates and codes to save.
        BeautyMonthArrangeModel beautyMonthArrangeModel = (BeautyMonthArrangeModel) bundle.getSerializable("beauty");
        if (beautyMonthArrangeModel != null) {
            mDutyList = beautyMonthArrangeModel.getDutyList();
        }

        // Supplies the clerk code and screen title in the editing mode; the beautician branch
        // below overwrites both with the logged-in user.
        SingleBeautyWeekArrangeModel model = (SingleBeautyWeekArrangeModel)bundle.getSerializable("single");
        if (model != null) {
            clerkCode = model.getClerkCode();
            setTitle(model.getClerkName());
        }
        // All three fields are set before any get, so the calendar resolves to day 1 of the chosen
        // month instead of carrying today's day of month into it.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR,mYear);
        calendar.set(Calendar.MONTH,mMonth);
        calendar.set(Calendar.DAY_OF_MONTH,1);
        // DAY_OF_WEEK runs from SUNDAY 1 to SATURDAY 7, which is also the grid cell that holds day
        // 1, since the first row's cells 1 to 7 run Sunday to Saturday.
        int firstDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        int currentMonthDayCount = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Number of cells after the last day. Day n sits in cell firstDayOfWeek + n - 1, so the
        // last day fills cell firstDayOfWeek + count - 1 of 37. A 31-day month starting on
        // Wednesday (4) ends in cell 34 and leaves 3. The range is 0 (Saturday start, 31 days,
        // ends in cell 37) to 9 (Sunday start, 28 days, ends in cell 28).
        int leftGridCount = 37 - (firstDayOfWeek + currentMonthDayCount - 1);
        hideViews(firstDayOfWeek,leftGridCount);
        findViews();
        // Read-only browsing: the duty picker and right icon are hidden, the arrows are shown and
        // the roster is loaded for the logged-in user instead of the clerk from the extras.
        // clerkCode is assigned before refreshData because its action reads it.
        if (isBeautician) {
            aq.id(R.id.beauty_arrange_top_rg).gone();
            aq.id(R.id.tv_righticon).gone();
            aq.id(R.id.previous_month).visible().text("<");
            aq.id(R.id.next_month).visible().text(">");
            clerkCode = Local.getUser().getClerkCode();
            setTitle(Local.getUser().getName());
            refreshData();
            setListener();

        }
        setData(firstDayOfWeek,currentMonthDayCount);
        setTopDate();

    }

    /**
     * Moves the browsed month by the given count through Calendar.add, which carries into the
     * year: MONTH 0 minus one gives MONTH 11 of the previous year. mMonth and mYear are copied out
     * before refreshData so the fetch asks for the new month, and date keeps the new time for the
     * heading, which only changes when the fetch succeeds.
     */
    private void addMonth(int months) {
        mCalendar.add(Calendar.MONTH,months);
        mMonth = mCalendar.get(Calendar.MONTH);
        mYear = mCalendar.get(Calendar.YEAR);
        date = mCalendar.getTime();
        refreshData();
    }

    private void setListener() {
        // mCalendar starts on day 1 of the month shown at startup; the arrows then move it one
        // month at a time through addMonth.
        mCalendar = Calendar.getInstance();
        mCalendar.set(Calendar.YEAR,mYear);
        mCalendar.set(Calendar.MONTH,mMonth);
        mCalendar.set(Calendar.DAY_OF_MONTH,1);

        aq.id(R.id.previous_month).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addMonth(-1);
            }
        });

        aq.id(R.id.next_month).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addMonth(1);
            }
        });
    }

    /**
     * Writes the heading from mYear and mMonth. February (mMonth 1) is written directly from
     * mYear; other months are formatted from day 1 with the yyyy年MM月 pattern, which prints the
     * month 1-based, so mMonth 9 appears as 10月.
     */
    private void setTopDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR,mYear);
        calendar.set(Calendar.MONTH,mMonth);
        calendar.set(Calendar.DAY_OF_MONTH,1);
        if (mMonth == 1) {
            aq.id(R.id.edit_beauty_month_arrange_top_tv).text(mYear + "年02月");
        } else {
            SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月");
            aq.id(R.id.edit_beauty_month_arrange_top_tv).text(format.format(calendar.getTime()));
        }
    }
    /**
     * Same heading after a refresh, but preferring date, the day-1 time saved by addMonth. Before
     * any arrow tap date is null and setTopDate builds the heading from the fields; addMonth sets
     * mMonth and date together, so both paths name the same month.
     */
    private void setTopDateAfterRefresh() {
        if (mMonth == 1) {
            aq.id(R.id.edit_beauty_month_arrange_top_tv).text(mYear + "年02月");
        } else if (date == null) {
            setTopDate();
        } else {
            SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月");
            aq.id(R.id.edit_beauty_month_arrange_top_tv).text(format.format(date));
        }
    }

    /**
     * Binds the five duty buttons and makes this activity their listener. In the editing mode it
     * then fetches the shop's duty settings for the month; the callback stores them, reveals the
     * button of each known type and preselects one.
     */
    private void findViews() {
        radioGroup = (RadioGroup) aq.id(R.id.beauty_arrange_top_rg ).getView();
        rb1 = (RadioButton) aq.id(R.id.beauty_arrange_rb1).getView();
        rb2 = (RadioButton) aq.id(R.id.beauty_arrange_rb2).getView();
        rb3 = (RadioButton) aq.id(R.id.beauty_arrange_rb3).getView();
        rb4 = (RadioButton) aq.id(R.id.beauty_arrange_rb4).getView();
        rb5 = (RadioButton) aq.id(R.id.beauty_arrange_rb5).getView();
        radioGroup.setOnCheckedChangeListener(this);
        if (!isBeautician) {
            aq.action(new Action<WeekArrangeWorkWholeModel>() {
                @Override
                public WeekArrangeWorkWholeModel action() {
                    ArrangeWorkService service = ArrangeWorkService.getInstance();
                    return service.getWeekArrangeDetail(mShopCode, mYear, mMonth);
                }

                // Every setting is stored whatever its type, but only the five known types reveal
                // a button; several settings of one type reveal the same button.
                @Override
                public void callback(int code, String url, WeekArrangeWorkWholeModel object, AjaxStatus status) {
                    ArrayList<ArrangeWorkSettingModel> arrangeWorkSettingModels = object.getDutyList();
                    for (int i = 0; i <arrangeWorkSettingModels.size() ; i++) {
                        dutySettingList.add(arrangeWorkSettingModels.get(i));
                        ArrangeWorkSettingModel model = arrangeWorkSettingModels.get(i);
                        if ("ZAOBAN".equals(model.getDutyType())) {
                            aq.id(R.id.beauty_arrange_rb1).visibility(View.VISIBLE);
                        } else if ("ZHONGBAN".equals(model.getDutyType())) {
                            aq.id(R.id.beauty_arrange_rb2).visibility(View.VISIBLE);
                        } else if ("WANBAN".equals(model.getDutyType())) {
                            aq.id(R.id.beauty_arrange_rb3).visibility(View.VISIBLE);
                        } else if ("QUANBAN".equals(model.getDutyType())) {
                            aq.id(R.id.beauty_arrange_rb4).visibility(View.VISIBLE);
                        } else if ("QUANXIU".equals(model.getDutyType())) {
                            aq.id(R.id.beauty_arrange_rb5).visibility(View.VISIBLE);
                        }
                    }

                    // With no roster or no setting nothing is preselected, so settingModel stays
                    // null and cell taps do nothing until a button is checked.
                    if (!isBeautician) {
                        if (mDutyList == null || mDutyList.size() == 0 || dutySettingList.size() == 0) {
                            return;
                        }
                        // settingModel first takes the first stored setting. Checking the first
                        // visible button fires onCheckedChanged when that button was not already
                        // checked, which replaces it with the last setting of that button's type,
                        // so the picked button and the applied setting agree.
                        settingModel = dutySettingList.get(0);
                        for (int i = 0; i < radioGroup.getChildCount(); i++) {
                            if (radioGroup.getChildAt(i).getVisibility() == View.VISIBLE) {
                                radioGroup.check(radioGroup.getChildAt(i).getId());
                                break;
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Fetches the clerk's roster for mYear and mMonth through aq.action. Only code 0 updates
     * anything: the first returned entry's days are copied into mDutyList, then the grid geometry,
     * tags, cells and heading are all redrawn. On other codes the grid keeps its previous
     * contents.
     */
    private void refreshData() {
        aq.action(new Action<MonthArrangeWholeModel>() {
            @Override
            public MonthArrangeWholeModel action() {
                ArrangeWorkService service = ArrangeWorkService.getInstance();
                return service.getBeautyMonthDuty(mYear, mMonth, mShopCode, clerkCode);
            }

            @Override
            public void callback(int code, String url, MonthArrangeWholeModel object, AjaxStatus status) {
                if (code == 0) {
                    ArrayList<BeautyMonthArrangeModel> list = object.getList();
                    // The list is emptied in place rather than replaced. When the result list is
                    // empty it stays empty, and the cells then draw blank with empty type and
                    // code.
                    if (null == mDutyList) {
                        mDutyList = new ArrayList<>();
                    }
                    mDutyList.clear();
                    // Only the first element of the result list is used; any further entries are
                    // ignored.
                    if (list.size() != 0) {
                        ArrayList<BeautyDayOfMonthModel> dutyList = list.get(0).getDutyList();
                        for (int i = 0; i < dutyList.size(); i++) {
                            mDutyList.add(dutyList.get(i));
                        }
                    }
                    // Recomputed here because addMonth may have changed the month; the formula
                    // matches initViews, e.g. a Sunday start with 28 days gives 9 trailing cells.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.YEAR,mYear);
                    calendar.set(Calendar.MONTH,mMonth);
                    calendar.set(Calendar.DAY_OF_MONTH,1);
                    int firstDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                    int currentMonthDayCount = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                    int leftGridCount = 37 - (firstDayOfWeek + currentMonthDayCount - 1);
                    hideViews(firstDayOfWeek,leftGridCount);
                    // Must run before setData. Cells that held days of the previous month but fall
                    // outside this one would otherwise keep their type tags, and onRightClick
                    // collects every cell whose type tag is set.
                    clearTags();
                    setData(firstDayOfWeek,currentMonthDayCount);
                    setTopDateAfterRefresh();
                }
            }
        });
    }

    /**
     * Blanks the cells before day 1 and after the last day with INVISIBLE, which keeps their space
     * so the seven weekday columns stay aligned. Only cells 1 to 6 and 29 to 37 can ever be blank,
     * so only those are reset to VISIBLE first; that reset matters when a redraw moves to a month
     * with a different start or length.
     */
    private void hideViews(int firstDayOfWeek, int leftGridCount) {
        //先都设置为显示状态，再根据获取到的数据进行调整
        aq.id(R.id.beauty_month_ll_1).visibility(View.VISIBLE);
        aq.id(R.id.beauty_month_ll_2).visibility(View.VISIBLE);
        aq.id(R.id.beauty_month_ll_3).visibility(View.VISIBLE);
        aq.id(R.id.beauty_month_ll_4).visibility(View.VISIBLE);
        aq.id(R.id.beauty_month_ll_5).visibility(View.VISIBLE);
        aq.id(R.id.beauty_month_ll_6).visibility(View.VISIBLE);
        aq.id(R.id.beauty_month_ll_37).visibility(View.VISIBLE);
        aq.id(R.id.beauty_month_ll_36).visibility(View.VISIBLE);
        aq.id(R.id.beauty_month_ll_35).visibility(View.VISIBLE);
        aq.id(R.id.beauty_month_ll_34).visibility(View.VISIBLE);
        aq.id(R.id.beauty_month_ll_33).visibility(View.VISIBLE);
        aq.id(R.id.beauty_month_ll_32).visibility(View.VISIBLE);
        aq.id(R.id.beauty_month_ll_31).visibility(View.VISIBLE);
        aq.id(R.id.beauty_month_ll_30).visibility(View.VISIBLE);
        aq.id(R.id.beauty_month_ll_29).visibility(View.VISIBLE);

        // firstDayOfWeek is one more than the number of blank cells before day 1, counted from
        // cell 1: a Thursday start (5) hides cells 1 to 4 and a Sunday start hides none.
        switch (firstDayOfWeek) {
            case Calendar.SUNDAY:
                break;
            case Calendar.MONDAY:
                aq.id(R.id.beauty_month_ll_1).visibility(View.INVISIBLE);
                break;
            case Calendar.TUESDAY:
                aq.id(R.id.beauty_month_ll_1).visibility(View.INVISIBLE);
                aq.id(R.id.beauty_month_ll_2).visibility(View.INVISIBLE);
                break;
            case Calendar.WEDNESDAY:
                aq.id(R.id.beauty_month_ll_1).visibility(View.INVISIBLE);
                aq.id(R.id.beauty_month_ll_2).visibility(View.INVISIBLE);
                aq.id(R.id.beauty_month_ll_3).visibility(View.INVISIBLE);
                break;
            case Calendar.THURSDAY:
                aq.id(R.id.beauty_month_ll_1).visibility(View.INVISIBLE);
                aq.id(R.id.beauty_month_ll_2).visibility(View.INVISIBLE);
                aq.id(R.id.beauty_month_ll_3).visibility(View.INVISIBLE);
                aq.id(R.id.beauty_month_ll_4).visibility(View.INVISIBLE);
                break;
            case Calendar.FRIDAY:
                aq.id(R.id.beauty_month_ll_1).visibility(View.INVISIBLE);
                aq.id(R.id.beauty_month_ll_2).visibility(View.INVISIBLE);
                aq.id(R.id.beauty_month_ll_3).visibility(View.INVISIBLE);
                aq.id(R.id.beauty_month_ll_4).visibility(View.INVISIBLE);
                aq.id(R.id.beauty_month_ll_5).visibility(View.INVISIBLE);
                break;
            case Calendar.SATURDAY:
                aq.id(R.id.beauty_month_ll_1).visibility(View.INVISIBLE);
                aq.id(R.id.beauty_month_ll_2).visibility(View.INVISIBLE);
                aq.id(R.id.beauty_month_ll_3).visibility(View.INVISIBLE);
                aq.id(R.id.beauty_month_ll_4).visibility(View.INVISIBLE);
                aq.id(R.id.beauty_month_ll_5).visibility(View.INVISIBLE);
                aq.id(R.id.beauty_month_ll_6).visibility(View.INVISIBLE);
                break;
        }
        // leftGridCount blanks that many cells counted back from 37, so 3 hides cells 37, 36 and
        // 35. The formula in the callers only yields 0 to 9, and every value in that range has a
        // case.
        switch (leftGridCount) {
            case 0:
                break;
            case 1:
                aq.id(R.id.beauty_month_ll_37).visibility(View.INVISIBLE);
                break;
            case 2:
                aq.id(R.id.beauty_month_ll_37).visibility(View.INVISIBLE);
                aq.id(R.id.beauty_month_ll_36).visibility(View.INVISIBLE);
                break;
            case 3:
                aq.id(R.id.beauty_month_ll_37).visibility(View.INVISIBLE);
                aq.id(R.id.beauty_month_ll_36).visibility(View.INVISIBLE);
                aq.id(R.id.beauty_month_ll_35).visibility(View.INVISIBLE);
                break;
            case 4:
                aq.id(R.id.beauty_month_ll_37).visibility(View.INVISIBLE);
                aq.id(R.id.beauty_month_ll_36).visibility(View.INVISIBLE);
                aq.id(R.id.beauty_month_ll_35).visibility(View.INVISIBLE);
                aq.id(R.id.beauty_month_ll_34).visibility(View.INVISIBLE);
                break;
            case 5:
                aq.id(R.id.beauty_month_ll_37).visibility(View.INVISIBLE);
                aq.id(R.id.beauty_month_ll_36).visibility(View.INVISIBLE);
                aq.id(R.id.beauty_month_ll_35).visibility(View.INVISIBLE);
                aq.id(R.id.beauty_month_ll_34).visibility(View.INVISIBLE);
                aq.id(R.id.beauty_month_ll_33).visibility(View.INVISIBLE);
                break;
            case 6:
                aq.id(R.id.beauty_month_ll_37).visibility(View.INVISIBLE);
                aq.id(R.id.beauty_month_ll_36).visibility(View.INVISIBLE);
                aq.id(R.id.beauty_month_ll_35).visibility(View.INVISIBLE);
                aq.id(R.id.beauty_month_ll_34).visibility(View.INVISIBLE);
                aq.id(R.id.beauty_month_ll_33).visibility(View.INVISIBLE);
                aq.id(R.id.beauty_month_ll_32).visibility(View.INVISIBLE);
                break;
            case 7:
                aq.id(R.id.beauty_month_ll_37).visibility(View.INVISIBLE);
                aq.id(R.id.beauty_month_ll_36).visibility(View.INVISIBLE);
                aq.id(R.id.beauty_month_ll_35).visibility(View.INVISIBLE);
                aq.id(R.id.beauty_month_ll_34).visibility(View.INVISIBLE);
                aq.id(R.id.beauty_month_ll_33).visibility(View.INVISIBLE);
                aq.id(R.id.beauty_month_ll_32).visibility(View.INVISIBLE);
                aq.id(R.id.beauty_month_ll_31).visibility(View.INVISIBLE);
                break;
            case 8:
                aq.id(R.id.beauty_month_ll_37).visibility(View.INVISIBLE);
                aq.id(R.id.beauty_month_ll_36).visibility(View.INVISIBLE);
                aq.id(R.id.beauty_month_ll_35).visibility(View.INVISIBLE);
                aq.id(R.id.beauty_month_ll_34).visibility(View.INVISIBLE);
                aq.id(R.id.beauty_month_ll_33).visibility(View.INVISIBLE);
                aq.id(R.id.beauty_month_ll_32).visibility(View.INVISIBLE);
                aq.id(R.id.beauty_month_ll_31).visibility(View.INVISIBLE);
                aq.id(R.id.beauty_month_ll_30).visibility(View.INVISIBLE);
                break;
            case 9:
                aq.id(R.id.beauty_month_ll_37).visibility(View.INVISIBLE);
                aq.id(R.id.beauty_month_ll_36).visibility(View.INVISIBLE);
                aq.id(R.id.beauty_month_ll_35).visibility(View.INVISIBLE);
                aq.id(R.id.beauty_month_ll_34).visibility(View.INVISIBLE);
                aq.id(R.id.beauty_month_ll_33).visibility(View.INVISIBLE);
                aq.id(R.id.beauty_month_ll_32).visibility(View.INVISIBLE);
                aq.id(R.id.beauty_month_ll_31).visibility(View.INVISIBLE);
                aq.id(R.id.beauty_month_ll_30).visibility(View.INVISIBLE);
                aq.id(R.id.beauty_month_ll_29).visibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Resets both tags on all 37 cells to null. putTagInfo skips a cell whose type tag is null, so
     * after this and setData only cells holding a day of the current month are collected.
     */
    private void clearTags() {
        aq.id(R.id.beauty_month_ll_1).getView().setTag(R.id.arrange_type,null);
        aq.id(R.id.beauty_month_ll_2).getView().setTag(R.id.arrange_type,null);
        aq.id(R.id.beauty_month_ll_3).getView().setTag(R.id.arrange_type,null);
        aq.id(R.id.beauty_month_ll_4).getView().setTag(R.id.arrange_type,null);
        aq.id(R.id.beauty_month_ll_5).getView().setTag(R.id.arrange_type,null);
        aq.id(R.id.beauty_month_ll_6).getView().setTag(R.id.arrange_type,null);
        aq.id(R.id.beauty_month_ll_7).getView().setTag(R.id.arrange_type,null);
        aq.id(R.id.beauty_month_ll_8).getView().setTag(R.id.arrange_type,null);
        aq.id(R.id.beauty_month_ll_9).getView().setTag(R.id.arrange_type,null);
        aq.id(R.id.beauty_month_ll_10).getView().setTag(R.id.arrange_type,null);
        aq.id(R.id.beauty_month_ll_11).getView().setTag(R.id.arrange_type,null);
        aq.id(R.id.beauty_month_ll_12).getView().setTag(R.id.arrange_type,null);
        aq.id(R.id.beauty_month_ll_13).getView().setTag(R.id.arrange_type,null);
        aq.id(R.id.beauty_month_ll_14).getView().setTag(R.id.arrange_type,null);
        aq.id(R.id.beauty_month_ll_15).getView().setTag(R.id.arrange_type,null);
        aq.id(R.id.beauty_month_ll_16).getView().setTag(R.id.arrange_type,null);
        aq.id(R.id.beauty_month_ll_17).getView().setTag(R.id.arrange_type,null);
        aq.id(R.id.beauty_month_ll_18).getView().setTag(R.id.arrange_type,null);
        aq.id(R.id.beauty_month_ll_19).getView().setTag(R.id.arrange_type,null);
        aq.id(R.id.beauty_month_ll_20).getView().setTag(R.id.arrange_type,null);
        aq.id(R.id.beauty_month_ll_21).getView().setTag(R.id.arrange_type,null);
        aq.id(R.id.beauty_month_ll_22).getView().setTag(R.id.arrange_type,null);
        aq.id(R.id.beauty_month_ll_23).getView().setTag(R.id.arrange_type,null);
        aq.id(R.id.beauty_month_ll_24).getView().setTag(R.id.arrange_type,null);
        aq.id(R.id.beauty_month_ll_25).getView().setTag(R.id.arrange_type,null);
        aq.id(R.id.beauty_month_ll_26).getView().setTag(R.id.arrange_type,null);
        aq.id(R.id.beauty_month_ll_27).getView().setTag(R.id.arrange_type,null);
        aq.id(R.id.beauty_month_ll_28).getView().setTag(R.id.arrange_type,null);
        aq.id(R.id.beauty_month_ll_37).getView().setTag(R.id.arrange_type,null);
        aq.id(R.id.beauty_month_ll_36).getView().setTag(R.id.arrange_type,null);
        aq.id(R.id.beauty_month_ll_35).getView().setTag(R.id.arrange_type,null);
        aq.id(R.id.beauty_month_ll_34).getView().setTag(R.id.arrange_type,null);
        aq.id(R.id.beauty_month_ll_33).getView().setTag(R.id.arrange_type,null);
        aq.id(R.id.beauty_month_ll_32).getView().setTag(R.id.arrange_type,null);
        aq.id(R.id.beauty_month_ll_31).getView().setTag(R.id.arrange_type,null);
        aq.id(R.id.beauty_month_ll_30).getView().setTag(R.id.arrange_type,null);
        aq.id(R.id.beauty_month_ll_29).getView().setTag(R.id.arrange_type,null);

        aq.id(R.id.beauty_month_ll_1).getView().setTag(R.id.arrange_duty_code,null);
        aq.id(R.id.beauty_month_ll_2).getView().setTag(R.id.arrange_duty_code,null);
        aq.id(R.id.beauty_month_ll_3).getView().setTag(R.id.arrange_duty_code,null);
        aq.id(R.id.beauty_month_ll_4).getView().setTag(R.id.arrange_duty_code,null);
        aq.id(R.id.beauty_month_ll_5).getView().setTag(R.id.arrange_duty_code,null);
        aq.id(R.id.beauty_month_ll_6).getView().setTag(R.id.arrange_duty_code,null);
        aq.id(R.id.beauty_month_ll_7).getView().setTag(R.id.arrange_duty_code,null);
        aq.id(R.id.beauty_month_ll_8).getView().setTag(R.id.arrange_duty_code,null);
        aq.id(R.id.beauty_month_ll_9).getView().setTag(R.id.arrange_duty_code,null);
        aq.id(R.id.beauty_month_ll_10).getView().setTag(R.id.arrange_duty_code,null);
        aq.id(R.id.beauty_month_ll_11).getView().setTag(R.id.arrange_duty_code,null);
        aq.id(R.id.beauty_month_ll_12).getView().setTag(R.id.arrange_duty_code,null);
        aq.id(R.id.beauty_month_ll_13).getView().setTag(R.id.arrange_duty_code,null);
        aq.id(R.id.beauty_month_ll_14).getView().setTag(R.id.arrange_duty_code,null);
        aq.id(R.id.beauty_month_ll_15).getView().setTag(R.id.arrange_duty_code,null);
        aq.id(R.id.beauty_month_ll_16).getView().setTag(R.id.arrange_duty_code,null);
        aq.id(R.id.beauty_month_ll_17).getView().setTag(R.id.arrange_duty_code,null);
        aq.id(R.id.beauty_month_ll_18).getView().setTag(R.id.arrange_duty_code,null);
        aq.id(R.id.beauty_month_ll_19).getView().setTag(R.id.arrange_duty_code,null);
        aq.id(R.id.beauty_month_ll_20).getView().setTag(R.id.arrange_duty_code,null);
        aq.id(R.id.beauty_month_ll_21).getView().setTag(R.id.arrange_duty_code,null);
        aq.id(R.id.beauty_month_ll_22).getView().setTag(R.id.arrange_duty_code,null);
        aq.id(R.id.beauty_month_ll_23).getView().setTag(R.id.arrange_duty_code,null);
        aq.id(R.id.beauty_month_ll_24).getView().setTag(R.id.arrange_duty_code,null);
        aq.id(R.id.beauty_month_ll_25).getView().setTag(R.id.arrange_duty_code,null);
        aq.id(R.id.beauty_month_ll_26).getView().setTag(R.id.arrange_duty_code,null);
        aq.id(R.id.beauty_month_ll_27).getView().setTag(R.id.arrange_duty_code,null);
        aq.id(R.id.beauty_month_ll_28).getView().setTag(R.id.arrange_duty_code,null);
        aq.id(R.id.beauty_month_ll_37).getView().setTag(R.id.arrange_duty_code,null);
        aq.id(R.id.beauty_month_ll_36).getView().setTag(R.id.arrange_duty_code,null);
        aq.id(R.id.beauty_month_ll_35).getView().setTag(R.id.arrange_duty_code,null);
        aq.id(R.id.beauty_month_ll_34).getView().setTag(R.id.arrange_duty_code,null);
        aq.id(R.id.beauty_month_ll_33).getView().setTag(R.id.arrange_duty_code,null);
        aq.id(R.id.beauty_month_ll_32).getView().setTag(R.id.arrange_duty_code,null);
        aq.id(R.id.beauty_month_ll_31).getView().setTag(R.id.arrange_duty_code,null);
        aq.id(R.id.beauty_month_ll_30).getView().setTag(R.id.arrange_duty_code,null);
        aq.id(R.id.beauty_month_ll_29).getView().setTag(R.id.arrange_duty_code,null);
    }

    /**
     * Fills the day cells row by row with day number, duty label and tags. Day n always lives in
     * cell firstDayOfWeek + n - 1 and reads roster index n - 1; the row helpers differ only in the
     * offsets they add to reach those two numbers.
     */
    private void setData(int firstDayOfWeek, int currentMonthDayCount) {
        //日历中的第一周
        for (int i = firstDayOfWeek; i <= Calendar.SATURDAY; i++) {
            // i walks from the weekday of day 1 up to Saturday, so a Wednesday start (4) fills
            // cells 4 to 7 with days 1 to 4.
            switch (i){
                case Calendar.SUNDAY:
                    LinearLayout ll1 = ( LinearLayout)aq.id(R.id.beauty_month_ll_1).getView();
                    setFirstLineData(firstDayOfWeek,ll1,i);
                    break;
                case Calendar.MONDAY:
                    LinearLayout ll2 = ( LinearLayout)aq.id(R.id.beauty_month_ll_2).getView();
                    setFirstLineData(firstDayOfWeek,ll2,i);
                    break;
                case Calendar.TUESDAY:
                    LinearLayout ll3 = ( LinearLayout)aq.id(R.id.beauty_month_ll_3).getView();
                    setFirstLineData(firstDayOfWeek,ll3,i);
                    break;
                case Calendar.WEDNESDAY:
                    LinearLayout ll4 = ( LinearLayout)aq.id(R.id.beauty_month_ll_4).getView();
                    setFirstLineData(firstDayOfWeek,ll4,i);
                    break;
                case Calendar.THURSDAY:
                    LinearLayout ll5 = ( LinearLayout)aq.id(R.id.beauty_month_ll_5).getView();
                    setFirstLineData(firstDayOfWeek,ll5,i);
                    break;
                case Calendar.FRIDAY:
                    LinearLayout ll6 = ( LinearLayout)aq.id(R.id.beauty_month_ll_6).getView();
                    setFirstLineData(firstDayOfWeek,ll6,i);
                    break;
                case Calendar.SATURDAY:
                    LinearLayout ll7 = ( LinearLayout)aq.id(R.id.beauty_month_ll_7).getView();
                    setFirstLineData(firstDayOfWeek,ll7,i);
                    break;
            }
        }

        //日历中的第二、三、四周
        int parseInt;
        // Number of days in the first row: 7 - 4 + 1 = 4 for a Wednesday start. Every later row
        // offsets from it, so cell 8 always holds day parseInt + 1.
        parseInt = Calendar.SATURDAY - firstDayOfWeek + 1;
        // Rows two to four, cells 8 to 28, are always full: at most 7 days precede them and every
        // month has at least 28 days, so they hold days parseInt + 1 to parseInt + 21.
        for (int i = 0; i < 3; i++) {
            for (int j = 1; j <= 7; j++) {
                if (i == 0) {
                    switch (j) {
                        case 1:
                            LinearLayout ll8 = (LinearLayout) aq.id(R.id.beauty_month_ll_8).getView();
                            setSecondLineData(parseInt, j, ll8);
                            break;
                        case 2:
                            LinearLayout ll9 = (LinearLayout) aq.id(R.id.beauty_month_ll_9).getView();
                            setSecondLineData(parseInt, j, ll9);
                            break;
                        case 3:
                            LinearLayout ll10 = (LinearLayout) aq.id(R.id.beauty_month_ll_10).getView();
                            setSecondLineData(parseInt, j, ll10);
                            break;
                        case 4:
                            LinearLayout ll11 = (LinearLayout) aq.id(R.id.beauty_month_ll_11).getView();
                            setSecondLineData(parseInt, j, ll11);
                            break;
                        case 5:
                            LinearLayout ll12 = (LinearLayout) aq.id(R.id.beauty_month_ll_12).getView();
                            setSecondLineData(parseInt, j, ll12);
                            break;
                        case 6:
                            LinearLayout ll13 = (LinearLayout) aq.id(R.id.beauty_month_ll_13).getView();
                            setSecondLineData(parseInt, j, ll13);
                            break;
                        case 7:
                            LinearLayout ll14 = (LinearLayout) aq.id(R.id.beauty_month_ll_14).getView();
                            setSecondLineData(parseInt, j, ll14);
                            break;
                    }
                } else if (i == 1) {
                    switch (j) {
                        case 1:
                            LinearLayout ll15 = (LinearLayout) aq.id(R.id.beauty_month_ll_15).getView();
                            setThirdLineData(parseInt, j, ll15);
                            break;
                        case 2:
                            LinearLayout ll16 = (LinearLayout) aq.id(R.id.beauty_month_ll_16).getView();
                            setThirdLineData(parseInt, j, ll16);
                            break;
                        case 3:
                            LinearLayout ll17 = (LinearLayout) aq.id(R.id.beauty_month_ll_17).getView();
                            setThirdLineData(parseInt, j, ll17);
                            break;
                        case 4:
                            LinearLayout ll18 = (LinearLayout) aq.id(R.id.beauty_month_ll_18).getView();
                            setThirdLineData(parseInt, j, ll18);
                            break;
                        case 5:
                            LinearLayout ll19 = (LinearLayout) aq.id(R.id.beauty_month_ll_19).getView();
                            setThirdLineData(parseInt, j, ll19);
                            break;
                        case 6:
                            LinearLayout ll20 = (LinearLayout) aq.id(R.id.beauty_month_ll_20).getView();
                            setThirdLineData(parseInt, j, ll20);
                            break;
                        case 7:
                            LinearLayout ll21 = (LinearLayout) aq.id(R.id.beauty_month_ll_21).getView();
                            setThirdLineData(parseInt, j, ll21);
                            break;
                    }
                } else if (i == 2) {
                    switch (j) {
                        case 1:
                            LinearLayout ll22 = (LinearLayout) aq.id(R.id.beauty_month_ll_22).getView();
                            setForthLineData(parseInt, j, ll22);
                            break;
                        case 2:
                            LinearLayout ll23 = (LinearLayout) aq.id(R.id.beauty_month_ll_23).getView();
                            setForthLineData(parseInt, j, ll23);
                            break;
                        case 3:
                            LinearLayout ll24 = (LinearLayout) aq.id(R.id.beauty_month_ll_24).getView();
                            setForthLineData(parseInt, j, ll24);
                            break;
                        case 4:
                            LinearLayout ll25 = (LinearLayout) aq.id(R.id.beauty_month_ll_25).getView();
                            setForthLineData(parseInt, j, ll25);
                            break;
                        case 5:
                            LinearLayout ll26 = (LinearLayout) aq.id(R.id.beauty_month_ll_26).getView();
                            setForthLineData(parseInt, j, ll26);
                            break;
                        case 6:
                            LinearLayout ll27 = (LinearLayout) aq.id(R.id.beauty_month_ll_27).getView();
                            setForthLineData(parseInt, j, ll27);
                            break;
                        case 7:
                            LinearLayout ll28 = (LinearLayout) aq.id(R.id.beauty_month_ll_28).getView();
                            setForthLineData(parseInt, j, ll28);
                            break;
                    }
                }
            }
        }

        //日历中的第五、六周
        for (int i = 1; i <= currentMonthDayCount + firstDayOfWeek - 29; i++) {
            // The enclosing loop bound is the cell of the last day, currentMonthDayCount +
            // firstDayOfWeek - 1, minus 28. A 31-day month starting on Wednesday gives 6, filling
            // cells 29 to 34 with days 26 to 31. The bound always equals 9 minus leftGridCount, so
            // it fills exactly the cells hideViews leaves visible, and it is 0 for a 28-day month
            // starting on Sunday.
            switch (i) {
                case 1:
                    LinearLayout ll29 = (LinearLayout) aq.id(R.id.beauty_month_ll_29).getView();
                    setOtherLineData(parseInt, ll29, i);
                    break;
                case 2:
                    LinearLayout ll30 = (LinearLayout) aq.id(R.id.beauty_month_ll_30).getView();
                    setOtherLineData(parseInt, ll30, i);
                    break;
                case 3:
                    LinearLayout ll31 = (LinearLayout) aq.id(R.id.beauty_month_ll_31).getView();
                    setOtherLineData(parseInt, ll31, i);
                    break;
                case 4:
                    LinearLayout ll32 = (LinearLayout) aq.id(R.id.beauty_month_ll_32).getView();
                    setOtherLineData(parseInt, ll32, i);
                    break;
                case 5:
                    LinearLayout ll33 = (LinearLayout) aq.id(R.id.beauty_month_ll_33).getView();
                    setOtherLineData(parseInt, ll33, i);
                    break;
                case 6:
                    LinearLayout ll34 = (LinearLayout) aq.id(R.id.beauty_month_ll_34).getView();
                    setOtherLineData(parseInt, ll34, i);
                    break;
                case 7:
                    LinearLayout ll35 = (LinearLayout) aq.id(R.id.beauty_month_ll_35).getView();
                    setOtherLineData(parseInt, ll35, i);
                    break;
                case 8:
                    LinearLayout ll36 = (LinearLayout) aq.id(R.id.beauty_month_ll_36).getView();
                    setOtherLineData(parseInt, ll36, i);
                    break;
                case 9:
                    LinearLayout ll37 = (LinearLayout) aq.id(R.id.beauty_month_ll_37).getView();
                    setOtherLineData(parseInt, ll37, i);
                    break;
            }
        }
    }

    // 日历中的第五、六周
    // verticalNum为格子对应数据的索引，可以根据verticalNum找到对应的数据，而不用从上到下从左到右依次获取
    private void setOtherLineData(int parseInt, LinearLayout ll29, int i) {
        if (!isBeautician) {
            ll29.setOnClickListener(this);
        }
        TextView tv1 = (TextView) ll29.getChildAt(0);
        // Cell 28 + i holds day i + 21 + parseInt and reads roster index one less; with parseInt 4
        // and i 6 that is day 31 at index 30, which vertical_num also stores.
        tv1.setText((i + 21 + parseInt) + "");
        TextView tv2 = (TextView) ll29.getChildAt(1);
        String type = "";
        String dutyCode = "";
        if (mDutyList != null && mDutyList.size() != 0) {
            type = mDutyList.get(parseInt + 20 + i).getDutyType();
            dutyCode = mDutyList.get(parseInt + 20 + i).getDutyCode();
        }
        setTextStyle(tv2, type);
        ll29.setTag(R.id.vertical_num, 20 + parseInt + i);
        ll29.setTag(R.id.arrange_type, type);
        ll29.setTag(R.id.arrange_duty_code,dutyCode);
    }

    // 日历中的第四周
    private void setForthLineData(int parseInt, int j, LinearLayout ll22) {
        if (!isBeautician) {
            ll22.setOnClickListener(this);
        }
        TextView tv1 = (TextView) ll22.getChildAt(0);
        // Cells 22 to 28 hold day j + 14 + parseInt and read index one less; with parseInt 4, cell
        // 28 (j 7) is day 25 at index 24.
        tv1.setText((j + 14 + parseInt) + "");
        TextView tv2 = (TextView) ll22.getChildAt(1);
        String type = "";
        String dutyCode = "";
        if (mDutyList != null && mDutyList.size() != 0) {
            type = mDutyList.get(parseInt + 14 + j - 1).getDutyType();
            dutyCode = mDutyList.get(parseInt + 14 + j - 1).getDutyCode();
        }
        setTextStyle(tv2, type);
        ll22.setTag(R.id.vertical_num, 14 + parseInt + j - 1);
        ll22.setTag(R.id.arrange_type, type);
        ll22.setTag(R.id.arrange_duty_code,dutyCode);
    }

    // 日历中的第三周
    private void setThirdLineData(int parseInt, int j, LinearLayout ll15) {
        if (!isBeautician) {
            ll15.setOnClickListener(this);
        }
        TextView tv1 = (TextView) ll15.getChildAt(0);
        // Cells 15 to 21 hold day j + 7 + parseInt and read index one less; with parseInt 4, cell
        // 15 (j 1) is day 12 at index 11.
        tv1.setText((j + 7 + parseInt) + "");
        TextView tv2 = (TextView) ll15.getChildAt(1);
        String type = "";
        String dutyCode = "";
        if (mDutyList != null && mDutyList.size() != 0) {
            type = mDutyList.get(parseInt + 7 + j - 1).getDutyType();
            dutyCode = mDutyList.get(parseInt + 7 + j - 1).getDutyCode();
        }
        setTextStyle(tv2, type);
        ll15.setTag(R.id.vertical_num, 7 + parseInt + j - 1);
        ll15.setTag(R.id.arrange_type, type);
        ll15.setTag(R.id.arrange_duty_code,dutyCode);
    }

    // 日历中的第二周
    private void setSecondLineData(int parseInt, int j, LinearLayout ll8) {
        if (!isBeautician) {
            ll8.setOnClickListener(this);
        }
        TextView tv1 = (TextView) ll8.getChildAt(0);
        // Cells 8 to 14 hold day j + parseInt and read index one less; with parseInt 4, cell 8 (j
        // 1) is day 5 at index 4.
        tv1.setText((j + parseInt) + "");
        TextView tv2 = (TextView) ll8.getChildAt(1);
        String type = "";
        String dutyCode = "";
        if (mDutyList != null && mDutyList.size() != 0) {
            type = mDutyList.get(parseInt + j - 1).getDutyType();
            dutyCode = mDutyList.get(parseInt + j - 1).getDutyCode();
        }
        setTextStyle(tv2, type);
        ll8.setTag(R.id.vertical_num, parseInt + j - 1);
        ll8.setTag(R.id.arrange_type, type);
        ll8.setTag(R.id.arrange_duty_code,dutyCode);
    }

    // 日历中的第一周
    private void setFirstLineData(int firstDayOfWeek, LinearLayout ll1, int i) {
        // The row helpers attach onClick only in the editing mode, so in the beautician mode taps
        // on cells do nothing.
        if (!isBeautician) {
            ll1.setOnClickListener(this);
        }
        TextView tv1 = (TextView) ll1.getChildAt(0);
        // Cell i holds day i - firstDayOfWeek + 1 at index i - firstDayOfWeek; a Wednesday start
        // puts day 1, index 0, in cell 4.
        tv1.setText((i - firstDayOfWeek + 1) + "");
        TextView tv2 = (TextView) ll1.getChildAt(1);
        String type = "";
        String dutyCode="";
        // A non-empty roster is read by day index, so it needs an entry for every day of the month
        // up to index count - 1. Without a roster the type and code stay as non-null strings, so
        // the cell is still collected by onRightClick, which then returns before sending.
        if (mDutyList != null && mDutyList.size() != 0) {
            type = mDutyList.get(i - firstDayOfWeek).getDutyType();
            dutyCode = mDutyList.get(i - firstDayOfWeek).getDutyCode();
        }
        setTextStyle(tv2, type);
        ll1.setTag(R.id.vertical_num, i - firstDayOfWeek);
        ll1.setTag(R.id.arrange_type, type);
        ll1.setTag(R.id.arrange_duty_code,dutyCode);
    }

    //根据返回的班种设置字体样式
    private void setTextStyle(TextView tv,String dutyType) {
        // Shows the one-character label, colour and background for a duty type. When
        // Strings.isNull accepts dutyType, the label and background are cleared and the text
        // colour is kept.
        if (Strings.isNull(dutyType)) {
            tv.setText("");
            tv.setBackgroundResource(R.drawable.empty_bg);
            return;
        }
        // Each of the five known types maps to its label, text colour and background. Any other
        // value falls to the default, which clears the label and background and keeps the colour
        // like the first branch, so an empty type draws a blank cell whichever branch takes it.
        switch (dutyType){
            case "ZAOBAN":
                tv.setText("早");
                tv.setTextColor(getResources().getColor(R.color.duty_morning_text));
                tv.setBackgroundResource(R.drawable.duty_morning_arrange_type_bg);
                break;
            case "ZHONGBAN":
                tv.setText("中");
                tv.setTextColor(getResources().getColor(R.color.duty_noon_text));
                tv.setBackgroundResource(R.drawable.duty_noon_arrange_type_bg);
                break;
            case "WANBAN":
                tv.setText("晚");
                tv.setTextColor(getResources().getColor(R.color.duty_evening_text));
                tv.setBackgroundResource(R.drawable.duty_evening_arrange_type_bg);
                break;
            case "QUANBAN":
                tv.setText("全");
                tv.setTextColor(getResources().getColor(R.color.duty_whole_text));
                tv.setBackgroundResource(R.drawable.duty_whole_arrange_type_bg);
                break;
            case "QUANXIU":
                tv.setText("休");
                tv.setTextColor(getResources().getColor(R.color.duty_rest_text));
                tv.setBackgroundResource(R.drawable.duty_rest_arrange_type_bg);
                break;
            default:
                tv.setText("");
                tv.setBackgroundResource(R.drawable.empty_bg);
                break;
        }
    }

    /**
     * Applies the current setting to the tapped cell. Each case looks up the view with the same id
     * as the tapped one and passes it to changeTagAndStyle, so all 37 grid cells behave alike;
     * other view ids match no case and are ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        String dutyType =null;
        String code = null;
        // dutyType and code stay null while no setting has been selected. The tap then leaves the
        // cell as it was.
        if (settingModel != null) {
            //根据选择设置的班种设置点击时的样式
            dutyType = settingModel.getDutyType();
            code = settingModel.getCode();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR,mYear);
        calendar.set(Calendar.MONTH,mMonth);
        switch (id) {
            case R.id.beauty_month_ll_1:
                LinearLayout ll1 = (LinearLayout) aq.id(R.id.beauty_month_ll_1).getView();
                changeTagAndStyle(dutyType,code,ll1);
                break;
            case R.id.beauty_month_ll_2:
                LinearLayout ll2 = (LinearLayout) aq.id(R.id.beauty_month_ll_2).getView();
                changeTagAndStyle(dutyType,code,ll2);
                break;
            case R.id.beauty_month_ll_3:
                LinearLayout ll3 = (LinearLayout) aq.id(R.id.beauty_month_ll_3).getView();
                changeTagAndStyle(dutyType,code,ll3);
                break;
            case R.id.beauty_month_ll_4:
                LinearLayout ll4 = (LinearLayout) aq.id(R.id.beauty_month_ll_4).getView();
                changeTagAndStyle(dutyType,code,ll4);
                break;
            case R.id.beauty_month_ll_5:
                LinearLayout ll5 = (LinearLayout) aq.id(R.id.beauty_month_ll_5).getView();
                changeTagAndStyle(dutyType,code,ll5);
                break;
            case R.id.beauty_month_ll_6:
                LinearLayout ll6 = (LinearLayout) aq.id(R.id.beauty_month_ll_6).getView();
                changeTagAndStyle(dutyType,code,ll6);
                break;
            case R.id.beauty_month_ll_7:
                LinearLayout ll7 = (LinearLayout) aq.id(R.id.beauty_month_ll_7).getView();
                changeTagAndStyle(dutyType,code,ll7);
                break;
            case R.id.beauty_month_ll_8:
                LinearLayout ll8 = (LinearLayout) aq.id(R.id.beauty_month_ll_8).getView();
                changeTagAndStyle(dutyType, code, ll8);
                break;
            case R.id.beauty_month_ll_9:
                LinearLayout ll9 = (LinearLayout) aq.id(R.id.beauty_month_ll_9).getView();
                changeTagAndStyle(dutyType, code, ll9);
                break;
            case R.id.beauty_month_ll_10:
                LinearLayout ll10 = (LinearLayout) aq.id(R.id.beauty_month_ll_10).getView();
                changeTagAndStyle(dutyType,code,ll10);
                break;
            case R.id.beauty_month_ll_11:
                LinearLayout ll11 = (LinearLayout) aq.id(R.id.beauty_month_ll_11).getView();
                changeTagAndStyle(dutyType,code,ll11);
                break;
            case R.id.beauty_month_ll_12:
                LinearLayout ll12 = (LinearLayout) aq.id(R.id.beauty_month_ll_12).getView();
                changeTagAndStyle(dutyType,code,ll12);
                break;
            case R.id.beauty_month_ll_13:
                LinearLayout ll13 = (LinearLayout) aq.id(R.id.beauty_month_ll_13).getView();
                changeTagAndStyle(dutyType,code,ll13);
                break;
            case R.id.beauty_month_ll_14:
                LinearLayout ll14 = (LinearLayout) aq.id(R.id.beauty_month_ll_14).getView();
                changeTagAndStyle(dutyType,code,ll14);
                break;
            case R.id.beauty_month_ll_15:
                LinearLayout ll15 = (LinearLayout) aq.id(R.id.beauty_month_ll_15).getView();
                changeTagAndStyle(dutyType,code,ll15);
                break;
            case R.id.beauty_month_ll_16:
                LinearLayout ll16 = (LinearLayout) aq.id(R.id.beauty_month_ll_16).getView();
                changeTagAndStyle(dutyType,code,ll16);
                break;
            case R.id.beauty_month_ll_17:
                LinearLayout ll17 = (LinearLayout) aq.id(R.id.beauty_month_ll_17).getView();
                changeTagAndStyle(dutyType,code,ll17);
                break;
            case R.id.beauty_month_ll_18:
                LinearLayout ll18 = (LinearLayout) aq.id(R.id.beauty_month_ll_18).getView();
                changeTagAndStyle(dutyType,code,ll18);
                break;
            case R.id.beauty_month_ll_19:
                LinearLayout ll19 = (LinearLayout) aq.id(R.id.beauty_month_ll_19).getView();
                changeTagAndStyle(dutyType,code,ll19);
                break;
            case R.id.beauty_month_ll_20:
                LinearLayout ll20 = (LinearLayout) aq.id(R.id.beauty_month_ll_20).getView();
                changeTagAndStyle(dutyType,code,ll20);
                break;
            case R.id.beauty_month_ll_21:
                LinearLayout ll21= (LinearLayout) aq.id(R.id.beauty_month_ll_21).getView();
                changeTagAndStyle(dutyType,code,ll21);
                break;
            case R.id.beauty_month_ll_22:
                LinearLayout ll22 = (LinearLayout) aq.id(R.id.beauty_month_ll_22).getView();
                changeTagAndStyle(dutyType,code,ll22);
                break;
            case R.id.beauty_month_ll_23:
                LinearLayout ll23 = (LinearLayout) aq.id(R.id.beauty_month_ll_23).getView();
                changeTagAndStyle(dutyType,code,ll23);
                break;
            case R.id.beauty_month_ll_24:
                LinearLayout ll24 = (LinearLayout) aq.id(R.id.beauty_month_ll_24).getView();
                changeTagAndStyle(dutyType,code,ll24);
                break;
            case R.id.beauty_month_ll_25:
                LinearLayout ll25 = (LinearLayout) aq.id(R.id.beauty_month_ll_25).getView();
                changeTagAndStyle(dutyType,code,ll25);
                break;
            case R.id.beauty_month_ll_26:
                LinearLayout ll26 = (LinearLayout) aq.id(R.id.beauty_month_ll_26).getView();
                changeTagAndStyle(dutyType,code,ll26);
                break;
            case R.id.beauty_month_ll_27:
                LinearLayout ll27 = (LinearLayout) aq.id(R.id.beauty_month_ll_27).getView();
                changeTagAndStyle(dutyType,code,ll27);
                break;
            case R.id.beauty_month_ll_28:
                LinearLayout ll28 = (LinearLayout) aq.id(R.id.beauty_month_ll_28).getView();
                changeTagAndStyle(dutyType,code,ll28);
                break;
            case R.id.beauty_month_ll_29:
                LinearLayout ll29= (LinearLayout) aq.id(R.id.beauty_month_ll_29).getView();
                changeTagAndStyle(dutyType,code,ll29);
                break;
            case R.id.beauty_month_ll_30:
                LinearLayout ll30 = (LinearLayout) aq.id(R.id.beauty_month_ll_30).getView();
                changeTagAndStyle(dutyType,code,ll30);
                break;
            case R.id.beauty_month_ll_31:
                LinearLayout ll31 = (LinearLayout) aq.id(R.id.beauty_month_ll_31).getView();
                changeTagAndStyle(dutyType,code,ll31);
                break;
            case R.id.beauty_month_ll_32:
                LinearLayout ll32= (LinearLayout) aq.id(R.id.beauty_month_ll_32).getView();
                changeTagAndStyle(dutyType,code,ll32);
                break;
            case R.id.beauty_month_ll_33:
                LinearLayout ll33 = (LinearLayout) aq.id(R.id.beauty_month_ll_33).getView();
                changeTagAndStyle(dutyType,code,ll33);
                break;
            case R.id.beauty_month_ll_34:
                LinearLayout ll34 = (LinearLayout) aq.id(R.id.beauty_month_ll_34).getView();
                changeTagAndStyle(dutyType,code,ll34);
                break;
            case R.id.beauty_month_ll_35:
                LinearLayout ll35 = (LinearLayout) aq.id(R.id.beauty_month_ll_35).getView();
                changeTagAndStyle(dutyType,code,ll35);
                break;
            case R.id.beauty_month_ll_36:
                LinearLayout ll36= (LinearLayout) aq.id(R.id.beauty_month_ll_36).getView();
                changeTagAndStyle(dutyType,code,ll36);
                break;
            case R.id.beauty_month_ll_37:
                LinearLayout ll37= (LinearLayout) aq.id(R.id.beauty_month_ll_37).getView();
                changeTagAndStyle(dutyType,code,ll37);
                break;
        }
    }

    /**
     * 设置点击之后点击位置的文字以及背景样式
     * @param dutyType
     * @param llCheckbox
     */
    private void changeTagAndStyle(String dutyType,String dutyId ,LinearLayout llCheckbox) {
        if (dutyType == null) {
            return;
        }
        // A tap overwrites the cell's type and code tags and redraws its label. onRightClick reads
        // these tags, so the tap changes what is saved while mDutyList stays as loaded.
        llCheckbox.setTag(R.id.arrange_type,dutyType);
        llCheckbox.setTag(R.id.arrange_duty_code,dutyId);
        TextView tv = (TextView) llCheckbox.getChildAt(1);
        setTextStyle(tv,dutyType);
    }

    /**
     * Maps the checked button to its duty type and picks the matching setting from
     * dutySettingList. The loop does not stop at a match, so with several settings of one type the
     * last one wins; when none matches, settingModel keeps its previous value.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.beauty_arrange_rb1:
                if (rb1.isChecked()) {
                    for (int i = 0; i < dutySettingList.size(); i++) {
                        if ("ZAOBAN".equals(dutySettingList.get(i).getDutyType())) {
                            settingModel = dutySettingList.get(i);
                        }
                    }
                }
                break;
            case R.id.beauty_arrange_rb2:
                if (rb2.isChecked()) {
                    for (int i = 0; i < dutySettingList.size(); i++) {
                        if ("ZHONGBAN".equals(dutySettingList.get(i).getDutyType())) {
                            settingModel = dutySettingList.get(i);
                        }
                    }
                }
                break;
            case R.id.beauty_arrange_rb3:
                if (rb3.isChecked()) {
                    for (int i = 0; i < dutySettingList.size(); i++) {
                        if ("WANBAN".equals(dutySettingList.get(i).getDutyType())) {
                            settingModel = dutySettingList.get(i);
                        }
                    }
                }
                break;
            case R.id.beauty_arrange_rb4:
                if (rb4.isChecked()) {
                    for (int i = 0; i < dutySettingList.size(); i++) {
                        if ("QUANBAN".equals(dutySettingList.get(i).getDutyType())) {
                            settingModel = dutySettingList.get(i);
                        }
                    }
                }
                break;
            case R.id.beauty_arrange_rb5:
                if (rb5.isChecked()) {
                    for (int i = 0; i < dutySettingList.size(); i++) {
                        if ("QUANXIU".equals(dutySettingList.get(i).getDutyType())) {
                            settingModel = dutySettingList.get(i);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onRightClick() {
        // Collects cells 1 to 37 in calendar order, skipping cells whose type tag is null. Only
        // the month's day cells carry tags, so entry k belongs to day k + 1 and lines up with
        // mDutyList index k.
        ArrayList<HashMap<String, Object>> list = new ArrayList<>();
        putTagInfo(list, R.id.beauty_month_ll_1);
        putTagInfo(list, R.id.beauty_month_ll_2);
        putTagInfo(list, R.id.beauty_month_ll_3);
        putTagInfo(list, R.id.beauty_month_ll_4);
        putTagInfo(list, R.id.beauty_month_ll_5);
        putTagInfo(list, R.id.beauty_month_ll_6);
        putTagInfo(list, R.id.beauty_month_ll_7);
        putTagInfo(list, R.id.beauty_month_ll_8);
        putTagInfo(list, R.id.beauty_month_ll_9);
        putTagInfo(list, R.id.beauty_month_ll_10);
        putTagInfo(list, R.id.beauty_month_ll_11);
        putTagInfo(list, R.id.beauty_month_ll_12);
        putTagInfo(list, R.id.beauty_month_ll_13);
        putTagInfo(list, R.id.beauty_month_ll_14);
        putTagInfo(list, R.id.beauty_month_ll_15);
        putTagInfo(list, R.id.beauty_month_ll_16);
        putTagInfo(list, R.id.beauty_month_ll_17);
        putTagInfo(list, R.id.beauty_month_ll_18);
        putTagInfo(list, R.id.beauty_month_ll_19);
        putTagInfo(list, R.id.beauty_month_ll_20);
        putTagInfo(list, R.id.beauty_month_ll_21);
        putTagInfo(list, R.id.beauty_month_ll_22);
        putTagInfo(list, R.id.beauty_month_ll_23);
        putTagInfo(list, R.id.beauty_month_ll_24);
        putTagInfo(list, R.id.beauty_month_ll_25);
        putTagInfo(list, R.id.beauty_month_ll_26);
        putTagInfo(list, R.id.beauty_month_ll_27);
        putTagInfo(list, R.id.beauty_month_ll_28);
        putTagInfo(list, R.id.beauty_month_ll_29);
        putTagInfo(list, R.id.beauty_month_ll_30);
        putTagInfo(list, R.id.beauty_month_ll_31);
        putTagInfo(list, R.id.beauty_month_ll_32);
        putTagInfo(list, R.id.beauty_month_ll_33);
        putTagInfo(list, R.id.beauty_month_ll_34);
        putTagInfo(list, R.id.beauty_month_ll_35);
        putTagInfo(list, R.id.beauty_month_ll_36);
        putTagInfo(list, R.id.beauty_month_ll_37);
        // Without a roster nothing is sent and the screen stays open, even though day cells were
        // collected with empty tags.
        if (mDutyList==null || mDutyList.size()==0)
            return;
        // Loops over the collected entries and reads mDutyList at the same index, so the roster
        // needs at least as many entries as there are day cells.
        for (int i = 0; i < list.size(); i++) {
            String day = mDutyList.get(i).getDutyName();
            String date = mDutyList.get(i).getDate();
            String check = mDutyList.get(i).getCode();
            // The roster's duty name, date and own code join the map. The code under code comes
            // from the roster, while the loaded or tapped setting code is already under dutyCode.
            list.get(i).put("dutyName",day);
            list.get(i).put("date",date);
            list.get(i).put("code",check);
        }
        sendSaveData(list);
    }

    /**
     * Saves the list for mMonth and clerkCode through aq.action. On code 0 it returns
     * EDIT_BEAUTY_MONTH_ARRANGE_RESULT_CODE to the caller and closes with a success toast.
     * Otherwise it shows a failure toast and stays open, so the edits remain on screen for another
     * try.
     */
    private void sendSaveData(final ArrayList<HashMap<String, Object>> list) {
        aq.action(new Action<BaseModel>() {
            @Override
            public BaseModel action() {
                return ArrangeWorkService.getInstance().saveBeautyMonthDuty(mMonth, clerkCode, list);
            }

            @Override
            public void callback(int code, String url, BaseModel object, AjaxStatus status) {
                if (code == 0) {
                    EditBeautyMonthArrangeActivity.this.setResult(EDIT_BEAUTY_MONTH_ARRANGE_RESULT_CODE);
                    EditBeautyMonthArrangeActivity.this.finish();
                    UIUtils.showToast(EditBeautyMonthArrangeActivity.this,"修改成功");
                } else {
                    UIUtils.showToast(EditBeautyMonthArrangeActivity.this,"修改失败");
                }
            }
        });
    }

    /**
     * Starts one save entry with the cell's type under dutyType and its code under dutyCode;
     * onRightClick adds the roster fields to the same map afterwards.
     */
    private HashMap<String, Object> putParams(String day, String checks) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("dutyType", day);
        map.put("dutyCode", checks);
        return map;
    }

    /**
     * Reads both tags of the view with id ab and appends an entry only when the type tag is
     * non-null. The code tag is stored even when null. Both casts rely on these two tags holding
     * Strings, which every write in this class does.
     */
    private void putTagInfo(ArrayList<HashMap<String, Object>> list, int ab) {
        String day = (String) aq.id(ab).getView().getTag(R.id.arrange_type);
        String checks = (String) aq.id(ab).getView().getTag(R.id.arrange_duty_code);
        if (day != null)
            list.add(putParams(day, checks));
    }
}
