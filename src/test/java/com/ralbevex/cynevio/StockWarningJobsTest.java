package com.ralbevex.cynevio;

import static com.ralbevex.cynevio.Screens.shows;
import static com.ralbevex.cynevio.Screens.showsPart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ralbevex.cynevio.activity.stock.NewStockInActivity;
import com.ralbevex.cynevio.activity.stock.NewStockOutSureActivity;
import com.ralbevex.cynevio.activity.stock.StockCheckItemListActivity;
import com.ralbevex.cynevio.activity.stock.StockInAndOutLogActivity;

import org.junit.Test;

/** The stock's warnings (库存预警), a product's in/out log (出入库流水) and dispatches a shop handles. */
public class StockWarningJobsTest extends StockTestBase {

    /** The lines of a check (盘点) of the product counted as qty: the check's detail. */
    private Activity counted(Activity stock, String product, String qty) throws InterruptedException {
        tap(stock, "盘点");
        Activity check = next(stock);
        assertTrue(check instanceof NewStockInActivity);
        tap(check, product);
        tap(check, "下一步（1/30）");
        Activity count = next(check);
        assertTrue(count instanceof NewStockOutSureActivity);
        ((EditText) count.findViewById(R.id.stock_in_num_edit)).setText(qty);
        tap(count, "完成");
        waitFor(count::isFinishing);
        Activity detail = next(count);
        assertTrue(detail instanceof StockCheckItemListActivity);
        return detail;
    }

    @Test
    public void aProductsInAndOutLogListsEachStockInWithItsCount() throws Exception {
        Activity stock = openStock();
        stockIn(stock, "玫瑰保湿面霜", "5");
        stockIn(stock, "玫瑰保湿面霜", "3");

        // a check's line of the product offers its 明细: the warehouse's in and out orders of it
        Activity detail = counted(stock, "玫瑰保湿面霜", "8");
        ListView lines = (ListView) detail.findViewById(R.id.group_list);
        scrollTo(lines, "玫瑰保湿面霜");
        View row = (View) text(lines, "玫瑰保湿面霜").getParent();
        row.findViewById(R.id.stock_item_stock_detail_text_view).performClick();
        Activity log = next(detail);
        assertTrue(log instanceof StockInAndOutLogActivity);
        assertEquals("星河之选-玫瑰保湿面霜", text(log, R.id.header));
        ListView orders = (ListView) log.findViewById(R.id.common_xlistview);
        waitFor(() -> shows(orders, "订单数量 3"));
        assertEquals(2, orders.getAdapter().getCount() - orders.getHeaderViewsCount() - orders.getFooterViewsCount());
        View newest = orders.getChildAt(orders.getHeaderViewsCount());
        assertTrue(shows(newest, "入库数量"));
        assertTrue(shows(newest, "订单数量 3")); // the newest first
        assertTrue(Screens.find(orders, Screens.text("订单数量 5")) != null);
    }

    private static String text(Activity a, int id) {
        return Screens.text(a, id);
    }
}
