package com.ralbevex.cynevio;

import static com.ralbevex.cynevio.Screens.page;
import static com.ralbevex.cynevio.Screens.row;
import static com.ralbevex.cynevio.Screens.showsPart;
import static com.ralbevex.cynevio.Screens.textView;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralbevex.cynevio.activity.AcMainTab;
import com.ralbevex.cynevio.activity.bill.CashierSettlementActivity;

import org.robolectric.android.controller.ActivityController;

/** The analysis jobs' steps: the shop manager's walk-in bill at the cashier, and a tile of the work tab. */
public abstract class AnalysisTestBase extends CatalogTestBase {
    /** The seed's product that the walk-in bill takes. */
    private static final String PRODUCT = "玻尿酸补水面膜";

    /** The manager opens a walk-in bill with the product and, unless told not to, pays it in cash. */
    protected void billAtTheCashier(boolean pay) throws InterruptedException {
        ActivityController<AcMainTab> mainScreen = managerMainScreen();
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
        waitFor(() -> showsPart(bill.findViewById(R.id.rv_refresh), PRODUCT));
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

    /** Opens the work tab and taps the tile with this name. */
    protected Activity openTile(AcMainTab main, String name) throws InterruptedException {
        main.findViewById(R.id.main_tab_work).performClick();
        waitFor(() -> main.findViewById(R.id.group_list_view) != null);
        ListView tiles = (ListView) main.findViewById(R.id.group_list_view);
        View v = null;
        for (int i = 0; v == null && i < tiles.getAdapter().getCount(); i++) { // scrolls as a user would
            tiles.setSelection(i);
            shadowOf(Looper.getMainLooper()).idle();
            v = textView(tiles, name);
        }
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        return next(main);
    }
}
