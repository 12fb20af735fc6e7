package com.ralbevex.cynevio;

import static com.ralbevex.cynevio.Screens.click;
import static com.ralbevex.cynevio.Screens.row;
import static com.ralbevex.cynevio.Screens.shows;
import static com.ralbevex.cynevio.Screens.showsPart;
import static com.ralbevex.cynevio.Screens.textView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralbevex.cynevio.activity.AcMainTab;
import com.ralbevex.cynevio.activity.feedlist.FeedListActivity;
import com.ralbevex.cynevio.activity.record.AcNurseLogForm;
import com.ralbevex.cynevio.activity.todo.BeauticianTodoActivity;
import com.ralbevex.cynevio.activity.todo.BeauticianTodoFenActivity;
import com.ralbevex.cynevio.activity.todo.ManagerTodoListActivity;
import com.ralbevex.cynevio.activity.visit.AcVisitForm;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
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
    private ActivityController<? extends Activity> toWrite(AcMainTab main) throws Exception {
        Activity shop = tile(main, "护理日志").get();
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
        tapRow(list, text);
        return next(from);
    }

    /** The row of the list that shows this text. */
    private static View rowWith(ListView list, String text) {
        View at = textView(list, text);
        while (at.getParent() != list) {
            at = (View) at.getParent();
        }
        return at;
    }

    /** The clerk's row of a shop's list of clerks, scrolled to once the list has loaded. */
    private View clerkRow(Activity shop, String clerk) throws InterruptedException {
        waitFor(() -> textView(rowsOf(shop), "王老板") != null);
        scrollTo(rowsOf(shop), clerk);
        return rowWith(rowsOf(shop), clerk);
    }

    private static void tapRow(ListView list, String text) {
        View at = rowWith(list, text);
        int position = list.getPositionForView(at);
        list.performItemClick(at, position, list.getItemIdAtPosition(position));
    }

    /** The work tab's tile → the screen it opens, kept to come back to it. */
    private ActivityController<? extends Activity> tile(AcMainTab main, String name) throws Exception {
        main.findViewById(R.id.main_tab_work).performClick();
        waitFor(() -> main.findViewById(R.id.group_list_view) != null
                && textView(main.findViewById(R.id.group_list_view), name) != null);
        click((ListView) main.findViewById(R.id.group_list_view), name);
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class), started[0]).setup();
    }

    /** On the nursing log form opened from the customer's to-do: the text, 发布; back on that to-do, which loads again. */
    private void logPublished(Activity customer, Activity form, String text) throws InterruptedException {
        assertTrue(form instanceof AcNurseLogForm);
        waitFor(() -> showsPart(form, CUSTOMER));
        assertTrue(showsPart(form, CUSTOMER));
        ((EditText) form.findViewById(R.id.feed_form_share_edit_text)).setText(text);
        form.findViewById(R.id.tv_righticon).performClick(); // 发布
        waitFor(form::isFinishing);
        assertEquals("新增护理日志成功", ShadowToast.getTextOfLatestToast());
        returnResult(customer, form);
    }

    /** Once the form sent is handed back: the item leaves the customer's to-do, and the customer her list, loaded again. */
    private void leftBothLists(ActivityController<? extends Activity> listScreen, Activity customer) throws InterruptedException {
        waitFor(() -> count(rowsOf(customer), PROJECT) == 0);
        assertEquals(0, count(rowsOf(customer), PROJECT));
        listScreen.pause().resume(); // back on her list
        waitFor(() -> count(rowsOf(listScreen.get()), CUSTOMER) == 0);
        assertEquals(0, count(rowsOf(listScreen.get()), CUSTOMER));
    }

    /**
     * Two items the beautician served on a paid bill are 今日任务数 2 on her row of the manager's 护理日志 and
     * 总任务数 2 on her shop's row of the boss's; she writes a log for each from her to-do (the second after
     * the prompt that one is written), and 查看护理日志 lists both, the project unfolded by the arrow.
     */
    @Test
    public void beauticianWritesALogForEachItemSheServedAndSeesBoth() throws Exception {
        customerAddedOnTheForm(courseCardMadeByTheBoss(PROJECT), CUSTOMER, "13711112222");
        ActivityController<AcMainTab> mainScreen = managerMainScreen();
        billPaidInCash(mainScreen, "刘美容师", 2);
        Activity shop = tile(mainScreen.get(), "护理日志").get();
        assertTrue(showsPart(clerkRow(shop, "刘美容师"), "今日任务数 2"));
        Activity shops = tile(loginAs("13800000000"), "护理日志").get();
        waitFor(() -> textView(rowsOf(shops), "总任务数 2") != null);
        assertTrue(showsPart(rowWith(rowsOf(shops), "总任务数 2"), "星河美容旗舰店"));

        Activity todo = tile(loginAs("13800000004"), "护理日志").get();
        assertTrue(todo instanceof BeauticianTodoActivity);
        waitFor(() -> textView(rowsOf(todo), CUSTOMER) != null);
        Activity customer = open(todo, rowsOf(todo), CUSTOMER);
        waitFor(() -> count(rowsOf(customer), PROJECT) == 2);
        logPublished(customer, open(customer, rowsOf(customer), PROJECT), "第一次补水面膜");
        waitFor(() -> count(rowsOf(customer), PROJECT) == 1);
        tapRow(rowsOf(customer), PROJECT);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick(); // 已为该顾客写过1篇护理日志: go on
        logPublished(customer, next(customer), "第二次补水面膜");

        todo.findViewById(R.id.common_info_layout).performClick(); // 查看护理日志
        Activity list = next(todo);
        assertTrue(list instanceof FeedListActivity);
        waitFor(() -> showsPart(list, "第一次补水面膜"));
        assertFalse(showsPart(list, PROJECT)); // folded until the arrow is touched
        list.findViewById(R.id.ll_jiantou).performClick();
        assertTrue(showsPart(list, PROJECT));
        scrollTo(list.findViewById(R.id.lv_feed_list), "第二次补水面膜");
        assertTrue(showsPart(list, "第二次补水面膜"));
    }

    /**
     * The customer of a bill the beautician served is on her 回访任务 until she visits her from there (by
     * SMS, the boss having kept 档案安全); 查看回访记录 shows the visit sent by 短信, and it is counted on her
     * row of the manager's 回访. A new bill she served is a new task, whose prompt counts the visit written.
     */
    @Test
    public void servedCustomerIsOnTheVisitTasksUntilVisited() throws Exception {
        courseCardMadeByTheBoss(PROJECT);
        Activity data = openDataSettings();
        click(data.getWindow().getDecorView(), "档案安全");
        Activity security = next(data);
        settle();
        customerAddedOnTheForm(security, CUSTOMER, "13711112222");
        security.findViewById(R.id.tv_righticon).performClick(); // 完成: staff see customers' mobiles
        waitFor(security::isFinishing);
        ActivityController<AcMainTab> mainScreen = managerMainScreen();
        billPaidInCash(mainScreen, "刘美容师", 1);

        ActivityController<? extends Activity> tasksScreen = tile(loginAs("13800000004"), "回访");
        Activity tasks = tasksScreen.get();
        assertEquals("回访任务", ((TextView) tasks.findViewById(R.id.item_info_text_view)).getText().toString());
        waitFor(() -> textView(rowsOf(tasks), CUSTOMER) != null);
        Activity customer = open(tasks, rowsOf(tasks), CUSTOMER);
        waitFor(() -> textView(rowsOf(customer), PROJECT) != null);
        Activity form = open(customer, rowsOf(customer), PROJECT);
        assertTrue(form instanceof AcVisitForm);
        settle(); // the customer's mobile is looked up
        ((EditText) form.findViewById(R.id.visit_form_et_content)).setText("面膜后皮肤还干吗？");
        form.findViewById(R.id.tv_righticon).performClick(); // 发布: how to send
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        ShadowDialog.getLatestDialog().findViewById(R.id.ly_duanxin).performClick(); // 短信
        waitFor(() -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null);
        shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent().send(form, Activity.RESULT_OK, null);
        waitFor(form::isFinishing);
        assertEquals("回访成功", ShadowToast.getTextOfLatestToast());
        returnResult(customer, form);
        leftBothLists(tasksScreen, customer);
        tasks.findViewById(R.id.common_info_layout).performClick(); // 查看回访记录
        Activity visits = next(tasks);
        waitFor(() -> showsPart(visits, "面膜后皮肤还干吗？"));
        assertTrue(showsPart(visits, "短信"));

        mainScreen = managerMainScreen();
        Activity shop = tile(mainScreen.get(), "回访").get();
        assertTrue(showsPart(clerkRow(shop, "刘美容师"), "已回访 1"));

        billPaidInCash(mainScreen, "刘美容师", 1);
        Activity again = tile(loginAs("13800000004"), "回访").get();
        waitFor(() -> textView(rowsOf(again), CUSTOMER) != null);
        Activity bills = open(again, rowsOf(again), CUSTOMER);
        waitFor(() -> textView(rowsOf(bills), PROJECT) != null);
        tapRow(rowsOf(bills), PROJECT);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && showsPart(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "篇回访"));
        assertTrue(showsPart(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "已为该顾客写过1篇回访"));
    }

    /** A day summary the boss writes names her on her shop's 工作总结 list, opened from her shop's row, and on the manager's. */
    @Test
    public void daySummaryNamesItsWriterOnTheShopsSummaryLists() throws Exception {
        Activity shops = workTile(loginAs("13800000000"), "工作总结");
        daySummaryWritten(shops);
        waitFor(() -> textView(rowsOf(shops), "星河美容旗舰店") != null);
        Activity shop = open(shops, rowsOf(shops), "星河美容旗舰店");
        assertTrue(shop instanceof ManagerTodoListActivity);
        assertTrue(showsPart(clerkRow(shop, "王老板"), "已写总结 1"));

        Activity mine = tile(managerMainScreen().get(), "工作总结").get();
        assertTrue(showsPart(clerkRow(mine, "王老板"), "已写总结 1"));
    }

    /** 发布 touched on the empty 日总结 does nothing; once a summary is typed, a touch on it sends it. */
    @Test
    public void daySummaryPublishesWhenTypedAfterAnEmptyPress() throws Exception {
        Activity todo = workTile(loginAs("13800000000"), "工作总结");
        tap(todo, "新建");
        textView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "日总结").performClick();
        Activity form = next(todo);
        waitFor(() -> ((TextView) form.findViewById(R.id.ye_1)).length() > 0); // the day's figures
        View publish = form.findViewById(R.id.tv_righticon);
        tap(publish, publish.getWidth() / 2f, publish.getHeight() / 2f); // nothing written
        assertFalse(form.isFinishing());
        ((EditText) form.findViewById(R.id.feed_form_ed_t1)).setText("完成三位顾客的面部护理");
        tap(publish, publish.getWidth() / 2f, publish.getHeight() / 2f);
        waitFor(form::isFinishing);
        assertTrue(form.isFinishing());
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The manager's 日总结 shows as 业绩 the project she served today; her row of the shop's 工作总结 lists
     * her summary with it, and not the boss's.
     */
    @Test
    public void daySummaryShowsWhatSheServedOnHerOwnList() throws Exception {
        customerAddedOnTheForm(courseCardMadeByTheBoss(PROJECT), CUSTOMER, "13711112222");
        billPaidInCash(managerMainScreen(), "李店长", 1);
        daySummaryWritten(workTile(loginAs("13800000000"), "工作总结"));

        Activity shop = tile(managerMainScreen().get(), "工作总结").get();
        daySummaryWritten(shop);
        clerkRow(shop, "李店长");
        Activity mine = open(shop, rowsOf(shop), "李店长");
        assertTrue(mine instanceof FeedListActivity);
        waitFor(() -> showsPart(mine, "完成三位顾客的面部护理"));
        assertTrue(showsPart(mine, "120.00")); // 业绩
        assertFalse(showsPart(mine, "王老板"));
    }

    /** On 查看工作总结记录 the manager's 日总结 row names her role, 店长, and shows the shop head's 人头数 and 新客. */
    @Test
    public void managersSummaryRecordNamesHerRoleAndItsFigures() throws Exception {
        Activity shop = tile(managerMainScreen().get(), "工作总结").get();
        daySummaryWritten(shop);
        shop.findViewById(R.id.common_info_layout).performClick(); // 查看工作总结记录
        ListView records = next(shop).findViewById(R.id.lv_feed_list);
        scrollTo(records, "李店长");
        View manager = rowWith(records, "李店长");
        assertTrue(shows(manager, "店长"));
        assertTrue(shows(manager, "人头数") && shows(manager, "新客"));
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

        // no prompt: the form for this item
        logPublished(customer, open(customer, rowsOf(customer), PROJECT), "补水面膜一次，皮肤水润");
        leftBothLists(todoScreen, customer);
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
        leftBothLists(todoScreen, customer);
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
