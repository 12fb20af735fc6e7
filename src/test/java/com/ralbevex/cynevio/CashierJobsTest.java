/*
 * Drives the shop manager's bill tab under Robolectric: a walk-in bill gets one unit of the seed
 * product and is saved. The tests then read it on the INIT page, settle it in cash, or try to
 * settle it with no payment method. walkInBillWithTheProduct builds on managerBillTab, which keeps
 * the main screen's controller in mainScreen. Later steps pause and resume that controller to make
 * the tab reload. The two search tests stop at the member search screen to check what it shows for
 * a found mobile and for an unknown one.
 */
package com.ralbevex.cynevio;

import static com.ralbevex.cynevio.Screens.page;
import static com.ralbevex.cynevio.Screens.row;
import static com.ralbevex.cynevio.Screens.shows;
import static com.ralbevex.cynevio.Screens.showsPart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ralbevex.cynevio.activity.AcMainTab;
import com.ralbevex.cynevio.activity.bill.BillActivity;
import com.ralbevex.cynevio.activity.bill.BillCheckProductActivity;
import com.ralbevex.cynevio.activity.bill.BillDetailActivity;
import com.ralbevex.cynevio.activity.bill.BillSearchMembersActivity;
import com.ralbevex.cynevio.activity.bill.CashierSettlementActivity;
import com.ralbevex.cynevio.ui.VerifyEditText;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The cashier's bills: opened from the bill tab for a customer, filled from the shop's catalogue,
 * settled, and found again in the bill list and its detail. The seed's shop manager is the cashier
 * (the boss's bill tab offers no 开单, a front-desk-only clerk is sent to the iPad app at login);
 * the product is the seed's 玻尿酸补水面膜 at ¥128.00.
 */
public class CashierJobsTest extends AppTestBase {

    /**
     * The seed product's name, matched by part against list rows, the bill, the settlement and the
     * detail.
     */
    private static final String PRODUCT = "玻尿酸补水面膜";

    /**
     * Set by managerBillTab and used by each pause().resume() below, so a test must call
     * managerBillTab or walkInBillWithTheProduct first.
     */
    private ActivityController<AcMainTab> mainScreen;

    private AcMainTab managerBillTab() throws InterruptedException {
        // the main screen as next(login) opens it, kept by its controller to come back to it later
        mainScreen = managerMainScreen();
        AcMainTab main = mainScreen.get();
        main.findViewById(R.id.main_tab_bill).performClick();
        // The bill tab counts as ready once its INIT page exists; the same key names the page of
        // unsettled bills.
        waitFor(() -> page(main, "INIT") != null);
        return main;
    }

    /** 开单 → 散客开单 → 添加产品 → the product (its row's 加 and 减 taken back) → 保存: back on the bill tab, which the app resumes. */
    private AcMainTab walkInBillWithTheProduct() throws InterruptedException {
        AcMainTab main = managerBillTab();
        main.findViewById(R.id.iv_billing_add).performClick();
        Activity search = next(main);
        assertTrue(search instanceof BillSearchMembersActivity);
        // tv_fit is 散客开单, so the bill opens for a walk-in with no member.
        search.findViewById(R.id.tv_fit).performClick();
        Activity bill = next(search);
        assertTrue(bill instanceof BillActivity);
        assertTrue(showsPart(bill.findViewById(R.id.tv_name), "散客"));

        bill.findViewById(R.id.ll_add_product).performClick();
        Activity picker = next(bill);
        assertTrue(picker instanceof BillCheckProductActivity);
        RecyclerView items = picker.findViewById(R.id.rv_list);
        waitFor(() -> row(items, 0) != null);
        assertTrue(showsPart(row(items, 0), PRODUCT));
        // The first row is the product; the click picks it and returnResult carries the pick back
        // to the bill.
        row(items, 0).performClick();
        returnResult(bill, picker);
        waitFor(() -> showsPart(bill.findViewById(R.id.rv_refresh), PRODUCT));
        assertTrue(showsPart(bill.findViewById(R.id.rv_refresh), "¥128.00"));
        // The line's own count field is held so the 加 and 减 presses can be checked one step at a
        // time.
        View line = row(bill.findViewById(R.id.rv_refresh), 0);
        TextView count = line.findViewById(R.id.tv_num);
        assertEquals("1", count.getText().toString());
        assertTrue(shows(line, "删除"));
        // 加 then 减 takes the count from 1 to 2 and back to 1, so the saved bill is one unit at
        // ¥128.00, the sum the later tests expect.
        press(line, "加");
        waitFor(() -> "2".equals(count.getText().toString()));
        assertEquals("2", count.getText().toString());
        press(line, "减");
        waitFor(() -> "1".equals(count.getText().toString()));
        assertEquals("1", count.getText().toString());

        bill.findViewById(R.id.tv_save).performClick();
        waitFor(bill::isFinishing);
        returnResult(search, bill);
        // Returning the bill's result also closes the search screen, so the bill tab is on top
        // again.
        assertTrue(search.isFinishing());
        mainScreen.pause().resume(); // the bill tab shows again
        waitFor(() -> true); // its lists, emptied for their reload, are drawn empty first
        return main;
    }

    @Test
    public void billOpenedForAWalkInCustomerShowsUnderServing() throws Exception {
        AcMainTab main = walkInBillWithTheProduct();
        // Waits on the INIT page's text because the reloaded list first shows empty.
        waitFor(() -> showsPart(page(main, "INIT"), "散客"));
        View serving = page(main, "INIT");
        assertTrue(showsPart(serving, "散客"));
        assertTrue(showsPart(serving, "128.00"));
        assertTrue(showsPart(serving, "结账"));
    }

    @Test
    public void billSettledInCashShowsAsFinishedWithItsDetail() throws Exception {
        AcMainTab main = walkInBillWithTheProduct();
        // The first INIT row is the bill just saved; its own 结账 opens the settlement.
        waitFor(() -> row(page(main, "INIT").findViewById(R.id.rv_refresh), 0) != null);
        row(page(main, "INIT").findViewById(R.id.rv_refresh), 0).findViewById(R.id.tv_check_out).performClick();
        Activity settle = next(main);
        assertTrue(settle instanceof CashierSettlementActivity);
        waitFor(() -> showsPart(settle.findViewById(R.id.tv_pay_money), "¥128.00"));
        assertTrue(showsPart(settle.findViewById(R.id.rv_list), PRODUCT));
        settle.findViewById(R.id.ll_cash).performClick(); // 现金支付
        settle.findViewById(R.id.tv_finish).performClick();
        waitFor(settle::isFinishing);
        assertTrue(settle.isFinishing());

        mainScreen.pause().resume();
        ((ViewPager) main.findViewById(R.id.vp_bill)).setCurrentItem(2); // 已完成
        // Waits until the bill shows under PAYED and has gone from INIT, so neither page is read
        // before its reload.
        waitFor(() -> row(page(main, "PAYED").findViewById(R.id.rv_refresh), 0) != null
                && !showsPart(page(main, "INIT"), "散客")); // both pages reloaded
        View done = page(main, "PAYED");
        assertTrue(showsPart(done, "散客"));
        assertTrue(showsPart(done, "128.00"));
        assertFalse(showsPart(page(main, "INIT"), "散客"));

        row(done.findViewById(R.id.rv_refresh), 0).performClick();
        Activity detail = next(main);
        assertTrue(detail instanceof BillDetailActivity);
        waitFor(() -> showsPart(detail.findViewById(R.id.rv_list), PRODUCT));
        assertEquals("现金支付", ((TextView) detail.findViewById(R.id.tv_pay_type)).getText().toString());
        assertEquals("128.00", ((TextView) detail.findViewById(R.id.tv_pay_money)).getText().toString());
        // The bill records the manager who made it, 李店长, as its order person.
        assertEquals("李店长", ((TextView) detail.findViewById(R.id.tv_order_people)).getText().toString());
    }

    @Test
    public void finishingWithoutAPaymentMethodAsksForOneAndTheBillStaysServing() throws Exception {
        AcMainTab main = walkInBillWithTheProduct();
        waitFor(() -> row(page(main, "INIT").findViewById(R.id.rv_refresh), 0) != null);
        row(page(main, "INIT").findViewById(R.id.rv_refresh), 0).findViewById(R.id.tv_check_out).performClick();
        Activity settle = next(main);
        waitFor(() -> showsPart(settle.findViewById(R.id.tv_pay_money), "¥128.00"));
        // Finish is pressed with no payment method picked.
        settle.findViewById(R.id.tv_finish).performClick();
        waitFor(() -> true);
        // The refusal comes as a toast; the screen stays open, and the bill stays unpaid under
        // INIT after the reload.
        assertEquals("选择支付方式", ShadowToast.getTextOfLatestToast());
        assertFalse(settle.isFinishing());

        mainScreen.pause().resume();
        waitFor(() -> true); // the list, emptied for its reload, is drawn empty first
        waitFor(() -> showsPart(page(main, "INIT"), "散客"));
        assertTrue(showsPart(page(main, "INIT"), "散客"));
    }

    @Test
    public void aWalkInBillAfterAMemberSearchShowsNoMobile() throws Exception {
        AcMainTab main = managerBillTab();
        // The member is added first so that the mobile search below finds her.
        customerAddedByTheManager(main, "赵小美", "13711112222");
        main.findViewById(R.id.iv_billing_add).performClick();
        Activity search = next(main);
        ((VerifyEditText) search.findViewById(R.id.et_phone)).setContent("13711112222");
        search.findViewById(R.id.tv_search).performClick();
        waitFor(() -> search.findViewById(R.id.ll_content).isShown());
        // Choosing 散客开单 after the member was found still opens a walk-in bill, and the phone field
        // stays hidden.
        search.findViewById(R.id.tv_fit).performClick(); // 散客开单
        Activity bill = next(search);
        assertTrue(showsPart(bill.findViewById(R.id.tv_name), "散客"));
        assertFalse(bill.findViewById(R.id.tv_phone).isShown());
    }

    @Test
    public void searchForAnUnknownMobileShowsNoMemberAndOffersASearchAgain() throws Exception {
        AcMainTab main = managerBillTab();
        main.findViewById(R.id.iv_billing_add).performClick();
        Activity search = next(main);
        VerifyEditText phone = search.findViewById(R.id.et_phone);
        // A mobile not in the seed's data; the search button is enabled for it.
        phone.setContent("13712345678");
        TextView find = search.findViewById(R.id.tv_search);
        assertTrue(find.isEnabled());
        find.performClick();
        waitFor(() -> search.findViewById(R.id.ll_fail).isShown());
        assertTrue(search.findViewById(R.id.ll_fail).isShown());
        assertFalse(search.findViewById(R.id.ll_content).isShown());
        // After a failed search, the button reads 重新搜索 and the result panel stays hidden.
        assertEquals("重新搜索", find.getText().toString());
    }

}
