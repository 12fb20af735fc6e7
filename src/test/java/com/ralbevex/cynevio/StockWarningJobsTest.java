/*
 * Runs stock scenarios end to end on top of StockTestBase, walking the menus the way a user would.
 * Each helper opens child screens with next, passes their results back to the parent with
 * returnResult before the next step, and finishes the screens it opened, so the caller is back on
 * the stock screen. The warning tests set the limit first, then move stock so the count crosses it
 * or reaches it, and read the stock messages reached from the work tab. The transfer test builds a
 * second warehouse first, so opening the stock screen asks which warehouse to use. The scan test
 * builds an NV21 preview frame holding a QR code and feeds it to the shadow camera.
 */
package com.ralbevex.cynevio;

import static com.ralbevex.cynevio.Screens.shows;
import static com.ralbevex.cynevio.Screens.showsPart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.ListView;

import com.ralbevex.cynevio.activity.stock.NewStockDispatchNoHandleOrRejectActivity;
import com.ralbevex.cynevio.activity.stock.NewStockListActivity;
import com.ralbevex.cynevio.activity.stock.StockInAndOutLogActivity;

import androidx.fragment.app.Fragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ralbevex.cynevio.activity.AcMainTab;
import com.ralbevex.cynevio.activity.attendance.AttendanceActivity;
import com.ralbevex.cynevio.activity.message.MessageListActivity;
import com.ralbevex.cynevio.activity.message.MessageMainActivity;
import com.ralbevex.cynevio.activity.product.ProductFormActivity;
import com.ralbevex.cynevio.activity.stock.NewStockMessageDetailActivity;
import com.ralbevex.cynevio.activity.stock.StockProductActivity;
import com.ralbevex.cynevio.fragment.MainWorkFragment;
import com.ralbevex.cynevio.component.qrview.QrActivity;
import com.ralbevex.cynevio.ui.dialog.ListChooseDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * Stock jobs no other test reaches: a warning limit set on a stock product (设置 → 编辑/删除仓库产品 →
 * the product form) warns in the work tab's 库存消息 once the stock is under it, with its detail
 * (NewStockMessageDetailActivity); a product's 出入库流水 from a stock check's line
 * (StockInAndOutLogActivity); a shop's transfer apply not yet handled (NewStockDispatchNoHandleOrRejectActivity);
 * and the camera scanner (QrActivity) reading the shop's attendance code (AttendanceActivity is opened
 * with the Intent its callers build, as in StockWarningAndAttendanceJobsTest).
 */
public class StockWarningJobsTest extends StockTestBase {

    @Test
    public void aProductsInAndOutLogListsEachStockInWithItsCount() throws Exception {
        Activity stock = openStock();
        // Two stock-ins, 5 then 3, give the count of 8 that the check below expects and two rows
        // in the log.
        stockIn(stock, "玫瑰保湿面霜", "5");
        stockIn(stock, "玫瑰保湿面霜", "3");

        // a check's line of the product offers its 明细: the warehouse's in and out orders of it
        Activity detail = counted(open(stock, "盘点"), "玫瑰保湿面霜", "8");
        ListView lines = (ListView) detail.findViewById(R.id.group_list);
        scrollTo(lines, "玫瑰保湿面霜");
        // The detail button sits in the row that holds the product name, so that row is found
        // through the name's parent.
        View row = (View) text(lines, "玫瑰保湿面霜").getParent();
        row.findViewById(R.id.stock_item_stock_detail_text_view).performClick();
        Activity log = next(detail);
        assertTrue(log instanceof StockInAndOutLogActivity);
        // The header joins the brand and the product name with a hyphen.
        assertEquals("星河之选-玫瑰保湿面霜", text(log, R.id.header));
        ListView orders = (ListView) log.findViewById(R.id.common_xlistview);
        waitFor(() -> shows(orders, "订单数量 3"));
        // Counts only data rows, the adapter count less header and footer views: 2, one for each
        // stock-in.
        assertEquals(2, orders.getAdapter().getCount() - orders.getHeaderViewsCount() - orders.getFooterViewsCount());
        // The first child after the headers is the top data row, which holds the newest order.
        View newest = orders.getChildAt(orders.getHeaderViewsCount());
        assertTrue(shows(newest, "入库数量"));
        assertTrue(shows(newest, "订单数量 3")); // the newest first
        // The older order of 5 is looked for anywhere in the list, not at a fixed position.
        assertTrue(Screens.find(orders, Screens.text("订单数量 5")) != null);
    }

    /** 设置 → 编辑/删除仓库产品 → the product → its 预警数量 and price typed, saved. */
    private void setWarningLimit(Activity stock, String product, String limit) throws InterruptedException {
        tap(stock, "设置");
        Activity settings = next(stock);
        // Scrolled into view first, since a ListView only has rows for what is on screen and tap
        // needs the row to exist.
        scrollTo((ListView) settings.findViewById(R.id.lv_stock_setting), "编辑/删除仓库产品");
        tap(settings, "编辑/删除仓库产品");
        Activity products = next(settings);
        assertTrue(products instanceof StockProductActivity);
        scrollTo((ListView) products.findViewById(R.id.stock_detail_listView), product); // 客装 of the first brand
        tap(products, product);
        Activity form = next(products);
        assertTrue(form instanceof ProductFormActivity);
        // The form must be the chosen product's own before its price and limit are typed over.
        assertEquals(product, ((EditText) form.findViewById(R.id.et_product_name)).getText().toString());
        ((EditText) form.findViewById(R.id.et_price)).setText("88");
        ((EditText) form.findViewById(R.id.et_warning_num)).setText(limit);
        form.findViewById(R.id.tv_righticon).performClick(); // 保存
        waitFor(form::isFinishing);
        // The toast is read once the form has closed, after the save reported success.
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Hands the form's result to the product list, then closes the list and settings, so the
        // caller is back on the stock screen.
        returnResult(products, form);
        products.finish();
        settings.finish();
    }

    /** 出库 of qty of the product, 院用, received by the shop manager. */
    private void stockOut(Activity stock, String product, String qty) throws InterruptedException {
        Activity out = open(stock, "出库");
        Activity sure = pick(out, product);
        ((EditText) sure.findViewById(R.id.stock_in_num_edit)).setText(qty);
        // The out type is chosen on its own list screen and handed back before the receiver is
        // chosen.
        sure.findViewById(R.id.tv_stock_out_type).performClick();
        Activity types = next(sure);
        scrollTo((ListView) types.findViewById(R.id.group_list), "院用");
        tap(types, "院用");
        returnResult(sure, types);
        sure.findViewById(R.id.tv_stock_receiptor).performClick();
        Activity staff = next(sure);
        // The receiver is chosen from the staff list and handed back like the out type.
        tapRow((ListView) staff.findViewById(R.id.expandableListView), "李店长");
        returnResult(sure, staff);
        // The confirm label reads 1/30 with one product chosen.
        tap(sure, "确认出库(1/30)");
        waitFor(sure::isFinishing);
        // The confirmed form's result goes back to the out screen, which is then closed so the
        // caller is on the stock screen again.
        returnResult(out, sure);
        out.finish();
    }

    /** The work tab's messages → 库存消息. */
    private Activity stockMessages() throws InterruptedException {
        main.findViewById(R.id.main_tab_work).performClick();
        View work = null;
        // Finds the work tab's view among the fragments after the tab click; if none is a
        // MainWorkFragment, work stays null and the next call throws.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainWorkFragment) {
                work = f.getView();
            }
        }
        // The work fragment's top-right icon opens the message centre.
        work.findViewById(R.id.tv_righticon).performClick();
        Activity messages = next(main);
        assertTrue(messages instanceof MessageMainActivity);
        messages.findViewById(R.id.rl_message_main_stock).performClick();
        Activity list = next(messages);
        assertTrue(list instanceof MessageListActivity);
        return list;
    }

    @Test
    public void stockTakenOutBelowItsLimitShowsAWarningWithItsDetail() throws Exception {
        Activity stock = openStock();
        // A limit of 3, then 5 in and 3 out, leaves 2, below the limit, so one warning is
        // expected.
        setWarningLimit(stock, "玫瑰保湿面霜", "3");
        stockIn(stock, "玫瑰保湿面霜", "5");
        stockOut(stock, "玫瑰保湿面霜", "3");

        Activity list = stockMessages();
        ListView rows = (ListView) list.findViewById(R.id.share_group_list);
        waitFor(() -> shows(rows, "库存预警"));
        // Exactly one data row: the single warning.
        assertEquals(1, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        // showsPart matches part of the row text: the product name followed by the 2 left in
        // stock.
        assertTrue(showsPart(rows, "玫瑰保湿面霜库存2"));
        tapRow(rows, "库存预警");
        Activity detail = next(list);
        assertTrue(detail instanceof NewStockMessageDetailActivity);
        // Waits for the detail to load before reading its fields.
        waitFor(() -> text(detail, R.id.tv_productName).equals("玫瑰保湿面霜"));
        assertEquals("星河美容总仓", text(detail, R.id.tv_stock_name));
        assertEquals("编号：XH-001", text(detail, R.id.tv_productSellCode));
        assertEquals("2", text(detail, R.id.stock_in_num_edit)); // what is left
    }

    @Test
    public void aProductStockedBackToItsLimitNoLongerWarns() throws Exception {
        Activity stock = openStock();
        setWarningLimit(stock, "玫瑰保湿面霜", "3");
        // Only 2 stocked in against a limit of 3 is already enough to warn.
        stockIn(stock, "玫瑰保湿面霜", "2");
        Activity list = stockMessages();
        ListView rows = (ListView) list.findViewById(R.id.share_group_list);
        waitFor(() -> shows(rows, "库存预警"));
        assertTrue(showsPart(rows, "玫瑰保湿面霜库存2"));
        // Closing the list makes the second visit build a fresh one.
        list.finish();

        stockIn(stock, "玫瑰保湿面霜", "1"); // 3: at the limit, not under it
        Activity again = stockMessages();
        ListView now = (ListView) again.findViewById(R.id.share_group_list);
        // An empty list gives waitFor nothing to wait for, so settle lets the load finish before
        // the rows are counted.
        settle();
        // No data rows: once the stock equals the limit, the warning is gone.
        assertEquals(0, now.getAdapter().getCount() - now.getHeaderViewsCount() - now.getFooterViewsCount());
    }

    /** The boss stocks 5 in at the head warehouse and builds the flagship shop's warehouse (设置 → 库管设置 → 新建). */
    private void headStockAndShopWarehouse() throws InterruptedException {
        Activity stock = openStock();
        // Head stock of 5 gives the shop's transfer apply something to ask for.
        stockIn(stock, "玫瑰保湿面霜", "5");
        tap(stock, "设置");
        Activity settings = next(stock);
        tap(settings, "库管设置");
        Activity houses = next(settings);
        tap(houses, "新建");
        Activity build = next(houses);
        ((EditText) build.findViewById(R.id.et_warehouse_name)).setText("旗舰店仓");
        // The popup already showing is kept, so the wait below can tell when a new one, the shop
        // wheel, has replaced it.
        PopupWindow before = Screens.popup(); // 入库's date wheel
        build.findViewById(R.id.rl_branch).performClick();
        PopupWindow[] shop = new PopupWindow[1]; // the shop wheel opens once the shops have loaded
        // The one-element array lets the lambda keep the popup it saw, since a lambda cannot
        // assign a local variable.
        waitFor(() -> (shop[0] = Screens.popup()) != before);
        shop[0].getContentView().findViewById(R.id.btn_ok).performClick(); // the company's one shop
        build.findViewById(R.id.btn_bulid_stock_warehouse).performClick();
        // Waits until the new warehouse is built and the form closes.
        waitFor(build::isFinishing);
    }

    /** From the work tab, 库存 with several warehouses: the named one picked in the dialog that shows. */
    private Activity openStockOf(String warehouse) throws InterruptedException {
        tap(main, "库存");
        Activity stock = next(main);
        // With more than one warehouse, the stock screen opens a choice dialog, and the latest
        // dialog is that one.
        tapRow(((ListChooseDialog) ShadowDialog.getLatestDialog()).getListView(), warehouse);
        return stock;
    }

    @Test
    public void aShopSeesItsTransferApplyNotYetHandledWithWhatItAskedFor() throws Exception {
        // A second warehouse gives the shop somewhere to transfer from and makes the stock screen
        // ask which one to use.
        headStockAndShopWarehouse();
        // at the shop's warehouse: 调库 → the product → 出货仓 the head warehouse → 2 → 确认提交
        Activity shop = openStockOf("旗舰店仓");
        tap(shop, "调库");
        Activity products = next(shop);
        tap(products, "玫瑰保湿面霜");
        // Confirms the one product chosen, as the 1/30 in the label shows.
        tap(products, "下一步（1/30）");
        Activity sure = next(products);
        sure.findViewById(R.id.tv_stock_out_type).performClick();
        Activity houses = next(sure);
        ExpandableListView list = (ExpandableListView) houses.findViewById(R.id.expand_list_view);
        // Waits for the warehouse list to load before tapping a row in it.
        waitFor(() -> text(list, "星河美容总仓") != null);
        tapRow(list, "星河美容总仓");
        tap(houses, "确认");
        // The chosen out warehouse is handed back before the count is typed.
        returnResult(sure, houses);
        ((EditText) sure.findViewById(R.id.stock_in_num_edit)).setText("2");
        tap(sure, "确认提交");
        waitFor(sure::isFinishing);
        // Back on the products screen, which also offers the transfer records.
        returnResult(products, sure);

        // its 调库记录: the apply, still open, not yet handled by the head warehouse
        tap(products, "调库记录");
        Activity records = next(products);
        assertTrue(records instanceof NewStockListActivity);
        ListView rows = (ListView) records.findViewById(R.id.stock_list_data_xlist);
        // Waits until the apply from the shop's warehouse is listed.
        waitFor(() -> text(rows, "申请仓：旗舰店仓") != null);
        tap(records, "申请仓：旗舰店仓");
        Activity apply = next(records);
        assertTrue(apply instanceof NewStockDispatchNoHandleOrRejectActivity);
        // Still unhandled, asked by the shop's warehouse of the head warehouse.
        assertEquals("未处理", text(apply, R.id.status));
        assertEquals("旗舰店仓", text(apply, R.id.shen_qing_store_house));
        assertEquals("星河美容总仓", text(apply, R.id.dispatch_out_store));
        // The applicant shown is the account that built the shop warehouse and made the apply.
        assertEquals("王老板", text(apply, R.id.line_5_data));
        ListView items = (ListView) apply.findViewById(R.id.detail_data_list_view);
        scrollTo(items, "玫瑰保湿面霜");
        assertTrue(text(items, "玫瑰保湿面霜") != null);
        // With nothing for this side to act on, the commit button is not visible.
        assertTrue(apply.findViewById(R.id.btn_commit).getVisibility() != View.VISIBLE); // nothing to do here
    }

    /** A 640x480 camera preview frame (NV21) looking at a QR code that holds the text. */
    private static byte[] frameWithQrCode(String text) throws Exception {
        int w = 640;
        int h = 480;
        // NV21 holds w*h luma bytes followed by w*h/2 interleaved chroma bytes: 640*480*3/2 =
        // 460800.
        byte[] frame = new byte[w * h * 3 / 2];
        // Fills the luma plane with a light grey of 200 as the background.
        Arrays.fill(frame, 0, w * h, (byte) 200);
        // Chroma at 128 carries no colour, so the whole frame is grey.
        Arrays.fill(frame, w * h, frame.length, (byte) 128);
        // A 360 by 360 matrix is asked for, which fits within the 480 rows.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 360, 360);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                // The offsets centre it: 140 + 360 + 140 = 640 across and 60 + 360 + 60 = 480
                // down; dark modules get luma 20 and light ones 235.
                frame[(60 + y) * w + 140 + x] = (byte) (code.get(x, y) ? 20 : 235);
            }
        }
        return frame;
    }

    @Test
    public void theShopsAttendanceCodeScannedWithTheCameraSignsTheDayIn() throws Exception {
        AcMainTab manager = loginAs("13800000002");
        // 考勤 with its day shown, as the work tab's attendance opens it (StockWarningAndAttendanceJobsTest)
        Intent open = new Intent(manager, AttendanceActivity.class).putExtra("isShowInfo", true);
        Activity day = Robolectric.buildActivity(AttendanceActivity.class, open).setup().get();
        waitFor(() -> day.findViewById(R.id.tv_check_attendance_activity).isShown());
        // The camera permission is granted before the click so the scanner opens the camera
        // instead of asking for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        day.findViewById(R.id.tv_check_attendance_activity).performClick(); // 打卡
        Activity scanner = next(day);
        assertTrue(scanner instanceof QrActivity);
        Camera camera = ((QrActivity) scanner).getCamera();
        Camera.Parameters p = camera.getParameters();
        // The preview size matches the 640x480 frame built below, so the bytes are read with the
        // right width and height.
        p.setPreviewSize(640, 480);
        camera.setParameters(p);
        // Previewing must be on for a preview callback to be delivered.
        assertTrue(shadowOf(camera).isPreviewing());
        // the camera looks at the code the shop shows for today
        String code = "{\"companyCode\":\"CO00000001\",\"shopCode\":\"SH00000001\",\"date\":\""
                + new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(new Date()) + "\"}";
        // Delivers the built frame as the camera would; the scanner reads the code and finishes
        // with its result.
        shadowOf(camera).invokePreviewCallback(frameWithQrCode(code));
        waitFor(scanner::isFinishing);
        assertTrue(scanner.isFinishing());
        // The scanner's result goes back to the day screen, which signs the day in with it.
        returnResult(day, scanner);
        waitFor(() -> "打卡成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("打卡成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Reads a view's text by id in the activity through Screens, alongside the text lookups used
     * on lists.
     */
    private static String text(Activity a, int id) {
        return Screens.text(a, id);
    }
}
