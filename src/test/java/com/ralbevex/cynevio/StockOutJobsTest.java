/*
 * Drives the stock-out and warehouse-setting screens end to end as a logged-in user, using the
 * steps inherited from StockTestBase. Each test opens 库存 itself, so the only state carried within
 * a test is the main activity that openStock stores. The 出库 tests stock a product in, pick it on
 * 出库 and fill the confirm screen through chooseTypeAndReceiver before tapping confirm, since the
 * type and receiver only arrive as results from chooser screens. The warehouse tests reach 库管设置
 * through openWarehouses, build or edit warehouses, and check the lists and toasts the app shows
 * afterwards.
 */
package com.ralbevex.cynevio;

import static com.ralbevex.cynevio.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralbevex.cynevio.activity.common.AcCommonChooseItemText;
import com.ralbevex.cynevio.activity.stock.NewStockListActivity;
import com.ralbevex.cynevio.activity.stock.NewStockOutRecordDetailActivity;
import com.ralbevex.cynevio.activity.stock.NewStockSettingActivity;
import com.ralbevex.cynevio.activity.stock.NewStockSuccessfulActivity;
import com.ralbevex.cynevio.activity.stock.StockBulidWareHouseActivity;
import com.ralbevex.cynevio.activity.user.EmployeeListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class StockOutJobsTest extends StockTestBase {

    /** On the 出库 confirm screen: picks the out type and the receiver the way the user does. */
    private void chooseTypeAndReceiver(Activity sure, String outType, String receiver) throws InterruptedException {
        // The type is chosen before the receiver because a later type change can clear the
        // receiver, as aReceiverPickedBeforeIssuingToAShopIsCleared checks.
        sure.findViewById(R.id.tv_stock_out_type).performClick();
        Activity types = next(sure);
        // The instanceof check fails the test at once if the click opened some other screen,
        // rather than at a later confusing lookup.
        assertTrue(types instanceof AcCommonChooseItemText);
        // Scrolling comes first because a ListView only has child views for visible rows, so a
        // lookup by text over shown views cannot see an option that is off screen.
        scrollTo((ListView) types.findViewById(R.id.group_list), outType);
        tap(types, outType);
        returnResult(sure, types);
        // Checks that the chosen text reached the confirm screen's field once the chooser's result
        // was handed back.
        assertEquals(outType, ((TextView) sure.findViewById(R.id.tv_stock_out_type)).getText().toString());

        sure.findViewById(R.id.tv_stock_receiptor).performClick();
        Activity staff = next(sure);
        assertTrue(staff instanceof EmployeeListActivity);
        // tapRow scrolls to the name, then clicks its row with the adapter position worked out as
        // first visible position plus child index; if no visible row shows the name it throws
        // AssertionError.
        tapRow((ListView) staff.findViewById(R.id.expandableListView), receiver);
        returnResult(sure, staff);
        assertEquals(receiver, ((TextView) sure.findViewById(R.id.tv_stock_receiptor)).getText().toString());
    }

    @Test
    public void productsStockedOutShowInTheOutRecords() throws Exception {
        Activity stock = openStock();
        // Stocks in 5 so the 2 taken out below stay within stock.
        stockIn(stock, "玫瑰保湿面霜", "5");

        Activity out = open(stock, "出库");
        Activity sure = pick(out, "玫瑰保湿面霜");
        ((EditText) sure.findViewById(R.id.stock_in_num_edit)).setText("2");
        chooseTypeAndReceiver(sure, "内部员工", "李店长");
        // The number in the button label counts the picked rows, 1 here; the delete test shows it
        // dropping to 0.
        tap(sure, "确认出库(1/30)");
        // Waits for the confirm screen to finish, which happens once the order has gone through,
        // and only then expects the success screen.
        waitFor(sure::isFinishing);
        Activity done = next(sure);
        assertTrue(done instanceof NewStockSuccessfulActivity);
        assertTrue(text(done.getWindow().getDecorView(), "已成功出库") != null);

        // back on 出库 the choice is cleared; its 出库记录 lists the new order of this warehouse
        returnResult(out, sure);
        // The 出库 screen resets to 0 picked rows only after the confirm screen's result has come
        // back, so this wait has to come before the assertion.
        waitFor(() -> text(out.getWindow().getDecorView(), "下一步（0/30）") != null);
        assertTrue(text(out.getWindow().getDecorView(), "下一步（0/30）") != null);
        tap(out, "出库记录");
        Activity records = next(out);
        assertTrue(records instanceof NewStockListActivity);
        ListView list = (ListView) records.findViewById(R.id.stock_list_data_xlist);
        waitFor(() -> text(list, "星河美容总仓") != null);
        // Counts only data rows: the adapter total minus header and footer views must be 1, the
        // order just made. With one header and one footer, for example, the adapter reports 3 and
        // 3 - 1 - 1 = 1.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertTrue(text(list, "星河美容总仓") != null);
        // findViewById returns the first matching view, which with a single data row belongs to
        // the new order.
        assertEquals("出库类型：内部员工", ((TextView) list.findViewById(R.id.item_stock_right_one_text_view)).getText().toString());

        // the order opened: its type and status
        tap(records, "星河美容总仓");
        Activity detail = next(records);
        assertTrue(detail instanceof NewStockOutRecordDetailActivity);
        TextView type = detail.findViewById(R.id.tv_out_type);
        // The detail fills in after its data loads, so the test waits for non-empty type text
        // before reading any field.
        waitFor(() -> type.getText().length() > 0);
        assertEquals("内部员工", type.getText().toString());
        assertEquals("已出库", ((TextView) detail.findViewById(R.id.tv_status)).getText().toString());
    }

    /** On 新建仓库: names the warehouse, picks the shop from the shop wheel, and taps build. */
    private void build(Activity build, String name) throws InterruptedException {
        ((EditText) build.findViewById(R.id.et_warehouse_name)).setText(name);
        build.findViewById(R.id.rl_branch).performClick();
        // The one-element array lets the lambda store the popup it found, since a lambda can only
        // capture effectively final locals.
        PopupWindow[] shop = new PopupWindow[1]; // the shop wheel opens once the shops have loaded
        // Any non-null popup passes this wait, so no other popup may have been shown earlier in
        // the same test; stockIn's date wheel would be picked up instead.
        waitFor(() -> (shop[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null);
        shop[0].getContentView().findViewById(R.id.btn_ok).performClick(); // the company's one shop
        // Confirms that tapping OK on the wheel set the shop field before the build is tapped.
        assertEquals("星河美容旗舰店", ((TextView) build.findViewById(R.id.tv_branch)).getText().toString());
        build.findViewById(R.id.btn_bulid_stock_warehouse).performClick();
    }

    @Test
    public void aShopWarehouseBuiltShowsInTheWarehouseSettings() throws Exception {
        Activity stock = openStock();
        tap(stock, "设置");
        Activity settings = next(stock);
        assertTrue(settings instanceof NewStockSettingActivity);
        Activity houses = openWarehouses(settings);
        ExpandableListView list = (ExpandableListView) houses.findViewById(R.id.expandablelv_stock_warehouse_setting);
        waitFor(() -> text(list, "星河美容总仓") != null);
        // The seed data starts with one warehouse group, so the count should go from 1 to 2 after
        // the build.
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());

        tap(houses, "新建");
        Activity build = next(houses);
        assertTrue(build instanceof StockBulidWareHouseActivity);
        build(build, "旗舰店仓");
        waitFor(build::isFinishing);
        assertEquals("新建成功", ShadowToast.getTextOfLatestToast());
        returnResult(houses, build);

        // the list the user comes back to lists the new warehouse too
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        // Scrolls first, because text only finds shown views and the new group may sit below the
        // visible rows.
        scrollTo(list, "旗舰店仓");
        assertTrue(text(list, "旗舰店仓") != null);
    }

    /** 库管设置: the warehouse opened, renamed, a keeper picked after the name, saved; the new name is kept. */
    @Test
    public void aWarehouseRenamedBeforeItsKeeperIsPickedKeepsTheNewName() throws Exception {
        Activity stock = openStock();
        tap(stock, "设置");
        Activity settings = next(stock);
        Activity houses = openWarehouses(settings);
        ExpandableListView list = (ExpandableListView) houses.findViewById(R.id.expandablelv_stock_warehouse_setting);
        // Tapping the warehouse row opens its edit form inside the expandable list itself.
        tapRow(list, "星河美容总仓");
        // The name field lives within the list and only exists once the row's form is drawn, so it
        // is looked up from list after waiting.
        waitFor(() -> list.findViewById(R.id.et_warehouse_name) != null);
        ((EditText) list.findViewById(R.id.et_warehouse_name)).setText("星河总仓");
        // The keeper picker is opened after the rename; that order is what this test covers.
        list.findViewById(R.id.rl_commissionaire).performClick();
        Activity pick = next(houses);
        tapRow((ListView) pick.findViewById(R.id.expandableListView), "李店长");
        pick.findViewById(R.id.commit).performClick();
        returnResult(houses, pick);
        waitFor(() -> text(list, "李店长,") != null); // the form drawn again with the keeper
        // The rename must survive the form being drawn again with the picked keeper.
        assertEquals("星河总仓", ((EditText) list.findViewById(R.id.et_warehouse_name)).getText().toString());
        houses.findViewById(R.id.btn_stock_warehouse_setting_action).performClick();
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));

        // A second openWarehouses from the same settings screen gives a fresh list, so the new
        // name is read back from the saved data rather than from the edited field.
        ExpandableListView again = (ExpandableListView) openWarehouses(settings).findViewById(R.id.expandablelv_stock_warehouse_setting);
        waitFor(() -> text(again, "星河总仓") != null);
        assertTrue(text(again, "星河总仓") != null);
    }

    /** 设置 → 仓库设置 → 新建仓库: the form. */
    private Activity newWarehouseForm() throws InterruptedException {
        Activity stock = openStock();
        tap(stock, "设置");
        Activity houses = openWarehouses(next(stock));
        tap(houses, "新建");
        return next(houses);
    }

    @Test
    public void aWarehouseNamedLikeAnotherOfTheCompanyIsRefusedAndStays() throws Exception {
        Activity build = newWarehouseForm();
        // 星河美容总仓 is the warehouse the first list already holds, so building one with the same name
        // must be refused.
        build(build, "星河美容总仓");
        waitFor(() -> "仓库名已经被使用".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("仓库名已经被使用", ShadowToast.getTextOfLatestToast());
        // The form stays open after the refusal.
        assertFalse(build.isFinishing());
        assertTrue(build.findViewById(R.id.btn_bulid_stock_warehouse).isClickable()); // the user may rename and retry
    }

    /** 新建仓库 with no name: the stand-in refuses it, the app answers and the form stays, its button live again. */
    @Test
    public void aWarehouseWithoutANameIsNotBuilt() throws Exception {
        Activity build = newWarehouseForm();
        // An empty name goes through the same steps as a normal build.
        build(build, "");
        waitFor(() -> "请查看网络".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!build.isFinishing() && build.findViewById(R.id.btn_bulid_stock_warehouse).isClickable());
        // Passes whether no dialog was ever shown or the latest one has been closed.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()); // the loading dialog is gone
    }

    /** A receiver picked for another out type is cleared on 下发到店, whose receivers are the receiving shop's. */
    @Test
    public void aReceiverPickedBeforeIssuingToAShopIsCleared() throws Exception {
        Activity stock = openStock();
        // Two is enough here; only the receiver field is checked, and no order is made.
        stockIn(stock, "玫瑰保湿面霜", "2");
        Activity sure = pick(open(stock, "出库"), "玫瑰保湿面霜");
        chooseTypeAndReceiver(sure, "内部员工", "李店长");
        sure.findViewById(R.id.tv_stock_out_type).performClick();
        Activity types = next(sure);
        scrollTo((ListView) types.findViewById(R.id.group_list), "下发到店");
        tap(types, "下发到店");
        returnResult(sure, types);
        // Empty receiver text shows the earlier pick was cleared when the type changed to 下发到店.
        assertEquals("", ((TextView) sure.findViewById(R.id.tv_stock_receiptor)).getText().toString());
    }

    @Test
    public void stockOutOfMoreThanIsInStockIsRefusedAndStays() throws Exception {
        Activity stock = openStock();
        // Stocks in 2 so that asking for 3 below exceeds the stock.
        stockIn(stock, "玫瑰保湿面霜", "2");
        Activity sure = pick(open(stock, "出库"), "玫瑰保湿面霜");
        ((EditText) sure.findViewById(R.id.stock_in_num_edit)).setText("3");
        chooseTypeAndReceiver(sure, "报废", "李店长");
        tap(sure, "确认出库(1/30)");
        // The toast is read straight after the tap with no wait, so the app must refuse before any
        // request completes.
        assertEquals("星河之选玫瑰保湿面霜出库数量不能超出库存量", ShadowToast.getTextOfLatestToast());
        assertFalse(sure.isFinishing());
        // A null next started activity shows no success screen was opened.
        assertNull(shadowOf(sure).getNextStartedActivity());

        press(Screens.root(sure), "删除"); // the row comes off the order
        // After the delete, the button's count drops from 1 to 0 and no 删除 control is left.
        assertTrue(Screens.shows(sure, "确认出库(0/30)") && !Screens.shows(sure, "删除"));
    }
}
