package com.ralbevex.cynevio;

import static com.ralbevex.cynevio.Screens.page;
import static com.ralbevex.cynevio.Screens.popup;
import static com.ralbevex.cynevio.Screens.row;
import static com.ralbevex.cynevio.Screens.showsPart;
import static com.ralbevex.cynevio.Screens.text;
import static com.ralbevex.cynevio.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.ralbevex.cynevio.activity.AcMainTab;
import com.ralbevex.cynevio.activity.analyze.IncomeActivity;
import com.ralbevex.cynevio.activity.analyze.IncomeDetailActivity;
import com.ralbevex.cynevio.activity.attendance.AttendanceActivity;
import com.ralbevex.cynevio.activity.bill.BillActivity;
import com.ralbevex.cynevio.activity.commission.CommissionStaffActivity;
import com.ralbevex.cynevio.activity.daily.AddDailySpendingActivity;
import com.ralbevex.cynevio.activity.daily.DailySpendingActivity;
import com.ralbevex.cynevio.activity.todo.BossTodoListActivity;
import com.ralbevex.cynevio.component.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

/**
 * The boss's 首页 figures worked out from what the shop did today, and a to-do count. The boss makes a
 * 美发 project (头皮护理: ¥120.00 a single service to a non-member) and, under 提成设置, the commission each
 * clerk earns on it; the shop manager bills it at the cashier to walk-in customers, naming the clerk who
 * served it, and settles the bill in cash. A booking is made on the appointment list (opened with a plain
 * Intent, as no screen of this code opens it).
 */
public class HomeFiguresJobsTest extends CatalogTestBase {

    private static final String PROJECT = "头皮护理";

    /**
     * 李店长 earns ¥15.00 and 张前台 ¥10.00 on each 头皮护理 they serve to a non-member; two walk-in bills
     * of ¥120.00, one served by each: 员工业绩 240.00, 人员提成 15.00 + 10.00 = 25.00, and 提成详情 one row
     * for the project, 2 served, 25.00, all of it.
     */
    @Test
    public void commissionsOfTwoClerksOnTheirPaidServicesAreTheHomeTabsFigures() throws Exception {
        Activity data = openDataSettings();
        categoryWithSeries(data, "头部护理", "洗护系列", false);
        projectInSeries(data, "头部护理", "洗护系列", PROJECT);
        Activity service = commissionServices(data);
        RecyclerView projects = service.findViewById(R.id.rv_service);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // the next frame lays the rows out
            return row(projects, 0) != null;
        });
        assertTrue(showsPart(row(projects, 0), PROJECT)); // under 美发项目: a scheme a clerk
        row(projects, 0).findViewById(R.id.ll_content).performClick();
        Activity staff = next(service);
        assertTrue(staff instanceof CommissionStaffActivity);
        RecyclerView clerks = staff.findViewById(R.id.rv_user);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return clerkRow(clerks, "张前台") != null;
        });
        ((EditText) clerkRow(clerks, "李店长").findViewById(R.id.et_price)).setText("15"); // 非会员
        ((EditText) clerkRow(clerks, "张前台").findViewById(R.id.et_price)).setText("10");
        staff.findViewById(R.id.tv_save).performClick();
        waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());

        ActivityController<AcMainTab> manager = managerMainScreen();
        walkInServicePaid(manager, "李店长");
        walkInServicePaid(manager, "张前台");

        AcMainTab boss = todayOnHome(R.id.tv_staff_tc, "25.00");
        waitFor(() -> "240.00".equals(text(boss, R.id.tv_staff_yj)));
        assertEquals("240.00", text(boss, R.id.tv_staff_yj)); // 员工业绩
        assertEquals("25.00", text(boss, R.id.tv_staff_tc)); // 人员提成

        boss.findViewById(R.id.ll_staff_tc).performClick();
        Activity detail = next(boss);
        assertTrue(detail instanceof IncomeDetailActivity);
        assertEquals("提成详情", text(detail, R.id.tv_title));
        RecyclerView rows = detail.findViewById(R.id.rv_list);
        waitFor(() -> row(rows, 0) != null);
        assertEquals("25.00", text(detail, R.id.tv_income)); // 总提成(元)
        assertEquals(PROJECT, ((TextView) row(rows, 0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("2", ((TextView) row(rows, 0).findViewById(R.id.tv_three)).getText().toString());
        assertEquals("25.00", ((TextView) row(rows, 0).findViewById(R.id.tv_four)).getText().toString());
        assertEquals("100.0", ((TextView) row(rows, 0).findViewById(R.id.tv_five)).getText().toString());
        assertEquals(1, rows.getAdapter().getItemCount());
    }

    /** A day summary the boss writes counts on the boss's 工作总结 to-do: 已写总结 goes from 0 to 1 for her shop. */
    @Test
    public void daySummaryWrittenIsCountedOnTheBossesSummaryToDo() throws Exception {
        AcMainTab main = loginAs("13800000000");
        Activity todo = summaries(main);
        waitFor(() -> showsPart(todo, "已写总结 0"));
        assertTrue(showsPart(todo, "星河美容旗舰店"));
        assertTrue(showsPart(todo, "员工总数 4"));
        assertTrue(showsPart(todo, "已写总结 0"));

        daySummaryWritten(todo);

        Activity again = summaries(main);
        waitFor(() -> showsPart(again, "已写总结 1"));
        assertTrue(showsPart(again, "已写总结 1"));
        assertTrue(showsPart(again, "员工总数 4"));
    }

    /** The manager's booking of today and her walk-in bill for the seed's product: 开单数 1 (产品 1) and 预约 1 (待到店 1) on 今日. */
    @Test
    public void billAndBookingOfTodayAreTheHomeTabsCounts() throws Exception {
        ActivityController<AcMainTab> manager = managerMainScreen();
        bookedForToday(manager.get());
        billAtTheCashier(manager, true);

        AcMainTab boss = loginAs("13800000000"); // opens on 昨日: nothing yet
        waitFor(() -> "0".equals(text(boss, R.id.tv_order)) && "0".equals(text(boss, R.id.tv_appointment)));
        assertEquals("0", text(boss, R.id.tv_order));
        assertEquals("0", text(boss, R.id.tv_appointment));
        ((TabLayout) boss.findViewById(R.id.tl_tab)).getTabAt(1).select(); // 今日
        waitFor(() -> "1".equals(text(boss, R.id.tv_order)) && "1".equals(text(boss, R.id.tv_appointment)));
        assertEquals("1", text(boss, R.id.tv_order)); // 开单数
        assertEquals("1", text(boss, R.id.tv_order_product));
        assertEquals("0", text(boss, R.id.tv_order_service));
        assertEquals("1", text(boss, R.id.tv_appointment)); // 预约
        assertEquals("1", text(boss, R.id.tv_appointment_d)); // 待到店
        assertEquals("0", text(boss, R.id.tv_appointment_yqx)); // 已取消
    }

    /**
     * The manager's walk-in bill for the seed's product (玻尿酸补水面膜, no 美发 job type: 美容): 开单数 → the
     * shop's row 总计 1单, 项目 0, 产品 1, 卡项 0 → its 单数明细: 1 bill, 产品 美发 0 / 美容 1 / 合计 1, and
     * under 商品 the product's row, 1 sold in 1 bill of 1: 100.0%.
     */
    @Test
    public void billOfTodayIsItsShopsRowAndThatRowsBillDetail() throws Exception {
        ActivityController<AcMainTab> manager = managerMainScreen();
        billAtTheCashier(manager, true);

        AcMainTab boss = todayOnHome(R.id.tv_guest, "1");
        boss.findViewById(R.id.ll_order).performClick(); // 开单数
        View shop = shopRow(boss);
        assertEquals("总计：1单", ((TextView) shop.findViewById(R.id.tv_price)).getText().toString());
        assertEquals("0", ((TextView) shop.findViewById(R.id.tv_one)).getText().toString()); // 项目
        assertEquals("1", ((TextView) shop.findViewById(R.id.tv_two)).getText().toString()); // 产品
        assertEquals("0", ((TextView) shop.findViewById(R.id.tv_three)).getText().toString()); // 卡项

        shop.findViewById(R.id.ll_content).performClick();
        Activity detail = next((Activity) shop.getContext());
        assertTrue(detail instanceof IncomeDetailActivity);
        waitFor(() -> "1".equals(text(detail, R.id.tv_income)));
        assertEquals("1", text(detail, R.id.tv_income)); // 总单量(单)
        assertEquals("0", text(detail, R.id.tv_three)); // 项目合计
        assertEquals("0", text(detail, R.id.tv_four)); // 美发 产品
        assertEquals("1", text(detail, R.id.tv_five)); // 美容 产品
        assertEquals("1", text(detail, R.id.tv_six)); // 产品合计
        ((TabLayout) detail.findViewById(R.id.tl_tab)).getTabAt(1).select(); // 商品
        RecyclerView rows = detail.findViewById(R.id.rv_list);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return row(rows, 0) != null;
        });
        assertEquals("玻尿酸补水面膜", ((TextView) row(rows, 0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("美容", ((TextView) row(rows, 0).findViewById(R.id.tv_two)).getText().toString());
        assertEquals("*1", ((TextView) row(rows, 0).findViewById(R.id.tv_three)).getText().toString());
        assertEquals("1", ((TextView) row(rows, 0).findViewById(R.id.tv_four)).getText().toString()); // 单量
        assertEquals("100.0", ((TextView) row(rows, 0).findViewById(R.id.tv_five)).getText().toString());
    }

    /**
     * The booking's detail is asked for by the row's shopCode (the other rows send code): 预约 → the shop's
     * row 总计 1个, 待到店 1 → its 预约明细: 1 booking, 待到店 美发 0 / 美容 1, and under 待到店 the row of
     * what it books (the product's category 面部护理, no 美发 job type), 1.
     */
    @Test
    public void bookingOfTodayIsItsShopsRowAndThatRowsBookingDetail() throws Exception {
        ActivityController<AcMainTab> manager = managerMainScreen();
        bookedForToday(manager.get());

        AcMainTab boss = todayOnHome(R.id.tv_appointment, "1");
        boss.findViewById(R.id.ll_appointment).performClick(); // 预约
        View shop = shopRow(boss);
        assertEquals("总计：1个", ((TextView) shop.findViewById(R.id.tv_price)).getText().toString());
        assertEquals("1", ((TextView) shop.findViewById(R.id.tv_one)).getText().toString()); // 待到店
        assertEquals("0", ((TextView) shop.findViewById(R.id.tv_five)).getText().toString()); // 已取消

        shop.findViewById(R.id.ll_content).performClick();
        Activity detail = next((Activity) shop.getContext());
        assertTrue(detail instanceof IncomeDetailActivity);
        RecyclerView rows = detail.findViewById(R.id.rv_list);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return row(rows, 0) != null;
        });
        assertEquals("1", text(detail, R.id.tv_income)); // 总预约(个)
        assertEquals("0/1", text(detail, R.id.tv_one)); // 待到店 美发/美容
        assertEquals("0/0", text(detail, R.id.tv_five)); // 已取消
        assertEquals("玻尿酸补水面膜", ((TextView) row(rows, 0).findViewById(R.id.tv_name)).getText().toString()); // the project booked
        assertEquals("美容", ((TextView) row(rows, 0).findViewById(R.id.tv_two)).getText().toString());
        assertEquals("1", ((TextView) row(rows, 0).findViewById(R.id.tv_five)).getText().toString()); // 人数
    }

    /**
     * A walk-in bill of the 美发 project 头皮护理 (¥120.00) and one of the seed's product (美容, ¥128.00):
     * 总收入 → the shop's row → 明细详情 splits them as billed, 美发项目 120.00 and 美容产品 128.00.
     */
    @Test
    public void hairProjectAndBeautyProductBilledAreSplitInTheIncomeDetail() throws Exception {
        Activity data = openDataSettings();
        categoryWithSeries(data, "头部护理", "洗护系列", false);
        projectInSeries(data, "头部护理", "洗护系列", PROJECT);
        ActivityController<AcMainTab> manager = managerMainScreen();
        walkInServicePaid(manager, "李店长");
        billAtTheCashier(manager, true);

        AcMainTab boss = todayOnHome(R.id.tv_income, "248.00");
        boss.findViewById(R.id.ll_income).performClick(); // 总收入
        View shop = shopRow(boss);
        shop.findViewById(R.id.ll_content).performClick();
        Activity detail = next((Activity) shop.getContext());
        assertTrue(detail instanceof IncomeDetailActivity);
        waitFor(() -> "￥248.00".equals(text(detail, R.id.tv_income)));
        assertEquals("120.00", text(detail, R.id.tv_one)); // 美发项目
        assertEquals("0.00", text(detail, R.id.tv_two)); // 美容项目
        assertEquals("0.00", text(detail, R.id.tv_four)); // 美发 商品
        assertEquals("128.00", text(detail, R.id.tv_five)); // 美容 商品
    }

    /**
     * A walk-in bill of 头皮护理 (¥120.00) served by 李店长: 员工业绩 → 业绩详情 120.00, 项目 120.00, 产品 0.00,
     * and the project's row: 项目, 1 served, 120.00, all of it.
     */
    @Test
    public void servedProjectIsTheStaffPerformancesDetail() throws Exception {
        Activity data = openDataSettings();
        categoryWithSeries(data, "头部护理", "洗护系列", false);
        projectInSeries(data, "头部护理", "洗护系列", PROJECT);
        walkInServicePaid(managerMainScreen(), "李店长");

        AcMainTab boss = todayOnHome(R.id.tv_staff_yj, "120.00");
        boss.findViewById(R.id.ll_staff_yj).performClick(); // 员工业绩
        Activity detail = next(boss);
        assertTrue(detail instanceof IncomeDetailActivity);
        assertEquals("业绩详情", text(detail, R.id.tv_title));
        RecyclerView rows = detail.findViewById(R.id.rv_list);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return row(rows, 0) != null;
        });
        assertEquals("120.00", text(detail, R.id.tv_income)); // 总业绩(元)
        assertEquals("120.00", text(detail, R.id.tv_one)); // 项目
        assertEquals("0.00", text(detail, R.id.tv_two)); // 产品
        assertEquals(PROJECT, ((TextView) row(rows, 0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("项目", ((TextView) row(rows, 0).findViewById(R.id.tv_two)).getText().toString());
        assertEquals("1", ((TextView) row(rows, 0).findViewById(R.id.tv_three)).getText().toString());
        assertEquals("120.00", ((TextView) row(rows, 0).findViewById(R.id.tv_four)).getText().toString());
        assertEquals("100.0", ((TextView) row(rows, 0).findViewById(R.id.tv_five)).getText().toString());
        assertEquals(1, rows.getAdapter().getItemCount());
    }

    /**
     * A daily expense of today (水电 ¥350.50) under 日常支出, no stock used and no bill paid: 总支出 350.50,
     * all of it 日常 → the shop's row 总计：￥350.50, 日常 350.50 → its 成本 detail, under 日常 the type's
     * row: 1 expense, 350.50, 100.0%.
     */
    @Test
    public void dailyExpenseOfTodayIsTheHomeTabsCostAndItsShopsCostDetail() throws Exception {
        AcMainTab main = loginAs("13800000000");
        // The work tab opens 日常支出 with an empty bundle, as here.
        ActivityController<DailySpendingActivity> screen = Robolectric.buildActivity(DailySpendingActivity.class,
                new Intent(main, DailySpendingActivity.class)).setup();
        screen.get().findViewById(R.id.tv_righticon).performClick(); // 新建
        Activity add = next(screen.get());
        assertTrue(add instanceof AddDailySpendingActivity);
        type(add, R.id.et_price, "350.5");
        settle(); // the expense types load
        add.findViewById(R.id.tv_type).performClick();
        ((WheelView) popup().getContentView().findViewById(R.id.wheel)).setCurrentItem(2); // 水电
        popup().getContentView().findViewById(R.id.btn_ok).performClick();
        add.findViewById(R.id.tv_time).performClick();
        popup().getContentView().findViewById(R.id.btn_ok).performClick(); // today
        add.findViewById(R.id.tv_righticon).performClick(); // 保存
        waitFor(add::isFinishing);

        AcMainTab boss = todayOnHome(R.id.tv_cost, "350.50");
        assertEquals("350.50", text(boss, R.id.tv_cost)); // 总支出
        assertEquals("350.50", text(boss, R.id.tv_cost_daily));
        assertEquals("0.00", text(boss, R.id.tv_cost_product));
        assertEquals("0.00", text(boss, R.id.tv_cost_protis));
        boss.findViewById(R.id.ll_cost).performClick();
        View shop = shopRow(boss);
        assertEquals("总计：￥350.50", ((TextView) shop.findViewById(R.id.tv_price)).getText().toString());
        assertEquals("350.50", ((TextView) shop.findViewById(R.id.tv_three)).getText().toString()); // 日常
        assertEquals("0.00", ((TextView) shop.findViewById(R.id.tv_one)).getText().toString()); // 商品

        shop.findViewById(R.id.ll_content).performClick();
        Activity detail = next((Activity) shop.getContext());
        assertTrue(detail instanceof IncomeDetailActivity);
        assertEquals("￥350.50", text(detail, R.id.tv_income)); // 总成本(元)
        assertEquals("350.50", text(detail, R.id.tv_three)); // 日常
        ((TabLayout) detail.findViewById(R.id.tl_tab)).getTabAt(2).select(); // 日常
        RecyclerView rows = detail.findViewById(R.id.rv_list);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return row(rows, 0) != null;
        });
        assertEquals("水电", ((TextView) row(rows, 0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("1", ((TextView) row(rows, 0).findViewById(R.id.tv_two)).getText().toString());
        assertEquals("350.50", ((TextView) row(rows, 0).findViewById(R.id.tv_three)).getText().toString());
        assertEquals("100.0", ((TextView) row(rows, 0).findViewById(R.id.tv_four)).getText().toString());
        assertEquals(1, rows.getAdapter().getItemCount());
    }

    /**
     * The shop manager's sign-in (打卡 with the shop's QR code) counts on the boss's 考勤 → 统计 of
     * today (工作考勤统计, the shops' counts of a day): 应出勤 4, 共出勤 0 before, 1 after.
     */
    @Test
    public void clerkSignedInIsCountedOnTheBossesAttendanceStatisticsOfToday() throws Exception {
        Activity before = attendanceStatisticsOfToday();
        assertTrue(showsPart(before, "应出勤 4")); // the seed's boss, shop manager, front desk and beautician
        assertTrue(showsPart(before, "共出勤 0"));

        AcMainTab manager = loginAs("13800000002"); // her work tab's 考勤 opens the day's screen with this extra
        Activity day = Robolectric.buildActivity(AttendanceActivity.class,
                new Intent(manager, AttendanceActivity.class).putExtra("isShowInfo", true)).setup().get();
        waitFor(() -> day.findViewById(R.id.tv_check_attendance_activity).isShown());
        day.findViewById(R.id.tv_check_attendance_activity).performClick(); // 打卡
        // No camera here: the scanner hands back what it reads from the shop's attendance QR code.
        String code = "{\"companyCode\":\"CO00000001\",\"shopCode\":\"SH00000001\",\"date\":\""
                + new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(new Date()) + "\"}";
        shadowOf(day).receiveResult(shadowOf(day).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("result", code));
        waitFor(() -> "打卡成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("打卡成功", ShadowToast.getTextOfLatestToast());

        Activity after = attendanceStatisticsOfToday();
        assertTrue(showsPart(after, "应出勤 4"));
        assertTrue(showsPart(after, "共出勤 1"));
    }

    // ------------------------------------------------------------------ helpers

    /**
     * The boss's work tab → 考勤 → 统计 (the shops' counts of a day), today picked on its date bar. It opens
     * on yesterday's date but its first load may answer for today: the answers settle before the pick.
     */
    private Activity attendanceStatisticsOfToday() throws InterruptedException {
        Activity todo = workTile(loginAs("13800000000"), "考勤");
        press(todo.getWindow().getDecorView(), "统计");
        Activity statistics = next(todo);
        assertEquals("工作考勤统计", text(statistics, R.id.tv_title));
        settle();
        statistics.findViewById(R.id.date_top_layout).performClick();
        popup().getContentView().findViewById(R.id.btn_ok).performClick(); // today
        assertEquals(java.time.LocalDate.now().toString(), text(statistics, R.id.appointment_date_tv).substring(0, 10));
        settle();
        waitFor(() -> showsPart(statistics, "应出勤"));
        return statistics;
    }

    /**
     * The boss's 首页 on 今日 once the tile shows its figure of today and the 客数 answer of today is in, as
     * that answer sets the period that the tiles pass on; then the other answers.
     */
    private AcMainTab todayOnHome(int tile, String figure) throws InterruptedException {
        AcMainTab boss = loginAs("13800000000"); // opens on 昨日
        waitFor(() -> "0".equals(text(boss, R.id.tv_guest)));
        ((TextView) boss.findViewById(R.id.tv_guest)).setText(""); // written again by the 客数 answer of 今日
        ((TabLayout) boss.findViewById(R.id.tl_tab)).getTabAt(1).select(); // 今日
        waitFor(() -> figure.equals(text(boss, tile)) && !text(boss, R.id.tv_guest).isEmpty());
        settle();
        return boss;
    }

    /** The row of 星河美容旗舰店 on the IncomeActivity the home tile opened. */
    private View shopRow(AcMainTab boss) throws InterruptedException {
        Activity income = next(boss);
        assertTrue(income instanceof IncomeActivity);
        RecyclerView shops = income.findViewById(R.id.rv_income);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return row(shops, 0) != null;
        });
        assertEquals("星河美容旗舰店", ((TextView) row(shops, 0).findViewById(R.id.tv_shop_name)).getText().toString());
        return row(shops, 0);
    }

    /** The row of the commission screen's staff list that shows the clerk's name, or null. */
    private static View clerkRow(RecyclerView rows, String name) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            View r = rows.getChildAt(i);
            if (name.equals(((TextView) r.findViewById(R.id.tv_name)).getText().toString())) {
                return r;
            }
        }
        return null;
    }

    /** The manager's 散客开单 with the project served by the clerk picked on its row, 保存, then 结账 in cash (¥120.00). */
    private void walkInServicePaid(ActivityController<AcMainTab> mainScreen, String clerk) throws InterruptedException {
        AcMainTab main = mainScreen.get();
        Activity search = billSearch(main);
        search.findViewById(R.id.tv_fit).performClick(); // 散客开单
        Activity bill = next(search);
        assertTrue(bill instanceof BillActivity);
        firstItemAdded(bill, R.id.ll_add_card); // 添加项目
        View rows = bill.findViewById(R.id.rv_refresh);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitFor(() -> row(rows, 0) != null);
        rowServedBy(bill, rows, 0, clerk);
        bill.findViewById(R.id.tv_save).performClick();
        waitFor(bill::isFinishing);
        returnResult(search, bill);
        mainScreen.pause().resume();
        RecyclerView unpaid = page(main, "INIT").findViewById(R.id.rv_refresh);
        // a row, and the list it is bound to not since cleared by a reload
        waitFor(() -> row(unpaid, 0) != null && unpaid.getAdapter().getItemCount() > 0);
        firstBillPaidInCash(main, "¥120.00");
        mainScreen.pause().resume();
    }

    /** The work tab's 工作总结 tile: the boss's to-do of her shops' summaries (BossTodoListActivity). */
    private Activity summaries(AcMainTab main) throws InterruptedException {
        return workTile(main, "工作总结");
    }

    /**
     * The manager adds 赵小美 (the customer form opens for a new record with no extras) and books her the
     * seed's product for today at the shop's opening with herself as the technician, on the appointment
     * list's 添加预约.
     */
    private void bookedForToday(AcMainTab main) throws InterruptedException {
        customerAddedByTheManager(main, "赵小美", "13711112222");
        assertTrue(bookingSaved(appointmentList(main)).isFinishing());
    }
}
