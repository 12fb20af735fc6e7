/*
 * Robolectric tests of stocking in at the boss's warehouse. A product stocked in shows in the
 * in-records and the 入库 screen's choice is cleared. A stock-in with no production date is refused.
 * stockIn fills the confirm screen, picks today's date, confirms and returns the result to the 入库
 * screen. It then returns the screen the confirm screen starts.
 */
package com.ralbevex.cynevio;

import static com.ralbevex.cynevio.Screens.textView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralbevex.cynevio.activity.stock.NewStockInActivity;
import com.ralbevex.cynevio.activity.stock.NewStockListActivity;
import com.ralbevex.cynevio.activity.stock.NewStockSuccessfulActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class StockJobsTest extends AppTestBase {

    /** Stocks in qty of the product on the 入库 screen: quantity, production date and cost price, confirm. */
    private Activity stockIn(Activity in, String product, String qty) throws InterruptedException {
        Activity sure = pick(in, product);
        ((EditText) sure.findViewById(R.id.stock_in_num_edit)).setText(qty);
        ((EditText) sure.findViewById(R.id.stock_in_money_edit)).setText("12.50");
        sure.findViewById(R.id.stock_in_date_edit).performClick();
        PopupWindow date = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        date.getContentView().findViewById(R.id.btn_ok).performClick(); // today
        tap(sure, "确认入库(1/30)");
        waitFor(sure::isFinishing);
        // The confirm screen's result is handed to the 入库 screen before that screen is checked for
        // its cleared choice.
        returnResult(in, sure);
        // The success screen is started by the confirm screen, so it is read from sure.
        return next(sure);
    }

    @Test
    public void productsStockedInShowInTheInRecords() throws Exception {
        Activity stock = bossStock();
        assertEquals("星河美容总仓", ((TextView) stock.findViewById(R.id.tv_title)).getText().toString());
        tap(stock, "入库");
        Activity in = next(stock);
        assertTrue(in instanceof NewStockInActivity);
        Activity done = stockIn(in, "玫瑰保湿面霜", "5");
        assertTrue(done instanceof NewStockSuccessfulActivity);
        assertTrue(textView(done.getWindow().getDecorView(), "已成功入库") != null);

        // back on 入库 the choice is cleared; its 入库记录 lists the new order of this warehouse
        waitFor(() -> textView(in.getWindow().getDecorView(), "下一步（0/30）") != null);
        assertTrue(textView(in.getWindow().getDecorView(), "下一步（0/30）") != null);
        tap(in, "入库记录");
        Activity records = next(in);
        assertTrue(records instanceof NewStockListActivity);
        ListView list = (ListView) records.findViewById(R.id.stock_list_data_xlist);
        waitFor(() -> textView(list, "星河美容总仓") != null);
        // Subtracting the header and footer views leaves the data rows, so exactly one order is
        // listed.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertTrue(textView(list, "星河美容总仓") != null);
    }

    @Test
    public void stockInWithoutAProductionDateIsRefusedAndStays() throws Exception {
        Activity stock = bossStock();
        tap(stock, "入库");
        Activity sure = pick(next(stock), "玫瑰保湿面霜");
        ((EditText) sure.findViewById(R.id.stock_in_num_edit)).setText("5");
        ((EditText) sure.findViewById(R.id.stock_in_money_edit)).setText("12.50");
        // No date was picked, so the confirm must only raise the date toast, start nothing and
        // stay open.
        tap(sure, "确认入库(1/30)");
        assertEquals("请填写生产日期", ShadowToast.getTextOfLatestToast());
        assertFalse(sure.isFinishing());
        assertNull(shadowOf(sure).getNextStartedActivity());
    }
}
