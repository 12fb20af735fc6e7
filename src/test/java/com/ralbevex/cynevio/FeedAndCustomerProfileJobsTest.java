package com.ralbevex.cynevio;

import static com.ralbevex.cynevio.Screens.click;
import static com.ralbevex.cynevio.Screens.find;
import static com.ralbevex.cynevio.Screens.list;
import static com.ralbevex.cynevio.Screens.shows;
import static com.ralbevex.cynevio.Screens.showsPart;
import static com.ralbevex.cynevio.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ralbevex.cynevio.activity.AcMainTab;
import com.ralbevex.cynevio.activity.feed.AcChooseAt;
import com.ralbevex.cynevio.activity.feed.AcSharingScope;
import com.ralbevex.cynevio.activity.feed.AcSharingScopeChild;
import com.ralbevex.cynevio.activity.feed.FeedFormActivity;
import com.ralbevex.cynevio.activity.feed.ShareMainActivity;
import com.ralbevex.cynevio.activity.feedlist.FeedListActivity;
import com.ralbevex.cynevio.activity.feedlist.SharingActivity;
import com.ralbevex.cynevio.component.WheelView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The feed's posts (who is mentioned, who sees them), the detail of a feed, and a customer's own profile pages. */
public class FeedAndCustomerProfileJobsTest extends AppTestBase {

    /** The share form, from 分享's 发布 (no screen of this code opens ShareMainActivity: it reads no extras). */
    private Activity shareForm(AcMainTab main) throws InterruptedException {
        Activity shares = Robolectric.buildActivity(ShareMainActivity.class, new Intent(main, ShareMainActivity.class))
                .setup().visible().get();
        shares.findViewById(R.id.tv_righticon).performClick();
        Activity form = next(shares);
        assertTrue(form instanceof FeedFormActivity);
        return form;
    }

    /** On @家人 (the boss picks the shop first on its wheel), checks the colleague and confirms. */
    private void mention(Activity form, String name) throws InterruptedException {
        form.findViewById(R.id.ly_3).performClick(); // @
        Activity at = next(form);
        assertTrue(at instanceof AcChooseAt);
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        at.findViewById(R.id.common_ib_shop_click).performClick();
        PopupWindow[] wheel = new PopupWindow[1];
        waitFor(() -> (wheel[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != before);
        ((WheelView) wheel[0].getContentView().findViewById(R.id.wheel)).setCurrentItem(1); // the shop, after 全院家人
        wheel[0].getContentView().findViewById(R.id.btn_ok).performClick();
        View rows = at.findViewById(R.id.employee_list);
        waitFor(() -> shows(rows, name));
        click(rows, name);
        at.findViewById(R.id.tv_righticon).performClick(); // 确定
        returnResult(form, at);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void shareMentioningAColleagueShowsTheMentionInTheShareList() throws Exception {
        AcMainTab main = loginAs("13800000000");
        Activity form = shareForm(main);
        ((EditText) form.findViewById(R.id.feed_form_share_edit_text)).setText("新仪器到店 ");
        mention(form, "李店长");
        assertEquals("新仪器到店 @李店长 ", ((EditText) form.findViewById(R.id.feed_form_share_edit_text)).getText().toString());
        form.findViewById(R.id.tv_righticon).performClick(); // 发布
        waitFor(form::isFinishing);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        Activity shares = shareList(main);
        View rows = shares.findViewById(R.id.lv_feed_list);
        waitFor(() -> showsPart(rows, "新仪器到店"));
        assertTrue(showsPart(rows, "@李店长"));
    }

    /** Opens 分享 from the work tab: the shares list. */
    private Activity shareList(AcMainTab main) throws InterruptedException {
        main.findViewById(R.id.main_tab_work).performClick();
        View work = main.findViewById(R.id.main_tab_content);
        waitFor(() -> list(work) != null && list(work).getCount() > 0);
        click(work, "分享");
        Activity shares = next(main);
        assertTrue(shares instanceof FeedListActivity);
        return shares;
    }

    /**
     * 分享范围: in the shop's people the boss unticks 全部家人, which leaves the shop's managers (always
     * shown their shop's shares); the posted share's 分享范围 (its icon in the list) names them, not the
     * front desk.
     */
    @Test
    public void shareShownOnlyToTheShopsManagersListsThemAsItsRange() throws Exception {
        AcMainTab main = loginAs("13800000000");
        Activity form = shareForm(main);
        ((EditText) form.findViewById(R.id.feed_form_share_edit_text)).setText("店长例会纪要");
        form.findViewById(R.id.tv_share).performClick();
        Activity scope = next(form);
        assertTrue(scope instanceof AcSharingScope);
        View shops = scope.findViewById(R.id.mea_listview);
        waitFor(() -> shows(shops, "星河美容旗舰店"));
        assertTrue(shows(scope.getWindow().getDecorView(), "星河美容"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the list ignores taps within half a second of the last
        ((ListView) shops).performItemClick(find(shops, Screens.text("星河美容旗舰店")), 0, 0); // the shop's row: its people
        Activity people = next(scope);
        assertTrue(people instanceof AcSharingScopeChild);
        View rows = people.findViewById(R.id.click_listview);
        waitFor(() -> shows(rows, "张前台"));
        people.findViewById(R.id.ly).performClick(); // 全部家人 off: the managers stay
        people.findViewById(R.id.tv_righticon).performClick(); // 确认
        returnResult(scope, people);
        shadowOf(Looper.getMainLooper()).idle();
        scope.findViewById(R.id.tv_righticon).performClick(); // 确定
        returnResult(form, scope);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("共选择2个家人", text(form, R.id.tv_share));
        form.findViewById(R.id.tv_righticon).performClick(); // 发布
        waitFor(form::isFinishing);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        Activity shares = shareList(main);
        View feed = shares.findViewById(R.id.lv_feed_list);
        waitFor(() -> showsPart(feed, "店长例会纪要"));
        find(feed, v -> v.getId() == R.id.iv_share_area).performClick();
        Activity range = next(shares);
        assertTrue(range instanceof SharingActivity);
        View members = range.findViewById(R.id.lv_sharing);
        waitFor(() -> shows(members, "李店长"));
        assertTrue(shows(members, "王老板"));
        assertFalse(shows(members, "张前台"));
    }
}
