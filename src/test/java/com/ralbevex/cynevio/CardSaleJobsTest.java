package com.ralbevex.cynevio;

import static com.ralbevex.cynevio.Screens.click;
import static com.ralbevex.cynevio.Screens.find;
import static com.ralbevex.cynevio.Screens.first;
import static com.ralbevex.cynevio.Screens.list;
import static com.ralbevex.cynevio.Screens.popup;
import static com.ralbevex.cynevio.Screens.row;
import static com.ralbevex.cynevio.Screens.showsPart;
import static com.ralbevex.cynevio.Screens.text;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.ralbevex.cynevio.activity.AcMainTab;
import com.ralbevex.cynevio.activity.bill.BillActivity;
import com.ralbevex.cynevio.activity.bill.BillCheckProductActivity;
import com.ralbevex.cynevio.activity.bill.BillSearchMembersActivity;
import com.ralbevex.cynevio.activity.bill.CashierSettlementActivity;
import com.ralbevex.cynevio.activity.customer.customerCardInfo.CustomerCourseCardActivity;
import com.ralbevex.cynevio.ui.VerifyEditText;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/**
 * A course card (疗程卡) sold at the cashier: the boss makes the card (a project of 10 times) through
 * 基础资料设置 as ProjectJobsTest does and adds the customer; the shop manager (the cashier, as in
 * CashierJobsTest) opens her bill, adds the card through 添加疗程卡, settles it in cash; the card then
 * shows among her cards (her detail → 疗程卡), and leaves them under 筛选's 状态 未开通.
 */
public class CardSaleJobsTest extends CashierTestBase {

    private ActivityController<AcMainTab> mainScreen;

    /**
     * The manager's bill tab → 开单 → the member found by her mobile → 开单 → 添加疗程卡 → the card → 保存
     * → 结账 in cash.
     */
    private AcMainTab courseCardBilledAndPaid(String mobile, String card) throws InterruptedException {
        mainScreen = managerMainScreen();
        AcMainTab main = mainScreen.get();
        main.findViewById(R.id.main_tab_bill).performClick();
        waitFor(() -> main.findViewById(R.id.iv_billing_add) != null);
        main.findViewById(R.id.iv_billing_add).performClick();
        Activity search = next(main);
        assertTrue(search instanceof BillSearchMembersActivity);
        ((VerifyEditText) search.findViewById(R.id.et_phone)).setContent(mobile);
        search.findViewById(R.id.tv_search).performClick();
        waitFor(() -> search.findViewById(R.id.ll_content).isShown());
        search.findViewById(R.id.tv_bill_ok).performClick();
        Activity bill = next(search);
        assertTrue(bill instanceof BillActivity);
        bill.findViewById(R.id.ll_add_treatment_card).performClick(); // 添加疗程卡
        Activity picker = next(bill);
        assertTrue(picker instanceof BillCheckProductActivity);
        RecyclerView items = picker.findViewById(R.id.rv_list);
        waitFor(() -> row(items, 0) != null);
        assertTrue(showsPart(row(items, 0), card));
        assertTrue(showsPart(row(items, 0), "¥1000.00")); // her price: she is no member, the market price of the card
        row(items, 0).performClick();
        returnResult(bill, picker);
        waitFor(() -> showsPart(bill.findViewById(R.id.rv_refresh), card));
        bill.findViewById(R.id.tv_save).performClick();
        waitFor(bill::isFinishing);
        returnResult(search, bill);
        mainScreen.pause().resume();
        View serving = main.findViewById(R.id.vp_bill);
        waitFor(() -> first(serving, v -> v.getId() == R.id.tv_check_out) != null);
        first(serving, v -> v.getId() == R.id.tv_check_out).performClick(); // 结账
        Activity settle = next(main);
        assertTrue(settle instanceof CashierSettlementActivity);
        waitFor(() -> showsPart(settle.findViewById(R.id.rv_list), card));
        assertTrue(showsPart(settle.findViewById(R.id.tv_pay_money), "¥1000.00"));
        settle.findViewById(R.id.ll_cash).performClick(); // 现金支付
        settle.findViewById(R.id.tv_finish).performClick();
        waitFor(settle::isFinishing);
        assertTrue(settle.isFinishing());
        mainScreen.pause().resume();
        return main;
    }

    /** 添加疗程卡 turned to 美容区, where the shop has no project, shows none of 美发区's cards. */
    @Test
    public void courseCardPickerTurnedToATabWithoutProjectsShowsNoCard() throws Exception {
        courseCardMadeByTheBoss("深层补水"); // a 美发 project
        AcMainTab main = managerMainScreen().get();
        main.findViewById(R.id.main_tab_bill).performClick();
        waitFor(() -> main.findViewById(R.id.iv_billing_add) != null);
        main.findViewById(R.id.iv_billing_add).performClick();
        Activity search = next(main);
        search.findViewById(R.id.tv_fit).performClick(); // 散客开单
        Activity bill = next(search);
        bill.findViewById(R.id.ll_add_treatment_card).performClick(); // 添加疗程卡
        Activity picker = next(bill);
        RecyclerView items = picker.findViewById(R.id.rv_list);
        waitFor(() -> row(items, 0) != null);
        ((TabLayout) picker.findViewById(R.id.tl_tab)).getTabAt(1).select(); // 美容区
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)); // the next frame lays the rows out
            return row(items, 0) == null;
        });
        assertNull(row(items, 0));
    }

    @Test
    public void courseCardSoldAtTheCashierShowsAmongTheCustomersCards() throws Exception {
        AcMainTab boss = courseCardMadeByTheBoss("深层补水");
        customerAddedOnTheForm(boss, "赵小美", "13711112222");
        AcMainTab main = courseCardBilledAndPaid("13711112222", "深层补水");

        Activity detail = customerDetail(main, "赵小美");
        detail.findViewById(R.id.card_rel).performClick(); // 疗程卡
        Activity cards = next(detail);
        assertTrue(cards instanceof CustomerCourseCardActivity);
        View list = cards.findViewById(R.id.share_group_list);
        waitFor(() -> first(list, text("深层补水")) != null);
        assertTrue(showsPart(list, "深层补水"));
        assertTrue(showsPart(list, "剩余：10"));
        assertTrue(showsPart(list, "/10"));
        assertTrue(showsPart(list, "金额：1000.00元"));

        cards.findViewById(R.id.tv_righticon).performClick(); // 筛选
        View filter = popup().getContentView();
        shadowOf(Looper.getMainLooper()).idle();
        View notOpened = find(filter, text("未开通")); // its status row scrolls sideways
        assertTrue(notOpened.getWidth() > 0);
        notOpened.performClick();
        click(filter, "确定");
        waitFor(() -> ((AbsListView) list).getCount() == 0); // reloaded: her one card is 正常, none 未开通
        assertNull(first(list, text("深层补水")));
    }

}
