/*
 * Robolectric tests that drive the app's screens as a user would and check what they show: editing
 * a project's card form, the stock cost after a stocking-in, a newly added staff member's detail,
 * the register prompt for an unknown mobile, the advert shown on start, a live's payment, and the
 * version check. Each test taps views, takes the screen that tap started with next(...), and waits
 * for asynchronous loads before it asserts on views, toasts or dialogs. A finished child screen is
 * handed back to its caller with returnResult before the caller is checked again. The two list
 * tests scroll the list and climb from the matching text up to its row before clicking it.
 */
package com.ralbevex.cynevio;

import static com.ralbevex.cynevio.Screens.click;
import static com.ralbevex.cynevio.Screens.field;
import static com.ralbevex.cynevio.Screens.first;
import static com.ralbevex.cynevio.Screens.formRow;
import static com.ralbevex.cynevio.Screens.launch;
import static com.ralbevex.cynevio.Screens.list;
import static com.ralbevex.cynevio.Screens.loginScreen;
import static com.ralbevex.cynevio.Screens.root;
import static com.ralbevex.cynevio.Screens.shows;
import static com.ralbevex.cynevio.Screens.text;
import static com.ralbevex.cynevio.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralbevex.cynevio.activity.AcLogin;
import com.ralbevex.cynevio.activity.AcMainTab;
import com.ralbevex.cynevio.activity.AdvertActivity;
import com.ralbevex.cynevio.activity.RegisterActivity;
import com.ralbevex.cynevio.activity.live.LiveDetailActivity;
import com.ralbevex.cynevio.activity.live.LiveListActivity;
import com.ralbevex.cynevio.activity.live.LivePayActivity;
import com.ralbevex.cynevio.activity.product.ProjectEditActivity;
import com.ralbevex.cynevio.activity.product.ServiceCardFormActivity;
import com.ralbevex.cynevio.activity.stock.NewStockDetailActivity;
import com.ralbevex.cynevio.activity.stock.NewStockSuccessfulActivity;
import com.ralbevex.cynevio.activity.user.AcEmployeeForm;
import com.ralbevex.cynevio.activity.user.EmployeeDetailActivity;
import com.ralbevex.cynevio.activity.user.EmployeeListActivity;
import com.ralbevex.cynevio.util.Local;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Editing a project on 修改次卡, the stock's costs, a new staff member's detail, a live's payment, and the app's start. */
public class ProjectEditAndStartJobsTest extends CatalogTestBase {

    /** The text of the form row's item_content. */
    private static String row(Activity form, int id) {
        // Each form row is a compound layout, so the row is found by its own id first and its
        // item_content TextView inside it; the text is returned as a plain String so it can be
        // compared with equals.
        return ((TextView) form.findViewById(id).findViewById(R.id.item_content)).getText().toString();
    }

    /** Whether the form's 上门服务 switch is drawn on. */
    private static boolean homeOn(Activity form) {
        // The switch has no checked state to read, so its state is taken from the resource its
        // background drawable was created from: btn_handle_true means on, and any other resource
        // counts as off.
        return shadowOf(form.findViewById(R.id.is_home).getBackground()).getCreatedFromResId() == R.drawable.btn_handle_true;
    }

    @Test
    public void aProjectsSinglePriceEditedOnItsCardFormIsListedAtTheNewPrice() throws Exception {
        Activity data = openDataSettings();
        categoryWithSeries(data, "面部护理", "补水系列", true);
        projectInSeries(data, "面部护理", "补水系列", "深层补水");
        click(root(data), "修改/删除项目");
        Activity projects = next(data);
        assertTrue(projects instanceof ProjectEditActivity);
        // The project list loads after the screen opens, so the row must be drawn before it can be
        // clicked.
        waitFor(() -> shows(root(projects), "深层补水"));
        click(root(projects), "深层补水");
        Activity form = next(projects);
        assertTrue(form instanceof ServiceCardFormActivity);
        // the form opens with the project's own name and prices; its market prices, materials and shops' prices come back
        waitFor(() -> "1000.00".equals(row(form, R.id.card_discount_a_price)) && "已设置".equals(row(form, R.id.material))
                && "已设置".equals(row(form, R.id.shop_setting)));
        assertEquals("深层补水", row(form, R.id.name));
        assertEquals("补水系列", row(form, R.id.category_xilie));
        assertEquals("60", row(form, R.id.times_single_duration));
        assertEquals("100.00", row(form, R.id.times_single_market_price));
        assertEquals("120.00", row(form, R.id.times_market_price));
        assertEquals("800.00", row(form, R.id.card_discount_price));
        assertEquals("1000.00", row(form, R.id.card_discount_a_price));
        assertEquals("已设置", row(form, R.id.material));
        waitFor(() -> "未关联".equals(row(form, R.id.instrument))); // instisbonded answers no instrument bound to it
        assertEquals("未关联", row(form, R.id.instrument));
        assertTrue(form.findViewById(R.id.instrument).isShown()); // the platform opened her instrument function

        // The new single market price is 150. The list below shows it with two decimals as "¥
        // 150.00", which proves the list now reads the edited value.
        formRow(form, R.id.times_single_market_price, "150");
        // The switch must start off, so the single click below is known to turn it on and not off.
        assertFalse(homeOn(form));
        form.findViewById(R.id.is_home).performClick(); // 上门服务 on
        form.findViewById(R.id.tv_righticon).performClick(); // 保存
        waitFor(form::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The list only reloads after the finished form's result reaches it; without this the
        // waits below would see the old price.
        returnResult(projects, form);
        waitFor(() -> shows(root(projects), "¥ 150.00"));
        assertTrue(shows(root(projects), "深层补水"));
        assertTrue(shows(root(projects), "¥ 150.00"));

        // reopened, the card saved with 上门服务 on turns it off at one touch, and is saved off
        click(root(projects), "深层补水");
        Activity reopened = next(projects);
        waitFor(() -> "1000.00".equals(row(reopened, R.id.card_discount_a_price)) && "已设置".equals(row(reopened, R.id.material))
                && "已设置".equals(row(reopened, R.id.shop_setting)) && "未关联".equals(row(reopened, R.id.instrument)));
        // On means the 上门服务 state set before the first save was stored and read back when the card
        // reopened.
        assertTrue(homeOn(reopened));
        reopened.findViewById(R.id.is_home).performClick();
        assertFalse(homeOn(reopened));
        reopened.findViewById(R.id.tv_righticon).performClick(); // 保存
        waitFor(reopened::isFinishing);
        returnResult(projects, reopened);
        // The list reloads after the second save, so the row is awaited again before it is
        // clicked.
        waitFor(() -> shows(root(projects), "深层补水"));
        click(root(projects), "深层补水");
        Activity again = next(projects);
        waitFor(() -> "1000.00".equals(row(again, R.id.card_discount_a_price)));
        // A third opening is needed to prove that the off state was saved, not only drawn by the
        // click.
        assertFalse(homeOn(again));
    }

    @Test
    public void theStockDetailsShowTheCostOfWhatTheWarehouseHolds() throws Exception {
        Activity stock = bossStock();
        // 入库: 5 of 玫瑰保湿面霜 at 12.50
        Activity sure = pick(open(stock, "入库"), "玫瑰保湿面霜");
        ((EditText) sure.findViewById(R.id.stock_in_num_edit)).setText("5");
        ((EditText) sure.findViewById(R.id.stock_in_money_edit)).setText("12.50");
        // The date row opens a popup, not a screen, so it is fetched from the application's latest
        // popup window.
        sure.findViewById(R.id.stock_in_date_edit).performClick();
        PopupWindow date = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        date.getContentView().findViewById(R.id.btn_ok).performClick(); // today
        tap(sure, "确认入库(1/30)");
        waitFor(sure::isFinishing);
        // Confirming the stocking-in finishes the form and opens the success screen.
        assertTrue(next(sure) instanceof NewStockSuccessfulActivity);

        tap(stock, "库存详情");
        Activity details = next(stock);
        assertTrue(details instanceof NewStockDetailActivity);
        TextView total = details.findViewById(R.id.tv_stock_count_detail);
        TextView listed = details.findViewById(R.id.tv_stock_count_producttype);
        // The per-type line fills in only after the details load, so its 占用成本 text is awaited
        // before either total is read.
        waitFor(() -> listed.getText().toString().contains("占用成本"));
        // The expected total is 5 × 12.50 = 62.50. The assertion therefore holds only if the total
        // counts just this stocking-in.
        assertEquals("总成本： ¥62.50", total.getText().toString());
        // The actual text is passed as the message, so a failure shows the whole line and not only
        // false.
        assertTrue(listed.getText().toString(), listed.getText().toString().endsWith("占用成本：¥62.50"));
    }

    @Test
    public void aStaffMemberAddedOnTheFormOpensHerDetail() throws Exception {
        Activity staff = fromUserTab(loginAs("13800000000"), "家人");
        assertTrue(staff instanceof EmployeeListActivity);
        // The list is awaited before 添加 is tapped, so the form's result returns to a loaded list.
        waitFor(() -> shows(staff, "王老板"));
        tap(staff, "添加");
        Activity form = next(staff);
        assertTrue(form instanceof AcEmployeeForm);
        waitFor(() -> shows(root(form), "星河美容旗舰店")); // the shop she joins, once the shops have loaded
        field(root(form), "请输入家人姓名").setText("李美美");
        field(root(form), "请输入家人手机").setText("13722223333");
        click(root(form), "保存");
        waitFor(form::isFinishing);
        returnResult(staff, form);

        ListView rows = staff.findViewById(R.id.expandableListView);
        waitFor(() -> { // the list reloads; scrolled as a user would until she shows
            // A ListView only has row views for the positions on screen, so the loop moves the
            // selection one position at a time and idles the main looper to let the rows lay out.
            // It stops as soon as the name is drawn or every position has been tried.
            for (int i = 0; i < rows.getCount() && first(rows, text("李美美")) == null; i++) {
                rows.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return first(rows, text("李美美")) != null;
        });
        View item = first(rows, text("李美美"));
        // performItemClick and getPositionForView need the row itself, so the matched TextView is
        // climbed until its parent is the list.
        while (item.getParent() != rows) {
            item = (View) item.getParent();
        }
        int position = rows.getPositionForView(item);
        rows.performItemClick(item, position, rows.getItemIdAtPosition(position));
        Activity detail = next(staff);
        assertTrue(detail instanceof EmployeeDetailActivity);
        View shown = root(detail);
        // The detail loads after it opens; the mobile is the last value the assertions read, so it
        // is the one awaited.
        waitFor(() -> shows(shown, "13722223333"));
        assertTrue(shows(shown, "李美美")); // the head row
        assertTrue(shows(shown, "13722223333"));
        assertTrue(shows(shown, "技师"));
    }

    @Test
    public void anUnknownMobileIsOfferedToRegister() throws Exception {
        Activity login = Robolectric.buildActivity(AcLogin.class).setup().get();
        type(login, R.id.login_et_mobile, "13912345678");
        type(login, R.id.login_et_password, "123456");
        forgetStarted();
        login.findViewById(R.id.btn_action).performClick();
        // The wait also requires tvShowContent, so a dialog without that view, shown earlier,
        // cannot satisfy it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tvShowContent) != null);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // The message is set as the hint, not as the text. String.valueOf turns a missing hint
        // into "null", so a failure still gives a readable comparison.
        assertEquals("点击确定后立即注册", String.valueOf(((TextView) prompt.findViewById(R.id.tvShowContent)).getHint()));
        prompt.findViewById(R.id.btn_ok).performClick();
        assertTrue(next(login) instanceof RegisterActivity);
    }

    /** The platform runs the seed's advert (played from outside the app, as StandInServer.advertRuns says). */
    @Test
    public void aKeptSessionsStartShowsTheAdvertThenTheMainTabs() throws Exception {
        Local.setGuided();
        // Logging in here leaves a kept session, so the launch below starts with a user already
        // signed in.
        assertTrue(next(loginScreen("123456")) instanceof AcMainTab);
        server.advertRuns("AD00000001");
        Activity advert = next(launch());
        assertTrue(advert instanceof AdvertActivity);
        assertEquals("冬季焕颜季", ((TextView) advert.findViewById(R.id.advert_name)).getText().toString());
        // The skip label starts at 3s, which is why the looper is then run forward by exactly
        // three seconds.
        assertEquals("跳过 3s", ((TextView) advert.findViewById(R.id.advert_skip)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // its countdown
        assertTrue(next(advert) instanceof AcMainTab);
    }

    /**
     * 直播间's 确认支付 asks the live's unpaid order for its WeChat pay fields and hands them to WeChat, which
     * this device lacks. LiveListActivity is opened with the Intent IdentitySelectActivity's 直播 row builds.
     */
    @Test
    public void aLivesPaymentGoesToWeChatWhichTheDeviceLacks() throws Exception {
        loginAs("13800000000");
        forgetStarted();
        // visible() attaches the list's window, so its views can report as shown.
        Activity lives = Robolectric.buildActivity(LiveListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveListActivity.class)).setup().visible().get();
        View page = lives.getWindow().getDecorView();
        waitFor(() -> first(page, text("秋冬抗衰护理公开课")) != null);
        AbsListView liveRows = list(page);
        // The matched title is climbed up to its list row for the same reason as the staff list:
        // performItemClick wants the row and its position.
        View live = first(page, text("秋冬抗衰护理公开课"));
        while (live.getParent() != liveRows) {
            live = (View) live.getParent();
        }
        int position = liveRows.getPositionForView(live);
        liveRows.performItemClick(live, position, liveRows.getItemIdAtPosition(position));
        Activity detail = next(lives);
        assertTrue(detail instanceof LiveDetailActivity);
        TextView once = detail.findViewById(R.id.tv_one_count_operation);
        // The buy button is shown, and its text set, only after the live's detail loads; clicking
        // earlier would not start the payment screen.
        waitFor(() -> once.isShown() && once.getText().toString().startsWith("购买"));
        once.performClick();
        Activity pay = next(detail);
        assertTrue(pay instanceof LivePayActivity);
        settle(); // the order is made
        // Toasts from earlier steps are cleared, so the wait below ends only on a toast raised
        // after 确认支付.
        ShadowToast.reset();
        pay.findViewById(R.id.tv_live_pay_operation).performClick(); // 确认支付
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // pay fields SignParse could not read would say 支付信息有误
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        // Because the payment could not be handed on, the payment screen stays open.
        assertFalse(pay.isFinishing());
    }

    /** 设置 → 系统设置's 当前版本 row shows the manifest's version; the stand-in's newest version is the same, so 已是最新. */
    @Test
    public void theAppsOwnVersionIsTheNewest() throws Exception {
        Activity settings = fromUserTab(loginAs("13800000000"), "设置");
        click(root(settings), "系统设置");
        Activity system = next(settings);
        // The row is found by its full label, so the label must carry the version exactly as
        // written here.
        click(root(system), "当前版本 V1.0.0");
        waitFor(() -> "当前版本已是最新".equals(ShadowToast.getTextOfLatestToast()));
    }
}
