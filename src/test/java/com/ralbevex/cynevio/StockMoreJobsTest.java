package com.ralbevex.cynevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralbevex.cynevio.activity.common.AcCommonChooseItemText;
import com.ralbevex.cynevio.activity.AcLogin;
import com.ralbevex.cynevio.activity.AcMainTab;
import com.ralbevex.cynevio.activity.stock.NewStockDetailActivity;
import com.ralbevex.cynevio.activity.stock.NewStockInActivity;
import com.ralbevex.cynevio.activity.stock.NewStockInfoDetailActivity;
import com.ralbevex.cynevio.activity.stock.NewStockListActivity;
import com.ralbevex.cynevio.activity.stock.NewStockOutRecordDetailActivity;
import com.ralbevex.cynevio.activity.stock.NewStockOutSureActivity;
import com.ralbevex.cynevio.activity.stock.NewStockSuccessfulActivity;
import com.ralbevex.cynevio.activity.stock.StockHistoricalRecordActivity;
import com.ralbevex.cynevio.activity.stock.StockManageActivity;
import com.ralbevex.cynevio.activity.user.EmployeeListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StockMoreJobsTest extends AppTestBase {

    private AcMainTab login() throws InterruptedException {
        // the user granted the phone state the work tab asks for at an earlier start
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity login = Robolectric.buildActivity(AcLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.login_et_mobile)).setText("13800000000");
        ((EditText) login.findViewById(R.id.login_et_password)).setText("123456");
        login.findViewById(R.id.btn_action).performClick();
        return (AcMainTab) next(login);
    }

    /** The shown TextView under root whose text is the given one, or null. */
    private static TextView text(View root, String text) {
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

    /** Clicks what a user taps to reach the shown text: the text or its nearest clickable parent. */
    private void tap(Activity a, String label) throws InterruptedException {
        View[] v = new View[1];
        waitFor(() -> (v[0] = text(a.getWindow().getDecorView(), label)) != null);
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
    private void scrollTo(ListView list, String label) throws InterruptedException {
        waitFor(() -> list.getAdapter() != null && list.getCount() > 0);
        for (int i = 0; i < list.getCount() && text(list, label) == null; i++) {
            list.setSelection(i);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Taps the list's row that shows the text, the way a tap on a row reaches the list. */
    private void tapRow(ListView list, String label) throws InterruptedException {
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

    private Activity openStock() throws InterruptedException {
        AcMainTab main = login();
        main.findViewById(R.id.main_tab_work).performClick();
        waitFor(() -> main.findViewById(R.id.group_list_view) != null);
        scrollTo((ListView) main.findViewById(R.id.group_list_view), "库存");
        tap(main, "库存");
        Activity stock = next(main);
        assertTrue(stock instanceof StockManageActivity);
        return stock;
    }

    /** Opens the given grid button of the stock screen: the product list of 入库 or 出库. */
    private Activity open(Activity stock, String button) throws InterruptedException {
        tap(stock, button);
        Activity list = next(stock);
        assertTrue(list instanceof NewStockInActivity);
        return list;
    }

    /** Picks the product on the product list and goes on to the confirm screen. */
    private Activity pick(Activity list, String product) throws InterruptedException {
        tap(list, product);
        tap(list, "下一步（1/30）");
        Activity sure = next(list);
        assertTrue(sure instanceof NewStockOutSureActivity);
        return sure;
    }

    /** Stocks in qty of the product through 入库 at a cost price of 12.50. */
    private void stockIn(Activity stock, String product, String qty) throws InterruptedException {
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

    @Test
    public void aProductStockedInShowsItsCountInTheStockDetails() throws Exception {
        Activity stock = openStock();
        stockIn(stock, "玫瑰保湿面霜", "5");

        tap(stock, "库存详情");
        Activity details = next(stock);
        assertTrue(details instanceof NewStockDetailActivity);
        ListView products = (ListView) details.findViewById(R.id.stock_detail_listView);
        waitFor(() -> text(products, "玫瑰保湿面霜") != null);
        assertEquals("5", ((TextView) products.findViewById(R.id.productStockCount)).getText().toString());
        tap(details, "玫瑰保湿面霜");
        Activity product = next(details);
        assertTrue(product instanceof NewStockInfoDetailActivity);
        View root = product.getWindow().getDecorView();
        waitFor(() -> text(root, "星河美容总仓") != null);
        assertEquals("玫瑰保湿面霜", ((TextView) product.findViewById(R.id.productName)).getText().toString());
        assertEquals("5", ((TextView) product.findViewById(R.id.productStockCount)).getText().toString());
        // the warehouse's row: its count and the cost at the price stocked in (5 × 12.50)
        assertTrue(text(root, "5瓶") != null);
        assertEquals("62.50", ((TextView) product.findViewById(R.id.product_cost)).getText().toString());

        // its 历史记录 lists the stock-in of this warehouse: +5, 采购入库
        tap(product, "历史记录");
        Activity history = next(product);
        assertTrue(history instanceof StockHistoricalRecordActivity);
        ListView log = (ListView) history.findViewById(R.id.stock_list_data_xlist);
        waitFor(() -> text(log, "+5") != null);
        assertEquals(1, log.getAdapter().getCount() - log.getHeaderViewsCount() - log.getFooterViewsCount());
        assertTrue(text(log, "+5") != null);
        assertTrue(text(log, "库存类型：采购入库") != null);
    }

    @Test
    public void anOutRecordOpensItsDetailWithTheProductsTakenOut() throws Exception {
        Activity stock = openStock();
        stockIn(stock, "玫瑰保湿面霜", "5");

        Activity out = open(stock, "出库");
        Activity sure = pick(out, "玫瑰保湿面霜");
        ((EditText) sure.findViewById(R.id.stock_in_num_edit)).setText("2");
        sure.findViewById(R.id.tv_stock_out_type).performClick();
        Activity types = next(sure);
        assertTrue(types instanceof AcCommonChooseItemText);
        scrollTo((ListView) types.findViewById(R.id.group_list), "报废");
        tap(types, "报废");
        returnResult(sure, types);
        sure.findViewById(R.id.tv_stock_receiptor).performClick();
        Activity staff = next(sure);
        assertTrue(staff instanceof EmployeeListActivity);
        tapRow((ListView) staff.findViewById(R.id.expandableListView), "李店长");
        returnResult(sure, staff);
        tap(sure, "确认出库(1/30)");
        waitFor(sure::isFinishing);
        returnResult(out, sure);

        tap(out, "出库记录");
        Activity records = next(out);
        assertTrue(records instanceof NewStockListActivity);
        tap(records, "星河美容总仓");
        Activity detail = next(records);
        assertTrue(detail instanceof NewStockOutRecordDetailActivity);
        View root = detail.getWindow().getDecorView();
        waitFor(() -> text(root, "李店长") != null);
        assertEquals("星河美容总仓", ((TextView) detail.findViewById(R.id.tv_out_stock_name)).getText().toString());
        assertEquals("李店长", ((TextView) detail.findViewById(R.id.tv_get_name)).getText().toString());
        assertEquals("王老板", ((TextView) detail.findViewById(R.id.tv_operator_name)).getText().toString());
        ListView products = (ListView) detail.findViewById(R.id.detail_data_list_view);
        scrollTo(products, "玫瑰保湿面霜"); // below the order's head
        assertTrue(text(products, "玫瑰保湿面霜") != null);
        assertEquals("2", ((TextView) products.findViewById(R.id.tv_stock_in_count)).getText().toString());
    }
}
