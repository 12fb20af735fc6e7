/*
 * Robolectric tests that walk the group-buy list as the boss. Each test builds
 * GroupBuyListActivity from a chosen Intent and takes the view of the pager's third page. It waits
 * for the seed's 三人拼补水, climbs from its title to the row that holds the wanted control, clicks it
 * and checks the activity that click starts. One test follows 拼团记录 to the join list and reads the
 * member under its first group. The other opens 编辑再用, leaves that form, and checks the row still
 * opens its detail page.
 */
package com.ralbevex.cynevio;

import static com.ralbevex.cynevio.Screens.first;
import static com.ralbevex.cynevio.Screens.shows;
import static com.ralbevex.cynevio.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ralbevex.cynevio.activity.AcMainTab;
import com.ralbevex.cynevio.activity.AcWebView;
import com.ralbevex.cynevio.activity.groupbuy.GroupBuyListActivity;
import com.ralbevex.cynevio.activity.groupbuy.GroupShoppingJoinListActivity;
import com.ralbevex.cynevio.activity.groupbuy.NewGroupShoppingFormActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GroupBuyJoinJobsTest extends AppTestBase {

    /**
     * 拼团优惠 of the work tab (YY00PT0000) opens the group-buy list with an empty bundle (as
     * MiniProgramAndDealJobsTest opens it); the seed's 三人拼补水, formed (成团) last month, is under
     * 已失效, and its 拼团记录 shows who joined it from the mini program: 赵女士, not yet come.
     */
    @Test
    public void groupBuyRecordShowsWhoJoined() throws Exception {
        AcMainTab main = loginAs("13800000000");
        GroupBuyListActivity groups = Robolectric.buildActivity(GroupBuyListActivity.class,
                new Intent(main, GroupBuyListActivity.class).putExtras(new Bundle())).setup().visible().get();
        // The tag is the one a FragmentPagerAdapter gives the view_paper pager's page at index 2,
        // the third tab, which holds the ended group buys.
        View ended = groups.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_paper + ":2").getView();
        // The list fills after the screen is shown, so the test waits for the title instead of
        // searching at once.
        waitFor(() -> shows(ended, "三人拼补水"));
        View row = first(ended, text("三人拼补水"));
        // Climbs from the title text to the first ancestor holding the history link, which is the
        // whole row; the loop relies on such an ancestor existing.
        while (row.findViewById(R.id.history) == null) {
            row = (View) row.getParent();
        }
        assertTrue(shows(row, "¥99.00")); // its price, kept in fen as the form sends it
        TextView history = row.findViewById(R.id.history);
        assertEquals("拼团记录", history.getText().toString());
        history.performClick();
        Activity joins = next(groups);
        assertTrue(joins instanceof GroupShoppingJoinListActivity);
        View root = joins.getWindow().getDecorView();
        ExpandableListView list = (ExpandableListView) joins.findViewById(R.id.expand_list_view);
        waitFor(() -> shows(root, "赵女士"));
        assertEquals("3人团", ((TextView) root.findViewById(R.id.group_member_number)).getText().toString());
        assertEquals("已参团1人", ((TextView) root.findViewById(R.id.join_in_number)).getText().toString());
        // The member rows exist only once the first group is expanded and the main looper has run
        // the pending layout.
        list.expandGroup(0);
        shadowOf(Looper.getMainLooper()).idle();
        // The first customer_name gives a start; climbing until customer_come is found lands on
        // one member's row, so both texts are read from the same member.
        View member = (View) first(list, v -> v.getId() == R.id.customer_name).getParent();
        while (member.findViewById(R.id.customer_come) == null) {
            member = (View) member.getParent();
        }
        assertEquals("赵女士", ((TextView) member.findViewById(R.id.customer_name)).getText().toString());
        assertEquals("未到店", ((TextView) member.findViewById(R.id.customer_come)).getText().toString());
    }

    /**
     * In 团购设置 (the list opened with isSetting, as DataSettingActivity opens it) the seed's ended
     * 三人拼补水 offers 编辑再用; left without saving, its row still opens its own 拼团详情.
     */
    @Test
    public void endedGroupBuyLeftUnsavedStillOpensItsDetail() throws Exception {
        AcMainTab main = loginAs("13800000000");
        GroupBuyListActivity groups = Robolectric.buildActivity(GroupBuyListActivity.class,
                new Intent(main, GroupBuyListActivity.class).putExtra("isSetting", true)).setup().visible().get();
        View ended = groups.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_paper + ":2").getView();
        waitFor(() -> shows(ended, "三人拼补水"));
        View row = first(ended, text("三人拼补水"));
        while (row.findViewById(R.id.edit) == null) {
            row = (View) row.getParent();
        }
        TextView edit = row.findViewById(R.id.edit);
        assertEquals("编辑再用", edit.getText().toString());
        edit.performClick();
        Activity form = next(groups);
        assertTrue(form instanceof NewGroupShoppingFormActivity);
        form.finish(); // back, nothing saved
        // The row found before the form opened is reused, so this checks that leaving the form
        // unsaved did not change where the row leads.
        row.findViewById(R.id.item_group_shopping).performClick();
        Activity detail = next(groups);
        assertTrue(detail instanceof AcWebView);
        String url = detail.getIntent().getStringExtra("url");
        // Passing url as the message prints it on failure; the detail must be asked for by this
        // row's code.
        assertTrue(url, url.contains("code=FG00000001"));
    }
}
