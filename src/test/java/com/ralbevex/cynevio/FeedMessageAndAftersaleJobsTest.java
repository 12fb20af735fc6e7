/*
 * Works through the shop's after-sales, shipping and notice screens as the boss account, clicking
 * views and following each started activity with next. openTile scrolls the work tab's tile list
 * until a tile with the given text is rendered, then clicks its nearest ancestor that has a click
 * listener. clickText does the same for any text on a screen by scrolling every shown, non-empty
 * list under the window. selectTab switches between the waiting and handled tabs of a list, so
 * that a row that left one tab can be found in the other. Each job is checked twice: the row
 * leaves its waiting tab after the action, and the details opened from the other tab show what was
 * entered.
 */
package com.ralbevex.cynevio;

import static com.ralbevex.cynevio.Screens.row;
import static com.ralbevex.cynevio.Screens.showsPart;
import static com.ralbevex.cynevio.Screens.textView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.ralbevex.cynevio.activity.AcMainTab;
import com.ralbevex.cynevio.activity.aftermarket.AddLogisticsActivity;
import com.ralbevex.cynevio.activity.aftermarket.AftermarketActivity;
import com.ralbevex.cynevio.activity.aftermarket.AftermarketApplyActivity;
import com.ralbevex.cynevio.activity.aftermarket.AftermarketDetailActivity;
import com.ralbevex.cynevio.activity.aftermarket.LogisticsDetailActivity;
import com.ralbevex.cynevio.activity.message.MessageListActivity;
import com.ralbevex.cynevio.activity.message.MessageMainActivity;
import com.ralbevex.cynevio.activity.message.MessageNaticeActivity;
import com.ralbevex.cynevio.activity.notice.NoticeActivity;
import com.ralbevex.cynevio.activity.usercenter.DataSettingActivity;
import com.ralbevex.cynevio.fragment.MainWorkFragment;
import com.ralbevex.cynevio.component.WheelView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The orders of the shop's goods that customers made in the mini program (so the seed holds them): an
 * after-sales request (赵女士 returns two 玻尿酸补水面膜 of ¥36.00), handled from the work tab's 商品售后
 * tile, and a bought 玫瑰保湿面霜 waiting to ship to 钱女士, shipped from its 订单物流 tile; and a notice
 * (公告) the boss posts for the staff, read under the work tab's messages.
 */
public class FeedMessageAndAftersaleJobsTest extends AppTestBase {
    /**
     * The returned goods' name, used to find the request's row in both tabs.
     */
    private static final String GOODS = "玻尿酸补水面膜";

    /** Opens the work tab and taps the tile with this name. */
    private Activity openTile(AcMainTab main, String name) throws InterruptedException {
        main.findViewById(R.id.main_tab_work).performClick();
        waitFor(() -> main.findViewById(R.id.group_list_view) != null);
        ListView tiles = (ListView) main.findViewById(R.id.group_list_view);
        View v = null;
        // A ListView creates views only for rows on screen, so each row is selected and the looper
        // idled until the named tile is laid out; the loop stops at the first match.
        for (int i = 0; v == null && i < tiles.getAdapter().getCount(); i++) { // scrolls as a user would
            tiles.setSelection(i);
            shadowOf(Looper.getMainLooper()).idle();
            v = textView(tiles, name);
        }
        // The matched text view itself need not be clickable, so the climb goes up to the tile
        // view that has a listener. If no tile shows the name, v stays null and this loop throws
        // NullPointerException.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        return next(main);
    }

    /**
     * Selects each tab whose label equals the name; contentEquals compares against the tab's
     * CharSequence text, and a name matching no tab selects nothing.
     */
    private static void selectTab(Activity a, String name) {
        TabLayout tabs = a.findViewById(R.id.tl_tab);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (name.contentEquals(tabs.getTabAt(i).getText())) {
                tabs.getTabAt(i).select();
            }
        }
    }

    @Test
    public void agreedRequestLeavesThePendingTabAndShowsItsRefund() throws Exception {
        AcMainTab main = loginAs("13800000000");
        Activity list = openTile(main, "商品售后");
        assertTrue(list instanceof AftermarketActivity);
        View rows = list.findViewById(R.id.rv_list);
        // Row 0 must be the waiting request; the wait covers the list loading asynchronously.
        waitFor(() -> showsPart(row(rows, 0), GOODS));
        assertTrue(showsPart(row(rows, 0), "待处理"));
        assertTrue(showsPart(row(rows, 0), "￥36.00"));

        // The row's own handle button opens the handling form directly, skipping the details
        // screen.
        row(rows, 0).findViewById(R.id.tv_to_deal).performClick(); // 处理
        Activity apply = next(list);
        assertTrue(apply instanceof AftermarketApplyActivity);
        ((EditText) apply.findViewById(R.id.et_price)).setText("18");
        // Agrees with a refund of 18, half of the ¥36.00 asked, so the details later show the
        // entered amount rather than the requested one.
        apply.findViewById(R.id.tv_save).performClick();
        waitFor(apply::isFinishing);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        // Once the result is handed back the list reloads, and the agreed request must leave the
        // waiting tab.
        returnResult(list, apply);
        waitFor(() -> !showsPart(rows, GOODS));
        assertFalse(showsPart(rows, GOODS)); // no longer waits

        selectTab(list, "已处理");
        waitFor(() -> showsPart(row(rows, 0), GOODS));
        assertTrue(showsPart(row(rows, 0), "已同意"));
        row(rows, 0).findViewById(R.id.ll_content).performClick();
        Activity detail = next(list);
        assertTrue(detail instanceof AftermarketDetailActivity);
        waitFor(() -> showsPart(detail, "实退金额"));
        // The reason field carries the actual refund with two decimals: 18 entered shows as
        // ￥18.00.
        assertTrue(showsPart(detail.findViewById(R.id.tv_reason), "实退金额：￥18.00"));
        assertTrue(showsPart(detail.findViewById(R.id.tv_status), "已同意"));
        // A request that has been handled offers no handle button.
        assertFalse(detail.findViewById(R.id.tv_to_deal).isShown());
    }

    @Test
    public void refusalFromTheDetailsNeedsAReasonAndShowsItAfterwards() throws Exception {
        AcMainTab main = loginAs("13800000000");
        Activity list = openTile(main, "商品售后");
        View rows = list.findViewById(R.id.rv_list);
        // Waits for any row at all; the detail path is taken for the first request, whatever its
        // text.
        waitFor(() -> row(rows, 0) != null);
        row(rows, 0).findViewById(R.id.ll_content).performClick();
        Activity detail = next(list);
        waitFor(() -> showsPart(detail, "赵女士"));
        assertTrue(showsPart(detail.findViewById(R.id.tv_status), "待处理"));
        assertTrue(showsPart(detail.findViewById(R.id.tv_description), "面膜到手已过期"));
        assertTrue(showsPart(detail.findViewById(R.id.tv_order_time), "2026-11-28")); // the order's time, not the request's

        detail.findViewById(R.id.tv_to_deal).performClick(); // 去处理
        Activity apply = next(detail);
        assertTrue(apply instanceof AftermarketApplyActivity);
        // Choosing refusal hides the amount field, so a refusal carries no price.
        apply.findViewById(R.id.man_radio).performClick(); // 拒绝
        assertFalse(apply.findViewById(R.id.et_price).isShown());
        // Saving without a reason only shows the toast; settle lets queued work run, so the
        // still-open form shows that nothing was sent.
        apply.findViewById(R.id.tv_save).performClick();
        assertEquals("请输入拒绝原因", ShadowToast.getTextOfLatestToast());
        settle();
        assertFalse(apply.isFinishing()); // nothing was sent

        ((EditText) apply.findViewById(R.id.et_description)).setText("面膜已拆封使用");
        apply.findViewById(R.id.tv_save).performClick();
        waitFor(apply::isFinishing);
        returnResult(detail, apply);
        assertTrue(detail.isFinishing()); // the details close once the request is handled

        // The list is opened again from the tile, so the refusal has to come from stored data.
        Activity again = openTile(main, "商品售后");
        View handled = again.findViewById(R.id.rv_list);
        settle();
        // No waitFor here: settle alone must let the first load finish before the waiting tab is
        // checked.
        assertFalse(showsPart(handled, GOODS));
        selectTab(again, "已处理");
        waitFor(() -> showsPart(row(handled, 0), GOODS));
        assertTrue(showsPart(row(handled, 0), "已拒绝"));
        row(handled, 0).findViewById(R.id.ll_content).performClick();
        Activity refused = next(again);
        waitFor(() -> showsPart(refused, "面膜已拆封使用"));
        // The refusal reason typed above shows in the reason field.
        assertTrue(showsPart(refused.findViewById(R.id.tv_reason), "面膜已拆封使用"));
    }

    @Test
    public void orderIsShippedWithItsCourierAndTracedAfterwards() throws Exception {
        AcMainTab main = loginAs("13800000000");
        Activity list = openTile(main, "订单物流");
        assertTrue(list instanceof AftermarketActivity);
        View rows = list.findViewById(R.id.rv_list);
        // The order waiting to ship is the first row of the shipping list.
        waitFor(() -> showsPart(row(rows, 0), "玫瑰保湿面霜"));
        assertTrue(showsPart(row(rows, 0), "待发货"));
        row(rows, 0).findViewById(R.id.ll_content).performClick();
        Activity ship = next(list);
        assertTrue(ship instanceof AddLogisticsActivity);
        waitFor(() -> showsPart(ship, "漕溪北路1号"));
        assertTrue(showsPart(ship.findViewById(R.id.tv_address), "钱女士 13900000043"));

        ship.findViewById(R.id.tv_save).performClick();
        assertEquals("请选择物流名称", ShadowToast.getTextOfLatestToast()); // no courier yet: nothing is sent
        // The courier is picked on a wheel inside a popup window, reached through the
        // application's latest popup rather than the activity's views.
        ship.findViewById(R.id.tv_logistics).performClick();
        View wheel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((WheelView) wheel.findViewById(R.id.wheel)).setCurrentItem(6); // 顺丰速运
        // Confirming copies the wheel's current item, index 6, into the courier field; the
        // assertion that follows ties that index to the expected courier.
        wheel.findViewById(R.id.btn_ok).performClick();
        assertTrue(showsPart(ship.findViewById(R.id.tv_logistics), "顺丰速运"));
        ((EditText) ship.findViewById(R.id.et_logistics)).setText("SF1234567890");
        // With both the courier and the tracking number filled in, saving sends the shipment.
        ship.findViewById(R.id.tv_save).performClick();
        waitFor(ship::isFinishing);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        returnResult(list, ship);
        waitFor(() -> !showsPart(rows, "玫瑰保湿面霜"));
        assertFalse(showsPart(rows, "玫瑰保湿面霜")); // no longer waits to ship

        // Shipped orders move to the shipped tab, and their rows open the tracking screen.
        selectTab(list, "已发货");
        waitFor(() -> showsPart(row(rows, 0), "玫瑰保湿面霜"));
        assertTrue(showsPart(row(rows, 0), "已发货"));
        row(rows, 0).findViewById(R.id.ll_content).performClick();
        Activity trace = next(list);
        assertTrue(trace instanceof LogisticsDetailActivity);
        waitFor(() -> showsPart(trace, "SF1234567890"));
        assertTrue(showsPart(trace.findViewById(R.id.tv_name), "顺丰速运"));
        // The trace list fills separately from the header, so it gets its own wait for the shipped
        // event.
        waitFor(() -> showsPart(trace.findViewById(R.id.rv_logistics), "商家已发货"));
        assertTrue(showsPart(trace.findViewById(R.id.rv_logistics), "商家已发货"));
    }

    /** Clicks what shows the text on the screen, scrolling its lists to it as a user would. */
    private void clickText(Activity a, String text) throws InterruptedException {
        // Starts from the activity's decor view, so only this window is searched and open dialogs
        // are not.
        View root = a.getWindow().getDecorView();
        View[] found = new View[1];
        // A one-element array lets the lambda keep the view it found, because lambdas capture only
        // effectively final locals; each retry scrolls again.
        waitFor(() -> (found[0] = scrolledTo(root, text)) != null);
        View v = found[0];
        // Climbs to the first ancestor with a click listener and stops once the parent is no
        // longer a View. If there is no such ancestor, the topmost view is clicked, which runs no
        // listener.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /**
     * Scrolls each list row by row, idling after every selection, until the text is rendered
     * anywhere under root. It then looks the text up once more and returns null if no scroll
     * brought it into view.
     */
    private static View scrolledTo(View root, String text) {
        for (AbsListView list : lists(root)) {
            // The condition checks the whole root, not just this list, so scrolling stops as soon
            // as the text shows anywhere.
            for (int i = 0; textView(root, text) == null && i < list.getCount(); i++) {
                list.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        return textView(root, text);
    }

    /**
     * Collects the lists under root depth first, each parent before its children; hidden or empty
     * lists are left out because selecting rows in them reveals nothing.
     */
    private static java.util.List<AbsListView> lists(View root) {
        java.util.List<AbsListView> out = new java.util.ArrayList<>();
        if (root.isShown() && root instanceof AbsListView && ((AbsListView) root).getCount() > 0) {
            out.add((AbsListView) root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(lists(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    @Test
    public void noticePostedInTheBaseSettingsIsReadUnderTheWorkTabsMessages() throws Exception {
        AcMainTab main = loginAs("13800000000");
        main.findViewById(R.id.main_tab_user).performClick();
        // The settings row is found by its text, with clickText scrolling the user tab's list to
        // it.
        clickText(main, "设置");
        Activity settings = next(main);
        clickText(settings, "基础资料设置");
        // Opening the base data settings first asks for the password in a dialog, taken as
        // Robolectric's latest dialog.
        Dialog check = ShadowDialog.getLatestDialog();
        ((EditText) check.findViewById(R.id.tvShowContent)).setText("123456");
        check.findViewById(R.id.btn_ok).performClick();
        Activity data = next(settings);
        assertTrue(data instanceof DataSettingActivity);
        clickText(data, "发布公告");
        Activity notice = next(data);
        assertTrue(notice instanceof NoticeActivity);
        ((EditText) notice.findViewById(R.id.et_title)).setText("周日盘点通知");
        ((EditText) notice.findViewById(R.id.et_content)).setText("本周日晚上八点全员盘点库存");
        notice.findViewById(R.id.tv_righticon).performClick(); // 发布, to all the staff (全部家人)
        waitFor(notice::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.main_tab_work).performClick();
        waitFor(() -> main.findViewById(R.id.group_list_view) != null);
        View work = null;
        // The work tab's title bar lives in MainWorkFragment's view; the loop keeps the last such
        // fragment, and finding none leaves work null.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainWorkFragment) {
                work = f.getView();
            }
        }
        work.findViewById(R.id.tv_righticon).performClick(); // the messages
        Activity messages = next(main);
        assertTrue(messages instanceof MessageMainActivity);
        messages.findViewById(R.id.rl_message_main_natice).performClick(); // 公告
        Activity list = next(messages);
        assertTrue(list instanceof MessageListActivity);
        waitFor(() -> showsPart(list, "周日盘点通知"));
        assertTrue(showsPart(list, "本周日晚上八点全员盘点库存"));
        ListView rows = list.findViewById(R.id.share_group_list);
        assertTrue(showsPart(rows.getChildAt(0), "周日盘点通知")); // the newest first
        // Clicks the first row as an item click with its view, position 0 and id, which opens the
        // notice reader.
        rows.performItemClick(rows.getChildAt(0), 0, rows.getItemIdAtPosition(0));
        Activity read = next(list);
        assertTrue(read instanceof MessageNaticeActivity);
        assertTrue(showsPart(read.findViewById(R.id.tv_title_name), "周日盘点通知"));
        assertTrue(showsPart(read.findViewById(R.id.tv_title_content), "本周日晚上八点全员盘点库存"));
    }
}
