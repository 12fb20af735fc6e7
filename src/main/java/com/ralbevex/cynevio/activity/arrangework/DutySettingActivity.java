/*
 * Edits one shop's shift settings: morning, noon, evening and whole-day shifts, each with a start
 * time, end time and on/off switch, plus a master switch. refreshData loads them from
 * ArrangeWorkService, fills the time labels and switches, and keeps each shift's server code in
 * codes; tapping a time label opens a time picker that writes back into that label.
 * onCheckedChanged keeps the master and shift switches consistent, and onRightClick checks that
 * every start is before its end before saving all four shifts with the master status and closing.
 * Users shown the shop picker must pick a shop first, which sets mShopCode and reloads.
 */
package com.ralbevex.cynevio.activity.arrangework;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.model.ArrangeDutySetModel;
import com.ralbevex.cynevio.model.ArrangeWorkSettingModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Shop;
import com.ralbevex.cynevio.model.UserDetail;
import com.ralbevex.cynevio.service.ArrangeWorkService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWSelHalfDateTime;
import com.ralbevex.cynevio.ui.pop.PWShopWheel;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 员工排班设置
 * 
 */
public class DutySettingActivity extends BaseAc implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, OnEventListener<Integer> {

    /**
     * wholeSwitch is the master switch; the other four belong to the morning, noon, evening and
     * whole-day shifts, matched by their view ids.
     */
    private ToggleButton wholeSwitch, morningSwitch, noonSwitch,
            eveningSwitch, wholeDaySwitch;
    private PWShopWheel shopSpinner;
    private boolean isBoss;
    /**
     * Shop whose settings are loaded and saved; set only in onEvent when a shop is picked, so it
     * stays null for users without the picker.
     */
    private String mShopCode;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_duty_setting);
        setTitle("排班设置");
        setRightText("完成");
        findViews();
        shownChangeShop();
    }

    /**
     * Users whose key level is P0, P1 or PF, or whose user type is 4, get a shop picker and no
     * data until they pick a shop; everyone else has the shop row hidden and loads at once with
     * mShopCode still null.
     */
    private void shownChangeShop() {
        UserDetail user = Local.getUser();
        if (Local.getKeySLevel().equals("P0") ||
                Local.getKeySLevel().equals("P1") ||
                Local.getKeySLevel().equals("PF")) {
            // Registers this activity, through its onEvent, as the picker's OK listener.
            shopSpinner = new PWShopWheel(this);
            shopSpinner.setOnOKListener(this);
            aq.id(R.id.common_ib_shop_click).clicked(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    shopSpinner.show(v);
                }
            });
            aq.id(R.id.common_shop).visibility(View.VISIBLE);
            isBoss = true;
        } else {
            // The same picker setup as above, applied when the key level does not match but the
            // user type equals 4.
            if (user.getUserType().equals(4)) {// 老板
                shopSpinner = new PWShopWheel(this);
                shopSpinner.setOnOKListener(this);
                aq.id(R.id.common_ib_shop_click).clicked(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        shopSpinner.show(v);
                    }
                });
                aq.id(R.id.common_shop).visibility(View.VISIBLE);
                isBoss = true;
            } else {
                aq.id(R.id.common_shop).gone();
                refreshData();
                isBoss = false;
            }
        }
    }

    /**
     * Both the value label and the heading label of each start and end time go to onClick, which
     * maps either one to the same value label.
     */
    private void findViews() {
        aq.id(R.id.arrange_set_morning_start_tv).clicked(this);
        aq.id(R.id.arrange_set_morning_end_tv).clicked(this);
        aq.id(R.id.arrange_set_noon_start_tv).clicked(this);
        aq.id(R.id.arrange_set_noon_end_tv).clicked(this);
        aq.id(R.id.arrange_set_evening_start_tv).clicked(this);
        aq.id(R.id.arrange_set_evening_end_tv).clicked(this);
        aq.id(R.id.arrange_set_whole_start_tv).clicked(this);
        aq.id(R.id.arrange_set_whole_end_tv).clicked(this);
        aq.id(R.id.arrange_set_morning_start_head_tv).clicked(this);
        aq.id(R.id.arrange_set_morning_end_head_tv).clicked(this);
        aq.id(R.id.arrange_set_noon_start_head_tv).clicked(this);
        aq.id(R.id.arrange_set_noon_end_head_tv).clicked(this);
        aq.id(R.id.arrange_set_evening_start_head_tv).clicked(this);
        aq.id(R.id.arrange_set_evening_end_head_tv).clicked(this);
        aq.id(R.id.arrange_set_whole_start_head_tv).clicked(this);
        aq.id(R.id.arrange_set_whole_end_head_tv).clicked(this);
        wholeSwitch = (ToggleButton) aq.id(R.id.arrange_switch).getView();
        morningSwitch = (ToggleButton) aq.id(R.id.arrange_morning_switch).getView();
        noonSwitch = (ToggleButton) aq.id(R.id.arrange_noon_switch).getView();
        eveningSwitch = (ToggleButton) aq.id(R.id.arrange_evening_switch).getView();
        wholeDaySwitch = (ToggleButton) aq.id(R.id.arrange_whole_day_switch).getView();
        wholeSwitch.setOnCheckedChangeListener(this);
        morningSwitch.setOnCheckedChangeListener(this);
        noonSwitch.setOnCheckedChangeListener(this);
        eveningSwitch.setOnCheckedChangeListener(this);
        wholeDaySwitch.setOnCheckedChangeListener(this);
    }

    /**
     * Server code of each shift from the last load, keyed by duty type; cleared on each load so
     * codes from a previous shop are not reused, and a shift missing from the response gives null
     * when saving.
     */
    private HashMap<String, String> codes = new HashMap<>();

    private void refreshData() {
        aq.action(new Action<ArrangeDutySetModel>() {

            @Override
            public ArrangeDutySetModel action() {
                // Runs with the current mShopCode, so the shop picked last decides which settings
                // come back.
                return ArrangeWorkService.getInstance().getArrangeSettingList(mShopCode);
            }

            @Override
            public void callback(int code, String url, ArrangeDutySetModel object,
                    AjaxStatus status) {
                // A null result leaves the screen and codes as they were.
                if (object == null) {
                    return;
                }
                // The shop's overall status picks which branch runs; both branches walk the same
                // list of models.
                String shopDutyStatus = object.getShopDutyStatus();
                ArrayList<ArrangeWorkSettingModel> models = object.getModels();
                codes.clear();
                // When the shop's status is NORMAL the master switch is turned on first, then each
                // shift sets its own switch and times; an unchecked shift does not turn the master
                // back off.
                if ("NORMAL".equals(shopDutyStatus)) {
                    aq.id(R.id.arrange_switch).checked(true);
                    for (int i = 0; i < models.size(); i++) {
                        ArrangeWorkSettingModel model = models.get(i);
                        switch (model.getDutyType()) {
                            case "ZAOBAN":
                                setDutyTime(morningSwitch, model, 1);
                                codes.put("ZAOBAN", model.getCode());
                                break;
                            case "ZHONGBAN":
                                setDutyTime(noonSwitch, model, 2);
                                codes.put("ZHONGBAN", model.getCode());
                                break;
                            case "WANBAN":
                                setDutyTime(eveningSwitch, model, 3);
                                codes.put("WANBAN", model.getCode());
                                break;
                            case "QUANBAN":
                                setDutyTime(wholeDaySwitch, model, 4);
                                codes.put("QUANBAN", model.getCode());
                                break;
                            // QUANXIU has no row on this screen, so only its code is kept.
                            case "QUANXIU":
                                codes.put("QUANXIU", model.getCode());
                                break;
                        }
                    }
                } else {
                    // For any other status the times and codes are still filled in, but all
                    // switches are forced off afterwards.
                    for (int i = 0; i < models.size(); i++) {
                        ArrangeWorkSettingModel model = models.get(i);
                        switch (model.getDutyType()) {
                            case "ZAOBAN":
                                setDutyTime(morningSwitch, model, 1);
                                codes.put("ZAOBAN", model.getCode());
                                break;
                            case "ZHONGBAN":
                                setDutyTime(noonSwitch, model, 2);
                                codes.put("ZHONGBAN", model.getCode());
                                break;
                            case "WANBAN":
                                setDutyTime(eveningSwitch, model, 3);
                                codes.put("WANBAN", model.getCode());
                                break;
                            case "QUANBAN":
                                setDutyTime(wholeDaySwitch, model, 4);
                                codes.put("QUANBAN", model.getCode());
                                break;
                        }
                    }
                    // These come after the loop because setDutyTime may check a shift switch,
                    // which through onCheckedChanged checks the master; unchecking the master here
                    // also unchecks every shift.
                    aq.id(R.id.arrange_switch).checked(false);
                    aq.id(R.id.arrange_morning_switch).checked(false);
                    aq.id(R.id.arrange_noon_switch).checked(false);
                    aq.id(R.id.arrange_evening_switch).checked(false);
                    aq.id(R.id.arrange_whole_day_switch).checked(false);
                }
            }

        });
    }

    /**
     * Checks the switch only for status NORMAL, then reduces the model's full date-times to HH:mm
     * for the row picked by dutyType (1 morning, 2 noon, 3 evening, 4 whole day); e.g. a start of
     * 2000-01-01 08:30 shows as 08:30. Any other dutyType changes only the switch.
     */
    private void setDutyTime(ToggleButton toggleButton, ArrangeWorkSettingModel model, int dutyType) {
        if ("NORMAL".equals(model.getStatus())) {
            toggleButton.setChecked(true);
        } else {
            toggleButton.setChecked(false);
        }
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String createDateStart = model.getStartTime();
        String createDateEnd = model.getEndTime();
        Date startTime = null, endTime = null;
        // The server's start and end times are read as full yyyy-MM-dd HH:mm date-times; a
        // ParseException is caught and printed.
        try {
            startTime = sdf1.parse(createDateStart);
            endTime = sdf1.parse(createDateEnd);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
        String startTime2 = sdf2.format(startTime);
        String endTime2 = sdf2.format(endTime);
        switch (dutyType) {
            case 1: // 早班
                aq.id(R.id.arrange_set_morning_start_tv).text(startTime2);
                aq.id(R.id.arrange_set_morning_end_tv).text(endTime2);
                break;
            case 2: // 中班
                aq.id(R.id.arrange_set_noon_start_tv).text(startTime2);
                aq.id(R.id.arrange_set_noon_end_tv).text(endTime2);
                break;
            case 3: // 晚班
                aq.id(R.id.arrange_set_evening_start_tv).text(startTime2);
                aq.id(R.id.arrange_set_evening_end_tv).text(endTime2);
                break;
            case 4: // 全班
                aq.id(R.id.arrange_set_whole_start_tv).text(startTime2);
                aq.id(R.id.arrange_set_whole_end_tv).text(endTime2);
                break;
            default:
                break;
        }
    }

    /**
     * Opens a new time picker at the clicked view each time; the id is captured as final because
     * the choice arrives later in the listener.
     */
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        final PWSelHalfDateTime pw = new PWSelHalfDateTime(DutySettingActivity.this, null);
        pw.setOnEventListener(new OnEventListener<Object>() {
            @Override
            public void onEvent(View v, EventAction<Object> action) {
                // The picked date is shown as HH:mm, e.g. 13:30, dropping its date part.
                Date date = pw.getDate();
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                String format = sdf.format(date);
                // Clicking either the value label or its heading label writes into the value
                // label, so the save step reads only value labels.
                switch (id) {
                    case R.id.arrange_set_morning_start_tv:
                    case R.id.arrange_set_morning_start_head_tv:
                        aq.id(R.id.arrange_set_morning_start_tv).text(format);
                        break;
                    case R.id.arrange_set_morning_end_tv:
                    case R.id.arrange_set_morning_end_head_tv:
                        aq.id(R.id.arrange_set_morning_end_tv).text(format);
                        break;
                    case R.id.arrange_set_noon_start_tv:
                    case R.id.arrange_set_noon_start_head_tv:
                        aq.id(R.id.arrange_set_noon_start_tv).text(format);
                        break;
                    case R.id.arrange_set_noon_end_tv:
                    case R.id.arrange_set_noon_end_head_tv:
                        aq.id(R.id.arrange_set_noon_end_tv).text(format);
                        break;
                    case R.id.arrange_set_evening_start_tv:
                    case R.id.arrange_set_evening_start_head_tv:
                        aq.id(R.id.arrange_set_evening_start_tv).text(format);
                        break;
                    case R.id.arrange_set_evening_end_tv:
                    case R.id.arrange_set_evening_end_head_tv:
                        aq.id(R.id.arrange_set_evening_end_tv).text(format);
                        break;
                    case R.id.arrange_set_whole_start_tv:
                    case R.id.arrange_set_whole_start_head_tv:
                        aq.id(R.id.arrange_set_whole_start_tv).text(format);
                        break;
                    case R.id.arrange_set_whole_end_tv:
                    case R.id.arrange_set_whole_end_head_tv:
                        aq.id(R.id.arrange_set_whole_end_tv).text(format);
                        break;
                }
            }
        }).show(v);
    }

    @Override
    public void onRightClick() {
        // Each time is prefixed with the fixed date 2000-01-01 so that start and end compare on
        // the same day; e.g. 09:00 to 09:00 is rejected because start must be strictly less than
        // end.
        long morningStart = Strings.dateHHMMToLong("2000-01-01 " + aq.id(R.id.arrange_set_morning_start_tv).getText().toString(), false);
        long morningEnd = Strings.dateHHMMToLong("2000-01-01 " + aq.id(R.id.arrange_set_morning_end_tv).getText().toString(), false);
        // Checks stop at the first bad shift, in morning, noon, evening, whole-day order, and show
        // a toast naming that shift; nothing is saved.
        if (morningStart >= morningEnd) {
            UIUtils.showToast(this, "早班上班时间必须小于下班时间");
            return;
        }
        long noonStart = Strings.dateHHMMToLong("2000-01-01 " + aq.id(R.id.arrange_set_noon_start_tv).getText().toString(), false);
        long noonEnd = Strings.dateHHMMToLong("2000-01-01 " + aq.id(R.id.arrange_set_noon_end_tv).getText().toString(), false);
        if (noonStart >= noonEnd) {
            UIUtils.showToast(this, "中班上班时间必须小于下班时间");
            return;
        }
        long eveningStart = Strings.dateHHMMToLong("2000-01-01 " + aq.id(R.id.arrange_set_evening_start_tv).getText().toString(), false);
        long eveningEnd = Strings.dateHHMMToLong("2000-01-01 " + aq.id(R.id.arrange_set_evening_end_tv).getText().toString(), false);
        if (eveningStart >= eveningEnd) {
            UIUtils.showToast(this, "晚班上班时间必须小于下班时间");
            return;
        }
        long wholeStart = Strings.dateHHMMToLong("2000-01-01 " + aq.id(R.id.arrange_set_whole_start_tv).getText().toString(), false);
        long wholeEnd = Strings.dateHHMMToLong("2000-01-01 " + aq.id(R.id.arrange_set_whole_end_tv).getText().toString(), false);
        if (wholeStart >= wholeEnd) {
            UIUtils.showToast(this, "全班上班时间必须小于下班时间");
            return;
        }
        aq.action(new Action<BaseModel>() {

            @Override
            public BaseModel action() {
                // The master switch decides the status sent for the whole shop.
                String status;
                if (wholeSwitch.isChecked()) {
                    status = "NORMAL";
                } else {
                    status = "LOCKED";
                }
                // Exactly four entries are always built, in morning, noon, evening, whole-day
                // order, whether a shift is on or off; an off shift is sent as LOCKED with its
                // times kept.
                ArrayList<ArrangeWorkSettingModel> lists = new ArrayList<>();
                ArrangeWorkSettingModel para;
                //早班设置
                String startTime = "2000-01-01 " + aq.id(R.id.arrange_set_morning_start_tv).getText();
                String endTime = "2000-01-01 " + aq.id(R.id.arrange_set_morning_end_tv).getText();
                if (morningSwitch.isChecked()) {
                    // The code stored from the last load identifies the shift to the server; it is
                    // null if that shift was not loaded.
                    para = new ArrangeWorkSettingModel(codes.get("ZAOBAN"), "早班", "ZAOBAN", startTime, endTime, "NORMAL");
                    lists.add(para);
                } else {
                    para = new ArrangeWorkSettingModel(codes.get("ZAOBAN"), "早班", "ZAOBAN", startTime, endTime, "LOCKED");
                    lists.add(para);
                }
                // 中班设置
                startTime = "2000-01-01 " + aq.id(R.id.arrange_set_noon_start_tv).getText();
                endTime = "2000-01-01 " + aq.id(R.id.arrange_set_noon_end_tv).getText();
                if (noonSwitch.isChecked()) {
                    para = new ArrangeWorkSettingModel(codes.get("ZHONGBAN"), "中班", "ZHONGBAN", startTime, endTime, "NORMAL");
                    lists.add(para);
                } else {
                    para = new ArrangeWorkSettingModel(codes.get("ZHONGBAN"), "中班", "ZHONGBAN", startTime, endTime, "LOCKED");
                    lists.add(para);
                }
                // 晚班设置
                startTime = "2000-01-01 " + aq.id(R.id.arrange_set_evening_start_tv).getText();
                endTime = "2000-01-01 " + aq.id(R.id.arrange_set_evening_end_tv).getText();
                if (eveningSwitch.isChecked()) {
                    para = new ArrangeWorkSettingModel(codes.get("WANBAN"), "晚班", "WANBAN", startTime, endTime, "NORMAL");
                    lists.add(para);
                } else {
                    para = new ArrangeWorkSettingModel(codes.get("WANBAN"), "晚班", "WANBAN", startTime, endTime, "LOCKED");
                    lists.add(para);
                }
                // 全班设置
                startTime = "2000-01-01 " + aq.id(R.id.arrange_set_whole_start_tv).getText();
                endTime = "2000-01-01 " + aq.id(R.id.arrange_set_whole_end_tv).getText();
                if (wholeDaySwitch.isChecked()) {
                    para = new ArrangeWorkSettingModel(codes.get("QUANBAN"), "全班", "QUANBAN", startTime, endTime, "NORMAL");
                    lists.add(para);
                } else {
                    para = new ArrangeWorkSettingModel(codes.get("QUANBAN"), "全班", "QUANBAN", startTime, endTime, "LOCKED");
                    lists.add(para);
                }
                // The shop code, master status and four shift entries go to the service in one
                // save call.
                return ArrangeWorkService.getInstance().saveArrangeSettingList(mShopCode, status, lists);
            }

            @Override
            public void callback(int code, String url, BaseModel object, AjaxStatus status) {
                // Only a zero code stores the master status on the local user and closes the
                // screen; any other code leaves the screen open with the edits in place.
                if (code == 0) {
                    if (wholeSwitch.isChecked()) {
                        // The stored duty status follows the master switch at save time, so the
                        // local user matches what was saved.
                        Local.getUser().setDutyStatus("NORMAL");
                    } else {
                        Local.getUser().setDutyStatus("LOCKED");
                    }
                    finish();
                }
            }
        });
    }

    /**
     * Keeps the switches consistent: turning on any shift turns on the master, and turning the
     * master off turns every shift off.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.arrange_evening_switch: // 晚班
            case R.id.arrange_morning_switch: // 早班
            case R.id.arrange_noon_switch: // 中班
            case R.id.arrange_whole_day_switch: // 全班
                // Turning a shift off never turns the master off, even when no shift is left on;
                // e.g. turning morning on while the master is off flips the master on.
                if (morningSwitch.isChecked() || noonSwitch.isChecked() ||
                        eveningSwitch.isChecked()
                        || wholeDaySwitch.isChecked()) { // 早班、中班、晚班、全班
                    wholeSwitch.setChecked(true);
                }
                break;
            case R.id.arrange_switch:// 总控制
                if (!isChecked) {
                    // Each of these calls re-enters this method through a shift case, but with all
                    // shifts off the condition there is false, so the master is not turned back
                    // on.
                    morningSwitch.setChecked(false);
                    noonSwitch.setChecked(false);
                    eveningSwitch.setChecked(false);
                    wholeDaySwitch.setChecked(false);
                    wholeSwitch.setChecked(false);
                }
                break;
        }
    }

    /**
     * action.obj is the index of the chosen shop in the picker's list; its code becomes mShopCode,
     * its name labels both the picker and the shop row, and settings reload for that shop.
     */
    @Override
    public void onEvent(View v, EventAction<Integer> action) {
        Shop shop = shopSpinner.getShops().get(action.obj);
        mShopCode = shop.getCode();
        shopSpinner.setTitle(shop.getName());
        aq.id(R.id.common_tv_shop_name).text(shop.getName());
        refreshData();
    }
}
