/*
 * Robolectric tests that check a single cashier sale shows up, with its amount and guest count, in
 * the boss's and the shop manager's analysis screens. Each test first runs billAtTheCashier, which
 * logs the shop manager in and bills the seed product, paid in cash or left open. It then logs in
 * as the boss or the manager, opens one analysis from a work tab tile, a home tab view or a
 * hand-built Intent, and follows rows into detail screens. Before asserting, each test waits for a
 * figure the sale should produce.
 */
package com.ralbevex.cynevio;

import static com.ralbevex.cynevio.Screens.find;
import static com.ralbevex.cynevio.Screens.popup;
import static com.ralbevex.cynevio.Screens.row;
import static com.ralbevex.cynevio.Screens.shows;
import static com.ralbevex.cynevio.Screens.text;
import static com.ralbevex.cynevio.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.ralbevex.cynevio.activity.AcLogin;
import com.ralbevex.cynevio.activity.AcMainTab;
import com.ralbevex.cynevio.activity.analyze.AllEmployeeAchieveActivity;
import com.ralbevex.cynevio.activity.analyze.BossTotalAnalyzeActivity;
import com.ralbevex.cynevio.activity.analyze.CombineAnalyzeDetailActivity;
import com.ralbevex.cynevio.activity.analyze.CustomerAnalyzeActivity;
import com.ralbevex.cynevio.activity.analyze.CustomerComeShopActivity;
import com.ralbevex.cynevio.activity.analyze.CustomerComeShopDetailActivity;
import com.ralbevex.cynevio.activity.analyze.InAndOutAnalyzeActivity;
import com.ralbevex.cynevio.activity.analyze.IncomeActivity;
import com.ralbevex.cynevio.activity.analyze.IncomeAndPayActivity;
import com.ralbevex.cynevio.activity.analyze.IncomeDetailActivity;
import com.ralbevex.cynevio.activity.analyze.ManagerTotalAnalyzeActivity;
import com.ralbevex.cynevio.activity.analyze.ProductAnalyzeActivity;
import com.ralbevex.cynevio.component.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The analyses and statistics the boss and the shop manager read after a sale: the shop manager
 * opens a walk-in bill at the cashier with the seed's 玻尿酸补水面膜 (¥128.00) and pays it in cash (or
 * leaves it unpaid); the boss (home tab, work tab tiles) or the manager then opens the analysis and
 * finds the figure the sale adds. The analyses whose tiles the work tab does not show are opened
 * with the Intent their entry builds (said at each).
 */
public class AnalysisScreensJobsTest extends AppTestBase {

    /**
     * The seed product billed by every test here; product rows are matched against this exact
     * name, so it must match the seeded data.
     */
    private static final String PRODUCT = "玻尿酸补水面膜";

    /**
     * A paid ¥128.00 sale must show in the boss's 日记账 both as the day's total and as a row naming
     * the product, its kind, its quantity and its amount.
     */
    @Test
    public void paidSaleIsInTheBossJournal() throws Exception {
        // The sale must be made before the boss logs in, because the bill is opened and paid in
        // the manager's own session.
        billAtTheCashier(true);

        Activity journal = openTile(loginAs("13800000000"), "日记账");
        assertTrue(journal instanceof BossTotalAnalyzeActivity);
        // The wait holds out for the exact expected total; the assertion after it repeats the
        // check so a failure reports the value actually shown.
        waitFor(() -> "128.00".equals(text(journal, R.id.tv_title_left_value)));
        assertEquals("128.00", text(journal, R.id.tv_title_left_value)); // the day's takings
        View rows = journal.findViewById(R.id.share_group_list);
        assertTrue(shows(rows, PRODUCT));
        assertTrue(shows(rows, "产品"));
        // shows matches any text in the rows, so "1" here stands for the quantity of one item
        // sold.
        assertTrue(shows(rows, "1"));
        assertTrue(shows(rows, "￥128.00"));
    }

    /**
     * The negative case: an opened but unpaid bill adds nothing to the journal total and no
     * product row.
     */
    @Test
    public void billLeftUnpaidIsNotInTheJournal() throws Exception {
        billAtTheCashier(false); // opened, not paid

        Activity journal = openTile(loginAs("13800000000"), "日记账");
        View rows = journal.findViewById(R.id.share_group_list);
        // No new figure is expected, so there is no value to wait on; settle() runs first so the
        // zero below is read after the screen has had its chance to update.
        settle();
        assertEquals("0.00", text(journal, R.id.tv_title_left_value));
        assertFalse(shows(rows, PRODUCT));
    }

    @Test
    public void paidSaleIsTheIncomeOfTheHomeTabAndOfItsShop() throws Exception {
        billAtTheCashier(true);

        // The home tab starts on the 昨日 period, so its first figures must be zero even though a
        // sale was just made.
        AcMainTab main = loginAs("13800000000"); // the boss's home tab opens on 昨日
        waitFor(() -> "0.00".equals(text(main, R.id.tv_income)) && "0".equals(text(main, R.id.tv_guest)));
        assertEquals("0.00", text(main, R.id.tv_income)); // today's sale is not yesterday's income
        assertEquals("0", text(main, R.id.tv_guest));
        TabLayout periods = main.findViewById(R.id.tl_tab);
        // Tab index 1 is 今日; selecting it switches the home figures to today's, where the sale
        // lands.
        periods.getTabAt(1).select(); // 今日
        // Both income and guest count are awaited together, so neither assertion below reads a
        // half-updated header.
        waitFor(() -> "128.00".equals(text(main, R.id.tv_income)) && "1".equals(text(main, R.id.tv_guest)));
        assertEquals("128.00", text(main, R.id.tv_income));
        assertEquals("128.00", text(main, R.id.tv_income_product));
        assertEquals("0.00", text(main, R.id.tv_income_service));
        // One guest in all, counted as new and as a walk-in (散客), since the bill had no member.
        assertEquals("1", text(main, R.id.tv_guest)); // one guest: new, walked in
        assertEquals("1", text(main, R.id.tv_guest_new));
        assertEquals("1", text(main, R.id.tv_guest_scattered));

        main.findViewById(R.id.ll_income).performClick(); // 总收入
        Activity shops = next(main);
        assertTrue(shops instanceof IncomeActivity);
        RecyclerView rows = shops.findViewById(R.id.rv_income);
        waitFor(() -> row(rows, 0) != null);
        // Row 0 of the per-shop income list is expected to be the shop the sale was billed at.
        assertEquals("星河美容旗舰店", ((TextView) row(rows, 0).findViewById(R.id.tv_shop_name)).getText().toString());
        assertEquals("总计：￥128.00", ((TextView) row(rows, 0).findViewById(R.id.tv_price)).getText().toString());
        // tv_two carries the goods (商品) share of the shop's income; the service share stays zero
        // for a product-only sale.
        assertEquals("128.00", ((TextView) row(rows, 0).findViewById(R.id.tv_two)).getText().toString()); // 商品

        row(rows, 0).findViewById(R.id.ll_content).performClick();
        Activity detail = next(shops);
        assertTrue(detail instanceof IncomeDetailActivity);
        waitFor(() -> "￥128.00".equals(text(detail, R.id.tv_income)));
        assertEquals("￥128.00", text(detail, R.id.tv_income));
        assertEquals("0.00", text(detail, R.id.tv_three)); // 项目合计
        assertEquals("128.00", text(detail, R.id.tv_six)); // 商品合计
        ((TabLayout) detail.findViewById(R.id.tl_tab)).getTabAt(1).select(); // 商品
        RecyclerView goods = detail.findViewById(R.id.rv_list);
        waitFor(() -> row(goods, 0) != null);
        assertEquals(PRODUCT, ((TextView) row(goods, 0).findViewById(R.id.tv_name)).getText().toString());
        // The quantity is shown with a leading "*", so one item sold reads "*1".
        assertEquals("*1", ((TextView) row(goods, 0).findViewById(R.id.tv_three)).getText().toString());
        assertEquals("128.00", ((TextView) row(goods, 0).findViewById(R.id.tv_four)).getText().toString());
    }

    /**
     * Path under test: 数据分析, then 全部分店, then the shop's income and expense analysis, then 收入明细,
     * checking that the cash payment lands under 现金 and that the bill appears in the income
     * details.
     */
    @Test
    public void paidSaleIsTheCashIncomeOfItsShopWithTheBillInTheIncomeDetail() throws Exception {
        billAtTheCashier(true);

        Activity analysis = openTile(loginAs("13800000000"), "数据分析");
        waitFor(() -> "￥128.00".equals(text(analysis, R.id.tv_in_left_value)));
        analysis.findViewById(R.id.tv_righticon).performClick(); // 全部分店
        Activity shops = next(analysis);
        ListView shopRows = shops.findViewById(R.id.share_group_list);
        waitFor(() -> shopRows.getChildCount() > 0);
        // Clicks the first shop in the list at adapter position 0; the wait above ensures the row
        // has been laid out.
        shopRows.performItemClick(shopRows.getChildAt(0), 0, 0); // 星河美容旗舰店

        Activity shop = next(shops);
        assertTrue(shop instanceof InAndOutAnalyzeActivity);
        assertEquals("星河美容旗舰店", text(shop, R.id.tv_title));
        View groups = shop.findViewById(R.id.group_list);
        waitFor(() -> shows(groups, "总收入"));
        assertEquals("128.00", text(shop, R.id.tv_money_item_analyze_title)); // what is left
        assertEquals("128.00", text(shop, R.id.tv_in_left_value));
        // find returns the label itself; its grandparent is the whole income group, which holds
        // the payment-method lines below the header.
        View income = find(groups, text("总收入"));
        View incomeGroup = (View) income.getParent().getParent();
        assertTrue(shows(incomeGroup, "128.00"));
        View cash = find(incomeGroup, text("现金"));
        // Each payment line keeps its label and value under one parent, so the value is read
        // beside the 现金 label.
        assertEquals("128.00", ((TextView) ((View) cash.getParent()).findViewById(R.id.tv_value1_item_analyze_content)).getText().toString());
        // With cash paid, the 微信 value in the same group stays zero.
        assertEquals("0.00", ((TextView) incomeGroup.findViewById(R.id.tv_value3_item_analyze_content)).getText().toString()); // 微信

        ((View) income.getParent()).performClick(); // 总收入: its bills
        Activity bills = next(shop);
        assertTrue(bills instanceof IncomeAndPayActivity);
        assertEquals("收入明细", text(bills, R.id.tv_title));
        ListView billRows = bills.findViewById(R.id.share_group_list);
        waitFor(() -> billRows.getChildCount() > 0);
        // The adapter count covers every bill, not only laid-out rows, so this shows the sale is
        // the only income bill.
        assertEquals(1, billRows.getAdapter().getCount());
        assertEquals("散客 消费", ((TextView) billRows.getChildAt(0).findViewById(R.id.tv_nomultypay_pay_name_item)).getText().toString());
        assertEquals("128.00", ((TextView) billRows.getChildAt(0).findViewById(R.id.tv_nomultypay_pay_money_item)).getText().toString());
    }

    @Test
    public void paidSaleIsAVisitOfANewCustomerInTheShopsVisits() throws Exception {
        billAtTheCashier(true);
        loginAs("13800000000");

        // 顾客到店 (tile YY00GKDD00, or the work head's 今日到店) is not among the tiles the work tab
        // shows and the head is not shown: it is opened with the Intent MainWorkFragment builds.
        Activity visits = Robolectric.buildActivity(CustomerComeShopActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CustomerComeShopActivity.class)).setup().get();
        assertEquals("顾客到店", text(visits, R.id.tv_title));
        ListView shops = visits.findViewById(R.id.share_group_list);
        // More than one item is awaited because position 0 is the summary head and the shop rows
        // follow it.
        waitFor(() -> shops.getAdapter() != null && shops.getAdapter().getCount() > 1);
        // The screen opens on yesterday; opening the date picker and confirming it unchanged moves
        // the view to today, where the sale falls.
        visits.findViewById(R.id.date_top_layout).performClick(); // it opens on yesterday: the picker offers today
        popup().getContentView().findViewById(R.id.btn_ok).performClick();
        waitFor(() -> "1".equals(text(visits, R.id.item_people_customer_come_shop_header)));
        assertEquals("1", text(visits, R.id.item_people_customer_come_shop_header)); // one customer
        assertEquals("1", text(visits, R.id.item_people_new_customer_come_shop_header)); // new
        assertEquals("1", text(visits, R.id.item_people_times_customer_come_shop_header)); // one visit
        // Child 1 is the first shop row, sitting right under the head at child 0.
        View shop = shops.getChildAt(1); // under the head
        assertEquals("星河美容旗舰店", ((TextView) shop.findViewById(R.id.item_shop_name_customer_come_shop_adapter)).getText().toString());
        assertEquals("1", ((TextView) shop.findViewById(R.id.item_people_times_customer_come_shop_adapter)).getText().toString());

        shops.performItemClick(shop, 1, 1);
        Activity detail = next(visits);
        assertTrue(detail instanceof CustomerComeShopDetailActivity);
        assertEquals("星河美容旗舰店", text(detail, R.id.tv_title));
        waitFor(() -> "1".equals(text(detail, R.id.tv_value_customer_com_shop_detail)));
        assertEquals("1", text(detail, R.id.tv_value_customer_com_shop_detail)); // 人头数
        View guests = detail.findViewById(R.id.vp_value_customer_come_shop_detail);
        // LocalDate.toString gives ISO yyyy-MM-dd, the form the last-visit line is expected to use
        // after "最后到店".
        waitFor(() -> shows(guests, "最后到店" + java.time.LocalDate.now()));
        assertTrue(shows(guests, "最后到店" + java.time.LocalDate.now())); // the walk-in customer, today
        assertTrue(shows(guests, "散客"));

        // the date bar again: the year scrolled back a year, then 按月, picks that month
        visits.findViewById(R.id.date_top_layout).performClick();
        // Moving the year wheel back one item, then switching to month mode, selects the current
        // month one year earlier; YearMonth.toString then gives it as yyyy-MM, the text the date
        // bar must show.
        WheelView year = popup().getContentView().findViewById(R.id.year_yangli);
        year.setCurrentItem(year.getCurrentItem() - 1);
        popup().getContentView().findViewById(R.id.tv_date_month).performClick();
        popup().getContentView().findViewById(R.id.btn_ok).performClick();
        assertEquals(java.time.YearMonth.now().minusYears(1).toString(), text(visits, R.id.appointment_date_tv));
    }

    @Test
    public void paidSaleIsInTheManagersProductAnalysis() throws Exception {
        billAtTheCashier(true);
        // Logging in as the manager makes the product analysis open on her shop, not on the boss's
        // full view.
        loginAs("13800000002"); // the shop manager: the analysis opens on her shop

        // 品项分析 (tile YY00PXFX00) is not among the tiles the work tab shows: it is opened with
        // the Intent MainWorkFragment builds.
        Activity analysis = Robolectric.buildActivity(ProductAnalyzeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductAnalyzeActivity.class)).setup().get();
        ListView rows = analysis.findViewById(R.id.lv_product_info);
        // Only a product was sold, so the project section is expected to be hidden before the 产品
        // view is opened.
        waitFor(() -> analysis.findViewById(R.id.ll_product_analyze).getVisibility() == View.GONE); // no project sold
        analysis.findViewById(R.id.product_item_radio).performClick(); // 产品
        waitFor(() -> rows.getChildCount() > 0);
        assertEquals("产品名称", text(analysis, R.id.tv_name_product_analyze));
        // One adapter row, for the one product sold.
        assertEquals(1, rows.getAdapter().getCount());
        View row = rows.getChildAt(0);
        assertEquals(PRODUCT, ((TextView) row.findViewById(R.id.item_name)).getText().toString());
        assertEquals("128.00", ((TextView) row.findViewById(R.id.item_yeji)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.item_sale_num)).getText().toString());
        // Nothing was given away, so the gift count stays zero while the sale count is one.
        assertEquals("0", ((TextView) row.findViewById(R.id.item_git_num)).getText().toString());
    }

    @Test
    public void paidSaleIsWhatItsCustomerSpentInTheCustomerAnalysis() throws Exception {
        billAtTheCashier(true);
        loginAs("13800000002");

        // 顾客产值 (tile YY00GKCZ00) is not among the tiles the work tab shows: it is opened with
        // the Intent MainWorkFragment builds.
        Activity analysis = Robolectric.buildActivity(CustomerAnalyzeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CustomerAnalyzeActivity.class)).setup().get();
        ListView rows = analysis.findViewById(R.id.lv_product_info);
        waitFor(() -> rows.getChildCount() > 0);
        assertEquals(1, rows.getAdapter().getCount());
        View row = rows.getChildAt(0);
        assertEquals("散客", ((TextView) row.findViewById(R.id.item_name)).getText().toString());
        assertEquals("128.00", ((TextView) row.findViewById(R.id.item_yeji)).getText().toString());
        // The walk-in bought no card, so the card column reads zero while the takings equal the
        // sale.
        assertEquals("0.00", ((TextView) row.findViewById(R.id.item_kahao)).getText().toString()); // no card bought
        assertEquals("1", ((TextView) row.findViewById(R.id.item_daodian)).getText().toString()); // one visit
    }

    @Test
    public void paidSaleIsTheManagersTakingsAndHersAmongTheStaff() throws Exception {
        // The cashier flow bills under the logged-in manager, so her takings are expected to carry
        // the whole sale.
        billAtTheCashier(true); // taken by the shop manager 李店长
        loginAs("13800000002");

        // 综合分析 is opened by no screen of this code but 全部家人's rows: it is opened with the
        // Intent a manager's entry would build (no extras: her shop, today).
        Activity analysis = Robolectric.buildActivity(ManagerTotalAnalyzeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ManagerTotalAnalyzeActivity.class)).setup().get();
        // Built with no extras, the screen shows the generic title, not a staff member's name as
        // at the end of this test.
        assertEquals("综合分析", text(analysis, R.id.tv_title));
        waitFor(() -> "128.00".equals(text(analysis, R.id.tv_manager_analyze_total_yeji)));
        assertEquals("128.00", text(analysis, R.id.tv_manager_analyze_total_yeji));
        // The whole sale counts as cash consumption, leaving top-up and card-use totals at zero.
        assertEquals("128.00", text(analysis, R.id.tv_manager_analyze_yeji_consume)); // 现金消费
        assertEquals("0.00", text(analysis, R.id.tv_manager_analyze_yeji_charge));
        assertEquals("0.00", text(analysis, R.id.tv_manager_analyze_total_haoka));

        analysis.findViewById(R.id.ll_manager_analyze_yeji).performClick(); // 业绩: its bills
        Activity bills = next(analysis);
        assertTrue(bills instanceof CombineAnalyzeDetailActivity);
        assertEquals("业绩明细", text(bills, R.id.tv_title));
        ListView billRows = bills.findViewById(R.id.share_group_list);
        waitFor(() -> billRows.getChildCount() > 0);
        assertEquals("散客 消费", ((TextView) billRows.getChildAt(0).findViewById(R.id.tv_item_analyze_detail_name)).getText().toString());
        // Detail amounts carry an explicit "+" sign for income.
        assertEquals("+128.00", ((TextView) billRows.getChildAt(0).findViewById(R.id.tv_item_analyze_detail_amount)).getText().toString());

        // The right-hand button opens 全部家人, listing every staff member's takings for the same
        // period.
        analysis.findViewById(R.id.tv_righticon).performClick(); // 全部家人
        Activity staff = next(analysis);
        assertTrue(staff instanceof AllEmployeeAchieveActivity);
        ListView staffRows = staff.findViewById(R.id.share_group_list);
        // Waits for more than two laid-out rows before searching, so both names looked up below
        // can already be found.
        waitFor(() -> staffRows.getChildCount() > 2);
        // The name label sits two levels inside its row, so the row is reached through the
        // grandparent before reading the takings beside it.
        View manager = (View) find(staffRows, text("李店长")).getParent().getParent();
        assertEquals("128.00", ((TextView) manager.findViewById(R.id.tv_beautician_achieve_yeji)).getText().toString());
        View desk = (View) find(staffRows, text("张前台")).getParent().getParent();
        assertEquals("0.00", ((TextView) desk.findViewById(R.id.tv_beautician_achieve_yeji)).getText().toString());

        // getPositionForView turns the row view into its adapter position, which performItemClick
        // needs to open that person's analysis.
        staffRows.performItemClick(desk, staffRows.getPositionForView(desk), 0); // her own analysis
        Activity hers = next(staff);
        assertTrue(hers instanceof ManagerTotalAnalyzeActivity);
        // Opened for one staff member, the title shows her name in place of 综合分析.
        assertEquals("张前台", text(hers, R.id.tv_title));
        waitFor(() -> "0.00".equals(text(hers, R.id.tv_manager_analyze_total_yeji)));
        assertEquals("0.00", text(hers, R.id.tv_manager_analyze_total_yeji));
    }

    // ------------------------------------------------------------------ steps

    /** The shop manager opens a walk-in bill with the seed's product at the cashier and, if asked, pays it in cash. */
    private void billAtTheCashier(boolean pay) throws InterruptedException {
        // Builds the login screen afresh for each bill, so the sale is always made under the
        // manager's account whatever session comes later.
        Activity login = Robolectric.buildActivity(AcLogin.class).setup().get();
        type(login, R.id.login_et_mobile, "13800000002");
        type(login, R.id.login_et_password, "123456");
        // Cleared right before the tap, so the next started activity read below is the one this
        // login starts.
        forgetStarted();
        login.findViewById(R.id.btn_action).performClick();
        // Login finishes itself once it succeeds; the main screen is built only after that.
        waitFor(login::isFinishing);
        ActivityController<AcMainTab> mainScreen =
                Robolectric.buildActivity(AcMainTab.class, shadowOf(login).getNextStartedActivity()).setup();
        billAtTheCashier(mainScreen, pay);
    }

    /** Opens the work tab and taps the tile with this name. */
    private Activity openTile(AcMainTab main, String name) throws InterruptedException {
        // The tile list belongs to the work tab, so that tab must be opened before the list can be
        // found.
        main.findViewById(R.id.main_tab_work).performClick();
        waitFor(() -> main.findViewById(R.id.group_list_view) != null);
        ListView tiles = (ListView) main.findViewById(R.id.group_list_view);
        View v = find(tiles, text(name));
        // The matched view is a label; the climb stops at the first ancestor with a click
        // listener, which is the tile that opens the screen.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        // Returns the activity the tile's click started, for the caller to assert on.
        return next(main);
    }

}
