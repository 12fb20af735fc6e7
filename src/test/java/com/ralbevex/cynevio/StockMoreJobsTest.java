/*
 * Robolectric tests of the warehouse screens after a stock-in. They cover the stock details, a
 * product's per-warehouse count, cost and history, and an out-record's detail after stock is taken
 * out as scrapped to a chosen receiver. Both tests start with openStock and stockIn and then
 * follow each started screen. Choices made on child screens are handed back with returnResult so
 * the calling screen sees them.
 */
package com.ralbevex.cynevio;

import static com.ralbevex.cynevio.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbevex.cynevio.activity.common.AcCommonChooseItemText;
import com.ralbevex.cynevio.activity.stock.NewStockDetailActivity;
import com.ralbevex.cynevio.activity.stock.NewStockInfoDetailActivity;
import com.ralbevex.cynevio.activity.stock.NewStockListActivity;
import com.ralbevex.cynevio.activity.stock.NewStockOutRecordDetailActivity;
import com.ralbevex.cynevio.activity.stock.StockHistoricalRecordActivity;
import com.ralbevex.cynevio.activity.user.EmployeeListActivity;

import org.junit.Test;

public class StockMoreJobsTest extends StockTestBase {

    @Test
    public void aProductStockedInShowsItsCountInTheStockDetails() throws Exception {
        Activity stock = openStock();
        // Every number checked below follows from these 5 units: the counts, the 5瓶 row, the cost
        // and the +5 history line.
        stockIn(stock, "玫瑰保湿面霜", "5");

        tap(stock, "库存详情");
        Activity details = next(stock);
        assertTrue(details instanceof NewStockDetailActivity);
        ListView products = (ListView) details.findViewById(R.id.stock_detail_listView);
        waitFor(() -> text(products, "玫瑰保湿面霜") != null);
        // findViewById on the list returns the first bound count view, which is the stocked
        // product's row.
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
        // Subtracting the header and footer views leaves exactly one history line.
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
        // The out type is picked on its own screen, and its result has to reach the confirm screen
        // before the receiver is chosen.
        sure.findViewById(R.id.tv_stock_out_type).performClick();
        Activity types = next(sure);
        assertTrue(types instanceof AcCommonChooseItemText);
        // Scrolls first so that the 报废 row is bound before the tap looks for it.
        scrollTo((ListView) types.findViewById(R.id.group_list), "报废");
        tap(types, "报废");
        returnResult(sure, types);
        sure.findViewById(R.id.tv_stock_receiptor).performClick();
        Activity staff = next(sure);
        assertTrue(staff instanceof EmployeeListActivity);
        // The receiver comes from the staff list, and its result goes back to the confirm screen
        // like the type's.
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
        // The detail loads after opening, so the wait is for the receiver's name.
        waitFor(() -> text(root, "李店长") != null);
        assertEquals("星河美容总仓", ((TextView) detail.findViewById(R.id.tv_out_stock_name)).getText().toString());
        assertEquals("李店长", ((TextView) detail.findViewById(R.id.tv_get_name)).getText().toString());
        assertEquals("王老板", ((TextView) detail.findViewById(R.id.tv_operator_name)).getText().toString());
        ListView products = (ListView) detail.findViewById(R.id.detail_data_list_view);
        scrollTo(products, "玫瑰保湿面霜"); // below the order's head
        assertTrue(text(products, "玫瑰保湿面霜") != null);
        // The first count view in the product list belongs to the taken-out line: 2 of the 5
        // stocked in.
        assertEquals("2", ((TextView) products.findViewById(R.id.tv_stock_in_count)).getText().toString());
    }
}
