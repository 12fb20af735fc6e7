/*
 * Robolectric tests of the boss's stock check and stock-in screens. They cover counting a product,
 * refusing an empty count, settling an abnormal line, an in-record's detail, the stock by brand
 * and a product counted after its QR code is scanned. count and records chain the check screen to
 * its count, detail and record screens. Each child's result is handed back with receiveResult so
 * the calling screen reacts as after a return. frameOf draws a QR code into a camera preview
 * frame, which is fed to the scan screen through Robolectric's shadow camera.
 */
package com.ralbevex.cynevio;

import static com.ralbevex.cynevio.Screens.textView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralbevex.cynevio.activity.stock.NewStockInRecordDetailActivity;
import com.ralbevex.cynevio.activity.stock.NewStockListActivity;
import com.ralbevex.cynevio.activity.stock.NewQrToFindStockProductInfoActivity;
import com.ralbevex.cynevio.activity.stock.NewStockOutSureActivity;
import com.ralbevex.cynevio.activity.stock.StockCheckItemListActivity;
import com.ralbevex.cynevio.activity.stock.StockCheckLogListActivity;
import com.ralbevex.cynevio.activity.stock.StockCheckStockActivity;
import com.ralbevex.cynevio.activity.stock.StockCheckStockDetailActivity;
import com.ralbevex.cynevio.activity.stock.StockDetailAc;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StockCheckJobsTest extends AppTestBase {

    /** Counts the product as qty and finishes the check: the check's detail it opens, the result handed back. */
    private Activity count(Activity check, String product, String qty) throws InterruptedException {
        // The quantity field must be filled before 完成, or the count screen refuses and stays open,
        // as the uncounted test shows.
        Activity count = pick(check, product);
        ((EditText) count.findViewById(R.id.stock_in_num_edit)).setText(qty);
        tap(count, "完成");
        waitFor(count::isFinishing);
        assertTrue(count.isFinishing());
        // The check's detail is started by the count screen, not by the check screen, so it is
        // read from count.
        Activity detail = next(count);
        assertTrue(detail instanceof StockCheckItemListActivity);
        // Robolectric does not deliver an activity result when a screen finishes. The count's
        // result code and intent are therefore handed to check by hand; without this the check
        // screen would not see the count.
        shadowOf(check).receiveResult(count.getIntent(), shadowOf(count).getResultCode(), shadowOf(count).getResultIntent());
        return detail;
    }

    /** The check's 盘点记录, loaded. */
    private ListView records(Activity check, String shown) throws InterruptedException {
        tap(check, "盘点记录");
        Activity records = next(check);
        assertTrue(records instanceof StockCheckLogListActivity);
        ListView list = (ListView) records.findViewById(R.id.common_xlistview);
        // The records load after the screen opens, so the caller names a text that shows only once
        // its rows are in.
        waitFor(() -> textView(list, shown) != null);
        return list;
    }

    @Test
    public void aCountedCheckShowsItsLinesAndStandsInTheCheckRecords() throws Exception {
        Activity check = bossStockCheck();
        assertEquals("盘点", ((TextView) check.findViewById(R.id.tv_title)).getText().toString());
        // the check's detail: the brand with one abnormal kind, the product counted 3 against 0 held, to settle
        Activity detail = count(check, "玫瑰保湿面霜", "3");
        ListView lines = (ListView) detail.findViewById(R.id.group_list);
        waitFor(() -> textView(lines, "玫瑰保湿面霜") != null);
        assertTrue(textView(lines, "星河之选") != null);
        assertTrue(textView(lines, "异常种类：1") != null);
        View line = textView(lines, "玫瑰保湿面霜");
        assertTrue(line != null);
        // The product's name view sits directly in its row, so the parent holds the row's numbers:
        // 0 held in stock and 3 counted.
        View row = (View) line.getParent();
        assertEquals("0", ((TextView) row.findViewById(R.id.stock_item_stock_number_text_view)).getText().toString());
        assertEquals("3", ((TextView) row.findViewById(R.id.stock_item_normal_number_text_view)).getText().toString());
        assertTrue(textView(row, "平仓") != null);

        // 盘点记录 of the warehouse lists the check, abnormal
        ListView list = records(check, "异常1");
        // Subtracting the header and footer views leaves the data rows, so exactly one check is
        // listed.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertTrue(textView(list, "异常") != null);
        // The record is dated today, formatted as yyyy-MM-dd.
        assertTrue(textView(list, new SimpleDateFormat("yyyy-MM-dd").format(new Date())) != null);
    }

    @Test
    public void aCheckWithAnUncountedProductIsRefusedAndStays() throws Exception {
        Activity count = pick(bossStockCheck(), "玫瑰保湿面霜");
        tap(count, "完成");
        // The refusal names the brand and the product whose count is empty, and no screen is
        // started.
        assertEquals("请填写星河之选玫瑰保湿面霜的实际数量", ShadowToast.getTextOfLatestToast());
        assertFalse(count.isFinishing());
        assertNull(shadowOf(count).getNextStartedActivity());
    }

    @Test
    public void settlingAnAbnormalLineRecordsItAndTheCheckTurnsNormal() throws Exception {
        Activity check = bossStockCheck();
        Activity detail = count(check, "玫瑰保湿面霜", "3");
        tap(detail, "平仓");
        Activity settle = next(detail);
        assertTrue(settle instanceof StockCheckStockActivity);
        ListView form = (ListView) settle.findViewById(R.id.group_list);
        waitFor(() -> textView(form, "盘盈") != null);
        assertTrue(textView(form, "玫瑰保湿面霜") != null);
        ((EditText) settle.findViewById(R.id.stock_check_order_code_edit_text)).setText("PD-001");
        form.setSelection(form.getCount() - 1); // down to the remark
        // Idling lets the list lay out its last rows, so the remark field exists before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) form.findViewById(R.id.edit_remark_cell_text)).setText("多出3瓶");
        tap(settle, "确认平仓");

        // the settling's record: the line's counts, 盘盈, the order and remark given
        Activity record = next(settle);
        assertTrue(record instanceof StockCheckStockDetailActivity);
        // The settle screen finishes when it opens the settling's record.
        assertTrue(settle.isFinishing());
        ListView shown = (ListView) record.findViewById(R.id.group_list);
        waitFor(() -> textView(shown, "PD-001") != null);
        assertTrue(textView(shown, "PD-001") != null);
        assertTrue(scrolledTo(shown, "多出3瓶"));
        assertTrue(scrolledTo(shown, "星河之选-玫瑰保湿面霜"));
        assertTrue(scrolledTo(shown, "盘盈"));

        // the check has no open line left: normal in the records, its line settled (已平)
        ListView list = records(check, "正常");
        assertTrue(textView(list, "异常0") != null);
        // records() returns only the list, so its screen is taken from the list's context.
        Activity records = (Activity) list.getContext();
        // Clicks the first data row past any headers, which is the one check in the records.
        list.performItemClick(list.getChildAt(list.getHeaderViewsCount()), list.getHeaderViewsCount(), 0);
        Activity again = next(records);
        assertTrue(again instanceof StockCheckItemListActivity);
        ListView settled = (ListView) again.findViewById(R.id.group_list);
        waitFor(() -> textView(settled, "已平") != null);
        assertTrue(textView(settled, "已平") != null);
        assertNull(textView(settled, "平仓"));

        // the warehouse now holds the 3 counted: counting 3 again finds nothing abnormal
        ListView next = (ListView) count(check, "玫瑰保湿面霜", "3").findViewById(R.id.group_list);
        waitFor(() -> textView(next, "异常种类：0") != null);
        assertTrue(textView(next, "异常种类：0") != null);
        assertNull(textView(next, "平仓"));
    }

    @Test
    public void anInRecordOpensItsDetailWithTheProductsStockedIn() throws Exception {
        Activity stock = bossStock();
        tap(stock, "入库");
        Activity in = next(stock);
        Activity sure = pick(in, "玫瑰保湿面霜");
        ((EditText) sure.findViewById(R.id.stock_in_num_edit)).setText("5");
        ((EditText) sure.findViewById(R.id.stock_in_money_edit)).setText("12.50");
        sure.findViewById(R.id.stock_in_date_edit).performClick();
        // The date picker is a PopupWindow rather than a dialog, so it is found as the
        // application's latest popup.
        PopupWindow date = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        date.getContentView().findViewById(R.id.btn_ok).performClick(); // today
        tap(sure, "确认入库(1/30)");
        waitFor(sure::isFinishing);
        // The confirm screen's result goes back to the 入库 screen before that screen's records are
        // opened.
        shadowOf(in).receiveResult(sure.getIntent(), shadowOf(sure).getResultCode(), shadowOf(sure).getResultIntent());

        tap(in, "入库记录");
        Activity records = next(in);
        assertTrue(records instanceof NewStockListActivity);
        tap(records, "星河美容总仓");
        Activity detail = next(records);
        assertTrue(detail instanceof NewStockInRecordDetailActivity);
        ListView products = (ListView) detail.findViewById(R.id.lv_stock_in_detail);
        waitFor(() -> textView(products, "玫瑰保湿面霜") != null);
        assertTrue(textView(products, "入库数量：5") != null);
        assertTrue(textView(products, "生产日期：" + new SimpleDateFormat("yyyy-MM-dd").format(new Date())) != null);
        assertEquals("星河美容总仓", ((TextView) detail.findViewById(R.id.tv_in_stock_name)).getText().toString());
        assertEquals("采购入库", ((TextView) detail.findViewById(R.id.tv_in_type)).getText().toString());
        assertEquals("王老板", ((TextView) detail.findViewById(R.id.tv_operator_name)).getText().toString());
    }

    /**
     * The stock screen hands the warehouse chosen on to the screens that read it from Local: the
     * stock by brand (StockDetailAc, which no screen of this code opens: opened with its Intent,
     * it reads no extras) lists the warehouse's brands and their products.
     */
    @Test
    public void theStockByBrandShowsTheWarehouseChosenOnTheStockScreen() throws Exception {
        Activity stock = bossStock();
        // Built with an Intent from the stock screen that carries no extras.
        Activity byBrand = Robolectric.buildActivity(StockDetailAc.class, new Intent(stock, StockDetailAc.class)).setup().get();
        View root = byBrand.getWindow().getDecorView();
        waitFor(() -> textView(root, "薰衣草精油") != null);
        assertTrue(textView(root, "薰衣草精油") != null);
        assertTrue(textView(root, "星河之选") != null);
        assertNull(textView(root, "玫瑰保湿面霜")); // a product for customers, not of the 院装 shown
    }

    /** One camera frame (NV21, the preview's size) showing the QR code of text. */
    private static byte[] frameOf(String text, Camera camera) throws Exception {
        // The code is a square half the preview's height, centred. For example, a 640×480 preview
        // gets a 240×240 code at left 200 and top 120.
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height / 2, size.height / 2);
        // An NV21 frame is width×height luma bytes followed by a half-size chroma plane, so
        // 640×480 takes 460800 bytes. Filling it with 0xff gives a white background.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 0xff);
        int left = (size.width - code.getWidth()) / 2;
        int top = (size.height - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                // Each code module becomes one luma pixel, at index (top+y)×width+left+x, with 0
                // for dark modules. Only the luma plane carries the code.
                frame[(top + y) * size.width + left + x] = code.get(x, y) ? 0 : (byte) 0xff;
            }
        }
        return frame;
    }

    @Test
    public void aProductScannedIsCountedInTheCheck() throws Exception {
        // The scan screen uses the camera, so the permission is granted up front so that the
        // screen does not ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity check = bossStockCheck();
        // Switches the check to its QR way before 扫码 is tapped.
        check.findViewById(R.id.stock_way_qr).performClick();
        tap(check, "扫码");
        Activity scan = next(check);
        assertTrue(scan instanceof NewQrToFindStockProductInfoActivity);
        Camera camera = ((NewQrToFindStockProductInfoActivity) scan).getCamera();
        shadowOf(camera).invokePreviewCallback(frameOf("XH-001", camera)); // the product's number (编号) in front of the camera
        waitFor(scan::isFinishing);
        assertTrue(scan.isFinishing());
        // The scan's result must reach the check screen, which then starts the count screen for
        // the scanned product.
        shadowOf(check).receiveResult(scan.getIntent(), shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());

        Activity count = next(check);
        assertTrue(count instanceof NewStockOutSureActivity);
        assertTrue(textView(count.getWindow().getDecorView(), "玫瑰保湿面霜") != null);
        ((EditText) count.findViewById(R.id.stock_in_num_edit)).setText("2");
        tap(count, "完成");
        Activity detail = next(count);
        assertTrue(detail instanceof StockCheckItemListActivity);
        ListView lines = (ListView) detail.findViewById(R.id.group_list);
        waitFor(() -> textView(lines, "玫瑰保湿面霜") != null);
        View row = (View) textView(lines, "玫瑰保湿面霜").getParent();
        // The row holding the product name shows the 2 entered as the counted number.
        assertEquals("2", ((TextView) row.findViewById(R.id.stock_item_normal_number_text_view)).getText().toString());
    }
}
