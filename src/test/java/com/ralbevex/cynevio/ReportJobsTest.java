/*
 * Robolectric tests of the boss's rewards-and-punishments list and of the POS rate list. openTile
 * logs in, opens the work tab and scrolls its groups until the named tile is drawn. newRewardForm
 * and fill then open the 新建 form and pick a clerk on the staff picker and a project on a wheel
 * popup. The punishment test saves one entry and checks how the list shows it under a same-day
 * range and under the 奖励 filter. The rate tests open the rate list directly, add a rate and check
 * that rates outside the allowed range are refused.
 */
package com.ralbevex.cynevio;

import static com.ralbevex.cynevio.Screens.popup;
import static com.ralbevex.cynevio.Screens.shows;
import static com.ralbevex.cynevio.Screens.textView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbevex.cynevio.activity.AcMainTab;
import com.ralbevex.cynevio.activity.rate.RateListActivity;
import com.ralbevex.cynevio.activity.rate.RateSettingActivity;
import com.ralbevex.cynevio.activity.rewardsPunishments.CreateRewardsPunishmentActivity;
import com.ralbevex.cynevio.activity.rewardsPunishments.RewardsPunishmentsActivity;
import com.ralbevex.cynevio.activity.stock.SelectOperatorActivity;
import com.ralbevex.cynevio.component.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ReportJobsTest extends AppTestBase {

    /** From the boss's work tab, the tile of the given name. */
    private Activity openTile(String tile) throws InterruptedException {
        AcMainTab main = loginAs("13800000000");
        main.findViewById(R.id.main_tab_work).performClick();
        // The work tab builds its group list after the tab is clicked, so the list is awaited
        // before it is scrolled.
        waitFor(() -> main.findViewById(R.id.group_list_view) != null);
        ListView groups = (ListView) main.findViewById(R.id.group_list_view);
        // Tiles further down exist only once scrolled to, so positions are selected one by one
        // until the tile's text is drawn.
        for (int i = 0; i < groups.getCount() && textView(groups, tile) == null; i++) {
            groups.setSelection(i);
            shadowOf(Looper.getMainLooper()).idle();
        }
        tap(main, tile);
        return next(main);
    }

    /** 奖惩 → 新建: the form, once the list's projects and types have loaded. */
    private Activity newRewardForm(Activity list) throws InterruptedException {
        settle(); // the projects and types load
        tap(list, "新建");
        Activity form = next(list);
        assertTrue(form instanceof CreateRewardsPunishmentActivity);
        return form;
    }

    /** On the form: picks the clerk in the staff picker, and the project (its type follows). */
    private void fill(Activity form, String clerk, int project) throws InterruptedException {
        form.findViewById(R.id.tv_staff_name).performClick();
        Activity pick = next(form);
        assertTrue(pick instanceof SelectOperatorActivity);
        ExpandableListView staff = (ExpandableListView) pick.findViewById(R.id.expandableListView);
        // The picker's list is filled before it is searched.
        waitFor(() -> staff.getCount() > 1);
        for (int i = 0; i < staff.getCount() && textView(staff, clerk) == null; i++) {
            staff.setSelection(i);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View row = textView(staff, clerk);
        // The clerk's name is climbed up to its list row, since performItemClick takes the row and
        // its position.
        while (row.getParent() != staff) {
            row = (View) row.getParent();
        }
        int at = staff.getPositionForView(row);
        staff.performItemClick(row, at, staff.getItemIdAtPosition(at));
        pick.findViewById(R.id.commit).performClick();
        // Committing finishes the picker at once; no server call sits between the click and the
        // result.
        assertTrue(pick.isFinishing());
        // The picker's result is handed to the form by hand, with the picker's own Intent as the
        // request.
        shadowOf(form).receiveResult(pick.getIntent(), shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertEquals(clerk, ((TextView) form.findViewById(R.id.tv_staff_name)).getText().toString());

        form.findViewById(R.id.tv_reward_name).performClick();
        ((WheelView) popup().getContentView().findViewById(R.id.wheel)).setCurrentItem(project);
        // The wheel index picks the project: in these tests 0 gives 顾客表扬 and 1 gives 迟到早退, whose
        // type 服务质量 the form fills in by itself.
        popup().getContentView().findViewById(R.id.btn_ok).performClick();
    }

    @Test
    public void aPunishmentRecordedForAClerkIsCountedInTheRewardsList() throws Exception {
        Activity list = openTile("奖惩");
        assertTrue(list instanceof RewardsPunishmentsActivity);
        // The list loads today's entries after it opens; the empty view is awaited so the baseline
        // is read after that load.
        waitFor(() -> list.findViewById(R.id.empty_view).isShown());
        assertTrue(list.findViewById(R.id.empty_view).isShown()); // nothing counted today yet

        Activity form = newRewardForm(list);
        fill(form, "张前台", 1); // 迟到早退
        assertEquals("迟到早退", ((TextView) form.findViewById(R.id.tv_reward_name)).getText().toString());
        assertEquals("服务质量", ((TextView) form.findViewById(R.id.tv_reward_type)).getText().toString());
        // This marks the entry as a punishment, so the 50 below is listed as "-50".
        form.findViewById(R.id.tv_punishment).performClick();
        ((EditText) form.findViewById(R.id.et_money)).setText("50");
        ((EditText) form.findViewById(R.id.et_remarks)).setText("周一迟到");
        form.findViewById(R.id.tv_righticon).performClick(); // 保存
        waitFor(form::isFinishing);
        assertTrue(form.isFinishing());
        // The list reloads only when the form's result reaches it.
        shadowOf(list).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());

        // the list reloads today's entries: the punishment, its type, the clerk and the remark
        waitFor(() -> shows(list, "迟到早退"));
        assertTrue(shows(list, "-50"));
        assertTrue(shows(list, "服务质量"));
        assertTrue(shows(list, "张前台"));
        assertTrue(shows(list, "备注：周一迟到"));
        assertFalse(list.findViewById(R.id.empty_view).isShown());

        // today alone as the range again (start, then end): taken, and the punishment stays listed
        list.findViewById(R.id.tv_time).performClick();
        popup().getContentView().findViewById(R.id.btn_ok).performClick(); // start: today
        popup().getContentView().findViewById(R.id.btn_ok).performClick(); // end: today
        // Start and end both set to today make a valid range, so no 请选择正确的时间 toast may follow.
        assertFalse("请选择正确的时间".equals(ShadowToast.getTextOfLatestToast()));
        settle(); // the list reloads
        assertTrue(shows(list, "迟到早退"));

        // 奖励 only: the punishment is not among the rewards
        list.findViewById(R.id.tv_reward).performClick();
        // The empty view is awaited because the filtered reload runs asynchronously.
        waitFor(() -> list.findViewById(R.id.empty_view).isShown());
        assertFalse(shows(list, "迟到早退"));
    }

    @Test
    public void aRewardWithoutAnAmountIsRefusedAndTheFormStays() throws Exception {
        Activity list = openTile("奖惩");
        Activity form = newRewardForm(list);
        fill(form, "李店长", 0); // 顾客表扬
        form.findViewById(R.id.tv_righticon).performClick();
        // The toast is read straight after the click: the amount check runs before any server
        // call, and settle then shows the form still open.
        assertEquals("请填写奖惩数额", ShadowToast.getTextOfLatestToast());
        settle();
        assertFalse(form.isFinishing());
    }

    /**
     * 费率设置. 基础资料设置 holds its row (group 4, row 3) but counts only three rows in that group,
     * so no screen of this code shows it: the rate list is opened with the Intent that row and its
     * guide build (an empty one), after the boss has logged in.
     */
    private Activity rates() throws InterruptedException {
        // The rate list is opened only after login, since it loads the logged-in boss's shops.
        AcMainTab main = loginAs("13800000000");
        Activity rates = Robolectric.buildActivity(RateListActivity.class, new Intent(main, RateListActivity.class)).setup().get();
        return rates;
    }

    @Test
    public void aPosRateAddedForTheShopShowsInItsRateList() throws Exception {
        Activity rates = rates();
        // The warning is drawn once the shop's rates have loaded and none exist.
        waitFor(() -> rates.findViewById(R.id.text_warring).isShown());
        // The title is the boss's shop name, so the rates shown belong to that shop.
        assertEquals("星河美容旗舰店", ((TextView) rates.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(rates.findViewById(R.id.text_warring).isShown()); // no rate yet

        rates.findViewById(R.id.tv_righticon).performClick(); // 添加
        Activity form = next(rates);
        assertTrue(form instanceof RateSettingActivity);
        assertEquals("添加POS机", ((TextView) form.findViewById(R.id.tv_title)).getText().toString());
        ((EditText) form.findViewById(R.id.item_pos_name_edit)).setText("前台银联POS");
        ((EditText) form.findViewById(R.id.item_rate_percent_edit)).setText("0.6");
        ((EditText) form.findViewById(R.id.item_top_money_edit)).setText("20");
        form.findViewById(R.id.tv_righticon).performClick(); // 保存
        waitFor(form::isFinishing);
        assertTrue(form.isFinishing());
        // The form's result is passed back by hand so the rate list reloads.
        shadowOf(rates).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());

        waitFor(() -> shows(rates, "前台银联POS"));
        // The entered 0.6 is listed as "费率0.6%", and the top amount of 20 as "¥20.00".
        assertTrue(shows(rates, "费率0.6%"));
        assertTrue(shows(rates, "¥20.00"));
        assertFalse(rates.findViewById(R.id.text_warring).isShown());
    }

    @Test
    public void aRateAboveTenPercentIsRefusedAndTheFormStays() throws Exception {
        Activity rates = rates();
        settle(); // the shops load
        rates.findViewById(R.id.tv_righticon).performClick();
        Activity form = next(rates);
        ((EditText) form.findViewById(R.id.item_pos_name_edit)).setText("前台银联POS");
        ((EditText) form.findViewById(R.id.item_rate_percent_edit)).setText("12");
        ((EditText) form.findViewById(R.id.item_top_money_edit)).setText("20");
        form.findViewById(R.id.tv_righticon).performClick();
        // The range check answers at once with a toast, before any request; after settle the form
        // is still open.
        assertEquals("请输入0.001--10之间的数字", ShadowToast.getTextOfLatestToast());
        settle();
        assertFalse(form.isFinishing());

        ((EditText) form.findViewById(R.id.item_rate_percent_edit)).setText("."); // a bare point is no number either
        form.findViewById(R.id.tv_righticon).performClick();
        assertEquals("请输入0.001--10之间的数字", ShadowToast.getTextOfLatestToast());
        settle();
        // The bare point is refused with the same message, and the form again stays open.
        assertFalse(form.isFinishing());
    }
}
