package com.ralbevex.cynevio;

import static com.ralbevex.cynevio.Screens.click;
import static com.ralbevex.cynevio.Screens.row;
import static com.ralbevex.cynevio.Screens.shows;
import static com.ralbevex.cynevio.Screens.showsPart;
import static com.ralbevex.cynevio.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.ralbevex.cynevio.activity.AcMainTab;
import com.ralbevex.cynevio.activity.analyze.AcEmployeeCommissionList;
import com.ralbevex.cynevio.activity.analyze.DataAnalyzeActivity;
import com.ralbevex.cynevio.activity.analyze.DataAnalyzeListActivity;
import com.ralbevex.cynevio.activity.commission.CommissionServiceActivity;
import com.ralbevex.cynevio.activity.commission.CommissionShopActivity;
import com.ralbevex.cynevio.activity.commission.DistributionSchemeActivity;
import com.ralbevex.cynevio.util.Local;

import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The reports that count what the cashier did, and commissions. A bill is opened and paid at the
 * cashier by the seed's shop manager (as CashierJobsTest does it: 散客 with the seed's
 * 玻尿酸补水面膜 at ¥128.00); the boss then reads the analyses from the work tab. Commissions are
 * set by the boss under 我 → 设置 → 基础资料设置 → 提成设置, for a project series the boss adds
 * there first (as ProjectJobsTest adds one: the category is a 美发 one by default).
 */
public class AnalysisAndCommissionJobsTest extends AnalysisTestBase {

    private static final String PRODUCT = "玻尿酸补水面膜";

    @Test
    public void billPaidAtTheCashierIsCountedInTheIncomeAnalysis() throws Exception {
        billAtTheCashier(true);

        AcMainTab main = loginAs("13800000000"); // the boss
        Activity analysis = openTile(main, "数据分析");
        assertTrue(analysis instanceof DataAnalyzeActivity);
        waitFor(() -> "￥128.00".equals(text(analysis, R.id.tv_in_left_value)));
        assertEquals("￥128.00", text(analysis, R.id.tv_in_left_value)); // today's income
        assertEquals("￥128.00", text(analysis, R.id.tv_product));
        assertEquals("￥0.00", text(analysis, R.id.tv_xm));
        assertEquals("1", text(analysis, R.id.tv_ke_count)); // one guest, new, of unknown gender
        assertEquals("1", text(analysis, R.id.tv_new));
        assertEquals("0", text(analysis, R.id.tv_old));
        assertEquals("1", text(analysis, R.id.tv_wei));

        analysis.findViewById(R.id.ll_product).performClick();
        Activity products = next(analysis);
        assertTrue(products instanceof DataAnalyzeListActivity);
        RecyclerView rows = products.findViewById(R.id.rv_refresh);
        waitFor(() -> row(rows, 0) != null);
        assertTrue(showsPart(row(rows, 0), PRODUCT));
        assertTrue(showsPart(row(rows, 0), "128.00"));
    }

    @Test
    public void billNotYetPaidIsNotCountedAsIncome() throws Exception {
        billAtTheCashier(false);

        AcMainTab main = loginAs("13800000000");
        Activity analysis = openTile(main, "数据分析");
        waitFor(() -> "0".equals(text(analysis, R.id.tv_ke_count)));
        assertEquals("￥0.00", text(analysis, R.id.tv_in_left_value));
        assertEquals("￥0.00", text(analysis, R.id.tv_product));
        assertEquals("0", text(analysis, R.id.tv_ke_count));
    }

    @Test
    public void commissionSetForASeriesAtTheShopIsSaved() throws Exception {
        Activity data = openDataSettings();
        categoryWithSeries(data, "头部护理", "洗护系列", false);
        click(data.getWindow().getDecorView(), "提成设置");
        Activity shops = next(data);
        assertTrue(shops instanceof CommissionShopActivity);
        RecyclerView shopRows = shops.findViewById(R.id.rv_shop);
        waitFor(() -> row(shopRows, 0) != null);
        assertTrue(showsPart(row(shopRows, 0), "星河美容旗舰店"));
        row(shopRows, 0).findViewById(R.id.ll_content).performClick();

        Activity service = next(shops);
        assertTrue(service instanceof CommissionServiceActivity);
        assertEquals("星河美容旗舰店", text(service, R.id.tv_title));
        RecyclerView series = service.findViewById(R.id.rv_class);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)); // the next frame lays the rows out
            return row(series, 0) != null;
        });
        assertTrue(showsPart(row(series, 0), "洗护系列")); // under 美发项目, the tab it opens on
        service.findViewById(R.id.tv_key_assignment).performClick(); // 一键分配: the whole series

        Activity scheme = next(service);
        assertTrue(scheme instanceof DistributionSchemeActivity);
        assertEquals("洗护系列", text(scheme, R.id.tv_name));
        ((EditText) scheme.findViewById(R.id.et_member_price)).setText("20");
        ((EditText) scheme.findViewById(R.id.et_price)).setText("15");
        scheme.findViewById(R.id.tv_save).performClick();
        waitFor(scheme::isFinishing);
        assertTrue(scheme.isFinishing());
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void commissionSetForAProjectAtTheShopIsKept() throws Exception {
        Activity data = openDataSettings();
        categoryWithSeries(data, "面部护理", "补水系列", true);
        projectInSeries(data, "面部护理", "补水系列", "深层补水");
        Activity service = commissionServices(data);
        TabLayout tabs = service.findViewById(R.id.tl_tab);
        tabs.getTabAt(1).select(); // 美容项目
        RecyclerView projects = service.findViewById(R.id.rv_service);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)); // the next frame lays the rows out
            return row(projects, 0) != null;
        });
        assertTrue(showsPart(row(projects, 0), "深层补水"));
        assertEquals("共1条", text(service, R.id.tv_num));

        row(projects, 0).findViewById(R.id.ll_content).performClick();
        Activity scheme = next(service);
        assertTrue(scheme instanceof DistributionSchemeActivity);
        assertEquals("深层补水", text(scheme, R.id.tv_name));
        ((EditText) scheme.findViewById(R.id.et_member_price)).setText("20");
        ((EditText) scheme.findViewById(R.id.et_price)).setText("15");
        scheme.findViewById(R.id.tv_save).performClick();
        waitFor(scheme::isFinishing);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());

        row(projects, 0).findViewById(R.id.ll_content).performClick(); // opened again: the scheme kept
        Activity again = next(service);
        waitFor(() -> "20.00".equals(text(again, R.id.et_member_price)));
        assertEquals("20.00", text(again, R.id.et_member_price));
        assertEquals("15.00", text(again, R.id.et_price));
    }

    /**
     * Every clerk earns ¥15.00 on a 洗护系列 project served to a non-member (一键分配); 李店长 serves 头皮护理 on a
     * walk-in bill paid in cash; her 绩效明细 of this month, opened with the Intent 综合分析's right button builds
     * (her clerk code, the month), lists it: 散客, 15.00.
     */
    @Test
    public void clerksPaidServiceIsOnHerPerformanceDetailWithItsCommission() throws Exception {
        Activity data = openDataSettings();
        categoryWithSeries(data, "头部护理", "洗护系列", false);
        projectInSeries(data, "头部护理", "洗护系列", "头皮护理");
        Activity service = commissionServices(data);
        RecyclerView series = service.findViewById(R.id.rv_class);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)); // the next frame lays the rows out
            return row(series, 0) != null;
        });
        service.findViewById(R.id.tv_key_assignment).performClick(); // 一键分配: the whole series
        Activity scheme = next(service);
        ((EditText) scheme.findViewById(R.id.et_price)).setText("15");
        scheme.findViewById(R.id.tv_save).performClick();
        waitFor(scheme::isFinishing);

        ActivityController<AcMainTab> manager = managerMainScreen();
        Activity search = billSearch(manager.get());
        search.findViewById(R.id.tv_fit).performClick(); // 散客开单
        Activity bill = next(search);
        firstItemAdded(bill, R.id.ll_add_card); // 添加项目
        View rows = bill.findViewById(R.id.rv_refresh);
        waitFor(() -> row(rows, 0) != null);
        rowServedBy(bill, rows, 0, "李店长");
        bill.findViewById(R.id.tv_save).performClick();
        waitFor(bill::isFinishing);
        returnResult(search, bill);
        manager.pause().resume();
        firstBillPaidInCash(manager.get(), "¥120.00");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AcEmployeeCommissionList.class)
                .putExtra("clerkCode", Local.getUid()).putExtra("date", new Date());
        Activity list = Robolectric.buildActivity(AcEmployeeCommissionList.class, intent).setup().visible().get();
        ListView performance = list.findViewById(R.id.list_by_date);
        waitFor(() -> shows(performance, "散客"));
        assertTrue(shows(performance, "散客"));
        assertTrue(shows(performance, "15.00"));
    }

    // ------------------------------------------------------------------ helpers

}
