package com.ralbevex.cynevio;

import static com.ralbevex.cynevio.Screens.click;
import static com.ralbevex.cynevio.Screens.list;
import static com.ralbevex.cynevio.Screens.page;
import static com.ralbevex.cynevio.Screens.row;
import static com.ralbevex.cynevio.Screens.showsPart;
import static com.ralbevex.cynevio.Screens.text;
import static com.ralbevex.cynevio.Screens.textView;
import static com.ralbevex.cynevio.Screens.type;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralbevex.cynevio.activity.AcLogin;
import com.ralbevex.cynevio.activity.AcMainTab;
import com.ralbevex.cynevio.activity.bill.CashierSettlementActivity;
import com.ralbevex.cynevio.activity.notification.NotificationActivity;
import com.ralbevex.cynevio.activity.usercenter.AcPersonInfoNew;
import com.ralbevex.cynevio.activity.usercenter.DataSettingActivity;
import com.ralbevex.cynevio.activity.usercenter.MainSettingActivity;
import com.ralbevex.cynevio.activity.usercenter.SafeActivity;
import com.ralbevex.cynevio.activity.usercenter.SettingActivity;

import com.ralbevex.cynevio.util.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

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
        AcMainTab main = loginAs("13800000000");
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

    /** On the manager's main tabs: a walk-in bill with the seed's product 玻尿酸补水面膜 at the cashier and, if asked, paid in cash. */
    protected void billAtTheCashier(ActivityController<AcMainTab> mainScreen, boolean pay) throws InterruptedException {
        AcMainTab main = mainScreen.get();
        main.findViewById(R.id.main_tab_bill).performClick();
        waitFor(() -> page(main, "INIT") != null);
        main.findViewById(R.id.iv_billing_add).performClick();
        Activity search = next(main);
        search.findViewById(R.id.tv_fit).performClick(); // 散客开单
        Activity bill = next(search);
        bill.findViewById(R.id.ll_add_product).performClick();
        Activity picker = next(bill);
        RecyclerView items = picker.findViewById(R.id.rv_list);
        waitFor(() -> row(items, 0) != null);
        row(items, 0).performClick();
        returnResult(bill, picker);
        waitFor(() -> showsPart(bill.findViewById(R.id.rv_refresh), "玻尿酸补水面膜"));
        bill.findViewById(R.id.tv_save).performClick();
        waitFor(bill::isFinishing);
        returnResult(search, bill);
        if (!pay) {
            return;
        }
        mainScreen.pause().resume();
        waitFor(() -> row(page(main, "INIT").findViewById(R.id.rv_refresh), 0) != null);
        row(page(main, "INIT").findViewById(R.id.rv_refresh), 0).findViewById(R.id.tv_check_out).performClick();
        Activity settle = next(main);
        assertTrue(settle instanceof CashierSettlementActivity);
        waitFor(() -> showsPart(settle.findViewById(R.id.tv_pay_money), "¥128.00"));
        settle.findViewById(R.id.ll_cash).performClick(); // 现金支付
        settle.findViewById(R.id.tv_finish).performClick();
        waitFor(settle::isFinishing);
        assertTrue(settle.isFinishing());
    }
}
