/*
 * Drives the leave-approval and shift-scheduling screens under Robolectric by tapping, typing and
 * scrolling as a user would, with logins and waits taken from AppTestBase and view lookups from
 * Screens. The two leave tests both start from applyForLeave, where the boss (13800000000) files a
 * 事假 for the approver 李店长 (13800000002). One then logs in as the approver to agree, and the other
 * withdraws the leave as the applicant. The scheduling test first runs switchSchedulingOn and then
 * lays a week's shift that must repeat over the month. The last test checks that the 排班 tile
 * refuses to open while scheduling is off.
 */
package com.ralbevex.cynevio;

import static com.ralbevex.cynevio.Screens.popup;
import static com.ralbevex.cynevio.Screens.shows;
import static com.ralbevex.cynevio.Screens.textView;
import static com.ralbevex.cynevio.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbevex.cynevio.activity.AcMainTab;
import com.ralbevex.cynevio.activity.arrangework.ArrangeWorkActivity;
import com.ralbevex.cynevio.activity.arrangework.DutySettingActivity;
import com.ralbevex.cynevio.activity.arrangework.WeekArrangeActivity;
import com.ralbevex.cynevio.activity.leave.LeaveDetailActivity;
import com.ralbevex.cynevio.activity.leave.LeaveListActivity;
import com.ralbevex.cynevio.component.WheelView;
import com.ralbevex.cynevio.ui.dialog.ChooseLeaveTypeDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;

public class ScheduleAndApprovalJobsTest extends AppTestBase {

    /** Opens the work tab and taps the tile with this name. */
    private Activity openTile(AcMainTab main, String name) throws InterruptedException {
        // The tab's tile list is looked up only after the tap, and waitFor holds until
        // group_list_view exists.
        main.findViewById(R.id.main_tab_work).performClick();
        waitFor(() -> main.findViewById(R.id.group_list_view) != null);
        ListView tiles = (ListView) main.findViewById(R.id.group_list_view);
        View v = null;
        // Selecting row i and idling lays out the rows near it, so tiles below the first screen
        // can be found. If no tile shows the name, v stays null and the walk below throws a
        // NullPointerException.
        for (int i = 0; v == null && i < tiles.getAdapter().getCount(); i++) { // scrolls as a user would
            tiles.setSelection(i);
            shadowOf(Looper.getMainLooper()).idle();
            v = textView(tiles, name);
        }
        // The matched TextView usually has no listener of its own, so the walk climbs to the
        // enclosing row that handles the tap.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        // Called before the click, so the screen next(main) hands back is the one this tap starts.
        forgetStarted();
        v.performClick();
        return next(main);
    }

    /** The boss applies for a 事假 of today 09 to 12 时, to be approved by the shop manager 李店长. */
    private LeaveListActivity applyForLeave(AcMainTab main) throws InterruptedException {
        LeaveListActivity list = (LeaveListActivity) openTile(main, "审批");
        list.findViewById(R.id.tv_righticon).performClick(); // 请假
        Activity form = next(list);
        form.findViewById(R.id.leave_type_tv).performClick();
        ((ChooseLeaveTypeDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1); // 事假
        form.findViewById(R.id.begin_time_rel).performClick();
        ((WheelView) popup().getContentView().findViewById(R.id.hour_yangli)).setCurrentItem(9);
        popup().getContentView().findViewById(R.id.btn_ok).performClick();
        form.findViewById(R.id.end_time_rel).performClick();
        ((WheelView) popup().getContentView().findViewById(R.id.hour_yangli)).setCurrentItem(12);
        popup().getContentView().findViewById(R.id.btn_ok).performClick();
        // The typed length, 3 hours, matches 12 minus 9.
        type(form, R.id.hour_edit, "3");
        type(form, R.id.leave_reason_edit, "家里有事");
        // This check opens the approver picker; its result comes back through returnResult.
        form.findViewById(R.id.iv_check_1_add_leave).performClick();
        Activity clerks = next(form);
        clerks.findViewById(R.id.tv_title).performClick(); // the boss picks the shop first
        ListView shops = (ListView) popup().getContentView().findViewById(R.id.menu_list);
        // The shop popup's list is filled only after loading, so the wait comes before picking row
        // 0.
        waitFor(() -> shops.getAdapter() != null && shops.getAdapter().getCount() > 0);
        shops.performItemClick(null, 0, 0);
        waitFor(() -> shows(clerks, "李店长"));
        View approver = textView(clerks.getWindow().getDecorView(), "李店长");
        ListView clerkList = (ListView) clerks.findViewById(R.id.group_list);
        // The row's adapter position is passed as both position and id.
        int at = clerkList.getPositionForView(approver);
        clerkList.performItemClick(null, at, at);
        returnResult(form, clerks);
        assertTrue(shows(form, "李店长"));
        form.findViewById(R.id.leave_submit_tv).performClick();
        // The form finishes after the submit goes through; the list then gets the form's result.
        waitFor(form::isFinishing);
        returnResult(list, form);
        return list;
    }

    /** Taps the row of the list that shows this text and opens the detail screen it starts. */
    private LeaveDetailActivity openLeave(Activity list, String text) throws InterruptedException {
        ListView rows = (ListView) list.findViewById(R.id.group_list);
        waitFor(() -> textView(rows, text) != null);
        int at = rows.getPositionForView(textView(rows, text));
        rows.performItemClick(rows.getChildAt(at - rows.getFirstVisiblePosition()), at, at);
        LeaveDetailActivity detail = (LeaveDetailActivity) next(list);
        waitFor(() -> shows(detail, "王老板的请假"));
        return detail;
    }

    @Test
    public void leaveApprovedByItsApproverShowsAsApprovedToItsApplicant() throws Exception {
        // The boss files the leave and its approver, 李店长, logs in next.
        applyForLeave(loginAs("13800000000"));

        Activity waiting = openTile(loginAs("13800000002"), "审批"); // the approver's 待审批
        // The list row reads 王老板的事假, while openLeave waits for the detail's title 王老板的请假.
        LeaveDetailActivity detail = openLeave(waiting, "王老板的事假");
        assertTrue(shows(detail, "审批中"));
        assertTrue(shows(detail, "驳回"));
        detail.findViewById(R.id.leave_detail_agree).performClick(); // 同意
        waitFor(detail::isFinishing);
        returnResult(waiting, detail);
        // The list reloads after the detail's result, so the test waits for the row to go before
        // asserting.
        waitFor(() -> !shows(waiting, "王老板的事假"));
        assertFalse(shows(waiting, "王老板的事假")); // no longer waiting for the approver

        // Back as the applicant, settle runs between the radio taps so each filter's list can
        // load.
        Activity mine = openTile(loginAs("13800000000"), "审批");
        settle();
        mine.findViewById(R.id.finish_radio).performClick(); // 我发起的
        settle();
        mine.findViewById(R.id.stock_list_right_radio).performClick(); // 已完成
        waitFor(() -> shows(mine, "已通过"));
        assertTrue(shows(mine, "王老板的事假"));
        assertTrue(shows(mine, "已通过"));
    }

    @Test
    public void aWaitingLeaveWithdrawnByItsApplicantShowsAsWithdrawn() throws Exception {
        LeaveListActivity list = applyForLeave(loginAs("13800000000"));
        settle();
        list.findViewById(R.id.finish_radio).performClick(); // 我发起的, 审批中
        LeaveDetailActivity detail = openLeave(list, "王老板的事假");
        assertTrue(shows(detail, "审批中"));
        // For the applicant the agree button is not shown, while 撤回 (leave_detail_degree) is.
        assertFalse(detail.findViewById(R.id.leave_detail_agree).isShown()); // the applicant can't approve
        detail.findViewById(R.id.leave_detail_degree).performClick(); // 撤回
        // The withdraw tap opens a confirm dialog, and its OK button sends the withdrawal.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_ok).performClick();
        waitFor(detail::isFinishing);
        returnResult(list, detail);
        waitFor(() -> !shows(list, "王老板的事假"));
        assertFalse(shows(list, "王老板的事假")); // no longer waiting
        settle();
        list.findViewById(R.id.stock_list_right_radio).performClick(); // 已完成
        waitFor(() -> shows(list, "已撤回"));
        assertTrue(shows(list, "王老板的事假"));
        assertTrue(shows(list, "已撤回"));
    }

    /** The shown TextView with this text under root, scrolling root's first list row by row to it as a user would. */
    private static TextView scrollTo(View root, String text) {
        // The search runs once without scrolling, so a text already on screen costs no
        // setSelection calls.
        TextView v = textView(root, text);
        ListView list = firstList(root);
        // Returns null when the text is nowhere, or when there is no list or adapter to scroll.
        for (int i = 0; v == null && list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            list.setSelection(i);
            shadowOf(Looper.getMainLooper()).idle();
            v = textView(root, text);
        }
        return v;
    }

    private static ListView firstList(View root) {
        // Depth-first and pre-order: the first shown ListView met wins, and hidden ones are
        // skipped, children included.
        if (root instanceof ListView && root.isShown()) {
            return (ListView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ListView l = firstList(((ViewGroup) root).getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    /** Taps the row of the activity's list (group_list) that shows this text, scrolling to it as a user would. */
    private static void tapRow(Activity a, String text) {
        ListView rows = (ListView) a.findViewById(R.id.group_list);
        View v = null;
        // The same scroll-then-climb search as in openTile; a missing text leaves v null and fails
        // at the walk below.
        for (int i = 0; v == null && i < rows.getAdapter().getCount(); i++) {
            rows.setSelection(i);
            shadowOf(Looper.getMainLooper()).idle();
            v = textView(rows, text);
        }
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** 我 → 设置 → 基础资料设置 (with the password) → 排班设置: scheduling and the morning shift switched on. */
    private void switchSchedulingOn(AcMainTab main) throws InterruptedException {
        main.findViewById(R.id.main_tab_user).performClick();
        View tab = main.findViewById(R.id.main_tab_content);
        waitFor(() -> scrollTo(tab, "设置") != null);
        View settingsRow = scrollTo(tab, "设置");
        while (!settingsRow.hasOnClickListeners()) {
            settingsRow = (View) settingsRow.getParent();
        }
        forgetStarted();
        settingsRow.performClick();
        Activity settings = next(main);
        tapRow(settings, "基础资料设置");
        // 基础资料设置 asks for the password in a dialog, and the seeded password 123456 is typed into
        // its field.
        Dialog check = ShadowDialog.getLatestDialog();
        ((EditText) check.findViewById(R.id.tvShowContent)).setText("123456");
        check.findViewById(R.id.btn_ok).performClick();
        Activity data = next(settings);
        tapRow(data, "排班设置");
        Activity duty = next(data);
        assertTrue(duty instanceof DutySettingActivity);
        TextView morningStart = (TextView) duty.findViewById(R.id.arrange_set_morning_start_tv);
        // The fields fill only after the shop's shifts load, so the test waits for a non-empty
        // start time.
        waitFor(() -> morningStart.getText().length() > 0); // the shop's shifts, all off
        assertEquals("09:00", morningStart.getText().toString());
        assertFalse(((CompoundButton) duty.findViewById(R.id.arrange_switch)).isChecked());
        // Switching the morning shift on also turns on the 排班 switch, which was off just before.
        duty.findViewById(R.id.arrange_morning_switch).performClick(); // 早班 on, and with it 排班
        assertTrue(((CompoundButton) duty.findViewById(R.id.arrange_switch)).isChecked());
        duty.findViewById(R.id.tv_righticon).performClick(); // 完成
        waitFor(duty::isFinishing);
        assertTrue(duty.isFinishing());
    }

    /** The row (its position in the name list) of the clerk in a schedule's two linked lists. */
    private static View rowOf(Activity a, int names, int details, String clerk) {
        // The name list and the detail list share positions, so the clerk's name position selects
        // the detail row. A row scrolled off screen gives null.
        ListView nameList = (ListView) a.findViewById(names);
        int at = nameList.getPositionForView(textView(nameList, clerk));
        ListView detailList = (ListView) a.findViewById(details);
        return detailList.getChildAt(at - detailList.getFirstVisiblePosition());
    }

    @Test
    public void morningShiftLaidOnMondaysOfTheWeekShowsOnEveryMondayOfTheMonth() throws Exception {
        AcMainTab main = loginAs("13800000002"); // the shop manager
        switchSchedulingOn(main);

        Activity month = openTile(main, "排班");
        assertTrue(month instanceof ArrangeWorkActivity);
        waitFor(() -> month.findViewById(R.id.arrange_work_edit_layout).isShown());
        assertTrue(month.findViewById(R.id.arrange_work_edit_layout).isShown()); // nothing laid this month yet
        month.findViewById(R.id.arrange_week_btn).performClick(); // 按周排班
        Activity week = next(month);
        assertTrue(week instanceof WeekArrangeActivity);
        // The week screen fills its clerk names only after loading, hence the wait before reading
        // the rows.
        waitFor(() -> textView(week.findViewById(R.id.arrange_beauty_name_lv), "李店长") != null);
        assertTrue(((CompoundButton) week.findViewById(R.id.arrange_rb1)).isChecked()); // 早班, the one shift on
        View mine = rowOf(week, R.id.arrange_beauty_name_lv, R.id.arrange_week_detail_lv, "李店长");
        // Before the tap Monday reads 休; one tap with 早班 checked turns it into 早.
        assertEquals("休", ((TextView) mine.findViewById(R.id.item_week_arrange_day2)).getText().toString());
        mine.findViewById(R.id.item_week_arrange_day2).performClick(); // Monday
        assertEquals("早", ((TextView) mine.findViewById(R.id.item_week_arrange_day2)).getText().toString());
        week.findViewById(R.id.tv_righticon).performClick(); // 完成
        waitFor(week::isFinishing);
        returnResult(month, week);

        waitFor(() -> textView(month.findViewById(R.id.month_arrange_beauty_name_lv), "李店长") != null);
        View row = rowOf(month, R.id.month_arrange_beauty_name_lv, R.id.month_arrange_detail_lv, "李店长");
        // The check runs from the month's first Monday to its last day, so the days before it are
        // not checked. If the 1st is a Wednesday, for example, checking starts on the 6th and the
        // 1st to the 5th are skipped.
        LocalDate monday = LocalDate.now().with(TemporalAdjusters.firstInMonth(DayOfWeek.MONDAY));
        for (LocalDate d = monday; d.getMonth() == monday.getMonth(); d = d.plusDays(1)) {
            // Each day's cell id is looked up by name, item_month_tv plus the day number, for
            // example item_month_tv6.
            int id = month.getResources().getIdentifier("item_month_tv" + d.getDayOfMonth(), "id", month.getPackageName());
            // The date's ISO text is the failure message, naming the day that differs; Mondays
            // must read 早 and every other day 休.
            assertEquals(d.toString(), d.getDayOfWeek() == DayOfWeek.MONDAY ? "早" : "休",
                    ((TextView) row.findViewById(id)).getText().toString());
        }
    }

    @Test
    public void scheduleStaysClosedWhileSchedulingIsOff() throws Exception {
        // Scheduling stays off here, so the same tile search as openTile is done inline without
        // next, because no screen should start.
        AcMainTab main = loginAs("13800000002");
        main.findViewById(R.id.main_tab_work).performClick();
        waitFor(() -> main.findViewById(R.id.group_list_view) != null);
        ListView tiles = (ListView) main.findViewById(R.id.group_list_view);
        View v = null;
        for (int i = 0; v == null && i < tiles.getAdapter().getCount(); i++) {
            tiles.setSelection(i);
            shadowOf(Looper.getMainLooper()).idle();
            v = textView(tiles, "排班");
        }
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        // Started intents are cleared before the tap, so the null check below covers only this
        // tap.
        forgetStarted();
        v.performClick();
        settle();
        // The refusal shows only as this toast text.
        assertEquals("您还没有开启排班功能哦~", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }
}
