package com.ralbevex.cynevio;

import static com.ralbevex.cynevio.Screens.click;
import static com.ralbevex.cynevio.Screens.find;
import static com.ralbevex.cynevio.Screens.root;
import static com.ralbevex.cynevio.Screens.scrolledField;
import static com.ralbevex.cynevio.Screens.scrolledInto;
import static com.ralbevex.cynevio.Screens.shown;
import static com.ralbevex.cynevio.Screens.shownCount;
import static com.ralbevex.cynevio.Screens.shows;
import static com.ralbevex.cynevio.Screens.text;
import static com.ralbevex.cynevio.Screens.textView;
import static com.ralbevex.cynevio.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbevex.cynevio.activity.AcMainTab;
import com.ralbevex.cynevio.activity.common.AcCommonSingleSel;
import com.ralbevex.cynevio.activity.customer.CustomerDetailActivity;
import com.ralbevex.cynevio.activity.customer.CustomerFormActivity;
import com.ralbevex.cynevio.activity.miniprogram.MiniProSubmitSucceedNotifyActivity;
import com.ralbevex.cynevio.activity.miniprogram.MiniProgramOpenFormActivity;
import com.ralbevex.cynevio.activity.stock.StockCheckStockActivity;
import com.ralbevex.cynevio.activity.stock.StockCheckStockDetailActivity;
import com.ralbevex.cynevio.activity.user.AcEmployeeForm;
import com.ralbevex.cynevio.activity.user.EmployeeListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;


/** Jobs that rest on rows, dialogs and fields of the layouts: the customer's 类型, an alert's message, 平仓's remark, 首页's tiles, 返回, a share's comments. */
public class LayoutJobsTest extends AppTestBase {

    @Test
    public void typeSetOnTheNewCustomerFormIsSentAndShownWhenTheCustomerIsEdited() throws Exception {
        AcMainTab main = loginAs("13800000000");
        // No screen of this code opens the form for a new record: its new-record mode is the one it
        // takes with no extras.
        Activity form = Robolectric.buildActivity(CustomerFormActivity.class,
                new Intent(main, CustomerFormActivity.class)).setup().visible().get();
        ListView rows = (ListView) form.findViewById(R.id.group_list);
        waitFor(() -> rows.getAdapter() != null);
        scrolledField(rows, "请输入顾客名称").setText("赵小美");
        scrolledField(rows, "请输入顾客手机").setText("13711112222");
        click(rows, "类型");
        Activity types = next(form);
        assertTrue(types instanceof AcCommonSingleSel);
        click(root(types), "B类");
        returnResult(form, types);
        assertEquals("B类", typeShown(rows));

        form.findViewById(R.id.tv_righticon).performClick(); // 保存
        Activity shops = next(form);
        ListView shopList = (ListView) shops.findViewById(R.id.shop_list);
        waitFor(() -> shopList.getAdapter().getCount() > 0);
        shopList.performItemClick(null, 0, 0);
        shops.findViewById(R.id.tv_righticon).performClick();
        returnResult(form, shops);
        waitFor(form::isFinishing);

        // the customer as the stand-in keeps it: the customer tab → its detail → 编辑 shows B类
        main.findViewById(R.id.main_tab_customer).performClick();
        waitFor(() -> shown(root(main), "赵小美") != null);
        tap(main, "赵小美");
        Activity detail = next(main);
        assertTrue(detail instanceof CustomerDetailActivity);
        waitFor(() -> "赵小美".equals(text(detail, R.id.customer_name)));
        Activity edit = customerForm(detail);
        ListView editRows = (ListView) edit.findViewById(R.id.group_list);
        assertEquals("B类", typeShown(editRows));
    }

    @Test
    public void staffSavedWithoutANameIsToldSoInTheAlertsMessage() throws Exception {
        Activity list = fromUserTab(loginAs("13800000000"), "家人");
        assertTrue(list instanceof EmployeeListActivity);
        tap(list, "添加");
        Activity form = next(list);
        assertTrue(form instanceof AcEmployeeForm);
        ListView rows = (ListView) form.findViewById(R.id.group_list);
        waitFor(() -> rows.getAdapter() != null);

        click(rows, "保存"); // no name given
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        // the title and the message are put in as hints: with no text of their own they show them
        TextView title = (TextView) alert.findViewById(R.id.tv_show_title);
        TextView message = (TextView) alert.findViewById(R.id.tvShowContent);
        assertEquals("", title.getText().toString());
        assertEquals("温馨提示", String.valueOf(title.getHint()));
        assertEquals("", message.getText().toString());
        assertEquals("请添加家人姓名", String.valueOf(message.getHint()));
        assertTrue(message.isShown());
        assertEquals("取消", ((TextView) alert.findViewById(R.id.btn_cancel)).getText().toString());
        assertEquals("确定", ((TextView) alert.findViewById(R.id.btn_ok)).getText().toString());

        alert.findViewById(R.id.btn_ok).performClick();
        assertFalse(alert.isShowing());
        assertFalse(form.isFinishing());
    }

    @Test
    public void aStockCheckDifferenceIsCoveredOnTheScreenAsItOpens() throws Exception {
        Activity check = bossStockCheck();
        Activity detail = counted(check, "玫瑰保湿面霜", "3");
        tap(detail, "平仓");
        Activity settle = next(detail);
        assertTrue(settle instanceof StockCheckStockActivity);
        ListView form = (ListView) settle.findViewById(R.id.group_list);
        waitFor(() -> textView(form, "盘盈") != null);
        assertTrue(textView(form, "盘盈") != null); // 平仓状态, which sets the type sent

        // no scrolling: the remark is held by the screen as it opens
        EditText remark = (EditText) settle.findViewById(R.id.edit_remark_cell_text);
        assertTrue(remark != null && remark.isShown());
        remark.setText("多出3瓶");
        tap(settle, "确认平仓");

        Activity record = next(settle);
        assertTrue(record instanceof StockCheckStockDetailActivity);
        assertTrue(settle.isFinishing());
        ListView shown = (ListView) record.findViewById(R.id.group_list);
        waitFor(() -> scrolledTo(shown, "多出3瓶")); // the cover as the stand-in keeps it
        assertTrue(scrolledTo(shown, "多出3瓶"));
    }

    /** The boss's 首页 lays its 员工业绩, 人员提成 and 总收入 tiles out with a height, each holding its label and figure. */
    @Test
    public void homeTilesAreLaidOutHoldingTheirFigures() throws Exception {
        AcMainTab main = loginAs("13800000000");
        waitFor(() -> !text(main, R.id.tv_staff_tc).isEmpty()); // the figures of 昨日 are in
        shadowOf(Looper.getMainLooper()).idle(); // the page is laid out
        int[][] tiles = {{R.id.ll_staff_yj, R.id.tv_staff_yj}, {R.id.ll_staff_tc, R.id.tv_staff_tc}, {R.id.ll_income, R.id.tv_income}};
        String[] labels = {"员工业绩", "人员提成", "总收入"};
        for (int i = 0; i < tiles.length; i++) {
            View tile = main.findViewById(tiles[i][0]);
            assertTrue(labels[i], tile.isShown() && tile.getHeight() > 0);
            assertTrue(labels[i], tile.findViewById(tiles[i][1]) != null); // the figure is inside the tile
            assertTrue(labels[i], shows(tile, labels[i]));
        }
    }

    /** 提交开通资料's 提交 and a booking's 取消预约 lie below the screen's fold: scrolled to, each takes a tap. */
    @Test
    public void theOpeningFormsSubmitAndABookingsCancelAreScrolledToAndTapped() throws Exception {
        AcMainTab main = loginAs("13800000002");
        // No screen of this code opens 提交开通资料 (MiniProgramOpenFormActivity): opened as it starts itself.
        Activity open = Robolectric.buildActivity(MiniProgramOpenFormActivity.class,
                new Intent(main, MiniProgramOpenFormActivity.class)).setup().get();
        type(open, R.id.item_mobile, "13800000002");
        tapScrolledTo(open, R.id.submit);
        assertTrue(next(open) instanceof MiniProSubmitSucceedNotifyActivity); // sent

        Activity detail = bookingDetail(main);
        tapScrolledTo(detail, R.id.appoint_detail_cancel_btn);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals("确定取消预约吗？", String.valueOf(((TextView) ask.findViewById(R.id.tvShowContent)).getHint()));
    }

    /** A screen's title bar shows one 返回, and a tap on it takes the user back. */
    @Test
    public void theOneBackLabelOfAScreenTakesTheUserBack() throws Exception {
        Activity list = fromUserTab(loginAs("13800000000"), "家人");
        assertTrue(list instanceof EmployeeListActivity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shownCount(root(list), "返回"));
        click(root(list), "返回"); // the tap reaches the clickable bar item around the label
        assertTrue(list.isFinishing());
    }

    /** A share detail with two comments lays both comment rows out on the screen at once, scrolled to its comments. */
    @Test
    public void aShareDetailShowsBothOfItsCommentsAtOnce() throws Exception {
        Activity detail = shareDetail(loginAs("13800000000"), "新到的玫瑰面霜");
        ListView comments = (ListView) detail.findViewById(R.id.comment_list_view);
        for (String comment : new String[] {"香味很淡雅", "包装也好看"}) {
            ((EditText) detail.findViewById(R.id.feed_answer_tv_content)).setText(comment);
            detail.findViewById(R.id.send_tv).performClick(); // 发送
            waitFor(() -> shows(comments, comment));
        }
        detail.findViewById(R.id.scroll_view).scrollTo(0, comments.getTop());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, comments.getChildCount()); // both rows laid out, not one at a time
        int[] at = new int[2];
        for (int i = 0; i < 2; i++) {
            View row = comments.getChildAt(i);
            row.getLocationOnScreen(at);
            assertTrue(row.isShown() && row.getHeight() > 0 && at[1] + row.getHeight() <= root(detail).getHeight());
        }
    }

    /** These layouts show no word made from their views' ids; the booking form is checked as the manager opens it. */
    @Test
    public void noLayoutShowsAWordMadeFromItsViewIds() throws Exception {
        AcMainTab main = loginAs("13800000002");
        Activity list = appointmentList(main);
        tap(list, "添加预约");
        Activity booking = next(list);
        String[][] words = {
            {"n_ac_order_form", "订单员工", "订单顾客", "订单产品", "订单产品图片", "订单删除", "订单备注", "订单时间", "订单房间"},
            {"activity_live_detail", "直播直播详情", "直播价格直播", "直播状态直播"},
            {"item_live_log_list", "直播标题直播", "直播名称直播", "直播时间直播", "直播价格直播", "直播状态直播"},
            {"activity_stock_product_list", "库存顾客", "库存下一步"}, {"commen_xlistview1", "返回返回"},
            {"company_form", "公司公司名称", "公司公司"}, {"customer_account_item", "顾客账户时间", "顾客账户账户", "顾客账户支付"},
            {"item_account_money_detail", "账户金额金额", "账户金额日期", "账户金额类型"},
            {"item_category_statistic", "分类分类名称", "分类数量", "分类金额", "分类提成"}, {"item_choose_coupon_type", "优惠券盘点"},
            {"item_customer_analyze", "分析列表名称", "分析列表账户", "分析列表金额", "分析列表数量"},
            {"item_customer_debt", "门店名称分析", "门店等级分析", "门店分析"},
            {"item_shops_analyze_adapter", "门店名称分析", "门店金额分析", "门店入库金额", "门店出库金额"},
            {"item_material", "库存入库日期", "库存入库数量"}, {"item_stock_goods_layout", "库存商品", "库存商品数量"},
            {"item_stock_message", "库存消息类型", "库存消息", "库存消息时间", "库存消息图片"}, {"message", "消息取消", "消息确定"},
            {"n_ac_nurse_img_form", "照片退出", "照片删除"}, {"over_card_detail_activity", "卡详情"},
            {"product_price_form", "产品价格价格", "产品价格卡"}, {"register_password", "注册密码", "注册完成"},
            {"share_layout", "删除位置", "删除顾客"}, {"item_fen_xiangmu", "数量"}};
        for (String[] row : words) {
            View layout = row[0].equals("n_ac_order_form") ? root(booking) : LayoutInflater.from(booking)
                    .inflate(main.getResources().getIdentifier(row[0], "layout", main.getPackageName()), null);
            for (int i = 1; i < row.length; i++) {
                assertFalse(row[0] + ": " + row[i], carries(layout, row[i]));
            }
        }
    }

    // ------------------------------------------------------------------ helpers

    /** Scrolls to the view as a user would and taps the screen where it shows. */
    private static void tapScrolledTo(Activity a, int id) {
        View v = scrolledInto(a.findViewById(id));
        Rect r = new Rect();
        assertTrue(v.getGlobalVisibleRect(r) && r.height() == v.getHeight() && r.height() > 0);
        tap(root(a), r.exactCenterX(), r.exactCenterY());
    }

    /** What the customer form's 类型 row shows, once laid out and scrolled to. */
    private static String typeShown(ListView rows) {
        shadowOf(Looper.getMainLooper()).idle();
        View name = find(rows, Screens.text("类型"));
        View row = (View) name.getParent();
        return ((TextView) row.findViewById(R.id.item_content)).getText().toString();
    }

    /** Whether a TextView under v, shown or not, has the word in its text or hint. */
    private static boolean carries(View v, String word) {
        if (v instanceof TextView && (String.valueOf(((TextView) v).getText()).contains(word)
                || String.valueOf(((TextView) v).getHint()).contains(word))) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (carries(((ViewGroup) v).getChildAt(i), word)) {
                return true;
            }
        }
        return false;
    }
}
