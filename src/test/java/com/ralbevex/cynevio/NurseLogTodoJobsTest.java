package com.ralbevex.cynevio;

import static com.ralbevex.cynevio.Screens.row;
import static com.ralbevex.cynevio.Screens.showsPart;
import static com.ralbevex.cynevio.Screens.textView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralbevex.cynevio.activity.AcMainTab;
import com.ralbevex.cynevio.activity.record.AcNurseLogForm;
import com.ralbevex.cynevio.activity.todo.BeauticianTodoActivity;
import com.ralbevex.cynevio.activity.todo.BeauticianTodoFenActivity;
import com.ralbevex.cynevio.activity.todo.ManagerTodoListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * 待写护理日志: the item of a paid bill that names a clerk as its staff is a nursing log she still has to
 * write for the customer, until she writes it from the to-do. The shop manager (13800000002) bills the
 * boss's customer 赵小美 for the boss's project 深层补水 and serves it herself; her 护理日志 tile opens the
 * shop's to-do (ManagerTodoListActivity), whose 待写护理日志 lists her own.
 */
public class NurseLogTodoJobsTest extends CashierTestBase {

    private static final String CUSTOMER = "赵小美";
    private static final String PROJECT = "深层补水";

    /** 开单 for the member found by her mobile, the project (times rows) served by the clerk picked on each row, 保存, 结账 in cash. */
    private void billPaidInCash(ActivityController<AcMainTab> mainScreen, String clerk, int times) throws InterruptedException {
        AcMainTab main = mainScreen.get();
        Activity search = billSearch(main);
        Activity bill = memberBill(search, "13711112222");
        RecyclerView rows = bill.findViewById(R.id.rv_refresh);
        for (int n = 0; n < times; n++) {
            firstItemAdded(bill, R.id.ll_add_card); // 添加项目
            rows.scrollToPosition(n); // a project's row, with its 服务员工, is taller than a product's
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            int added = n;
            waitFor(() -> row(rows, added) != null);
            rowServedBy(bill, rows, n, clerk);
        }
        bill.findViewById(R.id.tv_save).performClick();
        waitFor(bill::isFinishing);
        returnResult(search, bill);
        mainScreen.pause().resume();
        firstBillPaidInCash(main, times == 1 ? "¥120.00" : "¥240.00");
        mainScreen.pause().resume();
    }

    /** The work tab's 护理日志 tile → the shop's to-do → 待写护理日志: her own list of customers. */
    private ActivityController<? extends Activity> toWrite(AcMainTab main) throws InterruptedException {
        main.findViewById(R.id.main_tab_work).performClick();
        waitFor(() -> main.findViewById(R.id.group_list_view) != null
                && textView(main.findViewById(R.id.group_list_view), "护理日志") != null);
        View tile = textView(main.findViewById(R.id.group_list_view), "护理日志");
        while (!tile.hasOnClickListeners()) {
            tile = (View) tile.getParent();
        }
        tile.performClick();
        Activity shop = next(main);
        assertTrue(shop instanceof ManagerTodoListActivity);
        shop.findViewById(R.id.ll_info_text_view).performClick(); // 待写护理日志
        Intent started = shadowOf(shop).getNextStartedActivity();
        assertEquals(BeauticianTodoActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(BeauticianTodoActivity.class, started).setup(); // kept to come back to it
    }

    private static ListView rowsOf(Activity todo) {
        return todo.findViewById(R.id.share_group_list);
    }

    /** Taps the row of the list that shows this text and opens the screen it starts. */
    private Activity open(Activity from, ListView list, String text) throws InterruptedException {
        View at = textView(list, text);
        while (at.getParent() != list) {
            at = (View) at.getParent();
        }
        int position = list.getPositionForView(at);
        list.performItemClick(at, position, list.getItemIdAtPosition(position));
        return next(from);
    }

    /**
     * The bill paid for the project she served is a log to write for 赵小美, naming the project; written
     * from there, it leaves her list.
     */
    @Test
    public void paidServiceIsANurseLogToWriteUntilItIsWritten() throws Exception {
        customerAddedOnTheForm(courseCardMadeByTheBoss(PROJECT), CUSTOMER, "13711112222");
        ActivityController<AcMainTab> mainScreen = managerMainScreen();
        billPaidInCash(mainScreen, "李店长", 1);

        ActivityController<? extends Activity> todoScreen = toWrite(mainScreen.get());
        Activity todo = todoScreen.get();
        assertEquals("待写护理日志", ((TextView) todo.findViewById(R.id.item_info_text_view)).getText().toString());
        waitFor(() -> textView(rowsOf(todo), CUSTOMER) != null);
        Activity customer = open(todo, rowsOf(todo), CUSTOMER);
        assertTrue(customer instanceof BeauticianTodoFenActivity);
        waitFor(() -> textView(rowsOf(customer), PROJECT) != null);
        assertTrue(showsPart(rowsOf(customer), PROJECT));

        Activity form = open(customer, rowsOf(customer), PROJECT); // no prompt: the form for this item
        assertTrue(form instanceof AcNurseLogForm);
        waitFor(() -> showsPart(form, CUSTOMER));
        assertTrue(showsPart(form, CUSTOMER));
        ((EditText) form.findViewById(R.id.feed_form_share_edit_text)).setText("补水面膜一次，皮肤水润");
        form.findViewById(R.id.tv_righticon).performClick(); // 发布
        waitFor(form::isFinishing);
        assertEquals("新增护理日志成功", ShadowToast.getTextOfLatestToast());
        returnResult(customer, form); // the customer's list loads again
        waitFor(() -> count(rowsOf(customer), PROJECT) == 0);
        assertEquals(0, count(rowsOf(customer), PROJECT));

        todoScreen.pause().resume(); // back on her list, which loads again
        waitFor(() -> count(rowsOf(todo), CUSTOMER) == 0);
        assertEquals(0, count(rowsOf(todo), CUSTOMER));
    }

    /**
     * Two items she served on one bill are one row for the customer on her list and two on the customer's;
     * 批量添加 there writes one log that covers both, and the customer leaves her list.
     */
    @Test
    public void batchNurseLogCoversEveryItemOfTheCustomer() throws Exception {
        customerAddedOnTheForm(courseCardMadeByTheBoss(PROJECT), CUSTOMER, "13711112222");
        ActivityController<AcMainTab> mainScreen = managerMainScreen();
        billPaidInCash(mainScreen, "李店长", 2);

        ActivityController<? extends Activity> todoScreen = toWrite(mainScreen.get());
        Activity todo = todoScreen.get();
        waitFor(() -> textView(rowsOf(todo), CUSTOMER) != null);
        assertEquals(1, count(rowsOf(todo), CUSTOMER));
        Activity customer = open(todo, rowsOf(todo), CUSTOMER);
        waitFor(() -> count(rowsOf(customer), PROJECT) == 2);
        assertEquals(2, count(rowsOf(customer), PROJECT));

        assertEquals("批量添加", ((TextView) customer.findViewById(R.id.tv_righticon)).getText().toString());
        customer.findViewById(R.id.tv_righticon).performClick();
        Activity form = next(customer);
        assertTrue(form instanceof AcNurseLogForm);
        ((EditText) form.findViewById(R.id.feed_form_share_edit_text)).setText("两次补水面膜");
        form.findViewById(R.id.tv_righticon).performClick(); // 发布
        waitFor(form::isFinishing);
        assertEquals("新增护理日志成功", ShadowToast.getTextOfLatestToast());
        returnResult(customer, form);
        waitFor(() -> count(rowsOf(customer), PROJECT) == 0);
        assertEquals(0, count(rowsOf(customer), PROJECT));

        todoScreen.pause().resume();
        waitFor(() -> count(rowsOf(todo), CUSTOMER) == 0);
        assertEquals(0, count(rowsOf(todo), CUSTOMER));
    }

    /** How many rows of the list show this text, after the next frame lays the list out. */
    private static int count(ListView list, String text) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            n += textView(list.getChildAt(i), text) != null ? 1 : 0;
        }
        return n;
    }
}
