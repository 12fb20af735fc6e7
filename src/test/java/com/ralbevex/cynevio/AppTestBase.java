package com.ralbevex.cynevio;

import static com.ralbevex.cynevio.Screens.click;
import static com.ralbevex.cynevio.Screens.find;
import static com.ralbevex.cynevio.Screens.first;
import static com.ralbevex.cynevio.Screens.list;
import static com.ralbevex.cynevio.Screens.page;
import static com.ralbevex.cynevio.Screens.pickRow;
import static com.ralbevex.cynevio.Screens.popup;
import static com.ralbevex.cynevio.Screens.row;
import static com.ralbevex.cynevio.Screens.scrolledField;
import static com.ralbevex.cynevio.Screens.shows;
import static com.ralbevex.cynevio.Screens.showsPart;
import static com.ralbevex.cynevio.Screens.shown;
import static com.ralbevex.cynevio.Screens.text;
import static com.ralbevex.cynevio.Screens.textView;
import static com.ralbevex.cynevio.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralbevex.cynevio.activity.AcLogin;
import com.ralbevex.cynevio.activity.AcMainTab;
import com.ralbevex.cynevio.activity.application.cardCoupon.CardCouponFormActivity;
import com.ralbevex.cynevio.activity.application.cardCoupon.CardCouponListActivity;
import com.ralbevex.cynevio.activity.bill.BillActivity;
import com.ralbevex.cynevio.activity.bill.BillCheckProductActivity;
import com.ralbevex.cynevio.activity.bill.BillSearchMembersActivity;
import com.ralbevex.cynevio.activity.bill.CashierSettlementActivity;
import com.ralbevex.cynevio.activity.customer.CustomerDetailActivity;
import com.ralbevex.cynevio.activity.customer.CustomerFormActivity;
import com.ralbevex.cynevio.activity.groupbuy.SelectShopActivity;
import com.ralbevex.cynevio.activity.feed.FeedFormActivity;
import com.ralbevex.cynevio.activity.feed.ShareDetailActivity;
import com.ralbevex.cynevio.activity.feed.ShareMainActivity;
import com.ralbevex.cynevio.activity.feed.WorkSummaryFormActivity;
import com.ralbevex.cynevio.activity.gene.GeneMainAc;
import com.ralbevex.cynevio.activity.notification.NotificationActivity;
import com.ralbevex.cynevio.activity.order.AcOrderList;
import com.ralbevex.cynevio.activity.order.BeauticianOrderListActivity;
import com.ralbevex.cynevio.activity.order.OrderDetailActivity;
import com.ralbevex.cynevio.activity.stock.NewStockInActivity;
import com.ralbevex.cynevio.activity.stock.NewStockOutSureActivity;
import com.ralbevex.cynevio.activity.stock.StockManageActivity;
import com.ralbevex.cynevio.activity.todo.BossTodoListActivity;
import com.ralbevex.cynevio.activity.todo.ManagerTodoListActivity;
import com.ralbevex.cynevio.activity.stock.SelectOperatorActivity;
import com.ralbevex.cynevio.activity.stock.StockCheckItemListActivity;
import com.ralbevex.cynevio.activity.usercenter.AcPersonInfoNew;
import com.ralbevex.cynevio.activity.usercenter.DataSettingActivity;
import com.ralbevex.cynevio.activity.usercenter.MainSettingActivity;
import com.ralbevex.cynevio.activity.usercenter.SafeActivity;
import com.ralbevex.cynevio.activity.usercenter.SettingActivity;

import com.ralbevex.cynevio.component.WheelView;
import com.ralbevex.cynevio.component.calendar.TimeView;
import com.ralbevex.cynevio.fragment.MainWorkFragment;
import com.ralbevex.cynevio.ui.VerifyEditText;
import com.ralbevex.cynevio.util.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import server.StandInServer;

/**
 * Starts the server stand-in on a free port of this machine and points the app's setting at it.
 * Background calls run on real threads, so waitFor idles the main looper until they have answered.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        // The user has allowed the phone state that the main tabs ask for; otherwise the permission
        // screen they start lands, at its own time, in the app-wide queue of started screens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        server = StandInServer.start(0, "stubs/server/seed.json");
        System.setProperty("cynevio.server", server.baseUrl());
        Config.reload();
    }

    /**
     * Stops the stand-in, then lets the calls still in flight answer within this test: the main looper
     * outlives it, so a late answer would otherwise reach a screen of this test in the next one. The
     * job is already checked; what a left-over screen does with a late answer is not part of it.
     */
    @After
    public void stopServer() throws InterruptedException {
        server.stop();
        for (int i = 0; i < 15; i++) {
            try {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            } catch (RuntimeException lateAnswer) {
                // a screen left open by this test, answered after its session ended
            }
            Thread.sleep(20);
        }
    }

    protected void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the result that child finished with back to the screen that started it. */
    protected static void returnResult(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** 发布 with the network gone: the upload fails, the loading dialog closes with the network toast and the form stays open. */
    protected void publishedWithTheNetworkGone(Activity form) throws InterruptedException {
        server.stop();
        form.findViewById(R.id.tv_righticon).performClick(); // 发布
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        assertFalse(loading.isShowing());
        assertEquals("网络不给力哦~", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    /** 编辑 on a customer's detail: her form, its rows loaded. */
    protected Activity customerForm(Activity detail) throws InterruptedException {
        detail.findViewById(R.id.infor).performClick(); // 编辑
        Activity form = next(detail);
        assertTrue(form instanceof CustomerFormActivity);
        waitFor(() -> ((ListView) form.findViewById(R.id.group_list)).getAdapter() != null);
        return form;
    }

    /** Picks the row at this place on the wheel the screen shows, and confirms it. */
    protected static void pickOnWheel(int at) {
        PopupWindow wheel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((WheelView) wheel.getContentView().findViewById(R.id.wheel)).setCurrentItem(at);
        wheel.getContentView().findViewById(R.id.btn_ok).performClick();
    }

    /** Lets the background calls of the screens shown answer (about a second). */
    protected void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Forgets the screens started so far (e.g. what the pages of an earlier login started). */
    protected static void forgetStarted() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drained
        }
    }

    /** Waits for the screen that from starts next, and opens it with the Intent the app built. */
    protected Activity next(Activity from) throws InterruptedException {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        if (started[0] == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no screen");
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(started[0].getComponent().getClassName());
            return Robolectric.buildActivity(c, started[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs this seed user in (password 123456) and opens the main tabs. */
    protected AcMainTab loginAs(String mobile) throws InterruptedException {
        Activity login = Robolectric.buildActivity(AcLogin.class).setup().get();
        type(login, R.id.login_et_mobile, mobile);
        type(login, R.id.login_et_password, "123456");
        forgetStarted();
        login.findViewById(R.id.btn_action).performClick();
        return (AcMainTab) next(login);
    }

    /** Logs the boss in and opens 基础资料设置 the way the 我 tab offers it (设置, then the password). */
    protected Activity openDataSettings() throws Exception {
        return openDataSettings(loginAs("13800000000"));
    }

    /** 基础资料设置 from the boss's main tabs, as above. */
    protected Activity openDataSettings(AcMainTab main) throws Exception {
        Activity settings = fromUserTab(main, "设置");
        assertTrue(settings instanceof MainSettingActivity);
        click(settings.getWindow().getDecorView(), "基础资料设置");
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.tvShowContent)).setText("123456");
        password.findViewById(R.id.btn_ok).performClick();
        Activity data = next(settings);
        assertTrue(data instanceof DataSettingActivity);
        return data;
    }

    /** Clicks what a user taps to reach the shown text: the text or its nearest clickable parent. */
    protected void tap(Activity a, String label) throws InterruptedException {
        View[] v = new View[1];
        waitFor(() -> (v[0] = textView(a.getWindow().getDecorView(), label)) != null);
        if (v[0] == null) {
            throw new AssertionError("no " + label);
        }
        View c = v[0];
        while (!c.isClickable() && c.getParent() instanceof View) {
            c = (View) c.getParent();
        }
        c.performClick();
    }

    /** Scrolls the list, as a user does, until the row with the text is shown. */
    protected void scrollTo(ListView list, String label) throws InterruptedException {
        waitFor(() -> list.getAdapter() != null && list.getCount() > 0);
        for (int i = 0; i < list.getCount() && textView(list, label) == null; i++) {
            list.setSelection(i);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Opens the 我 tab and clicks its row that shows the text. */
    protected Activity fromUserTab(AcMainTab main, String row) throws Exception {
        main.findViewById(R.id.main_tab_user).performClick();
        View page = main.findViewById(R.id.main_tab_content);
        waitFor(() -> list(page) != null && list(page).getCount() > 0);
        click(page, row);
        return next(main);
    }

    /** 我 → the user's head → 编辑资料, once the tab has loaded the user */
    protected Activity profile(AcMainTab main) throws Exception {
        main.findViewById(R.id.main_tab_user).performClick();
        View page = main.findViewById(R.id.main_tab_content);
        waitFor(() -> page.findViewById(R.id.user_center_fragment_user_name_text_view) != null
                && ((TextView) page.findViewById(R.id.user_center_fragment_user_name_text_view)).length() > 0); // the user has loaded
        page.findViewById(R.id.user_center_fragment_info_linear_layout).performClick();
        Activity info = next(main);
        assertTrue(info instanceof AcPersonInfoNew);
        return info;
    }

    /** The shop manager logs in: the main tabs as next(login) opens them, kept by their controller to come back to them later. */
    protected ActivityController<AcMainTab> managerMainScreen() throws InterruptedException {
        Activity login = Robolectric.buildActivity(AcLogin.class).setup().get();
        type(login, R.id.login_et_mobile, "13800000002");
        type(login, R.id.login_et_password, "123456");
        login.findViewById(R.id.btn_action).performClick();
        waitFor(login::isFinishing);
        return Robolectric.buildActivity(AcMainTab.class, shadowOf(login).getNextStartedActivity()).setup();
    }

    /** the front desk's 我 → 设置 → 账户安全 */
    protected Activity accountSafety(AcMainTab main) throws Exception {
        Activity settings = fromUserTab(main, "设置");
        assertTrue(settings instanceof SettingActivity);
        click(settings.getWindow().getDecorView(), "账户安全");
        Activity safe = next(settings);
        assertTrue(safe instanceof SafeActivity);
        return safe;
    }

    /** 工作消息: the shop's work reminds, once the one of bookings in effect shows */
    protected Activity workReminds(Activity reminders) throws Exception {
        reminders.findViewById(R.id.ll_worker_message).performClick();
        Activity work = next(reminders);
        assertTrue(work instanceof NotificationActivity);
        waitFor(() -> text(work, R.id.notification_tv_order).length() > 0);
        return work;
    }

    /** On the boss's to-do of summaries: 新建 → 日总结, once it shows the day's figures, with what was done and is planned, 发布. */
    protected void daySummaryWritten(Activity todo) throws InterruptedException {
        tap(todo, "新建");
        textView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "日总结").performClick();
        Activity form = next(todo);
        assertTrue(form instanceof WorkSummaryFormActivity);
        waitFor(() -> ((TextView) form.findViewById(R.id.ye_1)).length() > 0); // the day's figures
        ((EditText) form.findViewById(R.id.feed_form_ed_t1)).setText("完成三位顾客的面部护理");
        ((EditText) form.findViewById(R.id.feed_form_ed_t2)).setText("回访新顾客");
        form.findViewById(R.id.tv_righticon).performClick(); // 发布
        waitFor(form::isFinishing);
        assertTrue(form.isFinishing());
    }

    /**
     * The boss adds a customer on the customer form and picks the shop she belongs to (no screen of this
     * code opens the form for a new record: its new-record mode is the one it takes with no extras).
     */
    protected void customerAddedOnTheForm(Activity main, String name, String mobile) throws InterruptedException {
        Activity form = customerFormSaved(main, name, mobile);
        Activity shops = next(form);
        assertTrue(shops instanceof SelectShopActivity);
        ListView shopList = (ListView) shops.findViewById(R.id.shop_list);
        waitFor(() -> shopList.getAdapter().getCount() > 0);
        shopList.performItemClick(null, 0, 0);
        shops.findViewById(R.id.tv_righticon).performClick();
        returnResult(form, shops);
        waitFor(form::isFinishing);
        assertTrue(form.isFinishing());
    }

    /** The customer form for a new record, its name and mobile typed in, after 保存. */
    private Activity customerFormSaved(Activity main, String name, String mobile) throws InterruptedException {
        Activity form = Robolectric.buildActivity(CustomerFormActivity.class,
                new Intent(main, CustomerFormActivity.class)).setup().visible().get();
        ListView rows = (ListView) form.findViewById(R.id.group_list);
        waitFor(() -> rows.getAdapter() != null);
        scrolledField(rows, "请输入顾客名称").setText(name);
        scrolledField(rows, "请输入顾客手机").setText(mobile);
        form.findViewById(R.id.tv_righticon).performClick(); // 保存
        return form;
    }

    /** The shop manager adds a customer on the same form: his customer is his shop's, with no shop to pick. */
    protected void customerAddedByTheManager(Activity main, String name, String mobile) throws InterruptedException {
        Activity form = customerFormSaved(main, name, mobile);
        waitFor(form::isFinishing);
        assertTrue(form.isFinishing());
    }

    /** The boss logs in and adds a customer on the customer form; her main tabs. */
    protected AcMainTab customerAddedByTheBoss(String name, String mobile) throws InterruptedException {
        AcMainTab boss = loginAs("13800000000");
        customerAddedOnTheForm(boss, name, mobile);
        return boss;
    }

    /** The customer tab → the customer's row: her detail, with her cards loaded. */
    protected Activity customerDetail(AcMainTab main, String name) throws InterruptedException {
        main.findViewById(R.id.main_tab_customer).performClick();
        View tab = main.getWindow().getDecorView();
        waitFor(() -> first(tab, text(name)) != null);
        settle(); // the tab's list may load twice (its page and its resume)
        waitFor(() -> first(tab, text(name)) != null);
        View v = first(tab, text(name));
        while (!v.hasOnClickListeners() && !(v.getParent() instanceof ListView)) {
            v = (View) v.getParent();
        }
        if (v.hasOnClickListeners()) {
            v.performClick();
        } else {
            ListView list = (ListView) v.getParent();
            list.performItemClick(v, list.getPositionForView(v), 0);
        }
        Activity detail = next(main);
        assertTrue(detail instanceof CustomerDetailActivity);
        settle(); // the customer's cards load
        return detail;
    }
    /** The customer tab's view once it shows the name. */
    protected View customerTab(AcMainTab main, String name) throws InterruptedException {
        main.findViewById(R.id.main_tab_customer).performClick();
        View customers = main.findViewById(R.id.main_tab_content);
        waitFor(() -> shows(customers, name));
        return customers;
    }

    /** The customer tab → the name: the customer's detail. */
    protected Activity customerFromTheTab(AcMainTab main, String name) throws InterruptedException {
        View customers = customerTab(main, name);
        click(customers, name);
        Activity detail = next(main);
        assertTrue(detail instanceof CustomerDetailActivity);
        return detail;
    }

    /** The appointment list: no screen of this code opens AcOrderList; it reads no extras, so it is opened with a plain Intent. */
    protected AcOrderList appointmentList(AcMainTab main) {
        return Robolectric.buildActivity(AcOrderList.class, new Intent(main, AcOrderList.class))
                .setup().visible().get();
    }

    /**
     * The manager adds 赵小美 and books her on the appointment list's 添加预约 (the seed's 玻尿酸补水面膜 for
     * an hour with 李店长, at the shop's opening today); the list once it shows her booking.
     */
    protected AcOrderList bookedOnTheList(AcMainTab main) throws InterruptedException {
        customerAddedByTheManager(main, "赵小美", "13711112222");
        AcOrderList list = appointmentList(main);
        returnResult(list, bookingSaved(list));
        View rows = list.findViewById(R.id.order_list_listview);
        waitFor(() -> shown(rows, "赵小美") != null);
        return list;
    }

    /** The work tab's 预约: the shop's clerks, each with her bookings (ManagerTodoListActivity). */
    protected Activity bookingClerks(AcMainTab main) throws InterruptedException {
        main.findViewById(R.id.main_tab_work).performClick();
        waitFor(() -> textView(main.findViewById(R.id.group_list_view), "预约") != null);
        forgetStarted();
        click(main.findViewById(R.id.group_list_view), "预约");
        Activity clerks = next(main);
        assertTrue(clerks instanceof ManagerTodoListActivity);
        return clerks;
    }

    /** The manager's booking of 赵小美 (bookedOnTheList) opened as she does: 工作 → 预约 → 李店长 → 赵小美; its detail, loaded. */
    protected Activity bookingDetail(AcMainTab main) throws InterruptedException {
        bookedOnTheList(main);
        Activity clerks = bookingClerks(main);
        ListView clerkRows = clerks.findViewById(R.id.share_group_list);
        waitFor(() -> showsPart(clerkRows, "李店长"));
        pickRow(clerkRows, "李店长");
        Activity his = next(clerks);
        assertTrue(his instanceof BeauticianOrderListActivity);
        ListView bookings = his.findViewById(R.id.share_group_list);
        waitFor(() -> shows(bookings, "赵小美"));
        pickRow(bookings, "赵小美");
        Activity detail = next(his);
        assertTrue(detail instanceof OrderDetailActivity);
        waitFor(() -> "赵小美".equals(text(detail, R.id.appoint_detail_customer_name)));
        return detail;
    }

    /** The list's 添加预约: 赵小美, the project, an hour and 李店长 at the first half-hour cell (the shop's opening), 保存; the form, finished. */
    protected Activity bookingSaved(AcOrderList list) throws InterruptedException {
        tap(list, "添加预约");
        Activity form = next(list);
        bookingFilledUpToTheTime(form);
        TimeView times = (TimeView) form.findViewById(R.id.schedule_edit_choose_time);
        waitFor(times::isShown);
        assertTrue(times.isShown());
        tap(times, times.getWidth() / 8f, (6 + 18) * times.getResources().getDisplayMetrics().density); // the first half-hour cell: the shop's opening
        form.findViewById(R.id.tv_righticon).performClick(); // 保存
        waitFor(form::isFinishing);
        return form;
    }

    /** On the order form: picks the customer (赵小美), the project, an hour and the technician (李店长). */
    protected void bookingFilledUpToTheTime(Activity form) throws InterruptedException {
        form.findViewById(R.id.order_form_rel_customer).performClick(); // 顾客
        Activity customers = next(form);
        View customerRows = customers.findViewById(R.id.share_group_list);
        waitFor(() -> shown(customerRows, "赵小美") != null);
        pickShown((ListView) customerRows, "赵小美");
        returnResult(form, customers);
        assertEquals("赵小美", text(form, R.id.order_form_tv_customer_name));
        bookingProductTimeAndEmployee(form, "1小时");
    }

    /** On the order form: picks the project (玻尿酸补水面膜), the duration and the technician (李店长). */
    protected void bookingProductTimeAndEmployee(Activity form, String duration) throws InterruptedException {
        form.findViewById(R.id.order_form_rel_product).performClick(); // 项目
        Activity products = next(form);
        settle(); // the first tab's list answers before the other tab is asked for
        products.findViewById(R.id.product_item_radio).performClick();
        View productRows = products.findViewById(R.id.group_list);
        waitFor(() -> shown(productRows, "玻尿酸补水面膜") != null);
        clickable(shown(productRows, "玻尿酸补水面膜")).performClick();
        returnResult(form, products);
        assertEquals("玻尿酸补水面膜", text(form, R.id.order_form_tv_product_name));

        form.findViewById(R.id.order_form_rel_time).performClick(); // 时长
        Activity durations = next(form);
        View durationRows = durations.findViewById(R.id.group_list);
        waitFor(() -> shown(durationRows, duration) != null);
        clickable(shown(durationRows, duration)).performClick();
        returnResult(form, durations);

        form.findViewById(R.id.order_form_ll_employee).performClick(); // 技师
        Activity employees = next(form);
        ListView employeeRows = (ListView) employees.findViewById(R.id.employee_list);
        waitFor(() -> shown(employeeRows, "李店长") != null);
        pickShown(employeeRows, "李店长");
        returnResult(form, employees);
        assertEquals("李店长", text(form, R.id.order_form_tv_employee_name));
    }

    /** A touch (down, then up 50 ms later) at x, y of the view. */
    protected static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A touch at the middle of the shown word: a word drawn over an image button passes it to the button. */
    protected static void press(View root, String word) {
        View w = textView(root, word);
        assertTrue("no " + word, w != null);
        tap((View) w.getParent(), w.getLeft() + w.getWidth() / 2f, w.getTop() + w.getHeight() / 2f);
    }

    /** Taps the row of the list that shows text. */
    protected static void pickShown(ListView list, String text) {
        View row = shown(list, text);
        list.performItemClick(row, list.getPositionForView(row), 0);
    }

    /** v or the nearest parent of it that takes clicks. */
    protected static View clickable(View v) {
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The input of a form's cell whose name starts with this label. */
    protected static TextView cell(View rows, String label) {
        View name = find(rows, v -> v.getId() == R.id.item_name && String.valueOf(((TextView) v).getText()).startsWith(label));
        return (TextView) ((View) name.getParent()).findViewById(R.id.item_content);
    }

    /** Picks today on the first date cell of this name that holds no date yet. */
    protected static void today(View rows, String name) {
        View cell = find(rows, v -> v.getId() == R.id.item_name && name.equals(String.valueOf(((TextView) v).getText()))
                && ((TextView) ((View) v.getParent()).findViewById(R.id.item_content)).getText().length() == 0);
        while (!cell.hasOnClickListeners()) {
            cell = (View) cell.getParent();
        }
        cell.performClick();
        popup().getContentView().findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The boss's 转发有礼 (YY00ZFYL00 of the work tab: its Intent, with the "isUpdate" no screen here sets)
     * → 新增代金券: ¥30, 100 of them, running and valid today, 保存. The voucher list's screen, stopped.
     */
    protected ActivityController<CardCouponListActivity> voucherMadeByTheBoss() throws InterruptedException {
        Intent i = new Intent(loginAs("13800000000"), CardCouponListActivity.class);
        i.putExtra("intotype", MainWorkFragment.INTO_TYPE);
        i.putExtra("isUpdate", true);
        ActivityController<CardCouponListActivity> screen = Robolectric.buildActivity(CardCouponListActivity.class, i).setup();
        Activity list = screen.get();
        list.findViewById(R.id.tv_righticon).performClick(); // 新增代金券
        screen.pause().stop();
        Activity form = next(list);
        assertTrue(form instanceof CardCouponFormActivity);
        View rows = form.findViewById(R.id.group_list);
        cell(rows, "券金额").setText("30");
        cell(rows, "券数量").setText("100");
        today(rows, "活动时间*");
        today(rows, "至*");
        today(rows, "券有效期*");
        today(rows, "至*");
        form.findViewById(R.id.tv_righticon).performClick(); // 保存
        waitFor(form::isFinishing);
        assertTrue(form.isFinishing());
        return screen;
    }

    /** Scrolls down the list until the text shows; whether it did. */
    protected static boolean scrolledTo(ListView list, String text) {
        for (int i = list.getFirstVisiblePosition(); i < list.getCount() && textView(list, text) == null; i++) {
            list.setSelection(i);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return textView(list, text) != null;
    }

    /** The boss logs in: from her work tab, its 库存 tile. */
    protected Activity bossStock() throws InterruptedException {
        AcMainTab main = loginAs("13800000000");
        main.findViewById(R.id.main_tab_work).performClick();
        waitFor(() -> main.findViewById(R.id.group_list_view) != null);
        ListView groups = (ListView) main.findViewById(R.id.group_list_view);
        for (int i = 0; i < groups.getCount() && textView(groups, "库存") == null; i++) {
            groups.setSelection(i);
            shadowOf(Looper.getMainLooper()).idle();
        }
        tap(main, "库存");
        Activity stock = next(main);
        assertTrue(stock instanceof StockManageActivity);
        return stock;
    }

    /** Opens a tile of the work tab; the boss gets the shops' counts of that job. */
    protected Activity workTile(AcMainTab main, String tile) throws InterruptedException {
        main.findViewById(R.id.main_tab_work).performClick();
        waitFor(() -> main.findViewById(R.id.group_list_view) != null
                && textView(main.findViewById(R.id.group_list_view), tile) != null);
        click((ListView) main.findViewById(R.id.group_list_view), tile);
        Activity todo = next(main);
        assertTrue(todo instanceof BossTodoListActivity);
        return todo;
    }

    /**
     * The boss logged in, the gene page (GeneMainAc) as it opens: OpenGeneSuccessAc alone opens it, after a
     * paid opening, so it is started with the Intent that screen builds.
     */
    protected Activity geneMain() throws InterruptedException {
        loginAs("13800000000");
        forgetStarted();
        Activity gene = Robolectric.buildActivity(GeneMainAc.class,
                new Intent(RuntimeEnvironment.getApplication(), GeneMainAc.class)).setup().visible().get();
        settle();
        return gene;
    }

    /** A share posted from the share form (ShareMainActivity, which no screen of this code opens) and its detail, opened by 评论. */
    protected Activity shareDetail(AcMainTab main, String text) throws InterruptedException {
        Activity shares = Robolectric.buildActivity(ShareMainActivity.class, new Intent(main, ShareMainActivity.class))
                .setup().visible().get();
        shares.findViewById(R.id.tv_righticon).performClick();
        Activity form = next(shares);
        assertTrue(form instanceof FeedFormActivity);
        ((EditText) form.findViewById(R.id.feed_form_share_edit_text)).setText(text);
        form.findViewById(R.id.tv_righticon).performClick(); // 发布
        waitFor(form::isFinishing);
        returnResult(shares, form);
        waitFor(() -> shows(shares, text));
        shares.findViewById(R.id.comment_count).performClick(); // 评论
        Activity detail = next(shares);
        assertTrue(detail instanceof ShareDetailActivity);
        waitFor(() -> shows(detail, text));
        return detail;
    }

    /** The boss's 库存 → 盘点. */
    protected Activity bossStockCheck() throws InterruptedException {
        return open(bossStock(), "盘点");
    }

    /** Opens the given grid button of the stock screen: the product list of 入库, 出库 or 盘点. */
    protected Activity open(Activity stock, String button) throws InterruptedException {
        tap(stock, button);
        Activity list = next(stock);
        assertTrue(list instanceof NewStockInActivity);
        return list;
    }

    /** Picks the product on a stock product list (入库, 出库, 盘点) and goes on to the screen of its quantity. */
    protected Activity pick(Activity list, String product) throws InterruptedException {
        tap(list, product);
        tap(list, "下一步（1/30）");
        Activity sure = next(list);
        assertTrue(sure instanceof NewStockOutSureActivity);
        return sure;
    }

    /** Counts the product as qty on 盘点's product list and finishes the check: the check's detail it opens. */
    protected Activity counted(Activity check, String product, String qty) throws InterruptedException {
        Activity count = pick(check, product);
        ((EditText) count.findViewById(R.id.stock_in_num_edit)).setText(qty);
        tap(count, "完成");
        waitFor(count::isFinishing);
        Activity detail = next(count);
        assertTrue(detail instanceof StockCheckItemListActivity);
        return detail;
    }

    /** The bill tab → 开单: the screen that finds the member, or opens 散客开单. */
    protected Activity billSearch(AcMainTab main) throws InterruptedException {
        main.findViewById(R.id.main_tab_bill).performClick();
        waitFor(() -> page(main, "INIT") != null);
        main.findViewById(R.id.iv_billing_add).performClick();
        return next(main);
    }

    /** On 开单: the member found by her mobile → 开单; her bill. */
    protected Activity memberBill(Activity search, String mobile) throws InterruptedException {
        assertTrue(search instanceof BillSearchMembersActivity);
        ((VerifyEditText) search.findViewById(R.id.et_phone)).setContent(mobile);
        search.findViewById(R.id.tv_search).performClick();
        waitFor(() -> search.findViewById(R.id.ll_content).isShown());
        search.findViewById(R.id.tv_bill_ok).performClick();
        Activity bill = next(search);
        assertTrue(bill instanceof BillActivity);
        return bill;
    }

    /** On a bill: the add button (添加产品, 添加项目, 添加疗程卡, ...) → the first item its picker lists. */
    protected void firstItemAdded(Activity bill, int add) throws InterruptedException {
        bill.findViewById(add).performClick();
        Activity picker = next(bill);
        assertTrue(picker instanceof BillCheckProductActivity);
        RecyclerView items = picker.findViewById(R.id.rv_list);
        waitFor(() -> row(items, 0) != null);
        row(items, 0).performClick();
        returnResult(bill, picker);
    }

    /** On a bill: the n-th row's 服务员工 → the clerk → 确定; the row then shows her. */
    protected void rowServedBy(Activity bill, View rows, int n, String clerk) throws InterruptedException {
        row(rows, n).findViewById(R.id.tv_staff).performClick(); // 服务员工
        Activity pick = next(bill);
        assertTrue(pick instanceof SelectOperatorActivity);
        ExpandableListView staff = pick.findViewById(R.id.expandableListView);
        scrollTo(staff, clerk);
        View at = textView(staff, clerk);
        while (at.getParent() != staff) {
            at = (View) at.getParent();
        }
        int position = staff.getPositionForView(at);
        staff.performItemClick(at, position, staff.getItemIdAtPosition(position));
        pick.findViewById(R.id.commit).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast(), pick.isFinishing());
        returnResult(bill, pick);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); // the next frame lays the row out
        assertEquals(clerk + ",", ((TextView) row(rows, n).findViewById(R.id.tv_staff)).getText().toString());
    }

    /** The bill tab's first serving bill → 结账: the amount to pay, paid in cash (现金支付) → 完成. */
    protected void firstBillPaidInCash(AcMainTab main, String amount) throws InterruptedException {
        RecyclerView serving = page(main, "INIT").findViewById(R.id.rv_refresh);
        // a resume empties the list and loads it again: the reloaded rows
        waitFor(() -> serving.getAdapter().getItemCount() > 0 && row(serving, 0) != null);
        row(page(main, "INIT").findViewById(R.id.rv_refresh), 0).findViewById(R.id.tv_check_out).performClick();
        Activity settle = next(main);
        assertTrue(settle instanceof CashierSettlementActivity);
        waitFor(() -> showsPart(settle.findViewById(R.id.tv_pay_money), amount));
        settle.findViewById(R.id.ll_cash).performClick(); // 现金支付
        settle.findViewById(R.id.tv_finish).performClick();
        waitFor(settle::isFinishing);
        assertTrue(settle.isFinishing());
    }

    /** On the manager's main tabs: a walk-in bill with the seed's product 玻尿酸补水面膜 at the cashier and, if asked, paid in cash. */
    protected void billAtTheCashier(ActivityController<AcMainTab> mainScreen, boolean pay) throws InterruptedException {
        AcMainTab main = mainScreen.get();
        Activity search = billSearch(main);
        search.findViewById(R.id.tv_fit).performClick(); // 散客开单
        Activity bill = next(search);
        firstItemAdded(bill, R.id.ll_add_product);
        waitFor(() -> showsPart(bill.findViewById(R.id.rv_refresh), "玻尿酸补水面膜"));
        bill.findViewById(R.id.tv_save).performClick();
        waitFor(bill::isFinishing);
        returnResult(search, bill);
        if (!pay) {
            return;
        }
        mainScreen.pause().resume();
        firstBillPaidInCash(main, "¥128.00");
    }
}
