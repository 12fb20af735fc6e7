package com.ralbevex.cynevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ralbevex.cynevio.activity.AcLogin;
import com.ralbevex.cynevio.activity.AcMainTab;
import com.ralbevex.cynevio.activity.analyze.DataAnalyzeActivity;
import com.ralbevex.cynevio.activity.analyze.DataAnalyzeListActivity;
import com.ralbevex.cynevio.activity.bill.CashierSettlementActivity;
import com.ralbevex.cynevio.fragment.BillListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The reports that count what the cashier did, and commissions. A bill is opened and paid at the
 * cashier by the seed's shop manager (as CashierJobsTest does it: 散客 with the seed's
 * 玻尿酸补水面膜 at ¥128.00); the boss then reads the analyses from the work tab.
 */
public class AnalysisAndCommissionJobsTest extends AppTestBase {

    private static final String PRODUCT = "玻尿酸补水面膜";

    private AcMainTab login(String mobile) throws InterruptedException {
        Activity login = Robolectric.buildActivity(AcLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.login_et_mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.login_et_password)).setText("123456");
        login.findViewById(R.id.btn_action).performClick();
        return (AcMainTab) next(login);
    }

    /** The manager opens a walk-in bill with the product and, unless told not to, pays it in cash. */
    private void billAtTheCashier(boolean pay) throws InterruptedException {
        Activity login = Robolectric.buildActivity(AcLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.login_et_mobile)).setText("13800000002");
        ((EditText) login.findViewById(R.id.login_et_password)).setText("123456");
        login.findViewById(R.id.btn_action).performClick();
        waitFor(login::isFinishing);
        ActivityController<AcMainTab> mainScreen =
                Robolectric.buildActivity(AcMainTab.class, shadowOf(login).getNextStartedActivity()).setup();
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
        waitFor(() -> shows(bill.findViewById(R.id.rv_refresh), PRODUCT));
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
        waitFor(() -> shows(settle.findViewById(R.id.tv_pay_money), "¥128.00"));
        settle.findViewById(R.id.ll_cash).performClick(); // 现金支付
        settle.findViewById(R.id.tv_finish).performClick();
        waitFor(settle::isFinishing);
        assertTrue(settle.isFinishing());
    }

    @Test
    public void billPaidAtTheCashierIsCountedInTheIncomeAnalysis() throws Exception {
        billAtTheCashier(true);

        AcMainTab main = login("13800000000"); // the boss
        Activity analysis = openTile(main, "数据分析");
        assertTrue(analysis instanceof DataAnalyzeActivity);
        waitFor(() -> "￥128.00".equals(text(analysis, R.id.tv_in_left_value)));
        assertEquals("￥128.00", text(analysis, R.id.tv_in_left_value)); // today's income
        assertEquals("￥128.00", text(analysis, R.id.tv_product));
        assertEquals("￥0.00", text(analysis, R.id.tv_xm));
        assertEquals("1", text(analysis, R.id.tv_ke_count)); // one guest, new, of unknown gender
        assertEquals("1", text(analysis, R.id.tv_new));
        assertEquals("0", text(analysis, R.id.tv_old));
        assertEquals("1", text(analysis, R.id.tv_wei));

        analysis.findViewById(R.id.ll_product).performClick();
        Activity products = next(analysis);
        assertTrue(products instanceof DataAnalyzeListActivity);
        RecyclerView rows = products.findViewById(R.id.rv_refresh);
        waitFor(() -> row(rows, 0) != null);
        assertTrue(shows(row(rows, 0), PRODUCT));
        assertTrue(shows(row(rows, 0), "128.00"));
    }

    @Test
    public void billNotYetPaidIsNotCountedAsIncome() throws Exception {
        billAtTheCashier(false);

        AcMainTab main = login("13800000000");
        Activity analysis = openTile(main, "数据分析");
        waitFor(() -> "0".equals(text(analysis, R.id.tv_ke_count)));
        assertEquals("￥0.00", text(analysis, R.id.tv_in_left_value));
        assertEquals("￥0.00", text(analysis, R.id.tv_product));
        assertEquals("0", text(analysis, R.id.tv_ke_count));
    }

    // ------------------------------------------------------------------ helpers

    /** Opens the work tab and taps the tile with this name. */
    private Activity openTile(AcMainTab main, String name) throws InterruptedException {
        main.findViewById(R.id.main_tab_work).performClick();
        waitFor(() -> main.findViewById(R.id.group_list_view) != null);
        ListView tiles = (ListView) main.findViewById(R.id.group_list_view);
        View v = null;
        for (int i = 0; v == null && i < tiles.getAdapter().getCount(); i++) { // scrolls as a user would
            tiles.setSelection(i);
            shadowOf(Looper.getMainLooper()).idle();
            v = find(tiles, name);
        }
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        return next(main);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The shown TextView under root whose text is the given one, or null. */
    private static TextView find(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = find(((ViewGroup) root).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** the view of the bill tab's list of one status (INIT, WAIT_PAY, PAYED, CANCEL), or null */
    private static View page(AcMainTab main, String status) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof BillListFragment && status.equals(f.getArguments().getString("type"))) {
                return f.getView();
            }
        }
        return null;
    }

    /** the row at a position of a list, once laid out */
    private static View row(View list, int position) {
        RecyclerView.ViewHolder h = ((RecyclerView) list).findViewHolderForAdapterPosition(position);
        return h == null ? null : h.itemView;
    }

    /** Whether a TextView under root shows text that contains the given one. */
    private static boolean shows(View root, String text) {
        if (root == null || !root.isShown()) {
            return false;
        }
        if (root instanceof TextView && String.valueOf(((TextView) root).getText()).contains(text)) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Hands the result that child finished with back to the screen that started it. */
    private static void returnResult(Activity parent, Activity child) {
        ShadowActivity c = shadowOf(child);
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), c.getResultCode(), c.getResultIntent());
    }
}
