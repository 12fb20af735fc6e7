/*
 * Drives the attendance and integral-mall screens under Robolectric after a login and checks what
 * the user would see. Attendance settings open straight from an extras-free Intent, and the helper
 * waits until the shop's hours are shown. Hour changes go through the popup time picker's wheel,
 * which needs the main looper idled before OK is pressed. Signing a day in hands the scan result
 * back through the shadow activity instead of a camera, then walks on into the month and clerk
 * statistics. The mall test adds two goods through a helper that stops and restarts the mall's
 * controller so it reloads between adds.
 */
package com.ralbevex.cynevio;

import static com.ralbevex.cynevio.Screens.first;
import static com.ralbevex.cynevio.Screens.popup;
import static com.ralbevex.cynevio.Screens.shows;
import static com.ralbevex.cynevio.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;

import com.ralbevex.cynevio.activity.AcMainTab;
import com.ralbevex.cynevio.activity.attendance.AttendanceActivity;
import com.ralbevex.cynevio.activity.attendance.AttendanceClerkStaticsActivity;
import com.ralbevex.cynevio.activity.attendance.AttendanceSettingActivity;
import com.ralbevex.cynevio.activity.attendance.AttendanceStaticsActivity;
import com.ralbevex.cynevio.activity.integral.IntegralExchangeActivity;
import com.ralbevex.cynevio.activity.integral.IntegralShopActivity;
import com.ralbevex.cynevio.activity.integral.IntegralShopSerchActivity;
import com.ralbevex.cynevio.activity.todo.ManagerTodoListActivity;
import com.ralbevex.cynevio.activity.usercenter.ManagerDataSettingActivity;
import com.ralbevex.cynevio.component.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

/** Jobs of the stock warnings and the attendance settings that no other test reaches. */
public class StockWarningAndAttendanceJobsTest extends AppTestBase {

    /**
     * 考勤设置 of the shop manager's own shop. DataSettingActivity and ManagerDataSettingActivity handle
     * it (TYPE_ATTENDANCE) but none of their rows offers it: it opens with the Intent they build (no
     * extras). A shop's staff get their own shop's hours loaded at once.
     */
    private Activity attendanceSettings(AcMainTab main) throws InterruptedException {
        Activity settings = Robolectric.buildActivity(AttendanceSettingActivity.class,
                new Intent(main, AttendanceSettingActivity.class)).setup().get();
        // Blocks until the end time has text, so callers never read the fields before the hours
        // are filled in.
        waitFor(() -> text(settings, R.id.tv_end_time_attendance_activity).length() > 0);
        return settings;
    }

    /** Turns the time picker's hour wheel to the hour, as a finger would, and confirms it. */
    private void pickHour(int hour) throws InterruptedException {
        // The caller must have clicked a begin or end row first, so the current popup is the time
        // picker.
        View picker = popup().getContentView();
        WheelView hours = (WheelView) picker.findViewById(R.id.hour);
        settle(); // laid out
        // The item index equals the hour here: picking 20 makes the row read 20:00, as the first
        // test asserts.
        hours.setCurrentItem(hour, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the wheel turns and settles
        // Confirming only after the looper has idled lets the picker read the wheel once it has
        // settled.
        picker.findViewById(R.id.btn_ok).performClick();
    }

    @Test
    public void shopHoursSavedOpenWithTheSettingsNextTime() throws Exception {
        AcMainTab main = loginAs("13800000002"); // the shop manager
        Activity settings = attendanceSettings(main);
        // These are the defaults before any save: 09:00 to 18:00.
        assertEquals("09:00", text(settings, R.id.tv_begin_time_attendance_activity));
        assertEquals("18:00", text(settings, R.id.tv_end_time_attendance_activity));

        settings.findViewById(R.id.ll_end_time_attendance_activity).performClick();
        pickHour(20);
        assertEquals("20:00", text(settings, R.id.tv_end_time_attendance_activity));
        settings.findViewById(R.id.tv_righticon).performClick(); // 保存
        // Saving runs in the background, so the test waits for the success toast before it reopens
        // the screen.
        waitFor(() -> "设置完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("设置完成", ShadowToast.getTextOfLatestToast());

        // A fresh activity reads the hours back: the end time kept the saved 20:00 and the begin
        // time kept 09:00.
        Activity again = attendanceSettings(main);
        assertEquals("09:00", text(again, R.id.tv_begin_time_attendance_activity));
        assertEquals("20:00", text(again, R.id.tv_end_time_attendance_activity));
    }

    @Test
    public void openingAfterClosingIsRefusedAndKeepsTheHours() throws Exception {
        Activity settings = attendanceSettings(loginAs("13800000002"));
        settings.findViewById(R.id.ll_begin_time_attendance_activity).performClick();
        // 19:00 comes after the 18:00 end time, so the begin time is refused with a toast and the
        // field stays at 09:00.
        pickHour(19);
        assertEquals("上班时间不能晚于下班时间", ShadowToast.getTextOfLatestToast());
        assertEquals("09:00", text(settings, R.id.tv_begin_time_attendance_activity));
    }

    @Test
    public void aDaySignedCountsInTheClerksMonthStatistics() throws Exception {
        AcMainTab main = loginAs("13800000002"); // the shop manager signs in at the shop
        // The isShowInfo extra set to true opens the day view that has the sign-in button.
        Intent open = new Intent(main, AttendanceActivity.class).putExtra("isShowInfo", true);
        Activity day = Robolectric.buildActivity(AttendanceActivity.class, open).setup().get();
        waitFor(() -> day.findViewById(R.id.tv_check_attendance_activity).isShown());
        day.findViewById(R.id.tv_check_attendance_activity).performClick(); // 打卡
        // The click starts the scanner; keeping its Intent lets receiveResult answer the exact
        // request the activity made.
        Intent scan = shadowOf(day).getNextStartedActivity();
        // No camera here: the scanner hands back what it reads from the shop's attendance QR code.
        String code = "{\"companyCode\":\"CO00000001\",\"shopCode\":\"SH00000001\",\"date\":\""
                + new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(new Date()) + "\"}";
        // The payload carries the current time with milliseconds and zone offset, so the sign-in
        // falls on today.
        shadowOf(day).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", code));
        waitFor(() -> "打卡成功".equals(ShadowToast.getTextOfLatestToast()));

        tap(day, "统计");
        Activity month = next(day);
        assertTrue(month instanceof AttendanceStaticsActivity);
        AbsListView clerks = (AbsListView) month.findViewById(R.id.share_group_list);
        waitFor(() -> shows(clerks, "李店长")); // the shop's clerks, this month
        View row = first(clerks, text("李店长"));
        // Climbs from the matched text view up to the list's direct child, the row itself, which
        // getPositionForView and performItemClick need.
        while (row.getParent() != clerks) {
            row = (View) row.getParent();
        }
        // The single sign-in just made shows as one day attended.
        assertTrue(shows(row, "已出勤 1"));
        clerks.performItemClick(row, clerks.getPositionForView(row), 0);
        Activity clerk = next(month);
        assertTrue(clerk instanceof AttendanceClerkStaticsActivity);
        waitFor(() -> text(clerk, R.id.tv_attends_clerk_static).length() > 0);
        assertEquals("1", text(clerk, R.id.tv_attends_clerk_static));
        // The days that should be attended equal today's day of the month, for example 15 on the
        // fifteenth.
        assertEquals(String.valueOf(java.time.LocalDate.now().getDayOfMonth()), text(clerk, R.id.tv_attends_clerk_static_should));
    }

    /** 考勤's bar (the shop's day) lists the manager's shop's clerks, each with her roles by name. */
    @Test
    public void theShopsDayNamesEachClerksRoles() throws Exception {
        AcMainTab main = loginAs("13800000002"); // the shop manager
        Intent open = new Intent(main, AttendanceActivity.class).putExtra("isShowInfo", true);
        Activity day = Robolectric.buildActivity(AttendanceActivity.class, open).setup().get();
        // The warning bar opens the shop's clerk list rather than a statistics page.
        day.findViewById(R.id.ll_attendance_warring).performClick();
        Activity shop = next(day);
        assertTrue(shop instanceof ManagerTodoListActivity);
        AbsListView clerks = (AbsListView) shop.findViewById(R.id.share_group_list);
        waitFor(() -> shows(clerks, "张前台"));
        View row = first(clerks, text("张前台"));
        while (row.getParent() != clerks) {
            row = (View) row.getParent();
        }
        // The roles show in the row joined by a comma with no space.
        assertTrue(shows(row, "前台,美容师"));
    }

    /** 添加兑换项目 on the integral mall: a name, its integral and how it is handed over */
    private void addIntegralGoods(ActivityController<IntegralShopActivity> screen, String name, String integral) throws InterruptedException {
        Activity shop = screen.get();
        shop.findViewById(R.id.tv_righticon).performClick(); // 添加
        // Pausing and stopping the mall hands the foreground to the form, as a real navigation
        // would; the later restart is what makes the mall reload.
        screen.pause().stop();
        Activity form = next(shop);
        assertTrue(form instanceof IntegralExchangeActivity);
        ((EditText) form.findViewById(R.id.et_integral_goods_name)).setText(name);
        ((EditText) form.findViewById(R.id.et_integral_enable)).setText(integral);
        ((EditText) form.findViewById(R.id.et_integral_exchange)).setText("到店领取");
        form.findViewById(R.id.tv_righticon).performClick(); // 保存
        // Saving is not instant, so the helper waits until the form closes before returning to the
        // mall.
        waitFor(form::isFinishing);
        screen.restart().start().resume(); // back on the mall, which reloads
        // Lets the reloaded list settle before the next add or the search runs.
        settle();
    }

    @Test
    public void integralGoodsSearchedByNameShowOnlyTheMatchingOnes() throws Exception {
        AcMainTab main = loginAs("13800000000");
        // 基础资料设置's 积分商城产品 opens the mall with no extras (MallAndMiniProgramJobsTest walks there).
        ActivityController<IntegralShopActivity> screen = Robolectric.buildActivity(IntegralShopActivity.class,
                new Intent(main, IntegralShopActivity.class)).setup();
        // The two names differ, so a search for one of them can show it and hide the other.
        addIntegralGoods(screen, "面膜一盒", "200");
        addIntegralGoods(screen, "精油一瓶", "500");
        Activity shop = screen.get();
        assertEquals("搜索产品名称", String.valueOf(((EditText) shop.findViewById(R.id.edit_search_product)).getHint()));
        shop.findViewById(R.id.edit_search_product).performClick();
        Activity search = next(shop);
        assertTrue(search instanceof IntegralShopSerchActivity);
        ((EditText) search.findViewById(R.id.filter_edit)).setText("面膜");
        // The button with the id search_cancle runs the search.
        search.findViewById(R.id.search_cancle).performClick(); // 搜索
        AbsListView found = (AbsListView) search.findViewById(R.id.share_group_list);
        waitFor(() -> shows(found, "面膜一盒"));
        assertTrue(shows(found, "面膜一盒"));
        assertFalse(shows(found, "精油一瓶"));
        // Only the one matching item is listed out of the two that were added.
        assertEquals(1, found.getAdapter().getCount());
    }
}
