package com.ralbevex.cynevio;

import static com.ralbevex.cynevio.Screens.find;
import static com.ralbevex.cynevio.Screens.first;
import static com.ralbevex.cynevio.Screens.holds;
import static com.ralbevex.cynevio.Screens.root;
import static com.ralbevex.cynevio.Screens.shows;
import static com.ralbevex.cynevio.Screens.showsPart;
import static com.ralbevex.cynevio.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbevex.cynevio.activity.AcMainTab;
import com.ralbevex.cynevio.activity.application.cardCoupon.CardCouponListActivity;
import com.ralbevex.cynevio.activity.account.AccountMoneyDetailActivity;
import com.ralbevex.cynevio.activity.account.AccountMoneyLogActivity;
import com.ralbevex.cynevio.activity.account.RechargeDetailActivity;
import com.ralbevex.cynevio.activity.analyze.CustomerDebtActivity;
import com.ralbevex.cynevio.activity.deal.DealListActivity;
import com.ralbevex.cynevio.activity.dealorder.DealFormListActivity;
import com.ralbevex.cynevio.activity.dealorder.DealOrderListActivity;
import com.ralbevex.cynevio.activity.rechargecard.RechargeCustomerCardListActivity;
import com.ralbevex.cynevio.component.XListView;
import com.ralbevex.cynevio.fragment.MainWorkFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * A customer's balance, her refunds and the deals' orders. No screen of this code recharges a customer
 * (the cashier bills products, services and course cards only) or refunds a bill: the shop's cashier
 * device does, played by the stand-in (StandInServer.recharged). A deal is bought in the mini
 * program, outside this app: the stand-in plays her purchase (StandInServer.dealBought).
 */
public class BalanceRefundAndDealJobsTest extends CatalogTestBase {

    /**
     * A ¥500 recharge in cash shows on her detail (余额 500.00); 余额 lists her 余额充值 with what is
     * left, which opens its 充值记录 (账户余额 500.00), its 账户明细 (+500.00 充值) and the recharge's
     * 订单详情: her, 余额充值, the amount and the cash that paid it.
     */
    @Test
    public void rechargeOfHerBalanceIsFollowedFromHerDetailToItsBill() throws Exception {
        customerAddedByTheBoss("钱小红", "13755556666");
        assertTrue(server.recharged("13755556666", 50000, "CASH") != null);

        AcMainTab desk = loginAs("13800000003");
        Activity detail = customerDetail(desk, "钱小红");
        waitFor(() -> showsPart(detail.findViewById(R.id.balance_text), "500.00"));
        assertEquals("500.00", ((TextView) detail.findViewById(R.id.balance_text)).getText().toString());
        detail.findViewById(R.id.balance_ly).performClick(); // 余额
        Activity cards = next(detail);
        assertTrue(cards instanceof RechargeCustomerCardListActivity);
        ListView cardList = cards.findViewById(R.id.common_xlistview);
        settle(); // the list loads on its start and again on its first layout
        View total = first(cards.getWindow().getDecorView(), text("总余额 500.00"));
        assertTrue(total != null && total.getHeight() > 0); // with room on the screen, above the list
        waitFor(() -> first(cardList, text("余额充值")) != null);
        assertTrue(showsPart(cardList, "面额：¥500.00"));
        find(cardList, v -> v.getId() == R.id.common_cell).performClick();

        Activity log = next(cards);
        assertTrue(log instanceof AccountMoneyLogActivity);
        assertEquals("账户余额", ((TextView) log.findViewById(R.id.account_money_log_name_text_view)).getText().toString());
        assertEquals("500.00", ((TextView) log.findViewById(R.id.account_money_log_amount_text_view)).getText().toString());
        ListView accounts = log.findViewById(R.id.account_money_list_view);
        waitFor(() -> first(accounts, text("余额账户")) != null);
        clickRow(accounts, "余额账户");

        Activity entries = next(log);
        assertTrue(entries instanceof AccountMoneyDetailActivity);
        ListView entryList = entries.findViewById(R.id.common_xlistview);
        waitFor(() -> first(entryList, text("+500.00")) != null);
        assertTrue(showsPart(entryList, "充值"));
        clickRow(entryList, "+500.00");

        Activity bill = next(entries);
        assertTrue(bill instanceof RechargeDetailActivity);
        View rows = bill.findViewById(R.id.group_list_detail);
        waitFor(() -> showsPart(rows, "基础信息"));
        shownIn(rows, "钱小红");
        shownIn(rows, "余额充值");
        shownIn(rows, "¥ 500.00");
        shownIn(rows, "现金");

        // 20 more recharges: her 账户明细 pulled down shows the first 20, and its next page the 21st
        for (int i = 0; i < 20; i++) {
            server.recharged("13755556666", 100, "CASH");
        }
        ((XListView) entryList).forceRefresh();
        waitFor(() -> rowsOf(entryList) == 20 && !((XListView) entryList).isRefreshing());
        ((XListView) entryList).startLoadMore();
        waitFor(() -> rowsOf(entryList) == 21);
        assertEquals(21, rowsOf(entryList));
    }

    private static int rowsOf(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * A deal the boss publishes (补水体验价: 深层补水 at 68, 50 of them, 2 a person) bought twice by a
     * customer in the mini program: its row on the deal list counts 2 taken, and its 使用记录 lists her
     * purchase: who, her mobile, the number, price, quantity, amount and how she paid.
     */
    @Test
    public void dealBoughtInTheMiniProgramIsListedInItsRecords() throws Exception {
        ActivityController<DealListActivity> screen = publishedDeal();
        String order = server.dealBought("补水体验价", "林小雨", "13766667777", 2);
        assertTrue(order != null);
        Activity deals = screen.get();
        screen.pause().stop().restart().start().resume(); // back on the list, which reloads
        waitFor(() -> shows(root(deals), "2"));
        View row = dealRow(deals);
        assertEquals("2", ((TextView) row.findViewById(R.id.card_list_item_take_count_text_view)).getText().toString());
        row.findViewById(R.id.card_list_order_linear_layout).performClick(); // 使用记录

        Activity records = next(deals);
        assertTrue(records instanceof DealFormListActivity);
        ListView list = records.findViewById(R.id.common_xlistview);
        waitFor(() -> first(list, text("林小雨")) != null);
        shownIn(list, "13766667777");
        shownIn(list, order);
        shownIn(list, "金额:¥68.00");
        shownIn(list, "数量2");
        shownIn(list, "小计:¥136.00");
        shownIn(list, "支付方式：微信支付");
    }

    /**
     * A ¥30 voucher of 转发有礼 the boss makes, taken in the mini program by a customer: its row counts
     * 1 taken, and opens 转发有礼记录 with her, her mobile, the number she shows and that it is unused.
     */
    @Test
    public void voucherTakenInTheMiniProgramIsListedInItsRecords() throws Exception {
        ActivityController<CardCouponListActivity> screen = voucherMadeByTheBoss();
        Activity list = screen.get();

        assertTrue(server.voucherTaken("代金券", "周小燕", "13788889999") != null);
        screen.restart().start().resume(); // back on the list, which reloads
        View root = root(list);
        waitFor(() -> first(root, v -> v.getId() == R.id.card_list_item_take_count_text_view) != null);
        View row = (View) find(root, v -> v.getId() == R.id.card_list_item_amount_text_view).getParent().getParent();
        assertEquals("1", ((TextView) row.findViewById(R.id.card_list_item_take_count_text_view)).getText().toString());
        row.findViewById(R.id.card_list_order_linear_layout).performClick();

        Activity orders = next(list);
        assertTrue(orders instanceof DealOrderListActivity);
        assertEquals("转发有礼记录", ((TextView) orders.findViewById(R.id.tv_title)).getText().toString());
        ListView taken = orders.findViewById(R.id.common_xlistview);
        waitFor(() -> first(taken, text("周小燕")) != null);
        shownIn(taken, "13788889999");
        shownIn(taken, "未使用");
    }

    /**
     * 顾客负债 (the work tab's YY00GKFZ00 tile) of the front desk's shop, after a ¥500 recharge of one
     * customer and ¥200 of another: each is listed with her balance, the one owed most first, and the
     * shop's totals add them up.
     */
    @Test
    public void rechargedBalancesAreListedAsTheShopsDebtToItsCustomers() throws Exception {
        customerAddedByTheBoss("钱小红", "13755556666");
        customerAddedByTheBoss("孙小丽", "13733334444");
        server.recharged("13733334444", 20000, "CASH");
        server.recharged("13755556666", 50000, "CASH");
        AcMainTab desk = loginAs("13800000003");
        // the tile's Intent, as MainWorkFragment builds it (no extras)
        Activity debts = Robolectric.buildActivity(CustomerDebtActivity.class,
                new Intent(desk, CustomerDebtActivity.class)).setup().visible().get();
        View list = debts.findViewById(R.id.share_group_list);
        waitFor(() -> first(list, text("钱小红")) != null);
        assertEquals("700.00", ((TextView) debts.findViewById(R.id.tv_debt_all_customer_debt)).getText().toString());
        assertEquals("700.00", ((TextView) debts.findViewById(R.id.tv_balance_all_customer_debt)).getText().toString());
        assertEquals("0.00", ((TextView) debts.findViewById(R.id.tv_debt_money_customer_debt)).getText().toString());
        ListView rows = (ListView) list;
        View first = rows.getAdapter().getView(0, null, rows); // the rows as the adapter makes them, on screen or not
        assertTrue(holds(first, "钱小红") && holds(first, "500.00"));
        View second = rows.getAdapter().getView(1, null, rows);
        assertTrue(holds(second, "孙小丽") && holds(second, "200.00"));
    }

    /**
     * 基础资料设置 → 深层补水 (面部护理, 补水系列) as a project, then 小程序设置 → 限时优惠 → 发布限时优惠:
     * 补水体验价 at 68, 50 of them, 2 a person, today. The deal list's screen, on its row.
     */
    private ActivityController<DealListActivity> publishedDeal() throws Exception {
        Activity data = openDataSettings();
        categoryWithSeries(data, "面部护理", "补水系列", true);
        projectInSeries(data, "面部护理", "补水系列", "深层补水");
        return dealPublished(data);
    }

    /** The row of 补水体验价 on the deal list. */
    private static View dealRow(Activity deals) {
        View row = (View) find(root(deals), text("补水体验价")).getParent();
        while (row.findViewById(R.id.card_list_item_take_count_text_view) == null
                || row.findViewById(R.id.card_list_order_linear_layout) == null) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Clicks the row of the list that shows this text, as its item. */
    private static void clickRow(ListView list, String text) {
        View row = first(list, text(text));
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        int at = list.getPositionForView(row);
        list.performItemClick(row, at, list.getItemIdAtPosition(at));
    }

    /** Scrolls the list to a row that shows this text (a part of it), or fails. */
    private static void shownIn(View list, String part) {
        find(list, v -> v instanceof TextView && String.valueOf(((TextView) v).getText()).contains(part));
    }
}
