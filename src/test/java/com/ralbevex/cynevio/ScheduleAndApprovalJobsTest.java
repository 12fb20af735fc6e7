package com.ralbevex.cynevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralbevex.cynevio.activity.AcLogin;
import com.ralbevex.cynevio.activity.AcMainTab;
import com.ralbevex.cynevio.activity.leave.LeaveDetailActivity;
import com.ralbevex.cynevio.activity.leave.LeaveListActivity;
import com.ralbevex.cynevio.component.WheelView;
import com.ralbevex.cynevio.ui.dialog.ChooseLeaveTypeDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class ScheduleAndApprovalJobsTest extends AppTestBase {

    private AcMainTab login(String mobile) throws InterruptedException {
        Activity login = Robolectric.buildActivity(AcLogin.class).setup().get();
        type(login, R.id.login_et_mobile, mobile);
        type(login, R.id.login_et_password, "123456");
        forgetStarted();
        login.findViewById(R.id.btn_action).performClick();
        return (AcMainTab) next(login);
    }

    /** Opens the work tab and taps the tile with this name. */
    private Activity openTile(AcMainTab main, String name) throws InterruptedException {
        main.findViewById(R.id.main_tab_work).performClick();
        waitFor(() -> main.findViewById(R.id.group_list_view) != null);
        ListView tiles = (ListView) main.findViewById(R.id.group_list_view);
        View v = null;
        for (int i = 0; v == null && i < tiles.getAdapter().getCount(); i++) { // scrolls as a user would
            tiles.setSelection(i);
            shadowOf(Looper.getMainLooper()).idle();
            v = find(tiles, name);
        }
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        forgetStarted();
        v.performClick();
        return next(main);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The shown TextView under root whose text is the given one, or null. */
    private static TextView find(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = find(((ViewGroup) root).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    private static boolean shows(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text) != null;
    }

    /** Hands the result that child finished with back to the screen that started it. */
    private static void returnResult(Activity parent, Activity child) {
        ShadowActivity c = shadowOf(child);
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), c.getResultCode(), c.getResultIntent());
    }

    /** lets the list's reloads answer before the next tap, as a user waits for them */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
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
        type(form, R.id.hour_edit, "3");
        type(form, R.id.leave_reason_edit, "家里有事");
        form.findViewById(R.id.iv_check_1_add_leave).performClick();
        Activity clerks = next(form);
        clerks.findViewById(R.id.tv_title).performClick(); // the boss picks the shop first
        ListView shops = (ListView) popup().getContentView().findViewById(R.id.menu_list);
        waitFor(() -> shops.getAdapter() != null && shops.getAdapter().getCount() > 0);
        shops.performItemClick(null, 0, 0);
        waitFor(() -> shows(clerks, "李店长"));
        View approver = find(clerks.getWindow().getDecorView(), "李店长");
        ListView clerkList = (ListView) clerks.findViewById(R.id.group_list);
        int at = clerkList.getPositionForView(approver);
        clerkList.performItemClick(null, at, at);
        returnResult(form, clerks);
        assertTrue(shows(form, "李店长"));
        form.findViewById(R.id.leave_submit_tv).performClick();
        waitFor(form::isFinishing);
        returnResult(list, form);
        return list;
    }

    /** Taps the row of the list that shows this text and opens the detail screen it starts. */
    private LeaveDetailActivity openLeave(Activity list, String text) throws InterruptedException {
        ListView rows = (ListView) list.findViewById(R.id.group_list);
        waitFor(() -> find(rows, text) != null);
        int at = rows.getPositionForView(find(rows, text));
        rows.performItemClick(rows.getChildAt(at - rows.getFirstVisiblePosition()), at, at);
        LeaveDetailActivity detail = (LeaveDetailActivity) next(list);
        waitFor(() -> shows(detail, "王老板的请假"));
        return detail;
    }

    @Test
    public void leaveApprovedByItsApproverShowsAsApprovedToItsApplicant() throws Exception {
        applyForLeave(login("13800000000"));

        Activity waiting = openTile(login("13800000002"), "审批"); // the approver's 待审批
        LeaveDetailActivity detail = openLeave(waiting, "王老板的事假");
        assertTrue(shows(detail, "审批中"));
        assertTrue(shows(detail, "驳回"));
        detail.findViewById(R.id.leave_detail_agree).performClick(); // 同意
        waitFor(detail::isFinishing);
        returnResult(waiting, detail);
        waitFor(() -> !shows(waiting, "王老板的事假"));
        assertFalse(shows(waiting, "王老板的事假")); // no longer waiting for the approver

        Activity mine = openTile(login("13800000000"), "审批");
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
        LeaveListActivity list = applyForLeave(login("13800000000"));
        settle();
        list.findViewById(R.id.finish_radio).performClick(); // 我发起的, 审批中
        LeaveDetailActivity detail = openLeave(list, "王老板的事假");
        assertTrue(shows(detail, "审批中"));
        assertFalse(detail.findViewById(R.id.leave_detail_agree).isShown()); // the applicant can't approve
        detail.findViewById(R.id.leave_detail_degree).performClick(); // 撤回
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
}
