/*
 * Robolectric tests that walk the app's screens for two mini-program jobs: limited-time deals
 * (限时优惠) and the group-buy arrival check. The deal tests open 基础资料设置 through inherited helpers and
 * make a project there when needed. They then reach the deal form and check that a missing project
 * or a bad include count is refused, or publish a deal and read or end its row on the list. The
 * group-buy tests log in as the boss, search joiners by phone, pick a shop and type a coupon code.
 * Each step gets the started screen with next(), and a finished child is handed back with
 * returnResult so its parent reloads.
 */
package com.ralbevex.cynevio;

import static com.ralbevex.cynevio.Screens.click;
import static com.ralbevex.cynevio.Screens.find;
import static com.ralbevex.cynevio.Screens.root;
import static com.ralbevex.cynevio.Screens.shows;
import static com.ralbevex.cynevio.Screens.text;
import static com.ralbevex.cynevio.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbevex.cynevio.activity.AcMainTab;
import com.ralbevex.cynevio.activity.deal.DealFormActivity;
import com.ralbevex.cynevio.activity.deal.DealListActivity;
import com.ralbevex.cynevio.activity.groupbuy.GroupBuyListActivity;
import com.ralbevex.cynevio.activity.groupbuy.IdentifyGroupCodeActivity;
import com.ralbevex.cynevio.activity.groupbuy.IdentifyListSearchActivity;
import com.ralbevex.cynevio.activity.groupbuy.SelectShopActivity;
import com.ralbevex.cynevio.activity.usercenter.WeChatProgramActivity;
import com.ralbevex.cynevio.ui.view.pulltorefreshlayout.PullToRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MiniProgramAndDealJobsTest extends CatalogTestBase {

    /** From 基础资料设置: 小程序设置, then its 限时优惠 设置: the deal list in its editing mode. */
    private Activity dealList() throws Exception {
        // Each hop asserts the screen's class, so a wrong route fails at that step instead of at a
        // later lookup.
        Activity data = openDataSettings();
        click(root(data), "小程序设置");
        Activity mini = next(data);
        assertTrue(mini instanceof WeChatProgramActivity);
        mini.findViewById(R.id.xianshi_setting).performClick();
        Activity deals = next(mini);
        assertTrue(deals instanceof DealListActivity);
        return deals;
    }

    @Test
    public void dealWithoutAProjectIsRefusedAndTheFormStays() throws Exception {
        Activity deals = dealList();
        assertEquals("发布限时优惠", ((TextView) deals.findViewById(R.id.tv_righticon)).getText().toString());
        deals.findViewById(R.id.tv_righticon).performClick();
        Activity form = next(deals);
        assertTrue(form instanceof DealFormActivity);
        assertEquals("发布限时优惠", ((TextView) form.findViewById(R.id.tv_title)).getText().toString());
        View rows = form.findViewById(R.id.group_list);
        // The name cell is found by its label, not by position: the label view with id item_name
        // whose text starts with 活动名称, then its parent row's item_content. The prefix match still
        // hits when a marker follows the label.
        EditText name = (EditText) ((View) find(rows, v -> v.getId() == R.id.item_name
                && String.valueOf(((TextView) v).getText()).startsWith("活动名称")).getParent()).findViewById(R.id.item_content);
        name.setText("补水体验价");
        form.findViewById(R.id.tv_righticon).performClick(); // 保存
        // settle lets the save's check run. The refusal text is read from the dialog's
        // tvShowContent hint, not its text.
        settle();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("请选择项目!", String.valueOf(((TextView) alert.findViewById(R.id.tvShowContent)).getHint()));
        assertFalse(form.isFinishing());
    }

    /** 包含次数 cleared after the project is picked, or too long, is asked for, not saved as a deal of 0 uses. */
    @Test
    public void dealWithItsIncludeCountClearedIsRefusedAndTheFormStays() throws Exception {
        Activity data = openDataSettings();
        project(data);
        click(root(data), "小程序设置");
        Activity mini = next(data);
        mini.findViewById(R.id.xianshi_setting).performClick();
        Activity deals = next(mini);
        deals.findViewById(R.id.tv_righticon).performClick(); // 发布限时优惠
        Activity form = next(deals);
        View rows = form.findViewById(R.id.group_list);
        click(rows, "选择项目*");
        Activity projects = next(form);
        View projectRows = projects.findViewById(R.id.group_list);
        waitFor(() -> shows(projectRows, "深层补水"));
        click(projectRows, "深层补水");
        // The picked project goes back to the form as an activity result, and settle lets the form
        // refill its rows. Only after that can 活动名称 and 包含次数 be set.
        returnResult(form, projects);
        settle();
        cell(rows, "活动名称").setText("补水体验价");
        // Clearing the count after the pick tests the empty case. The next try uses eleven digits,
        // more than Integer.MAX_VALUE (2147483647), so it cannot be read as an int.
        cell(rows, "包含次数").setText("");
        form.findViewById(R.id.tv_righticon).performClick(); // 保存
        settle();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("请输入包含次数!", String.valueOf(((TextView) alert.findViewById(R.id.tvShowContent)).getHint()));
        assertFalse(form.isFinishing());
        cell(rows, "包含次数").setText("99999999999"); // too long for a count: asked for again
        form.findViewById(R.id.tv_righticon).performClick(); // 保存
        settle();
        Dialog again = ShadowDialog.getLatestDialog();
        assertEquals("请输入包含次数!", String.valueOf(((TextView) again.findViewById(R.id.tvShowContent)).getHint()));
        assertFalse(form.isFinishing());
    }

    /**
     * 拼团优惠 of the work tab (YY00PT0000) opens the group-buy list with an empty bundle; its 确认到店
     * searches those who joined (from the mini program: the seed's 赵女士, 团券号 TQ2046) by phone, after
     * a phone that finds no one. The
     * boss then picks the shop she came to: the code screen comes up for the first shop.
     */
    private Activity groupCodeScreen(Activity[] search) throws Exception {
        AcMainTab main = loginAs("13800000000");
        // The group-buy list is started with an empty Bundle as extras, the same Intent the work
        // tab builds.
        Activity groups = Robolectric.buildActivity(GroupBuyListActivity.class,
                new Intent(main, GroupBuyListActivity.class).putExtras(new Bundle())).setup().visible().get();
        assertEquals("确认到店", ((TextView) groups.findViewById(R.id.tv_righticon)).getText().toString());
        groups.findViewById(R.id.tv_righticon).performClick();
        Activity found = next(groups);
        assertTrue(found instanceof IdentifyListSearchActivity);
        search[0] = found;
        // The first search uses a phone no one joined with and only settles. The second search
        // must then still fill the list, so the screen has to recover from an empty result.
        type(found, R.id.filter_edit, "13900000000"); // no one joined with this phone
        found.findViewById(R.id.search_cancle).performClick();
        settle();
        type(found, R.id.filter_edit, "13912345678");
        found.findViewById(R.id.search_cancle).performClick();
        waitFor(() -> shows(root(found), "赵女士"));
        // After the empty search, pull-up loading must still be on for the list to page further.
        assertTrue(((PullToRefreshLayout) found.findViewById(R.id.refresh_view)).isPullUpEnable()); // more may load again
        // The name label's parent is the row that holds the group name, size and 确认到店 button.
        View row = (View) find(root(found), text("赵女士")).getParent();
        assertEquals("三人拼补水", ((TextView) row.findViewById(R.id.group_name)).getText().toString());
        assertEquals("3人团|到店支付", ((TextView) row.findViewById(R.id.tv_group_number)).getText().toString());
        TextView sure = row.findViewById(R.id.tv_join_sure_come);
        assertEquals("确认到店", sure.getText().toString());
        sure.performClick();
        Activity shops = next(found);
        assertTrue(shops instanceof SelectShopActivity);
        search[1] = shops;
        ListView shopList = shops.findViewById(R.id.shop_list);
        // getChildAt(0) is only non-null once rows exist, hence the wait on the count before
        // choosing the first shop.
        waitFor(() -> shopList.getCount() > 0);
        shopList.performItemClick(shopList.getChildAt(0), 0, 0);
        shops.findViewById(R.id.tv_righticon).performClick(); // 确定
        Activity code = next(shops);
        assertTrue(code instanceof IdentifyGroupCodeActivity);
        return code;
    }

    @Test
    public void groupBuyCodeCheckedShowsTheCustomerAsCome() throws Exception {
        // search[0] receives the phone search and search[1] the shop chooser, so the test can
        // unwind both after the code screen finishes.
        Activity[] search = new Activity[2];
        Activity code = groupCodeScreen(search);
        type(code, R.id.group_code, "TQ2046");
        code.findViewById(R.id.commit).performClick();
        waitFor(code::isFinishing);
        assertEquals("验证成功", ShadowToast.getTextOfLatestToast());
        // The order follows the back stack: the code screen's result goes to the chooser first,
        // then the chooser's result goes to the search. Only the second hand-off makes the search
        // reload.
        returnResult(search[1], code); // the shop chooser closes with it
        returnResult(search[0], search[1]); // the search reloads
        View root = root(search[0]);
        waitFor(() -> shows(root, "已到店"));
        View row = (View) find(root, text("赵女士")).getParent();
        assertEquals("已到店", ((TextView) row.findViewById(R.id.tv_join_sure_come)).getText().toString());
    }

    @Test
    public void groupBuyCodeMistypedIsRefusedAndTheScreenStays() throws Exception {
        Activity code = groupCodeScreen(new Activity[2]);
        type(code, R.id.group_code, "TQ2047");
        code.findViewById(R.id.commit).performClick();
        // The check's answer comes back asynchronously, so the test waits for any toast before
        // comparing its text.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("团券号错误", ShadowToast.getTextOfLatestToast());
        assertFalse(code.isFinishing());
    }

    /**
     * On 基础资料设置 makes the project 深层补水 (面部护理, 补水系列; 100 yuan a time, 10 times) the way
     * ProjectJobsTest does: a deal is always of a project.
     */
    private void project(Activity data) throws Exception {
        // Both deal helpers need a project, because the form refuses a deal without one, as the
        // first test shows.
        categoryWithSeries(data, "面部护理", "补水系列", false);
        projectInSeries(data, "面部护理", "补水系列", "深层补水");
    }

    /** Publishes 补水体验价 (深层补水 at 68, 50 of them, 2 a person, today) from the deal list: its row there. */
    private View publishedDeal(Activity[] list) throws Exception {
        Activity data = openDataSettings();
        project(data);
        Activity deals = dealPublished(data).get();
        View row = (View) find(root(deals), text("补水体验价")).getParent();
        // The label's parent may be an inner layout, so the climb continues until one ancestor
        // holds both the total count and the end button.
        while (row.findViewById(R.id.card_list_item_total_count_text_view) == null
                || row.findViewById(R.id.card_coupon_list_button_time_text_view) == null) {
            row = (View) row.getParent();
        }
        // The list is handed out through the array so dealEndedShowsAsEnded can watch it reload
        // after the row's button is used.
        list[0] = deals;
        return row;
    }

    @Test
    public void dealPublishedShowsInTheDealList() throws Exception {
        View row = publishedDeal(new Activity[1]);
        assertEquals("50", ((TextView) row.findViewById(R.id.card_list_item_total_count_text_view)).getText().toString());
        assertEquals("68.00", ((TextView) row.findViewById(R.id.card_list_item_amount_text_view)).getText().toString());
    }

    @Test
    public void dealEndedShowsAsEnded() throws Exception {
        Activity[] list = new Activity[1];
        TextView button = publishedDeal(list).findViewById(R.id.card_coupon_list_button_time_text_view);
        // A deal running from today offers 终止活动; tapping it asks for confirmation first.
        assertEquals("终止活动", button.getText().toString()); // running from today
        button.performClick();
        // btn_ok confirms the dialog. Without it the deal stays running and 已结束 never appears.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick(); // confirm
        View root = root(list[0]);
        waitFor(() -> shows(root, "已结束"));
        // Once the list has reloaded, the button is looked up again by id rather than reused,
        // because the row view it came from may have been replaced.
        TextView ended = (TextView) find(root, v -> v.getId() == R.id.card_coupon_list_button_time_text_view);
        assertEquals("已结束", ended.getText().toString());
        // An ended deal's button stays visible but disabled, so it cannot be ended twice.
        assertFalse(ended.isEnabled());
    }
}
