/*
 * Drives the app's screens under Robolectric through jobs of the 我 tab and of the device: who may
 * see a customer's contacts, authorising a new phone by SMS code, advice, a share's place, booking
 * and schedule settings, the mini program's team, reminders, and leaving or rejoining a salon.
 * Each test logs in through AppTestBase's helpers and clicks its way on, taking each opened screen
 * with next() and the result of a closed one with returnResult(). Toasts and view text are checked
 * only after waitFor() or settle() has let the answers arrive. Two pieces of state outlive a
 * single step: the ANDROID_ID secure setting, which gives the login another device, and the
 * cynevio.location.* system properties, which leaveThePlace() clears after every test.
 */
package com.ralbevex.cynevio;

import static com.ralbevex.cynevio.Screens.click;
import static com.ralbevex.cynevio.Screens.list;
import static com.ralbevex.cynevio.Screens.shows;
import static com.ralbevex.cynevio.Screens.text;
import static com.ralbevex.cynevio.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbevex.cynevio.activity.AcLogin;
import com.ralbevex.cynevio.activity.AcMainTab;
import com.ralbevex.cynevio.activity.BindDeviceActivity;
import com.ralbevex.cynevio.activity.arrangework.AppointmentActivity;
import com.ralbevex.cynevio.activity.arrangework.ArrangeWorkActivity;
import com.ralbevex.cynevio.activity.arrangework.EditBeautyMonthArrangeActivity;
import com.ralbevex.cynevio.activity.feed.ShareMainActivity;
import com.ralbevex.cynevio.activity.map.CheckInActivity;
import com.ralbevex.cynevio.activity.notification.AcCommonSingleSelSave;
import com.ralbevex.cynevio.activity.notification.CustomSettingActivity;
import com.ralbevex.cynevio.activity.stock.SelectOperatorActivity;
import com.ralbevex.cynevio.activity.user.EmployeeListActivity;
import com.ralbevex.cynevio.activity.usercenter.AcAdvice;
import com.ralbevex.cynevio.activity.usercenter.AcBindBoss;
import com.ralbevex.cynevio.activity.usercenter.ApplyBindShopActivity;
import com.ralbevex.cynevio.activity.usercenter.BeautyBondActivity;
import com.ralbevex.cynevio.activity.usercenter.CustomerProfileSecurityActivity;
import com.ralbevex.cynevio.activity.usercenter.IdentitySelectActivity;
import com.ralbevex.cynevio.activity.usercenter.ManagerDataSettingActivity;
import com.ralbevex.cynevio.activity.usercenter.SettingActivity;
import com.ralbevex.cynevio.activity.usercenter.WeChatProductActivity;
import com.ralbevex.cynevio.activity.usercenter.WeChatProgramActivity;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The 我 tab's settings and the device jobs: who sees customers' contacts, a new phone's authorisation, advice. */
public class UserCenterAndDeviceJobsTest extends AppTestBase {

    /** 基础资料设置 → 档案安全, once the switches kept have loaded */
    private Activity profileSecurity() throws Exception {
        Activity data = openDataSettings();
        click(data.getWindow().getDecorView(), "档案安全");
        Activity security = next(data);
        assertTrue(security instanceof CustomerProfileSecurityActivity);
        // Lets the screen finish loading the kept switches before the caller clicks one; a click
        // made earlier could be overwritten by the loaded values.
        settle();
        return security;
    }

    /** the front desk (also 美容师) opens the customer's file from the customer tab */
    private Activity customerAtTheFrontDesk(String name) throws Exception {
        // The front-desk account logs in anew in the same test, so what it sees comes from what
        // the shop saved and not from the screen left open.
        Activity detail = customerFromTheTab(loginAs("13800000003"), name);
        settle();
        return detail;
    }

    @Test
    public void contactsOpenedToTechniciansInProfileSecurityShowToTheTechnician() throws Exception {
        Activity security = profileSecurity();
        // The customer is added before the switches change, so the front desk later has a file to
        // open.
        customerAddedOnTheForm(security, "孙小丽", "13733334444");
        // nothing kept yet: the screen shows every role's switch on, and 完成 keeps them
        security.findViewById(R.id.role_img_manager).performClick(); // 店长可见 off
        security.findViewById(R.id.tv_righticon).performClick(); // 完成
        // The save's answer closes the screen, and the toast is only read once that has happened.
        waitFor(security::isFinishing);
        assertEquals("修改权限成功", ShadowToast.getTextOfLatestToast());

        Activity detail = customerAtTheFrontDesk("孙小丽");
        // Only 店长可见 was turned off, so the technician role keeps the full number and the call
        // button.
        assertEquals("13733334444", Screens.text(detail, R.id.customer_mobile));
        assertTrue(detail.findViewById(R.id.telephone_call).isShown());
    }

    @Test
    public void contactsNotOpenedToTechniciansAreMaskedForTheTechnician() throws Exception {
        Activity security = profileSecurity();
        customerAddedOnTheForm(security, "孙小丽", "13733334444");
        security.findViewById(R.id.role_img_beautician).performClick(); // 技师可见 off
        security.findViewById(R.id.tv_righticon).performClick();
        waitFor(security::isFinishing);

        Activity detail = customerAtTheFrontDesk("孙小丽");
        // The masked number keeps the first three and last three digits and stars the rest: for
        // 13733334444 that is 137, five stars and 444, still eleven characters.
        assertEquals("137*****444", Screens.text(detail, R.id.customer_mobile));
        assertFalse(detail.findViewById(R.id.telephone_call).isShown());
    }

    /** the box 设备授权 opens with: 新设备授权, send the code? */
    private static Dialog authorise() {
        // Searches every dialog shown so far instead of taking the latest, because another box may
        // have opened after it; it must still be showing, have a title view and carry that title.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.title) != null && shows(d.findViewById(R.id.title), "新设备授权")) {
                return d;
            }
        }
        // Failing with a message here tells the reader which step was missing, where a null would
        // only fail later on a click.
        throw new AssertionError("新设备授权 not asked");
    }

    @Test
    public void aNewPhoneIsAuthorisedWithTheSmsCodeBeforeTheMainTabsOpen() throws Exception {
        Activity safe = accountSafety(loginAs("13800000003"));
        // With binding on, the account is tied to the device id this phone has now.
        safe.findViewById(R.id.safe_iv_open).performClick(); // binding on: this phone is bound
        waitFor(() -> "开启绑定设备成功".equals(ShadowToast.getTextOfLatestToast()));

        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "another-phone"); // the user logs in on another phone
        Activity login = Robolectric.buildActivity(AcLogin.class).setup().get();
        type(login, R.id.login_et_mobile, "13800000003");
        type(login, R.id.login_et_password, "123456");
        // Clears the activities already started, so next(login) returns the screen this login
        // opens and not one from the earlier login.
        forgetStarted();
        login.findViewById(R.id.btn_action).performClick();
        // A login from a device id the account isn't bound to stops at the bind screen and does
        // not open the main tabs.
        Activity bind = next(login);
        assertTrue(bind instanceof BindDeviceActivity);
        authorise().findViewById(R.id.btn_ok).performClick(); // 新设备授权: send the code
        waitFor(() -> "发送成功，请注意查收短信！".equals(ShadowToast.getTextOfLatestToast())); // the code is sent
        // Reads from the test server the code it issued for this mobile, so the test types exactly
        // what the SMS would carry.
        type(bind, R.id.et_sms_bind, server.smsCode("13800000003"));
        bind.findViewById(R.id.btn_action).performClick(); // 授权
        assertTrue(next(bind) instanceof AcMainTab);

        // ANDROID_ID is still the new device's, which is now authorised, so this login goes
        // straight to the main tabs with no bind screen.
        Activity again = Robolectric.buildActivity(AcLogin.class).setup().get(); // the phone is bound now
        type(again, R.id.login_et_mobile, "13800000003");
        type(again, R.id.login_et_password, "123456");
        again.findViewById(R.id.btn_action).performClick();
        assertTrue(next(again) instanceof AcMainTab);
    }

    @Test
    public void aWrongSmsCodeLeavesTheNewPhoneUnauthorised() throws Exception {
        Activity safe = accountSafety(loginAs("13800000003"));
        safe.findViewById(R.id.safe_iv_open).performClick();
        waitFor(() -> "开启绑定设备成功".equals(ShadowToast.getTextOfLatestToast()));

        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "another-phone");
        Activity login = Robolectric.buildActivity(AcLogin.class).setup().get();
        type(login, R.id.login_et_mobile, "13800000003");
        type(login, R.id.login_et_password, "123456");
        forgetStarted();
        login.findViewById(R.id.btn_action).performClick();
        Activity bind = next(login);
        authorise().findViewById(R.id.btn_ok).performClick();
        waitFor(() -> "发送成功，请注意查收短信！".equals(ShadowToast.getTextOfLatestToast())); // the code is sent
        // Picks a code that surely differs from the issued one: if the server issued 000000 it
        // types 111111, and otherwise it types 000000.
        type(bind, R.id.et_sms_bind, "000000".equals(server.smsCode("13800000003")) ? "111111" : "000000");
        bind.findViewById(R.id.btn_action).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A refused code keeps the bind screen open and the main tabs are never reached.
        assertFalse(bind.isFinishing());
    }

    @Test
    public void adviceSentFromTheSalonPageIsThanked() throws Exception {
        Activity main = loginAs("13800000000");
        // 美容院's page (BeautyBondActivity) is opened by no screen of this code: open it as its
        // manifest entry allows, then 意见反馈.
        Activity bond = Robolectric.buildActivity(BeautyBondActivity.class, new Intent(main, BeautyBondActivity.class)).setup().get();
        // This row opens the advice form.
        bond.findViewById(R.id.ll_customer_retroaction).performClick();
        Activity advice = next(bond);
        assertTrue(advice instanceof AcAdvice);
        advice.findViewById(R.id.tv_righticon).performClick(); // 提交 with nothing written
        assertEquals("请输入您的意见", ShadowToast.getTextOfLatestToast());
        // An empty submission only gives the toast; the form stays open.
        assertFalse(advice.isFinishing());
        type(advice, R.id.feedback_form_content, "希望能按月导出业绩");
        advice.findViewById(R.id.tv_righticon).performClick();
        waitFor(advice::isFinishing);
        assertEquals("反馈意见成功", ShadowToast.getTextOfLatestToast());
    }

    /** where the phone is: the location stand-in reports this place */
    private static final String[][] HERE = {{"lat", "31.2304"}, {"lng", "121.4737"}, {"province", "上海市"},
            {"city", "上海市"}, {"district", "静安区"}, {"road", "南京西路"}};

    /**
     * Removes every property the share test set, so no test after it finds a location already in
     * place.
     */
    @After
    public void leaveThePlace() {
        for (String[] p : HERE) {
            System.clearProperty("cynevio.location." + p[0]);
        }
    }

    @Test
    public void shareCheckedInAtThePhonesPlaceShowsThePlaceInTheShareList() throws Exception {
        // Sets one property per pair, for example cynevio.location.lat to 31.2304 and
        // cynevio.location.city to 上海市.
        for (String[] p : HERE) {
            System.setProperty("cynevio.location." + p[0], p[1]);
        }
        // Grants fine location to the application so the check-in screen's permission check passes
        // without a request being shown.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AcMainTab main = loginAs("13800000000");
        // No screen of this code opens ShareMainActivity (it reads no extras); its right button opens the form.
        Activity shares = Robolectric.buildActivity(ShareMainActivity.class, new Intent(main, ShareMainActivity.class)).setup().get();
        shares.findViewById(R.id.tv_righticon).performClick();
        Activity form = next(shares);
        type(form, R.id.feed_form_share_edit_text, "新店开张");
        form.findViewById(R.id.feed_form_location_bottom_text_view).performClick(); // 所在位置
        Activity map = next(form);
        assertTrue(map instanceof CheckInActivity);
        // Waits for the location fix built from HERE before 确定 is pressed.
        settle(); // the phone's fix
        map.findViewById(R.id.tv_righticon).performClick(); // 确定
        // Hands the map's result to the form, which fills in the place from it.
        returnResult(form, map);
        // The text expected is the 上海市, 静安区 and 南京西路 values of HERE run together, with no
        // coordinates.
        assertEquals("上海市静安区南京西路", Screens.text(form, R.id.tv_content));
        form.findViewById(R.id.tv_righticon).performClick(); // 发布
        // Publishing closes the form only once the server has answered.
        waitFor(form::isFinishing);

        main.findViewById(R.id.main_tab_work).performClick();
        // The work tab's group list is built after the tab switch, so it is waited for before
        // being clicked.
        waitFor(() -> main.findViewById(R.id.group_list_view) != null);
        click(main.findViewById(R.id.group_list_view), "分享");
        View list = next(main).getWindow().getDecorView();
        // The share list loads from the server; the post's text must appear before its place is
        // checked.
        waitFor(() -> shows(list, "新店开张"));
        assertTrue(shows(list, "上海市静安区南京西路"));
    }

    /**
     * Sets the text directly on the dialog's field, with no key events, as the password box only
     * reads the value when 确定 is pressed.
     */
    private static void typeIn(Dialog d, int id, String text) {
        ((android.widget.EditText) d.findViewById(id)).setText(text);
    }

    /** the shop manager's 我 → 设置 → 基础资料设置 (the manager's own list), confirmed with her password */
    private Activity managerDataSettings(AcMainTab main) throws Exception {
        Activity settings = fromUserTab(main, "设置");
        click(settings.getWindow().getDecorView(), "基础资料设置");
        // Relies on the password box being the last dialog shown once the row is clicked.
        Dialog password = ShadowDialog.getLatestDialog();
        // The same password loginAs() logs in with.
        typeIn(password, R.id.tvShowContent, "123456");
        password.findViewById(R.id.btn_ok).performClick();
        Activity data = next(settings);
        assertTrue(data instanceof ManagerDataSettingActivity);
        return data;
    }

    /** 基础资料设置 → 预约 */
    private Activity managersBookingSetting() throws Exception {
        // Logs in again on every call, so the second call in the test reads the setting back from
        // the shop instead of from the screen already open.
        Activity data = managerDataSettings(loginAs("13800000002"));
        click(data.getWindow().getDecorView(), "预约");
        Activity booking = next(data);
        assertTrue(booking instanceof AppointmentActivity);
        return booking;
    }

    @Test
    public void bookingInTurnSwitchedOnByTheManagerStaysOnAtHerNextLogin() throws Exception {
        Activity booking = managersBookingSetting();
        // The manager's booking setting starts off.
        assertEquals("不开启排客预约", Screens.text(booking, R.id.enabled_tv_text));
        booking.findViewById(R.id.img_product_enable).performClick();
        // The label only changes once the toggle has been handled, so the test waits for it
        // instead of reading it right after the click.
        waitFor(() -> "开启排客预约".equals(Screens.text(booking, R.id.enabled_tv_text)));
        assertEquals("开启排客预约", Screens.text(booking, R.id.enabled_tv_text));

        Activity again = managersBookingSetting(); // logged in anew: the shop keeps it
        assertEquals("开启排客预约", Screens.text(again, R.id.enabled_tv_text));
    }

    /** The row (its position in the name list) of the clerk in a schedule's two linked lists. */
    private static View rowOf(Activity a, int names, int details, String clerk) {
        // The name list and the detail list of a schedule hold the same clerks in the same order,
        // so the clerk's position in one gives her row in the other.
        ListView nameList = (ListView) a.findViewById(names);
        // getPositionForView turns the view showing the clerk's name into that name's position in
        // the adapter.
        int at = nameList.getPositionForView(Screens.find(nameList, text(clerk)));
        ListView detailList = (ListView) a.findViewById(details);
        // getChildAt counts only the rows on screen, so the first visible position is subtracted:
        // a clerk at position 5 while position 3 is first on screen is child 2.
        return detailList.getChildAt(at - detailList.getFirstVisiblePosition());
    }

    @Test
    public void dayChangedInAClerksMonthScheduleShowsInTheMonthSchedule() throws Exception {
        AcMainTab main = loginAs("13800000002"); // the shop manager
        Activity data = managerDataSettings(main);
        click(data.getWindow().getDecorView(), "排班设置");
        Activity duty = next(data);
        // A start time in the shift settings means the shop's shifts have loaded, and turning the
        // switch on before that could be overwritten.
        waitFor(() -> Screens.text(duty, R.id.arrange_set_morning_start_tv).length() > 0); // the shop's shifts
        duty.findViewById(R.id.arrange_morning_switch).performClick(); // 早班 on, and with it 排班
        duty.findViewById(R.id.tv_righticon).performClick(); // 完成
        waitFor(duty::isFinishing);

        main.findViewById(R.id.main_tab_work).performClick();
        waitFor(() -> main.findViewById(R.id.group_list_view) != null);
        // Forgets the activities started before, so next(main) returns the schedule opened by 排班.
        forgetStarted();
        click(main.findViewById(R.id.group_list_view), "排班");
        Activity month = next(main);
        assertTrue(month instanceof ArrangeWorkActivity);
        waitFor(() -> month.findViewById(R.id.arrange_work_edit_layout).isShown()); // nothing laid this month yet
        month.findViewById(R.id.arrange_week_btn).performClick(); // 按周排班: 早 on Mondays for 李店长
        Activity week = next(month);
        // The week screen lists the clerks only after loading, so the row is looked up once her
        // name appears.
        waitFor(() -> Screens.first(week.findViewById(R.id.arrange_beauty_name_lv), text("李店长")) != null);
        rowOf(week, R.id.arrange_beauty_name_lv, R.id.arrange_week_detail_lv, "李店长")
                .findViewById(R.id.item_week_arrange_day2).performClick();
        week.findViewById(R.id.tv_righticon).performClick();
        waitFor(week::isFinishing);
        // Hands the week's result back, which makes the month screen reload its rows.
        returnResult(month, week);

        ListView names = (ListView) month.findViewById(R.id.month_arrange_beauty_name_lv);
        waitFor(() -> Screens.first(names, text("李店长")) != null);
        View name = Screens.find(names, text("李店长"));
        // Climbs from the name's TextView to the row that is a direct child of the list, as
        // performItemClick needs the row itself.
        while (name.getParent() != names) {
            name = (View) name.getParent();
        }
        int at = names.getPositionForView(name);
        // Clicks through the list's item-click path with the row, its position and its id, as a
        // user's tap on that row would.
        names.performItemClick(name, at, names.getItemIdAtPosition(at)); // her month
        Activity edit = next(month);
        assertTrue(edit instanceof EditBeautyMonthArrangeActivity);
        // The 早班 radio is checked once her month has loaded, and the day cells are only clicked
        // after that.
        waitFor(() -> ((CompoundButton) edit.findViewById(R.id.beauty_arrange_rb1)).isChecked()); // 早班 picked

        // The first Tuesday of the current month, so the day is always in the month on show.
        LocalDate tuesday = LocalDate.now().with(TemporalAdjusters.firstInMonth(DayOfWeek.TUESDAY));
        // getValue counts Monday 1 to Sunday 7; % 7 makes Sunday 0, and + 1 puts Sunday in column
        // 1, Monday in 2 and Saturday in 7. A month starting on a Wednesday has its first day in
        // column 4.
        int firstCell = LocalDate.now().withDayOfMonth(1).getDayOfWeek().getValue() % 7 + 1; // Sunday's column is 1
        // The calendar's cells are numbered through the grid, so day d sits in cell firstCell + d
        // - 1: with the first in column 4 and the first Tuesday on the 7th, that is
        // beauty_month_ll_10.
        int cellId = edit.getResources().getIdentifier("beauty_month_ll_" + (firstCell + tuesday.getDayOfMonth() - 1), "id", edit.getPackageName());
        ViewGroup cell = (ViewGroup) edit.findViewById(cellId);
        cell.performClick();
        // The cell's second child shows the shift that the click has laid on that day.
        assertEquals("早", ((TextView) cell.getChildAt(1)).getText().toString());
        edit.findViewById(R.id.tv_righticon).performClick(); // 完成
        waitFor(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        returnResult(month, edit);

        // The month table's day columns are named by day of the month, such as item_month_tv7 for
        // the 7th.
        int dayId = month.getResources().getIdentifier("item_month_tv" + tuesday.getDayOfMonth(), "id", month.getPackageName());
        // The row is looked up again on every check, because the list rebuilds its rows when it
        // reloads.
        waitFor(() -> "早".equals(((TextView) rowOf(month, R.id.month_arrange_beauty_name_lv, R.id.month_arrange_detail_lv, "李店长")
                .findViewById(dayId)).getText().toString()));
        View row = rowOf(month, R.id.month_arrange_beauty_name_lv, R.id.month_arrange_detail_lv, "李店长");
        assertEquals("早", ((TextView) row.findViewById(dayId)).getText().toString());
        int mondayId = month.getResources().getIdentifier("item_month_tv" + tuesday.minusDays(1).getDayOfMonth(), "id", month.getPackageName());
        // When the first Tuesday falls on the 1st, the Monday before is in the previous month and
        // not on this screen, so the check is skipped.
        if (tuesday.getDayOfMonth() > 1) { // the Monday before, laid by the week, is kept
            assertEquals("早", ((TextView) row.findViewById(mondayId)).getText().toString());
        }
    }

    /** 基础资料设置 → 小程序设置 → 首页团队设置, once the section kept has loaded */
    private Activity miniProgramTeam() throws Exception {
        Activity data = openDataSettings();
        click(data.getWindow().getDecorView(), "小程序设置");
        Activity mini = next(data);
        assertTrue(mini instanceof WeChatProgramActivity);
        // This row opens the home page's team section.
        mini.findViewById(R.id.gexing_skin).performClick();
        Activity team = next(mini);
        assertTrue(team instanceof WeChatProductActivity);
        // Lets the kept name and team load before the caller reads or edits them.
        settle();
        return team;
    }

    @Test
    public void teamPickedForTheMiniProgramsHomePageIsKept() throws Exception {
        Activity team = miniProgramTeam();
        assertEquals("首页团队设置", Screens.text(team, R.id.tv_title));
        type(team, R.id.ed_name, "明星技师");
        team.findViewById(R.id.tv_check).performClick(); // 选择员工
        Activity pick = next(team);
        assertTrue(pick instanceof SelectOperatorActivity);
        ExpandableListView staff = (ExpandableListView) pick.findViewById(R.id.expandableListView);
        // Waits until the staff list holds more than one entry, so the clerk's row has been loaded
        // before it is looked for.
        waitFor(() -> staff.getCount() > 1);
        View row = Screens.find(staff, text("张前台"));
        // Climbs to the direct child of the expandable list, which is what getPositionForView and
        // performItemClick take.
        while (row.getParent() != staff) {
            row = (View) row.getParent();
        }
        int at = staff.getPositionForView(row);
        staff.performItemClick(row, at, staff.getItemIdAtPosition(at));
        pick.findViewById(R.id.commit).performClick();
        // Brings the picked staff back to the team page, whose button then counts them.
        returnResult(team, pick);
        // After one clerk is picked, the button's count reads 1.
        assertEquals("选择员工(1/2)", Screens.text(team, R.id.tv_check));
        team.findViewById(R.id.tv_righticon).performClick(); // 保存
        waitFor(team::isFinishing);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());

        // Opening the section again reads what was saved, not what the earlier screen held.
        Activity again = miniProgramTeam();
        assertEquals("明星技师", Screens.text(again, R.id.ed_name));
        View list = again.findViewById(R.id.rv_list);
        assertTrue(shows(list, "张前台"));
        // Each team member's row shows her mobile under the 手机号 label.
        assertTrue(shows(list, "手机号：13800000003"));
        press(list, "删除"); // she is taken off the team
        // Removing her brings the button's count back to 0 on the screen at once.
        assertEquals("选择员工(0/2)", Screens.text(again, R.id.tv_check));
        assertFalse(shows(list, "张前台"));
    }

    /** the shop manager's 基础资料设置 → 提醒设置 → 工作消息, once the booking remind in effect shows */
    private Activity workReminds() throws Exception {
        Activity data = managerDataSettings(loginAs("13800000002"));
        click(data.getWindow().getDecorView(), "提醒设置");
        Activity reminders = next(data);
        // Hands the reminder settings to AppTestBase's overload, which opens 工作消息 from there.
        return workReminds(reminders);
    }

    @Test
    public void bookingRemindSetToACustomTimeShowsInTheWorkMessages() throws Exception {
        Activity work = workReminds();
        work.findViewById(R.id.notification_ll_order).performClick(); // 预约提醒
        Activity times = next(work);
        assertTrue(times instanceof AcCommonSingleSelSave);
        times.findViewById(R.id.ll_setting_time).performClick(); // 自定义
        Activity custom = next(times);
        assertTrue(custom instanceof CustomSettingActivity);
        custom.findViewById(R.id.ll_unit).performClick();
        // The wheel's entries are picked by index: 1 gives 小时 here and, below, 2 gives 3.
        pickOnWheel(1); // 小时
        custom.findViewById(R.id.ll_time).performClick();
        pickOnWheel(2); // 3
        // The unit and the number are put together into the line that is shown and saved.
        assertEquals("提前3小时提醒", Screens.text(custom, R.id.tv_time_detail));
        custom.findViewById(R.id.tv_righticon).performClick(); // 保存
        // Hands the custom time back to the list of times, which shows it as its choice.
        returnResult(times, custom);
        assertEquals("提前3小时提醒", Screens.text(times, R.id.tv_time));
        times.findViewById(R.id.tv_righticon).performClick(); // 保存
        waitFor(times::isFinishing);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        returnResult(work, times);
        // The work messages screen shows the new time only once it has reloaded after the result.
        waitFor(() -> "提前3小时提醒".equals(Screens.text(work, R.id.notification_tv_order)));
        assertEquals("提前3小时提醒", Screens.text(work, R.id.notification_tv_order));

        // A fresh login reads the remind back, so it was kept for the shop and not only on this
        // screen.
        assertEquals("提前3小时提醒", Screens.text(workReminds(), R.id.notification_tv_order)); // kept for the shop
    }

    /** 我 → 设置 of a clerk (系统设置) */
    private Activity clerkSettings(AcMainTab main) throws Exception {
        Activity settings = fromUserTab(main, "设置");
        assertTrue(settings instanceof SettingActivity);
        return settings;
    }

    /** the front desk's 设置 → 解绑美容院, confirmed */
    private void frontDeskUnbinds() throws Exception {
        Activity settings = clerkSettings(loginAs("13800000003"));
        click(settings.getWindow().getDecorView(), "解绑美容院");
        // The latest dialog is the confirmation that 解绑美容院 opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick(); // 确认解绑美容院关系?
        waitFor(() -> "解绑成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("解绑成功!", ShadowToast.getTextOfLatestToast());
    }

    /** the boss's 我 → 家人, once the shop's staff show */
    private Activity bossesStaff() throws Exception {
        AcMainTab boss = loginAs("13800000000");
        boss.findViewById(R.id.main_tab_user).performClick();
        waitFor(() -> shows(boss.getWindow().getDecorView(), "家人"));
        click(boss.getWindow().getDecorView(), "家人");
        Activity family = next(boss);
        assertTrue(family instanceof EmployeeListActivity);
        waitFor(() -> shows(family.findViewById(R.id.expandableListView), "李店长"));
        return family;
    }

    @Test
    public void clerkWhoUnbindsFromTheSalonLeavesItsStaff() throws Exception {
        frontDeskUnbinds();
        // A fresh login reads her state from the server after the unbinding.
        Activity again = clerkSettings(loginAs("13800000003")); // her next login has no salon
        // showsPart matches part of a text, so this finds the 绑定美容院 row that a clerk without a
        // salon gets in place of 解绑美容院.
        assertTrue(Screens.showsPart(again.getWindow().getDecorView(), "绑定美容院"));

        View staff = bossesStaff().findViewById(R.id.expandableListView);
        boolean listed = true;
        try {
            // find throws AssertionError when no view shows the text, even after scrolling the
            // whole list, and the catch turns that into listed = false.
            Screens.find(staff, text("张前台")); // scrolls the whole list
        } catch (AssertionError notShown) {
            listed = false;
        }
        assertFalse(listed);
    }

    @Test
    public void clerkWhoAppliesToTheSalonIsLetInByTheBoss() throws Exception {
        // The clerk must first leave the salon, so that she has a salon to apply to.
        frontDeskUnbinds();
        Activity settings = clerkSettings(loginAs("13800000003"));
        click(settings.getWindow().getDecorView(), "绑定美容院");
        Activity identity = next(settings);
        assertTrue(identity instanceof IdentitySelectActivity);
        identity.findViewById(R.id.employee).performClick(); // 员工
        Activity find = next(identity);
        assertTrue(find instanceof AcBindBoss);
        type(find, R.id.bindboss_edt_phone, "13800000000"); // the boss's mobile
        find.findViewById(R.id.bindboss_tv_find).performClick();
        Activity shops = next(find);
        View rows = shops.findViewById(R.id.group_list);
        waitFor(() -> shows(rows, "星河美容旗舰店"));
        click(rows, "星河美容旗舰店");
        // Hands the chosen shop back to the search screen, which then asks to confirm the binding.
        returnResult(find, shops);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick(); // 绑定门店：星河美容旗舰店?
        // After the confirmation, the search screen opens the screen telling her the application
        // is waiting.
        Activity applied = next(find);
        assertTrue(applied instanceof ApplyBindShopActivity);
        assertEquals("申请成功，请等待老板确认！", ShadowToast.getTextOfLatestToast());
        assertEquals("绑定门店 星河美容旗舰店", Screens.text(applied, R.id.shop_name));

        Activity family = bossesStaff();
        View staff = family.findViewById(R.id.expandableListView);
        View row = Screens.find(staff, text("张前台"));
        // Climbs to her row, so the 同意 button is looked up in her row alone and not in another
        // clerk's.
        while (row.getParent() != staff) {
            row = (View) row.getParent();
        }
        assertTrue(row.findViewById(R.id.item_agree_in_text_view).isShown()); // she waits for the boss: 同意 is offered
        row.findViewById(R.id.item_agree_in_text_view).performClick();
        waitFor(() -> "同意入院！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("同意入院！", ShadowToast.getTextOfLatestToast());

        // A fresh login shows 解绑美容院 again, so the boss's agreement bound her to the salon.
        Activity bound = clerkSettings(loginAs("13800000003")); // her next login is in the salon again
        assertTrue(Screens.showsPart(bound.getWindow().getDecorView(), "解绑美容院"));
    }
}
