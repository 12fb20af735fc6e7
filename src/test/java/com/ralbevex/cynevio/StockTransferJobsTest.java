/*
 * Runs a whole 调库 transfer between two warehouses as one user. headStockAndShopWarehouse stocks 5
 * in at the head warehouse and builds the shop warehouse, applyForTransfer raises the shop's
 * request, and openApplyAtHead opens that request at the head warehouse, so each test calls them
 * in that order. With two warehouses, 库存 shows a chooser dialog, which openStockOf answers using
 * the main activity that openStock stored, so openStock has to run first. The tests then approve,
 * reject or overdraw the request and check counts, records and reasons on both sides.
 */
package com.ralbevex.cynevio;

import static com.ralbevex.cynevio.Screens.scrolledField;
import static com.ralbevex.cynevio.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralbevex.cynevio.activity.stock.NewSelectDispatchStoreHouseActivity;
import com.ralbevex.cynevio.activity.stock.NewStockDispatchFinishActivity;
import com.ralbevex.cynevio.activity.stock.NewStockDispatchInDetailActivity;
import com.ralbevex.cynevio.activity.stock.NewStockDispatchNoHandleOrRejectActivity;
import com.ralbevex.cynevio.activity.stock.NewStockDispatchRecordDetailEditableActivity;
import com.ralbevex.cynevio.activity.stock.NewStockInActivity;
import com.ralbevex.cynevio.activity.stock.NewStockListActivity;
import com.ralbevex.cynevio.activity.stock.NewStockOutSureActivity;
import com.ralbevex.cynevio.activity.stock.NewStockSettingActivity;
import com.ralbevex.cynevio.activity.stock.StockBulidWareHouseActivity;
import com.ralbevex.cynevio.activity.stock.StockManageActivity;
import com.ralbevex.cynevio.ui.dialog.ListChooseDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 调库: a shop warehouse asks the head warehouse for products; the head warehouse approves or rejects. */
public class StockTransferJobsTest extends StockTestBase {

    /** On 新建仓库: names the warehouse, picks the shop from the shop wheel, and taps build. */
    private void build(Activity build, String name) throws InterruptedException {
        ((EditText) build.findViewById(R.id.et_warehouse_name)).setText(name);
        // Records the popup already shown, which is 入库's date wheel from stockIn, so the wait
        // below only accepts a newer popup; a plain non-null check would return the date wheel at
        // once.
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(); // 入库's date wheel
        build.findViewById(R.id.rl_branch).performClick();
        PopupWindow[] shop = new PopupWindow[1]; // the shop wheel opens once the shops have loaded
        // The array lets the lambda hand the new popup out.
        waitFor(() -> (shop[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != before);
        shop[0].getContentView().findViewById(R.id.btn_ok).performClick(); // the company's one shop
        assertEquals("星河美容旗舰店", ((TextView) build.findViewById(R.id.tv_branch)).getText().toString());
        build.findViewById(R.id.btn_bulid_stock_warehouse).performClick();
    }

    /** From the work tab, 库存 with several warehouses: picks the named one in the dialog that shows. */
    private Activity openStockOf(String warehouse) throws InterruptedException {
        // Uses main from openStock; with more than one warehouse, the chooser dialog appears over
        // the stock screen.
        tap(main, "库存");
        Activity stock = next(main);
        assertTrue(stock instanceof StockManageActivity);
        // The cast throws ClassCastException if the latest dialog is of another type.
        ListChooseDialog dialog = (ListChooseDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // tapRow scrolls the dialog's list and clicks the row by adapter position, failing if the
        // name is not shown.
        tapRow(dialog.getListView(), warehouse);
        assertTrue(text(stock.getWindow().getDecorView(), warehouse) != null); // the title names it
        return stock;
    }

    /** The boss stocks 5 in at the head warehouse and builds the flagship shop's warehouse. */
    private void headStockAndShopWarehouse() throws InterruptedException {
        Activity stock = openStock();
        // Five in stock lets the tests send 2 or 3 and makes a request for 9 too large.
        stockIn(stock, "玫瑰保湿面霜", "5");
        tap(stock, "设置");
        Activity settings = next(stock);
        assertTrue(settings instanceof NewStockSettingActivity);
        Activity houses = openWarehouses(settings);
        tap(houses, "新建");
        Activity build = next(houses);
        assertTrue(build instanceof StockBulidWareHouseActivity);
        build(build, "旗舰店仓");
        // The build form finishing marks the new warehouse as saved.
        waitFor(build::isFinishing);
    }

    /** At the shop's warehouse: 调库 → the product → 出货仓 the head warehouse → qty → 确认提交. */
    private void applyForTransfer(String qty) throws InterruptedException {
        // Opens the shop warehouse, so the request goes from the shop towards the head warehouse.
        Activity shop = openStockOf("旗舰店仓");
        tap(shop, "调库");
        Activity products = next(shop);
        assertTrue(products instanceof NewStockInActivity);
        tap(products, "玫瑰保湿面霜");
        // The count in the label, 1, is the number of picked products.
        tap(products, "下一步（1/30）");
        Activity sure = next(products);
        assertTrue(sure instanceof NewStockOutSureActivity);
        // On this screen the out-type field chooses the source warehouse, as the assertion after
        // the result shows.
        sure.findViewById(R.id.tv_stock_out_type).performClick();
        Activity houses = next(sure);
        assertTrue(houses instanceof NewSelectDispatchStoreHouseActivity);
        ExpandableListView list = (ExpandableListView) houses.findViewById(R.id.expand_list_view);
        waitFor(() -> text(list, "星河美容总仓") != null);
        tapRow(list, "星河美容总仓");
        // The choice only takes effect after 确认 is tapped.
        tap(houses, "确认");
        returnResult(sure, houses);
        assertEquals("星河美容总仓", ((TextView) sure.findViewById(R.id.tv_stock_out_type)).getText().toString());
        ((EditText) sure.findViewById(R.id.stock_in_num_edit)).setText(qty);
        tap(sure, "确认提交");
        waitFor(sure::isFinishing);
        // The success toast is read after the form has finished.
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
    }

    /** At the head warehouse: 调库记录, the shop's apply among the open ones, opened. */
    private Activity openApplyAtHead() throws InterruptedException {
        Activity head = openStockOf("星河美容总仓");
        tap(head, "调库记录");
        Activity records = next(head);
        assertTrue(records instanceof NewStockListActivity);
        ListView list = (ListView) records.findViewById(R.id.stock_list_data_xlist);
        // Waits for the shop's request to appear among the open ones before tapping it.
        waitFor(() -> text(list, "申请仓：旗舰店仓") != null);
        tap(records, "申请仓：旗舰店仓");
        Activity apply = next(records);
        assertTrue(apply instanceof NewStockDispatchRecordDetailEditableActivity);
        return apply;
    }

    @Test
    public void aTransferApprovedAtTheHeadWarehouseAndReceivedAtTheShopMovesTheStock() throws Exception {
        headStockAndShopWarehouse();
        applyForTransfer("3");
        Activity apply = openApplyAtHead();
        View root = apply.getWindow().getDecorView();
        // Waits for the product row, then checks the request's status.
        waitFor(() -> text(root, "玫瑰保湿面霜") != null);
        assertTrue(text(root, "待出库") != null);
        // Finds the field with that hint in the detail list.
        EditText send = scrolledField((ListView) apply.findViewById(R.id.detail_data_list_view), "请输入实际出库数量");
        assertEquals("3", send.getText().toString()); // what was asked for, until the head warehouse changes it
        // Sends 2 of the 3 asked for, so the counts below can tell asked from sent.
        send.setText("2");
        apply.findViewById(R.id.btn_commit).performClick();
        waitFor(apply::isFinishing);
        // The success toast is read after the screen has closed.
        assertEquals("出库成功", ShadowToast.getTextOfLatestToast());

        // the head warehouse's 库存详情 now counts 3 of the 5: the 2 sent went out
        Activity head = openStockOf("星河美容总仓");
        tap(head, "库存详情");
        Activity details = next(head);
        ListView products = (ListView) details.findViewById(R.id.stock_detail_listView);
        waitFor(() -> text(products, "玫瑰保湿面霜") != null);
        // 5 stocked in minus 2 sent leaves 3.
        assertEquals("3", ((TextView) products.findViewById(R.id.productStockCount)).getText().toString());
        // its 出库记录: the transfer's order names who approved it
        Activity stockOut = open(head, "出库");
        tap(stockOut, "出库记录");
        Activity outs = next(stockOut);
        // The transfer's out order is listed under the head warehouse's name.
        tap(outs, "星河美容总仓");
        Activity out = next(outs);
        TextView approver = out.findViewById(R.id.shen_pi_person);
        // The approver fills in after loading.
        waitFor(() -> approver.getText().length() > 0);
        // The approver is the logged-in user, the one who approved at the head warehouse.
        assertEquals("王老板", approver.getText().toString());

        // the shop's 调库记录: the apply waits to come in with the 2 sent; 确认入库 completes it and the shop counts 2
        Activity shop = openStockOf("旗舰店仓");
        tap(shop, "调库");
        Activity transfer = next(shop);
        tap(transfer, "调库记录");
        Activity records = next(transfer);
        assertTrue(records instanceof NewStockListActivity);
        ListView list = (ListView) records.findViewById(R.id.stock_list_data_xlist);
        waitFor(() -> text(list, "申请仓：旗舰店仓") != null);
        tap(records, "申请仓：旗舰店仓");
        Activity receive = next(records);
        // On the shop side, a request waiting to come in opens this receiving screen rather than
        // the editable one.
        assertTrue(receive instanceof NewStockDispatchInDetailActivity);
        ListView received = (ListView) receive.findViewById(R.id.detail_data_list_view);
        // Waits until the list holds more than its header views, meaning the products have loaded.
        waitFor(() -> received.getCount() > received.getHeaderViewsCount()); // the apply's products
        scrollTo(received, "玫瑰保湿面霜");
        // The amount that came out is the 2 sent, not the 3 asked for.
        assertEquals("2", ((TextView) received.findViewById(R.id.tv_stock_out_count)).getText().toString());
        received.findViewById(R.id.tv_stock_produce_date).performClick();
        // Tapping OK on the date wheel dates the produce as today.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_ok).performClick(); // made today
        receive.findViewById(R.id.btn_commit).performClick();
        waitFor(receive::isFinishing);
        assertEquals("入库成功", ShadowToast.getTextOfLatestToast());
        returnResult(records, receive);
        // Once received, the request leaves the open list.
        waitFor(() -> text(list, "申请仓：旗舰店仓") == null); // no longer open
        assertTrue(text(list, "申请仓：旗舰店仓") == null);

        // among the finished ones: 3 asked, 2 went out and 2 came in, made the day the shop dated on 确认入库
        records.findViewById(R.id.stock_tab_compound).performClick();
        waitFor(() -> text(list, "申请仓：旗舰店仓") != null);
        tap(records, "申请仓：旗舰店仓");
        Activity done = next(records);
        assertTrue(done instanceof NewStockDispatchFinishActivity);
        ListView items = (ListView) done.findViewById(R.id.detail_data_list_view);
        waitFor(() -> items.getCount() > items.getHeaderViewsCount());
        scrollTo(items, "玫瑰保湿面霜");
        // 3 were asked for, 2 went out and 2 came in.
        assertEquals("3", ((TextView) items.findViewById(R.id.tv_stock_in_count)).getText().toString());
        assertEquals("2", ((TextView) items.findViewById(R.id.tv_stock_out_count)).getText().toString());
        assertEquals("2", ((TextView) items.findViewById(R.id.edit_real_stock_in_count)).getText().toString());
        // LocalDate.toString gives yyyy-MM-dd, the same format the date field is expected to show.
        assertEquals(java.time.LocalDate.now().toString(), ((TextView) items.findViewById(R.id.tv_stock_produce_date)).getText().toString());

        // Reuses the shop's stock screen opened earlier in this test.
        tap(shop, "库存详情");
        Activity shopDetails = next(shop);
        ListView shopProducts = (ListView) shopDetails.findViewById(R.id.stock_detail_listView);
        waitFor(() -> text(shopProducts, "玫瑰保湿面霜") != null);
        // The shop holds only the 2 it received.
        assertEquals("2", ((TextView) shopProducts.findViewById(R.id.productStockCount)).getText().toString());
        TextView cost = shopDetails.findViewById(R.id.tv_stock_count_detail); // at the head warehouse's 12.50
        // 2 × 12.50 = 25.00, so the received stock carries the cost price stockIn used at the head
        // warehouse.
        waitFor(() -> "总成本： ¥25.00".equals(cost.getText().toString()));
        assertEquals("总成本： ¥25.00", cost.getText().toString());
    }

    @Test
    public void aTransferRejectedAtTheHeadWarehouseShowsTheReasonToTheShop() throws Exception {
        headStockAndShopWarehouse();
        // Asks for 2, well within stock; the request is rejected regardless.
        applyForTransfer("2");
        Activity apply = openApplyAtHead();
        // Reject opens a dialog that asks for a reason.
        apply.findViewById(R.id.btn_reject).performClick();
        android.app.Dialog reason = ShadowDialog.getLatestDialog();
        ((EditText) reason.findViewById(R.id.tvShowContent)).setText("总仓备货不足");
        reason.findViewById(R.id.btn_ok).performClick();
        waitFor(apply::isFinishing);
        // The toast is read after the screen has closed.
        assertEquals("已驳回", ShadowToast.getTextOfLatestToast());

        // the shop's 调库记录: the apply is among the finished ones, rejected, with the reason
        Activity shop = openStockOf("旗舰店仓");
        tap(shop, "调库");
        Activity products = next(shop);
        tap(products, "调库记录");
        Activity records = next(products);
        assertTrue(records instanceof NewStockListActivity);
        settle(); // the first tab's list answers before the other tab is asked for
        // A rejected request is listed on the finished tab.
        records.findViewById(R.id.stock_tab_compound).performClick();
        ListView list = (ListView) records.findViewById(R.id.stock_list_data_xlist);
        waitFor(() -> text(list, "申请仓：旗舰店仓") != null);
        tap(records, "申请仓：旗舰店仓");
        Activity done = next(records);
        assertTrue(done instanceof NewStockDispatchFinishActivity);
        View root = done.getWindow().getDecorView();
        // The reason and the status show on the finished detail once it has loaded.
        waitFor(() -> text(root, "总仓备货不足") != null);
        assertTrue(text(root, "总仓备货不足") != null);
        assertTrue(text(root, "已驳回") != null);
        ListView items = (ListView) done.findViewById(R.id.detail_data_list_view);
        scrollTo(items, "玫瑰保湿面霜");
        // The rejected request still lists its product.
        assertTrue(text(items, "玫瑰保湿面霜") != null);
    }

    @Test
    public void aTransferOfMoreThanTheHeadWarehouseHoldsIsNotTakenOutAndStays() throws Exception {
        headStockAndShopWarehouse();
        applyForTransfer("9"); // the head warehouse holds 5
        Activity apply = openApplyAtHead();
        // Commits the 9 asked for unchanged, since the send field starts at the requested amount.
        apply.findViewById(R.id.btn_commit).performClick();
        waitFor(() -> "玫瑰保湿面霜库存不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("玫瑰保湿面霜库存不足", ShadowToast.getTextOfLatestToast());
        // The apply screen stays open after the refusal.
        assertTrue(!apply.isFinishing());

        // nothing left the head warehouse
        Activity head = openStockOf("星河美容总仓");
        tap(head, "库存详情");
        Activity details = next(head);
        ListView products = (ListView) details.findViewById(R.id.stock_detail_listView);
        waitFor(() -> text(products, "玫瑰保湿面霜") != null);
        // The count is still the 5 stocked in, so nothing was taken out.
        assertEquals("5", ((TextView) products.findViewById(R.id.productStockCount)).getText().toString());

        // the shop's 调库记录: the apply, approved but not taken out, names its out type
        Activity shop = openStockOf("旗舰店仓");
        tap(shop, "调库");
        Activity transfer = next(shop);
        tap(transfer, "调库记录");
        Activity records = next(transfer);
        ListView list = (ListView) records.findViewById(R.id.stock_list_data_xlist);
        waitFor(() -> text(list, "申请仓：旗舰店仓") != null);
        tap(records, "申请仓：旗舰店仓");
        Activity waiting = next(records);
        // The request opens on this screen type, not on the receiving or finished screen.
        assertTrue(waiting instanceof NewStockDispatchNoHandleOrRejectActivity);
        assertTrue(waiting.findViewById(R.id.ll_out_type_name).isShown());
        // The out type row is shown and names 调库出库.
        assertEquals("调库出库", ((TextView) waiting.findViewById(R.id.out_type)).getText().toString());
    }
}
