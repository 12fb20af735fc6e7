package com.ralbevex.cynevio;

import static com.ralbevex.cynevio.Screens.click;
import static com.ralbevex.cynevio.Screens.field;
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
import android.widget.TextView;

import com.ralbevex.cynevio.activity.AcMainTab;
import com.ralbevex.cynevio.activity.common.AcCommonSingleSel;
import com.ralbevex.cynevio.activity.customer.CustomerBaseInfoActivity;
import com.ralbevex.cynevio.activity.customer.CustomerDetailActivity;
import com.ralbevex.cynevio.activity.customer.CustomerFormActivity;
import com.ralbevex.cynevio.activity.customer.CustomerMenstruationActivity;
import com.ralbevex.cynevio.activity.feed.AcChooseAt;
import com.ralbevex.cynevio.activity.feed.AcSharingScope;
import com.ralbevex.cynevio.activity.feed.AcSharingScopeChild;
import com.ralbevex.cynevio.activity.feed.FeedFormActivity;
import com.ralbevex.cynevio.activity.feed.ShareMainActivity;
import com.ralbevex.cynevio.activity.feedlist.FeedListActivity;
import com.ralbevex.cynevio.activity.feedlist.SharingActivity;
import com.ralbevex.cynevio.activity.todo.BossTodoListActivity;
import com.ralbevex.cynevio.activity.visit.AcSmsMsgList;
import com.ralbevex.cynevio.activity.visit.AcVisitForm;
import com.ralbevex.cynevio.component.WheelView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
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

    /** Adds the customer on the form with no extras, as CustomerJobsTest does, and opens its detail from the customer tab. */
    private Activity customerDetail(AcMainTab main, String name) throws InterruptedException {
        Activity form = Robolectric.buildActivity(CustomerFormActivity.class, new Intent(main, CustomerFormActivity.class))
                .setup().visible().get();
        View rows = form.findViewById(R.id.group_list);
        waitFor(() -> list(rows).getAdapter() != null);
        field(rows, "请输入顾客名称").setText(name);
        field(rows, "请输入顾客手机").setText("13711112222");
        form.findViewById(R.id.tv_righticon).performClick(); // 保存
        Activity shops = next(form);
        ListView shopList = (ListView) shops.findViewById(R.id.shop_list);
        waitFor(() -> shopList.getAdapter().getCount() > 0);
        shopList.performItemClick(null, 0, 0);
        shops.findViewById(R.id.tv_righticon).performClick();
        returnResult(form, shops);
        waitFor(form::isFinishing);

        main.findViewById(R.id.main_tab_customer).performClick();
        View tab = main.getWindow().getDecorView();
        waitFor(() -> shows(tab, name));
        click(tab, name);
        Activity detail = next(main);
        assertTrue(detail instanceof CustomerDetailActivity);
        return detail;
    }

    /** The value the row titled name shows (its item_content). */
    private static String row(View rows, String name) {
        return String.valueOf(((TextView) ((View) find(rows, Screens.text(name)).getParent()).findViewById(R.id.item_content)).getText());
    }

    /**
     * 编辑 → 基本信息: the blood type picked and the menstruation (cycle on its wheel, a remark) are saved
     * with the customer; 基本资料 on the customer's detail shows them again.
     */
    @Test
    public void customerBaseInfoEditedOnTheFormIsKeptOnTheCustomer() throws Exception {
        AcMainTab main = loginAs("13800000000");
        Activity detail = customerDetail(main, "赵小美");
        settle();
        detail.findViewById(R.id.infor).performClick(); // 编辑
        Activity form = next(detail);
        assertTrue(form instanceof CustomerFormActivity);
        View formRows = form.findViewById(R.id.group_list);
        waitFor(() -> list(formRows).getAdapter() != null);
        click(formRows, "基本信息");
        Activity base = next(form);
        assertTrue(base instanceof CustomerBaseInfoActivity);
        View rows = base.findViewById(R.id.group_list);
        click(rows, "血型");
        Activity blood = next(base);
        assertTrue(blood instanceof AcCommonSingleSel);
        click(blood.findViewById(R.id.group_list), "A型");
        returnResult(base, blood);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("A型", row(rows, "血型"));

        click(rows, "经期状况");
        Activity menses = next(base);
        assertTrue(menses instanceof CustomerMenstruationActivity);
        View mensesRows = menses.findViewById(R.id.group_list);
        click(mensesRows, "周期");
        PopupWindow wheel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((WheelView) wheel.getContentView().findViewById(R.id.height_wheel)).setCurrentItem(13); // 15 + 13
        wheel.getContentView().findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("28", row(mensesRows, "周期"));
        ((EditText) find(mensesRows, v -> v.getId() == R.id.edit_remark_cell_text)).setText("周期规律");
        menses.findViewById(R.id.tv_righticon).performClick(); // 保存
        returnResult(base, menses);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已设置", row(rows, "经期状况"));
        base.findViewById(R.id.tv_righticon).performClick(); // 保存
        returnResult(form, base);
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.tv_righticon).performClick(); // 保存
        waitFor(form::isFinishing);

        // the server kept them: the customer's detail opened again from the customer tab shows them
        View tab = main.getWindow().getDecorView();
        click(tab, "赵小美");
        Activity detailAgain = next(main);
        settle();
        detailAgain.findViewById(R.id.basic_rel).performClick(); // 基本资料
        Activity again = next(detailAgain);
        View againRows = again.findViewById(R.id.group_list);
        assertEquals("A型", row(againRows, "血型"));
        assertEquals("已设置", row(againRows, "经期状况"));
        click(againRows, "经期状况");
        Activity mensesAgain = next(again);
        View kept = mensesAgain.findViewById(R.id.group_list);
        assertEquals("28", row(kept, "周期"));
        assertEquals("周期规律", ((EditText) find(kept, v -> v.getId() == R.id.edit_remark_cell_text)).getText().toString());
    }

    /**
     * 回访's 模板: the message typed on a new visit is kept as a template of 院的 (whose count then shows
     * 1); later, that category's list (AcSmsMsgList) offers it and the picked one fills the message.
     */
    @Test
    public void visitMessageKeptAsATemplateIsPickedForTheNextVisit() throws Exception {
        AcMainTab main = loginAs("13800000000");
        main.findViewById(R.id.main_tab_work).performClick();
        View work = main.findViewById(R.id.main_tab_content);
        waitFor(() -> list(work) != null && list(work).getCount() > 0);
        click(work, "回访");
        Activity todo = next(main);
        assertTrue(todo instanceof BossTodoListActivity);
        todo.findViewById(R.id.tv_righticon).performClick(); // 写回访
        Activity form = next(todo);
        assertTrue(form instanceof AcVisitForm);
        View categories = form.findViewById(R.id.lv_info);
        waitFor(() -> shows(categories, "院的"));
        EditText message = (EditText) form.findViewById(R.id.visit_form_et_content);
        message.setText("护理后三天内不要去角质");
        form.findViewById(R.id.tv_modle).performClick(); // 存为模板
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "院的");
        waitFor(() -> "添加模板成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> "1".equals(row(categories, "院的", R.id.tv_num)));
        assertEquals("1", row(categories, "院的", R.id.tv_num));
        assertEquals("0", row(categories, "我的", R.id.tv_num));

        message.setText("");
        View yard = find(categories, Screens.text("院的"));
        ListView rows = (ListView) categories;
        int at = rows.getPositionForView(yard);
        rows.performItemClick(yard, at, rows.getItemIdAtPosition(at));
        Activity templates = next(form);
        assertTrue(templates instanceof AcSmsMsgList);
        ListView kept = (ListView) templates.findViewById(R.id.common_xlistview);
        waitFor(() -> shows(kept, "护理后三天内不要去角质"));
        View t = find(kept, Screens.text("护理后三天内不要去角质"));
        int pos = kept.getPositionForView(t);
        kept.performItemClick(t, pos, kept.getItemIdAtPosition(pos));
        returnResult(form, templates);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("护理后三天内不要去角质", message.getText().toString());
    }

    /** The text of the view (id) in the row of the list that shows the name. */
    private static String row(View list, String name, int id) {
        View row = find(list, Screens.text(name));
        while (row.findViewById(id) == null) {
            row = (View) row.getParent();
        }
        return String.valueOf(((TextView) row.findViewById(id)).getText());
    }
}
