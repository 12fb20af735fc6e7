/*
 * Robolectric tests that drive the work tab's jobs from end to end: applying for leave, adding a
 * daily expense, signing attendance, and refusing a sign-in made with another company's code. Each
 * test logs in with loginAs, then reaches its screen either by tapping a work tile through
 * openTile or by building the activity directly with the Intent its caller would send. Screens
 * pass control with next, which returns the screen just started, and with returnResult, which
 * carries a finished screen's result back to its caller. Slow loads are awaited with waitFor or
 * settle before the tests assert on shown text and toasts.
 */
package com.ralbevex.cynevio;

import static com.ralbevex.cynevio.Screens.popup;
import static com.ralbevex.cynevio.Screens.shows;
import static com.ralbevex.cynevio.Screens.text;
import static com.ralbevex.cynevio.Screens.textView;
import static com.ralbevex.cynevio.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.ralbevex.cynevio.activity.AcMainTab;
import com.ralbevex.cynevio.activity.attendance.AttendanceActivity;
import com.ralbevex.cynevio.activity.daily.AddDailySpendingActivity;
import com.ralbevex.cynevio.activity.daily.DailySpendingActivity;
import com.ralbevex.cynevio.activity.leave.LeaveClerkListActivity;
import com.ralbevex.cynevio.activity.leave.LeaveFormActivity;
import com.ralbevex.cynevio.activity.leave.LeaveListActivity;
import com.ralbevex.cynevio.component.WheelView;
import com.ralbevex.cynevio.component.qrview.QrActivity;
import com.ralbevex.cynevio.ui.dialog.ChooseLeaveTypeDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class WorkJobsTest extends AppTestBase {

    /** Opens the work tab and taps the tile with this name. */
    private Activity openTile(AcMainTab main, String name) throws InterruptedException {
        main.findViewById(R.id.main_tab_work).performClick();
        // The tile list exists only once the work tab has built it, so it is awaited before it is
        // read.
        waitFor(() -> main.findViewById(R.id.group_list_view) != null);
        ListView tiles = (ListView) main.findViewById(R.id.group_list_view);
        View v = null;
        // Each position is selected in turn, and the main looper is idled so the ListView lays out
        // rows around it. Rows that are off screen have no views, so textView can only find the
        // name once its row is laid out. If no row shows the name, v stays null and the loop below
        // fails with a NullPointerException.
        for (int i = 0; v == null && i < tiles.getAdapter().getCount(); i++) { // scrolls as a user would
            tiles.setSelection(i);
            shadowOf(Looper.getMainLooper()).idle();
            v = textView(tiles, name);
        }
        // The matched text view may not be clickable itself, so the walk climbs through parents
        // until it reaches the first view with a click listener, which is the tile.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        return next(main);
    }

    @Test
    public void leaveAppliedForShowsInTheLeaveList() throws Exception {
        AcMainTab main = loginAs("13800000000");
        Activity list = openTile(main, "审批");
        assertTrue(list instanceof LeaveListActivity);
        list.findViewById(R.id.tv_righticon).performClick(); // 请假
        Activity form = next(list);
        assertTrue(form instanceof LeaveFormActivity);

        // The type dialog's item at position 1 is clicked directly on its list view, without going
        // through the dialog's layout.
        form.findViewById(R.id.leave_type_tv).performClick();
        ((ChooseLeaveTypeDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1); // 事假
        // The begin hour wheel is set to item 9 and the end hour wheel to item 12, so the leave
        // spans 12 - 9 = 3 hours.
        form.findViewById(R.id.begin_time_rel).performClick(); // today 09 时
        ((WheelView) popup().getContentView().findViewById(R.id.hour_yangli)).setCurrentItem(9);
        popup().getContentView().findViewById(R.id.btn_ok).performClick();
        form.findViewById(R.id.end_time_rel).performClick(); // today 12 时
        ((WheelView) popup().getContentView().findViewById(R.id.hour_yangli)).setCurrentItem(12);
        popup().getContentView().findViewById(R.id.btn_ok).performClick();
        // The 3 typed here matches that 9-to-12 span.
        type(form, R.id.hour_edit, "3");
        type(form, R.id.leave_reason_edit, "家里有事");

        form.findViewById(R.id.iv_check_1_add_leave).performClick();
        Activity clerks = next(form);
        assertTrue(clerks instanceof LeaveClerkListActivity);
        // The clerk list stays empty until a shop is chosen from the title's popup.
        clerks.findViewById(R.id.tv_title).performClick(); // the boss picks the shop first
        ListView shops = (ListView) popup().getContentView().findViewById(R.id.menu_list);
        // The shop menu fills in asynchronously, so it is awaited before its first entry is
        // clicked.
        waitFor(() -> shops.getAdapter() != null && shops.getAdapter().getCount() > 0);
        shops.performItemClick(null, 0, 0);
        ListView clerkList = (ListView) clerks.findViewById(R.id.group_list);
        waitFor(() -> clerkList.getAdapter().getCount() > 0);
        clerkList.performItemClick(null, 0, 0);
        // Hands the picked clerk back to the form, which then shows that name as the approver.
        returnResult(form, clerks);
        assertTrue(shows(form, "王老板"));

        form.findViewById(R.id.leave_submit_tv).performClick();
        waitFor(form::isFinishing);
        // The submitted leave reaches the list only after the form's result is passed back to it.
        returnResult(list, form);
        // Own applications are listed under this tab, not under the one the list opens on.
        list.findViewById(R.id.finish_radio).performClick(); // 我发起的
        waitFor(() -> shows(list, "王老板的事假"));
        assertTrue(shows(list, "王老板的事假"));
        assertTrue(shows(list, "审批中"));
    }

    @Test
    public void dailySpendingAddedShowsInTheMonthsSpending() throws Exception {
        AcMainTab main = loginAs("13800000000");
        // The work tab offers 日常支出 to a shop's manager (user type 1), not to the boss; it opens
        // the screen with an empty bundle, as here.
        ActivityController<DailySpendingActivity> screen = Robolectric.buildActivity(DailySpendingActivity.class,
                new Intent(main, DailySpendingActivity.class)).setup();
        // The controller is kept so the list's lifecycle can be driven by hand while the add
        // screen covers it.
        Activity spending = screen.get();
        spending.findViewById(R.id.tv_righticon).performClick(); // 新建
        Activity add = next(spending);
        // Pausing and stopping the list mirrors what Android does when another screen covers it.
        // The restart, start and resume calls further down then run the same reload that happens
        // when the user returns.
        screen.pause().stop();
        assertTrue(add instanceof AddDailySpendingActivity);

        type(add, R.id.et_price, "350.5");
        settle(); // the expense types load
        add.findViewById(R.id.tv_type).performClick();
        // Confirming the popup without moving the wheel keeps its first entry, 全部类型, and the check
        // below shows that this leaves the field empty.
        popup().getContentView().findViewById(R.id.btn_ok).performClick(); // 全部类型, the list's filter only
        assertEquals("", text(add, R.id.tv_type)); // is no type to save
        add.findViewById(R.id.tv_type).performClick();
        ((WheelView) popup().getContentView().findViewById(R.id.wheel)).setCurrentItem(2); // 水电
        popup().getContentView().findViewById(R.id.btn_ok).performClick();
        add.findViewById(R.id.tv_time).performClick();
        // Confirming the date popup unchanged keeps today's date.
        popup().getContentView().findViewById(R.id.btn_ok).performClick(); // today
        type(add, R.id.et_remarks, "本月电费");
        add.findViewById(R.id.tv_righticon).performClick(); // 保存
        waitFor(add::isFinishing);
        assertTrue(add.isFinishing());

        screen.restart().start().resume(); // back on the list, which reloads
        waitFor(() -> shows(spending, "备注：本月电费"));
        assertTrue(shows(spending, "水电"));
        // The amount typed as 350.5 is shown with two decimals, both on its own and with the ￥
        // sign.
        assertTrue(shows(spending, "350.50"));
        assertTrue(shows(spending, "￥350.50"));
    }

    @Test
    public void attendanceSignedShowsOnTheDayAndInTheStatistics() throws Exception {
        AcMainTab main = loginAs("13800000000");
        // The work tab's 考勤 opens this screen for a shop's staff (the boss's opens the shops'
        // statistics, below), with the extra it reads here.
        Intent open = new Intent(main, AttendanceActivity.class).putExtra("isShowInfo", true);
        // Unlike the tests in the other file, this build skips visible(), so the test waits until
        // the sign button is shown before clicking it.
        Activity day = Robolectric.buildActivity(AttendanceActivity.class, open).setup().get();
        waitFor(() -> day.findViewById(R.id.tv_check_attendance_activity).isShown());
        day.findViewById(R.id.tv_check_attendance_activity).performClick(); // 打卡
        // The scanner screen is never run; only the Intent the click started is checked, and it is
        // then used to deliver the result.
        Intent scan = shadowOf(day).getNextStartedActivity();
        assertEquals(QrActivity.class.getName(), scan.getComponent().getClassName());
        // No camera here: the scanner hands back what it reads from the shop's attendance QR code.
        Date now = new Date();
        // The code carries the seed's company and shop, plus the current time formatted with
        // milliseconds and a zone offset.
        String code = "{\"companyCode\":\"CO00000001\",\"shopCode\":\"SH00000001\",\"date\":\""
                + new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(now) + "\"}";
        shadowOf(day).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", code));
        // The signed time is built from the same instant that was put in the code, so the shown
        // HH:mm line matches it.
        String signed = new SimpleDateFormat("HH:mm").format(now) + " 签到";
        waitFor(() -> shows(day, signed));
        assertEquals("打卡成功", ShadowToast.getTextOfLatestToast());
        assertTrue(shows(day, signed));
        assertTrue(shows(day, "星河美容旗舰店"));

        // The boss's 考勤 tile opens the shops' statistics, which should now count the sign-in made
        // above.
        Activity statistics = openTile(main, "考勤");
        waitFor(() -> shows(statistics, "共出勤 1"));
        assertTrue(shows(statistics, "星河美容旗舰店"));
        assertTrue(shows(statistics, "应出勤 4")); // the seed's boss, shop manager, front desk and beautician
        assertTrue(shows(statistics, "共出勤 1"));
    }

    @Test
    public void aSignWithAnotherCompanysCodeIsRefusedAndTheDayStaysUnsigned() throws Exception {
        AcMainTab main = loginAs("13800000000");
        Intent open = new Intent(main, AttendanceActivity.class).putExtra("isShowInfo", true);
        Activity day = Robolectric.buildActivity(AttendanceActivity.class, open).setup().get();
        waitFor(() -> day.findViewById(R.id.tv_check_attendance_activity).isShown());
        day.findViewById(R.id.tv_check_attendance_activity).performClick();
        Intent scan = shadowOf(day).getNextStartedActivity();
        // The company and shop codes here differ from the seed's codes used in the previous test,
        // so the screen refuses the sign-in.
        String code = "{\"companyCode\":\"CO00000009\",\"shopCode\":\"SH00000009\",\"date\":\""
                + new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(new Date()) + "\"}";
        shadowOf(day).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", code));
        // Any toast is awaited here, so the assertion below can check that the toast is the
        // refusal message.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请扫描本公司门店的考勤二维码", ShadowToast.getTextOfLatestToast());
        // The sign button is still offered, and the row of sign times stays hidden.
        assertTrue(day.findViewById(R.id.tv_check_attendance_activity).isShown()); // still to sign
        assertTrue(!day.findViewById(R.id.ll_up_check_date_attendance_activity).isShown());
    }
}
