/*
 * Runs the staff reports through real screens on top of the analysis base class's data-setting and
 * billing helpers. One test sets per-clerk commissions on a hair project, then reopens the
 * per-staff screen to find them kept with two decimals. Two others bill a product at the cashier
 * and log in as the boss. They check the shop's income row and the clerk ranking, including its
 * reversal when the 业绩 column is tapped again. Lists are waited on while the main looper is
 * advanced in 20 ms steps, so posted main-thread work that fills them gets to run.
 */
package com.ralbevex.cynevio;

import static com.ralbevex.cynevio.Screens.first;
import static com.ralbevex.cynevio.Screens.row;
import static com.ralbevex.cynevio.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralbevex.cynevio.activity.AcMainTab;
import com.ralbevex.cynevio.activity.analyze.ClerkAnalyzeActivity;
import com.ralbevex.cynevio.activity.analyze.ShopsInAndOutAnalyzeActivity;
import com.ralbevex.cynevio.activity.commission.CommissionStaffActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The staff's side of the reports: the commission each clerk of a shop gets for a hair project
 * (提成设置 of a 美发 project goes to the per-staff screen), the clerk and customer analyses and the
 * shop's 收支 from the work tab, and the service scores.
 */
public class StaffAnalysisJobsTest extends AnalysisTestBase {

    @Test
    public void commissionOfEachClerkForAHairProjectIsKept() throws Exception {
        Activity data = openDataSettings();
        categoryWithSeries(data, "头部护理", "洗护系列", false); // 美发
        projectInSeries(data, "头部护理", "洗护系列", "头皮护理");
        Activity service = hairProjects(data);
        RecyclerView projects = service.findViewById(R.id.rv_service);
        // Tapping the first project's content area opens the per-staff commission screen for that
        // project.
        row(projects, 0).findViewById(R.id.ll_content).performClick();

        Activity staff = next(service);
        assertTrue(staff instanceof CommissionStaffActivity);
        assertEquals("头皮护理", text(staff, R.id.tv_name));
        RecyclerView clerks = staff.findViewById(R.id.rv_user);
        waitFor(() -> {
            // Each poll advances the main looper by 20 ms so delayed work that binds the clerk
            // rows runs between checks.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            return clerks.getChildCount() > 2;
        });
        // More than two bound children is taken as loaded, after which the adapter must hold
        // exactly four clerks.
        assertEquals(4, clerks.getAdapter().getItemCount()); // the shop's boss, manager, front desk and beautician
        // Rows are found by the phone number they show, not by position, so the order the clerks
        // arrive in does not matter.
        View manager = rowShowing(clerks, "13800000002");
        View desk = rowShowing(clerks, "13800000003");
        ((EditText) manager.findViewById(R.id.et_member_price)).setText("12");
        ((EditText) manager.findViewById(R.id.et_price)).setText("10");
        ((EditText) desk.findViewById(R.id.et_member_price)).setText("6");
        ((EditText) desk.findViewById(R.id.et_price)).setText("5");
        // Saving finishes the screen and raises 设置成功, and both are checked before the project is
        // reopened.
        staff.findViewById(R.id.tv_save).performClick();
        waitFor(staff::isFinishing);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());

        row(projects, 0).findViewById(R.id.ll_content).performClick(); // opened again: each clerk's kept
        Activity again = next(service);
        RecyclerView kept = again.findViewById(R.id.rv_user);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            // The wait also requires the manager's saved member price, so the reads below do not
            // run before the kept values are bound.
            return kept.getChildCount() > 2 && "12.00".equals(String.valueOf(((EditText) rowShowing(kept, "13800000002").findViewById(R.id.et_member_price)).getText()));
        });
        View manager2 = rowShowing(kept, "13800000002");
        View desk2 = rowShowing(kept, "13800000003");
        // A value entered as "12" comes back as "12.00": the kept figures are shown with two
        // decimals.
        assertEquals("12.00", String.valueOf(((EditText) manager2.findViewById(R.id.et_member_price)).getText()));
        assertEquals("10.00", String.valueOf(((EditText) manager2.findViewById(R.id.et_price)).getText()));
        assertEquals("6.00", String.valueOf(((EditText) desk2.findViewById(R.id.et_member_price)).getText()));
        assertEquals("5.00", String.valueOf(((EditText) desk2.findViewById(R.id.et_price)).getText()));
        // The boss's row was never set, so it shows an empty price rather than 0.00.
        assertEquals("", String.valueOf(((EditText) rowShowing(kept, "13800000000").findViewById(R.id.et_price)).getText()));
    }

    @Test
    public void billPaidAtTheCashierShowsInItsShopsIncome() throws Exception {
        billAtTheCashier(true);

        AcMainTab main = loginAs("13800000000"); // the boss
        Activity analysis = openTile(main, "数据分析");
        // The cashier bill is the only income, so the boss's analysis must show ¥128.00 once its
        // reply is drawn.
        waitFor(() -> "￥128.00".equals(text(analysis, R.id.tv_in_left_value)));
        analysis.findViewById(R.id.tv_righticon).performClick(); // 分店收支
        Activity shops = next(analysis);
        assertTrue(shops instanceof ShopsInAndOutAnalyzeActivity);
        ListView rows = shops.findViewById(R.id.share_group_list);
        waitFor(() -> rows.getChildCount() > 0);
        View row = rows.getChildAt(0);
        assertEquals("星河美容旗舰店", ((TextView) row.findViewById(R.id.item_shop_name_analyze_adapter)).getText().toString());
        assertEquals("128.00", ((TextView) row.findViewById(R.id.item_shop_in_money_analyze_adapter)).getText().toString());
        assertEquals("0.00", ((TextView) row.findViewById(R.id.item_shop_out_money_analyze_adapter)).getText().toString());
        // With no outgoing money, the net equals the income: 128.00 − 0.00 = 128.00.
        assertEquals("128.00", ((TextView) row.findViewById(R.id.item_shop_money_analyze_adapter)).getText().toString());
    }

    @Test
    public void clerkWhoTookAPaidBillLeadsTheClerkAnalysis() throws Exception {
        billAtTheCashier(true); // taken by the shop manager 李店长

        AcMainTab main = loginAs("13800000000"); // the boss
        Activity analysis = openTile(main, "员工分析");
        assertTrue(analysis instanceof ClerkAnalyzeActivity);
        ListView rows = analysis.findViewById(R.id.lv_product_info);
        // Two drawn rows are enough to mean loaded, but the adapter must hold all four of the
        // company's clerks.
        waitFor(() -> rows.getChildCount() > 2);
        assertEquals(4, rows.getAdapter().getCount()); // the company's four clerks, ranked by 业绩
        View first = rows.getChildAt(0);
        assertEquals("1", ((TextView) first.findViewById(R.id.item_num)).getText().toString());
        assertEquals("李店长", ((TextView) first.findViewById(R.id.item_name)).getText().toString());
        assertEquals("128.00", ((TextView) first.findViewById(R.id.item_yeji)).getText().toString());
        assertEquals("0.00", ((TextView) first.findViewById(R.id.item_shougongfei)).getText().toString()); // a product, no 项目
        // One bill taken by her gives a count of 1 alongside her 128.00.
        assertEquals("1", ((TextView) first.findViewById(R.id.item_kahao)).getText().toString());
        // The clerk ranked second has 0.00, so 李店长 is the only clerk with sales.
        assertEquals("0.00", ((TextView) rows.getChildAt(1).findViewById(R.id.item_yeji)).getText().toString());

        analysis.findViewById(R.id.ll_yeji).performClick(); // the same column again: ascending
        // In ascending order her 128.00, the highest, moves to the fourth row and takes rank 4, so
        // ranks follow the shown order.
        waitFor(() -> "4".equals(((TextView) rows.getChildAt(3).findViewById(R.id.item_num)).getText().toString())
                && "李店长".equals(((TextView) rows.getChildAt(3).findViewById(R.id.item_name)).getText().toString()));
        assertEquals("李店长", ((TextView) rows.getChildAt(3).findViewById(R.id.item_name)).getText().toString());
        assertEquals("128.00", ((TextView) rows.getChildAt(3).findViewById(R.id.item_yeji)).getText().toString());
    }

    /** 提成设置 → the seed's shop: the service screen on its 美发项目 tab with the series' projects. */
    private Activity hairProjects(Activity data) throws Exception {
        // The service screen comes from the base class's 提成设置 helper, and its first project row is
        // waited for before returning.
        Activity service = commissionServices(data);
        RecyclerView projects = service.findViewById(R.id.rv_service);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            return row(projects, 0) != null;
        });
        return service;
    }

    /**
     * Searches only the RecyclerView's attached children, so a row not laid out is not found and
     * the test fails with an AssertionError naming the text.
     */
    private static View rowShowing(RecyclerView rows, String text) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (first(rows.getChildAt(i), text(text)) != null) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    // ------------------------------------------------------------------ helpers

}
