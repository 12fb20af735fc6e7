/*
 * Exercises the shop manager's reminder settings and the boss's role editing through the real
 * screens. Each test reopens the screen after saving to prove the server kept the change.
 * reminderSettings walks the manager from 我 through the password dialog to 提醒设置, and category and
 * stockReminds open one remind screen and wait for its loaded rule. employeeDetail scrolls the
 * staff list until the named clerk shows, taps her row and waits for the given roles. rolesTapped
 * toggles two role marks and saves without waiting. Role changes are checked in the detail page
 * and in how summary records list a clerk.
 */
package com.ralbevex.cynevio;

import static com.ralbevex.cynevio.Screens.click;
import static com.ralbevex.cynevio.Screens.find;
import static com.ralbevex.cynevio.Screens.first;
import static com.ralbevex.cynevio.Screens.list;
import static com.ralbevex.cynevio.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.ralbevex.cynevio.activity.AcMainTab;
import com.ralbevex.cynevio.activity.notification.AcCommonSingleSelSave;
import com.ralbevex.cynevio.activity.notification.NotificationSettingAvtivity;
import com.ralbevex.cynevio.activity.notification.ReminderSettingActivity;
import com.ralbevex.cynevio.activity.notification.StockMessageSettingActivity;
import com.ralbevex.cynevio.activity.user.AcEmployeeUpdateRole;
import com.ralbevex.cynevio.activity.user.EmployeeDetailActivity;
import com.ralbevex.cynevio.activity.user.EmployeeListActivity;
import com.ralbevex.cynevio.activity.usercenter.MainSettingActivity;
import com.ralbevex.cynevio.activity.usercenter.ManagerDataSettingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The staff's roles (家人 → 家人详情 → 设定角色) and the shop's reminder settings (提醒设置). */
public class StaffAndReminderJobsTest extends AppTestBase {

    /** The shop manager's 我 → 设置 → 基础资料设置 (asks the password again) → 提醒设置 */
    private Activity reminderSettings() throws Exception {
        AcMainTab main = loginAs("13800000002");
        Activity settings = fromUserTab(main, "设置");
        assertTrue(settings instanceof MainSettingActivity);
        click(settings.getWindow().getDecorView(), "基础资料设置");
        // The latest dialog after tapping 基础资料设置 is the password prompt, and the data settings
        // screen opens only after it is filled and confirmed.
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.tvShowContent)).setText("123456");
        password.findViewById(R.id.btn_ok).performClick();
        Activity data = next(settings);
        assertTrue(data instanceof ManagerDataSettingActivity);
        click(data.getWindow().getDecorView(), "提醒设置");
        Activity reminders = next(data);
        assertTrue(reminders instanceof ReminderSettingActivity);
        return reminders;
    }

    /** Opens a remind category's screen and waits for the shop's rules of it to load (one of the two panels goes). */
    private Activity category(Activity reminders, int row) throws Exception {
        // The row is a view id on the reminder settings screen, one per remind category.
        reminders.findViewById(row).performClick();
        Activity screen = next(reminders);
        assertTrue(screen instanceof NotificationSettingAvtivity);
        // The wait ends when either panel is hidden, whichever rule the shop keeps, so callers can
        // assert which one remains.
        waitFor(() -> !screen.findViewById(R.id.ll_warining).isShown() || !screen.findViewById(R.id.ll_warining1).isShown());
        return screen;
    }

    @Test
    public void shopMessagesTurnedOffStayOffWhileOtherRemindsStayOn() throws Exception {
        Activity reminders = reminderSettings();
        Activity shop = category(reminders, R.id.ll_shop_message); // 门店消息
        assertTrue(shop.findViewById(R.id.ll_warining).isShown()); // 提醒, as every shop starts
        assertFalse(shop.findViewById(R.id.ll_warining1).isShown());

        shop.findViewById(R.id.rl_warning1).performClick(); // 不提醒
        // Saving finishes the screen with 设置成功, and reopening the category afterwards loads the
        // rule again from the server.
        shop.findViewById(R.id.tv_righticon).performClick(); // 保存
        waitFor(shop::isFinishing);
        assertTrue(shop.isFinishing());
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());

        // Reopened from the same reminder screen, so the panels reflect a fresh load and not the
        // screen just closed.
        Activity again = category(reminders, R.id.ll_shop_message);
        assertTrue(again.findViewById(R.id.ll_warining1).isShown()); // 不提醒 is in effect
        assertFalse(again.findViewById(R.id.ll_warining).isShown());

        Activity feeds = category(reminders, R.id.ll_dynamic_message); // 动态: its own setting, untouched
        assertTrue(feeds.findViewById(R.id.ll_warining).isShown());
        assertFalse(feeds.findViewById(R.id.ll_warining1).isShown());
    }

    /** 库存消息: the shop's three stock reminds, each shown as the rule in effect once loaded */
    private Activity stockReminds(Activity reminders) throws Exception {
        reminders.findViewById(R.id.ll_stock_message).performClick();
        Activity stock = next(reminders);
        assertTrue(stock instanceof StockMessageSettingActivity);
        // The label is empty until the stock rules load, so any text at all marks them as shown.
        waitFor(() -> text(stock, R.id.tv_term_warning).length() > 0);
        return stock;
    }

    @Test
    public void expiryRemindTurnedOffShowsOffInTheStockMessagesAndStaysSo() throws Exception {
        Activity reminders = reminderSettings();
        Activity stock = stockReminds(reminders);
        // Before any change the expiry remind shows 提醒, the same starting rule as every shop.
        assertEquals("提醒", text(stock, R.id.tv_term_warning));

        stock.findViewById(R.id.ll_term_warning).performClick(); // 有效期提醒
        Activity expiry = next(stock);
        assertTrue(expiry instanceof NotificationSettingAvtivity);
        // The 不提醒 panel hiding means the current 提醒 rule has loaded, so the tap below changes it.
        waitFor(() -> !expiry.findViewById(R.id.ll_warining1).isShown());
        expiry.findViewById(R.id.rl_warning1).performClick(); // 不提醒
        expiry.findViewById(R.id.tv_righticon).performClick(); // 保存
        waitFor(expiry::isFinishing);
        // Handing the result back updates the label at once, and the reopening below checks that
        // the server kept it too.
        returnResult(stock, expiry);
        assertEquals("不提醒", text(stock, R.id.tv_term_warning));

        Activity again = stockReminds(reminders);
        assertEquals("不提醒", text(again, R.id.tv_term_warning));
        assertEquals("提醒", text(again, R.id.tv_stock_warning)); // the stock level remind, untouched
        assertEquals("提醒", text(again, R.id.tv_diao_warning));
    }

    @Test
    public void bookingRemindSetAnHourAheadShowsInTheWorkMessages() throws Exception {
        Activity reminders = reminderSettings();
        Activity work = workReminds(reminders);
        assertEquals("提前30分钟", text(work, R.id.notification_tv_order));

        work.findViewById(R.id.notification_ll_order).performClick(); // 预约提醒: its times load
        Activity times = next(work);
        assertTrue(times instanceof AcCommonSingleSelSave);
        AbsListView rows = (AbsListView) times.findViewById(R.id.group_list);
        // find returns the text view inside the row, so the loop climbs to the list's direct
        // child, which performItemClick needs with its position.
        View hour = find(rows, text("提前1小时"));
        while (hour.getParent() != rows) {
            hour = (View) hour.getParent();
        }
        int at = rows.getPositionForView(hour);
        // Clicking the item with its position and id selects that time as a tap on the row would.
        rows.performItemClick(hour, at, rows.getItemIdAtPosition(at));
        times.findViewById(R.id.tv_righticon).performClick(); // 保存
        waitFor(times::isFinishing);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        returnResult(work, times);
        // The work screen's label updates from the returned result, so it is waited for before
        // asserting.
        waitFor(() -> text(work, R.id.notification_tv_order).equals("提前1小时"));
        assertEquals("提前1小时", text(work, R.id.notification_tv_order));

        // A freshly opened work screen shows the hour kept by the server.
        assertEquals("提前1小时", text(workReminds(reminders), R.id.notification_tv_order));
    }

    @Test
    public void birthdayRemindSecondTimeSetWhileNotEnabledIsSavedWithTheOtherTwo() throws Exception {
        Activity work = workReminds(reminderSettings());
        assertEquals("不启用", text(work, R.id.notification_tv_birthday)); // as every shop starts
        work.findViewById(R.id.notification_ll_birthday).performClick(); // 生日提醒
        Activity times = next(work);
        assertTrue(times instanceof AcCommonSingleSelSave);
        // 第二次提醒 opens its own screen where the days and the time point are chosen on wheels.
        times.findViewById(R.id.relCommen2).performClick(); // 第二次提醒
        Activity custom = next(times);
        custom.findViewById(R.id.ll_time).performClick();
        pickOnWheel(5); // 5 days
        custom.findViewById(R.id.ll_time_point).performClick();
        pickOnWheel(10); // 10:00
        custom.findViewById(R.id.tv_righticon).performClick(); // 保存
        // Returning the custom screen's result fills the second time's label but stores nothing
        // until the times screen saves.
        returnResult(times, custom);
        assertEquals("提前5天10:00提醒", text(times, R.id.item_name12));
        // Saving the times screen stores all three birthday times together, even though the remind
        // is 不启用.
        times.findViewById(R.id.tv_righticon).performClick(); // 保存
        waitFor(times::isFinishing);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());

        work.findViewById(R.id.notification_ll_birthday).performClick(); // as the shop now keeps them
        Activity again = next(work);
        // Only the second time was changed; the first and third still show the shop's starting
        // times.
        assertEquals("提前7天9:00提醒", text(again, R.id.item_name11));
        assertEquals("提前5天10:00提醒", text(again, R.id.item_name12));
        assertEquals("按当天9:00提醒", text(again, R.id.item_name13));
    }

    /** The boss's 我 → 家人, then the clerk's 家人详情 once it shows the clerk's roles. */
    private Activity employeeDetail(AcMainTab main, String name, String roles) throws Exception {
        Activity list = fromUserTab(main, "家人");
        assertTrue(list instanceof EmployeeListActivity);
        ExpandableListView staff = (ExpandableListView) list.findViewById(R.id.expandableListView);
        // More than one entry is taken as the staff list having loaded.
        waitFor(() -> staff.getCount() > 1);
        // Each position is selected and the looper idled so its rows get drawn, stopping once the
        // name shows or every position has been tried.
        for (int i = 0; i < staff.getCount() && first(staff, text(name)) == null; i++) {
            staff.setSelection(i);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View row = rowOf(staff, name);
        // The row's position and id are passed so the item click acts as a tap on that row.
        int at = staff.getPositionForView(row);
        staff.performItemClick(row, at, staff.getItemIdAtPosition(at));
        Activity detail = next(list);
        assertTrue(detail instanceof EmployeeDetailActivity);
        View page = detail.getWindow().getDecorView();
        // Waiting for the roles text means the clerk's details have loaded and show the roles the
        // caller expects.
        waitFor(() -> first(page, text(roles)) != null);
        find(page, text(roles));
        return detail;
    }

    /** The list's row that shows exactly this text. */
    private static View rowOf(AbsListView list, String text) {
        // first finds the text view, and the loop climbs to the row that is the list's direct
        // child.
        View row = first(list, text(text));
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** 家人详情's 角色 row → 设定角色: the two roles' marks tapped, then 保存. */
    private Activity rolesTapped(Activity detail, String roles, int first, int second) throws InterruptedException {
        // The roles text is the value shown on the 角色 row, so clicking it opens 设定角色.
        click(detail.getWindow().getDecorView(), roles);
        Activity role = next(detail);
        // Each id toggles one role's mark; whether it turns on or off depends on the clerk's
        // current roles.
        role.findViewById(first).performClick();
        role.findViewById(second).performClick();
        // The role screen is returned without waiting, so the caller decides whether to expect it
        // to finish or to refuse.
        role.findViewById(R.id.tv_righticon).performClick(); // 保存
        return role;
    }

    @Test
    public void clerkMadeManagerShowsTheNewRolesInHerDetails() throws Exception {
        AcMainTab main = loginAs("13800000000");
        Activity detail = employeeDetail(main, "张前台", "接待,技师");
        find(detail.getWindow().getDecorView(), text("星河美容旗舰店")); // 所在分店
        click(detail.getWindow().getDecorView(), "接待,技师"); // the 角色 row opens 设定角色
        Activity role = next(detail);
        assertTrue(role instanceof AcEmployeeUpdateRole);
        role.findViewById(R.id.role_img_manager).performClick(); // 店长 on
        role.findViewById(R.id.tv_righticon).performClick(); // 保存
        waitFor(role::isFinishing);
        // Handing the result back updates the detail's roles without reopening the screen.
        returnResult(detail, role);
        // 店长 is listed first, ahead of her existing roles.
        find(detail.getWindow().getDecorView(), text("店长,接待,技师"));

        employeeDetail(main, "张前台", "店长,接待,技师"); // as the server now keeps her
    }

    /** 李店长 made 技师 after her 日总结: its row on 查看工作总结记录 names her 美容师 with a beautician's figures. */
    @Test
    public void managerMadeBeauticianHasHerSummaryListedWithABeauticiansFigures() throws Exception {
        // The day summary is written while 李店长 is still 店长, before the boss changes her roles.
        AcMainTab manager = managerMainScreen().get();
        manager.findViewById(R.id.main_tab_work).performClick();
        waitFor(() -> manager.findViewById(R.id.group_list_view) != null);
        // The work tab's group list must exist before 工作总结 can be clicked in it.
        click(manager.findViewById(R.id.group_list_view), "工作总结");
        daySummaryWritten(next(manager)); // her shop's 工作总结
        AcMainTab main = loginAs("13800000000");
        Activity role = rolesTapped(employeeDetail(main, "李店长", "店长"), "店长", R.id.role_img_manager, R.id.role_img_beautician); // 店长 off, 技师 on
        waitFor(role::isFinishing);
        Activity summaries = workTile(main, "工作总结");
        summaries.findViewById(R.id.common_info_layout).performClick(); // 查看工作总结记录
        AbsListView records = next(summaries).findViewById(R.id.lv_feed_list);
        waitFor(() -> first(records, text("李店长")) != null);
        View row = rowOf(records, "李店长");
        // The record lists her under 美容师 with 护理日志, so it follows her current role, not the one
        // she had when writing it.
        assertTrue(first(row, text("美容师")) != null && first(row, text("护理日志")) != null);
        // 人头数 is absent, so none of her figures are shown as a manager's.
        assertTrue(first(row, text("人头数")) == null);
    }

    @Test
    public void clerkLeftWithoutAnyRoleIsRefusedAndKeepsHers() throws Exception {
        AcMainTab main = loginAs("13800000000");
        Activity role = rolesTapped(employeeDetail(main, "张前台", "接待,技师"), "接待,技师", R.id.role_img_cashier, R.id.role_img_beautician); // both off
        // Pending work is run so the refusal toast is raised; with both marks off the role screen
        // stays open.
        settle();
        assertEquals("至少需要设置一个角色", ShadowToast.getTextOfLatestToast());
        assertFalse(role.isFinishing());

        // Reopening her details shows 接待,技师, so the refused change was not kept.
        employeeDetail(main, "张前台", "接待,技师");
    }

}
