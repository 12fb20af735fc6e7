package com.ralbevex.cynevio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralbevex.cynevio.activity.AcLogin;
import com.ralbevex.cynevio.activity.AcMainTab;
import com.ralbevex.cynevio.activity.stock.NewStockSuccessfulActivity;
import com.ralbevex.cynevio.activity.stock.StockManageActivity;
import com.ralbevex.cynevio.activity.stock.StockWareHouseSettingActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** 调库: a shop warehouse asks the head warehouse for products; the head warehouse approves or rejects. */
/** The stock jobs' steps: the boss logs in, opens 库存 from the work tab and stocks products in. */
public abstract class StockTestBase extends AppTestBase {

    protected AcMainTab main;

    protected AcMainTab login() throws InterruptedException {
        // the user granted the phone state the work tab asks for at an earlier start
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity login = Robolectric.buildActivity(AcLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.login_et_mobile)).setText("13800000000");
        ((EditText) login.findViewById(R.id.login_et_password)).setText("123456");
        login.findViewById(R.id.btn_action).performClick();
        return (AcMainTab) next(login);
    }

    /** The shown TextView under root whose text is the given one, or null. */
    protected static TextView text(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()))) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = text(((ViewGroup) root).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Taps the list's row that shows the text, the way a tap on a row reaches the list. */
    protected void tapRow(ListView list, String label) throws InterruptedException {
        scrollTo(list, label);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (text(row, label) != null) {
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    protected Activity openStock() throws InterruptedException {
        main = login();
        main.findViewById(R.id.main_tab_work).performClick();
        waitFor(() -> main.findViewById(R.id.group_list_view) != null);
        scrollTo((ListView) main.findViewById(R.id.group_list_view), "库存");
        tap(main, "库存");
        Activity stock = next(main);
        assertTrue(stock instanceof StockManageActivity);
        return stock;
    }

    /** Stocks in qty of the product through 入库 at a cost price of 12.50. */
    protected void stockIn(Activity stock, String product, String qty) throws InterruptedException {
        Activity sure = pick(open(stock, "入库"), product);
        ((EditText) sure.findViewById(R.id.stock_in_num_edit)).setText(qty);
        ((EditText) sure.findViewById(R.id.stock_in_money_edit)).setText("12.50");
        sure.findViewById(R.id.stock_in_date_edit).performClick();
        PopupWindow date = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        date.getContentView().findViewById(R.id.btn_ok).performClick(); // today
        tap(sure, "确认入库(1/30)");
        waitFor(sure::isFinishing);
        assertTrue(next(sure) instanceof NewStockSuccessfulActivity);
    }

    /** Opens 设置 → 库管设置 from the stock screen: the warehouse settings list. */
    protected Activity openWarehouses(Activity settings) throws InterruptedException {
        tap(settings, "库管设置");
        Activity houses = next(settings);
        assertTrue(houses instanceof StockWareHouseSettingActivity);
        return houses;
    }
}
