/*
 * Drives one cashier sale end to end on real screens, with every step depending on the one before
 * it. The boss's helpers make the project and the customer. The manager's main screen then finds
 * the customer by phone, picks the project on the product picker, saves the bill and settles it in
 * cash from the serving list. Each screen is reached by a click and taken with next. Each result
 * is handed back to the screen that opened it before the flow moves on.
 */
package com.ralbevex.cynevio;

import static com.ralbevex.cynevio.Screens.first;
import static com.ralbevex.cynevio.Screens.row;
import static com.ralbevex.cynevio.Screens.showsPart;
import static com.ralbevex.cynevio.Screens.text;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralbevex.cynevio.activity.AcMainTab;
import com.ralbevex.cynevio.activity.bill.BillActivity;
import com.ralbevex.cynevio.activity.bill.BillCheckProductActivity;
import com.ralbevex.cynevio.activity.bill.BillSearchMembersActivity;
import com.ralbevex.cynevio.activity.bill.CashierSettlementActivity;
import com.ralbevex.cynevio.activity.customer.customerCardInfo.CustomerOrderListActivity;
import com.ralbevex.cynevio.ui.VerifyEditText;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/**
 * A project sold at the cashier as a single service (单次, not a course card): the boss makes the
 * project through 基础资料设置 and adds the customer; the shop manager bills her the project through
 * 添加项目 and settles it in cash; her detail → 单次 then lists it.
 */
public class ServiceBillJobsTest extends CashierTestBase {

    @Test
    public void serviceBilledAtTheCashierShowsAmongTheCustomersSingleServices() throws Exception {
        // The project's name is what the picker, the cart, the settlement and the customer's list
        // are all searched by later.
        AcMainTab boss = courseCardMadeByTheBoss("肩颈舒缓");
        customerAddedOnTheForm(boss, "钱小雅", "13722223333");

        ActivityController<AcMainTab> mainScreen = managerMainScreen();
        AcMainTab main = mainScreen.get();
        main.findViewById(R.id.main_tab_bill).performClick();
        // The add button exists only once the bill tab's content is in place, so the click waits
        // for it.
        waitFor(() -> main.findViewById(R.id.iv_billing_add) != null);
        main.findViewById(R.id.iv_billing_add).performClick();
        Activity search = next(main);
        assertTrue(search instanceof BillSearchMembersActivity);
        ((VerifyEditText) search.findViewById(R.id.et_phone)).setContent("13722223333");
        search.findViewById(R.id.tv_search).performClick();
        // The content panel shows once the phone search has answered with the customer, and
        // tv_bill_ok sits in that panel.
        waitFor(() -> search.findViewById(R.id.ll_content).isShown());
        search.findViewById(R.id.tv_bill_ok).performClick();
        Activity bill = next(search);
        assertTrue(bill instanceof BillActivity);
        bill.findViewById(R.id.ll_add_card).performClick(); // 添加项目
        Activity picker = next(bill);
        assertTrue(picker instanceof BillCheckProductActivity);
        RecyclerView items = picker.findViewById(R.id.rv_list);
        waitFor(() -> row(items, 0) != null);
        assertTrue(showsPart(row(items, 0), "肩颈舒缓"));
        assertTrue(showsPart(row(items, 0), "¥100.00")); // 单次会员价格
        // Both prices show on the row; the settlement total of ¥120.00 below confirms the
        // non-member price is the one charged.
        assertTrue(showsPart(row(items, 0), "¥120.00")); // 单次价格, hers: she is no member
        row(items, 0).performClick();
        // Until the picker's result is handed back to the bill screen, its cart cannot receive the
        // picked project.
        returnResult(bill, picker);
        View cart = bill.findViewById(R.id.rv_refresh);
        waitFor(() -> showsPart(cart, "肩颈舒缓"));
        assertTrue(showsPart(cart, "单次卡"));
        bill.findViewById(R.id.tv_save).performClick();
        waitFor(bill::isFinishing);
        // The saved bill's result goes back to the search screen before the main screen is
        // resumed.
        returnResult(search, bill);

        // Pausing and resuming the main screen makes it reload its bill lists, so the new bill can
        // appear among those being served.
        mainScreen.pause().resume();
        waitFor(() -> true); // the bill lists, emptied for their reload, are drawn empty first
        View serving = main.findViewById(R.id.vp_bill);
        // The checkout button appears only when the reloaded list has drawn a bill row, so it is
        // waited for before the click.
        waitFor(() -> first(serving, v -> v.getId() == R.id.tv_check_out) != null);
        first(serving, v -> v.getId() == R.id.tv_check_out).performClick(); // 结账
        Activity settle = next(main);
        assertTrue(settle instanceof CashierSettlementActivity);
        waitFor(() -> showsPart(settle.findViewById(R.id.rv_list), "肩颈舒缓"));
        assertTrue(showsPart(settle.findViewById(R.id.tv_pay_money), "¥120.00"));
        settle.findViewById(R.id.ll_cash).performClick(); // 现金支付
        settle.findViewById(R.id.tv_finish).performClick();
        waitFor(settle::isFinishing);
        // Resumed again so the main screen is current before the customer's detail is opened from
        // it.
        mainScreen.pause().resume();

        Activity detail = customerDetail(main, "钱小雅");
        detail.findViewById(R.id.prodct_rel).performClick(); // 单次
        Activity services = next(detail);
        assertTrue(services instanceof CustomerOrderListActivity);
        View list = services.findViewById(R.id.common_xlistview);
        waitFor(() -> first(list, text("肩颈舒缓")) != null);
        // The row is listed as 单次消费 at 120.00, the same amount paid at settlement.
        assertTrue(showsPart(list, "单次消费"));
        assertTrue(showsPart(list, "120.00"));
    }
}
