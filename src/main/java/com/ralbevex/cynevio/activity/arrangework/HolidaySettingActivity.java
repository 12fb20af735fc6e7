/*
 * Lets the user mark a shop's public holidays on a multi-select calendar and save them. initViews
 * reads the year, month and shop code from the intent extras. It then builds the calendar in
 * findViews before init loads data, because init's callback selects dates on that picker. Both
 * init and onRightClick work through aq.action: action() makes the service call and callback()
 * acts on its result code. Saving sends every selected date back flagged as a holiday, then closes
 * the screen with result code 101.
 */
package com.ralbevex.cynevio.activity.arrangework;

import android.os.Bundle;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.HolidaySettingModel;
import com.ralbevex.cynevio.service.ArrangeWorkService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.calendarview.CalendarPickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class HolidaySettingActivity extends BaseAc {

    private CalendarPickerView     calendarPickerView;

    /**
     * Passed to setResult only after a successful save, so the caller can tell that holidays
     * changed.
     */
    private static final int HOLIDAY_SETTING_RESULT_CODE = 101;
    private String mShopCode;
    private int    mYear, mMonth;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_holiday_setting);
        setTitle("设置公休日");
        setRightText("完成");

        // Expects "month" 0-based, as Calendar.MONTH gives it, plus "year" and "shopCode" extras.
        Bundle bundle = getIntent().getExtras();
        mMonth = bundle.getInt("month");
        mYear = bundle.getInt("year");
        mShopCode = bundle.getString("shopCode");

        findViews();
        init();

    }

    private void findViews() {
        calendarPickerView = (CalendarPickerView) findViewById(R.id.calendar_picker_view);
        try {
            Calendar calendar = Calendar.getInstance();
            // The picker starts on the first day of that month of that year.
            calendar.clear();
            // The month is 0-based, so mMonth 11 gives the first of December of mYear.
            calendar.set(mYear, mMonth, 1);
            Date now = calendar.getTime();
            calendar.add(Calendar.YEAR, +1);
            // It ends at the same month one year ahead.
            Date nextYearDate = calendar.getTime();
            // MULTIPLE mode lets any number of days be toggled, and onRightClick reads all of them
            // back.
            calendarPickerView.init(now, nextYearDate).inMode(
                    CalendarPickerView.SelectionMode.MULTIPLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() {
        aq.action(new Action<HolidaySettingModel>() {
            @Override
            public HolidaySettingModel action() {
                return ArrangeWorkService.getInstance().getMonthHolidaySetting(mShopCode,
                        mYear, mMonth);
            }

            @Override
            public void callback(int resCode, String url,
                                 final HolidaySettingModel result, AjaxStatus status) {
                // Code 0 means success, and each previously saved date is then marked as selected
                // on the picker.
                if (resCode == 0) {
                    ArrayList<Date> dateList = result.getDates();
                    for (int i = 0; i < dateList.size(); i++) {
                        Date date = dateList.get(i);
                        calendarPickerView.selectDate(date);
                    }
                } else {
                    // On failure only a toast is shown and the calendar keeps no preselected days.
                    UIUtils.showToast(HolidaySettingActivity.this,
                            "获取已经设置的公休日失败！");
                }
            }
        });
    }

    @Override
    public void onRightClick() {
        aq.action(new Action<BaseModel>() {
            @Override
            public BaseModel action() {
                // The selection is read inside action(), so what is sent is what the picker holds
                // when the save runs.
                List<Date> selectedDates = calendarPickerView.getSelectedDates();
                ArrayList<HashMap<String, Object>> holidaySettings = new ArrayList<HashMap<String, Object>>();
                for (int i = 0; i < selectedDates.size(); i++) {
                    HashMap<String, Object> holidaySetting = new HashMap<String, Object>();
                    // Each selected day becomes a map holding the Date under "date" and 1 under
                    // "isholiday". Three selected days give a three-entry list, and unselected
                    // days are not sent at all.
                    holidaySetting.put("date", selectedDates.get(i));
                    holidaySetting.put("isholiday", 1);
                    holidaySettings.add(holidaySetting);
                }
                return ArrangeWorkService.getInstance().saveMonthHolidaySetting(mShopCode,
                        holidaySettings, mYear, mMonth);
            }

            @Override
            public void callback(int resCode, String url, final BaseModel result, AjaxStatus status) {
                // On a non-zero code nothing happens and the screen stays open.
                if (resCode == 0) {
                    UIUtils.showToast(HolidaySettingActivity.this, "设置公休日成功！");
                    setResult(HOLIDAY_SETTING_RESULT_CODE);
                    finish();
                }
            }
        });
    }
}
