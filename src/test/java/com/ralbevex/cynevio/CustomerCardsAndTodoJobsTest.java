package com.ralbevex.cynevio;

import static com.ralbevex.cynevio.Screens.row;
import static com.ralbevex.cynevio.Screens.showsPart;
import static com.ralbevex.cynevio.Screens.textView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbevex.cynevio.activity.AcMainTab;
import com.ralbevex.cynevio.activity.bill.BillActivity;
import com.ralbevex.cynevio.activity.bill.BillSearchMembersActivity;
import com.ralbevex.cynevio.activity.customer.customerCardInfo.CustomerAccountCategoryActivity;
import com.ralbevex.cynevio.activity.customer.customerCardInfo.CustomerAccountListActivity;
import com.ralbevex.cynevio.activity.customer.ChooseCustomerAc;
import com.ralbevex.cynevio.activity.record.AcNurseLogForm;
import com.ralbevex.cynevio.activity.todo.BossTodoListActivity;
import com.ralbevex.cynevio.activity.todo.ManagerTodoListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * A customer's account records (the paid bills of the cashier), her cards and their records, and the
 * to-do lists of the work tab. The seed's shop manager (13800000002) is the cashier, as in
 * CashierJobsTest; the product is the seed's 玻尿酸补水面膜 at ¥128.00.
 */
public class CustomerCardsAndTodoJobsTest extends CashierTestBase {

    private static final String PRODUCT = "玻尿酸补水面膜";

    private ActivityController<AcMainTab> mainScreen;

    private AcMainTab loginAsManager() throws InterruptedException {
        mainScreen = managerMainScreen();
        return mainScreen.get();
    }

    /**
     * The bill tab's 开单 → the member found by her mobile (开单), or 散客开单 when mobile is null → the
     * product → 保存 → 结账 in cash, as CashierJobsTest walks it.
     */
    private void billPaidInCash(AcMainTab main, String mobile) throws InterruptedException {
        Activity search = billSearch(main);
        Activity bill;
        if (mobile == null) {
            assertTrue(search instanceof BillSearchMembersActivity);
            search.findViewById(R.id.tv_fit).performClick();
            bill = next(search);
            assertTrue(bill instanceof BillActivity);
        } else {
            bill = memberBill(search, mobile);
        }
        firstItemAdded(bill, R.id.ll_add_product);
        waitFor(() -> showsPart(bill.findViewById(R.id.rv_refresh), PRODUCT));
        bill.findViewById(R.id.tv_save).performClick();
        waitFor(bill::isFinishing);
        returnResult(search, bill);
        mainScreen.pause().resume();
        firstBillPaidInCash(main, "¥128.00");
        mainScreen.pause().resume();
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
            v = textView(tiles, name);
        }
        if (v == null) {
            throw new AssertionError("no tile " + name);
        }
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        return next(main);
    }

    /**
     * 账户记录 (the work tab's tile, for all customers) → 消费记录: the bill the cashier settled in cash is
     * listed as a 消费 of ¥128.00.
     */
    @Test
    public void billPaidAtTheCashierIsListedUnderTheShopsConsumptionRecords() throws Exception {
        AcMainTab main = loginAsManager();
        billPaidInCash(main, null);

        Activity category = openTile(main, "账户记录");
        assertTrue(category instanceof CustomerAccountCategoryActivity);
        assertEquals("消费记录", ((TextView) category.findViewById(R.id.tv_one)).getText().toString());
        category.findViewById(R.id.ll_account_category_get_money).performClick();
        Activity records = next(category);
        assertTrue(records instanceof CustomerAccountListActivity);
        assertEquals("消费记录", ((TextView) records.findViewById(R.id.tv_title)).getText().toString());
        View list = records.findViewById(R.id.common_xlistview);
        waitFor(() -> showsPart(list, "128.00"));
        assertTrue(showsPart(list, "128.00"));
        assertTrue(showsPart(list, "消费"));
    }

    /**
     * A customer's 账户记录 (from her detail) → 收银记录: the bill the cashier settled for her is listed
     * as a 消费 of ¥128.00. The write-off row is for all customers only.
     */
    @Test
    public void billPaidByACustomerIsListedUnderHerCashierRecords() throws Exception {
        customerAddedByTheBoss("赵小美", "13711112222");
        AcMainTab main = loginAsManager();
        billPaidInCash(main, "13711112222");

        Activity detail = customerDetail(main, "赵小美");
        detail.findViewById(R.id.account_rel).performClick(); // 账户记录
        Activity category = next(detail);
        assertTrue(category instanceof CustomerAccountCategoryActivity);
        assertEquals("收银记录", ((TextView) category.findViewById(R.id.tv_one)).getText().toString());
        assertFalse(category.findViewById(R.id.ll_account_category_hexiao).isShown());
        category.findViewById(R.id.ll_account_category_get_money).performClick();
        Activity records = next(category);
        assertTrue(records instanceof CustomerAccountListActivity);
        assertEquals("收银记录", ((TextView) records.findViewById(R.id.tv_title)).getText().toString());
        View list = records.findViewById(R.id.common_xlistview);
        waitFor(() -> showsPart(list, "128.00"));
        assertTrue(showsPart(list, "128.00"));
        assertTrue(showsPart(list, "消费"));
    }

    /**
     * The manager's 护理日志 tile opens the shop's to-do list of nursing logs, one row a clerk; the log
     * she writes from there (写护理日志, for her customer) counts on her row when the list shows again.
     */
    @Test
    public void nurseLogWrittenFromTheManagersToDoCountsOnHerRow() throws Exception {
        customerAddedByTheBoss("赵小美", "13711112222");
        AcMainTab main = loginAsManager();
        main.findViewById(R.id.main_tab_work).performClick();
        waitFor(() -> main.findViewById(R.id.group_list_view) != null);
        ListView tiles = (ListView) main.findViewById(R.id.group_list_view);
        View tile = textView(tiles, "护理日志");
        while (!tile.hasOnClickListeners()) {
            tile = (View) tile.getParent();
        }
        tile.performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ManagerTodoListActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<ManagerTodoListActivity> screen = Robolectric.buildActivity(ManagerTodoListActivity.class, started).setup();
        Activity todo = screen.get();
        ListView clerks = todo.findViewById(R.id.share_group_list);
        waitFor(() -> showsPart(clerks, "李店长"));
        assertEquals("护理日志 0", ((TextView) rowOf(clerks, "李店长").findViewById(R.id.n_item_line2_tv2)).getText().toString());

        writeNurseLog(todo, "赵小美");
        screen.pause().resume(); // back on the to-do list, which loads again
        waitFor(() -> showsPart(clerks, "护理日志 1"));
        assertEquals("护理日志 1", ((TextView) rowOf(clerks, "李店长").findViewById(R.id.n_item_line2_tv2)).getText().toString());
        assertEquals("护理日志 0", ((TextView) rowOf(clerks, "张前台").findViewById(R.id.n_item_line2_tv2)).getText().toString());
    }

    /**
     * The boss's 护理日志 tile lists the company's shops; the log she writes from there counts on her
     * shop's row, and the row opens the shop's list of clerks, where it counts on her own.
     */
    @Test
    public void nurseLogWrittenByTheBossCountsOnHerShopAndOnHerRowOfIt() throws Exception {
        AcMainTab main = customerAddedByTheBoss("赵小美", "13711112222");
        main.findViewById(R.id.main_tab_work).performClick();
        waitFor(() -> main.findViewById(R.id.group_list_view) != null && textView(main.findViewById(R.id.group_list_view), "护理日志") != null);
        View tile = textView(main.findViewById(R.id.group_list_view), "护理日志");
        while (!tile.hasOnClickListeners()) {
            tile = (View) tile.getParent();
        }
        tile.performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(BossTodoListActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<BossTodoListActivity> screen = Robolectric.buildActivity(BossTodoListActivity.class, started).setup();
        Activity todo = screen.get();
        ListView shops = todo.findViewById(R.id.share_group_list);
        waitFor(() -> textView(shops, "星河美容旗舰店") != null);
        assertEquals("护理日志 0", ((TextView) rowOf(shops, "星河美容旗舰店").findViewById(R.id.n_item_line2_tv2)).getText().toString());

        writeNurseLog(todo, "赵小美");
        screen.pause().resume(); // back on the shops' list, which loads again
        waitFor(() -> textView(shops, "护理日志 1") != null);
        assertEquals("护理日志 1", ((TextView) rowOf(shops, "星河美容旗舰店").findViewById(R.id.n_item_line2_tv2)).getText().toString());

        View shop = rowOf(shops, "星河美容旗舰店");
        int at = shops.getPositionForView(shop);
        shops.performItemClick(shop, at, shops.getItemIdAtPosition(at));
        Activity clerks = next(todo);
        assertTrue(clerks instanceof ManagerTodoListActivity);
        assertEquals("星河美容旗舰店", ((TextView) clerks.findViewById(R.id.tv_title)).getText().toString());
        ListView rows = clerks.findViewById(R.id.share_group_list);
        waitFor(() -> textView(rows, "王老板") != null);
        assertEquals("护理日志 1", ((TextView) rowOf(rows, "王老板").findViewById(R.id.n_item_line2_tv2)).getText().toString());
        assertEquals("护理日志 0", ((TextView) rowOf(rows, "李店长").findViewById(R.id.n_item_line2_tv2)).getText().toString());
    }

    /** 健康档案 on a customer's detail opens nothing while she has no client account bound, and says why. */
    @Test
    public void healthRecordOfACustomerWithoutAClientAccountIsRefused() throws Exception {
        AcMainTab main = customerAddedByTheBoss("赵小美", "13711112222");
        Activity detail = customerDetail(main, "赵小美");
        detail.findViewById(R.id.health_rel).performClick(); // 健康档案
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("还没有关联C端顾客，无法查看健康数据！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    // ------------------------------------------------------------------ helpers

    /** 写护理日志 on a to-do list: the customer picked on the chooser, a text, 发布. */
    private void writeNurseLog(Activity todo, String customer) throws InterruptedException {
        tap(todo, "新建"); // 写护理日志
        Activity form = next(todo);
        assertTrue(form instanceof AcNurseLogForm);
        form.findViewById(R.id.tv_gu_ke).performClick(); // 选择顾客
        Activity chooser = next(form);
        assertTrue(chooser instanceof ChooseCustomerAc);
        ListView customers = chooser.findViewById(R.id.share_group_list);
        waitFor(() -> textView(customers, customer) != null);
        int at = customers.getPositionForView(textView(customers, customer));
        customers.performItemClick(customers.getChildAt(at - customers.getFirstVisiblePosition()), at, customers.getItemIdAtPosition(at));
        returnResult(form, chooser);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) form.findViewById(R.id.feed_form_share_edit_text)).setText("做了补水面膜，皮肤状态好转");
        form.findViewById(R.id.tv_righticon).performClick(); // 发布
        waitFor(form::isFinishing);
        assertTrue(form.isFinishing());
    }

    /** the row of a list that shows this text */
    private static View rowOf(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (textView(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

}
