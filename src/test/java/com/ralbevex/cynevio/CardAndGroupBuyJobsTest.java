/*
 * Walks the data settings under Robolectric to add a recharge card and a group buy, then checks
 * what their lists show. Most steps click a view, take the screen that click started with next,
 * and hand its result back with returnResult before the asking form is read. Screens that no list
 * row opens are built directly from the Intent their handler builds. The recharge-card test first
 * adds a series with addSeries, because the range screen lists the brand's series. The two refusal
 * tests check that a half-filled form shows a toast and stays open.
 */
package com.ralbevex.cynevio;

import static com.ralbevex.cynevio.Screens.click;
import static com.ralbevex.cynevio.Screens.find;
import static com.ralbevex.cynevio.Screens.first;
import static com.ralbevex.cynevio.Screens.shows;
import static com.ralbevex.cynevio.Screens.text;
import static com.ralbevex.cynevio.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.ralbevex.cynevio.activity.groupbuy.GroupBuyListActivity;
import com.ralbevex.cynevio.activity.groupbuy.GroupShoppingPlayWayActivity;
import com.ralbevex.cynevio.activity.groupbuy.NewGroupShoppingFormActivity;
import com.ralbevex.cynevio.activity.groupbuy.PlayWaySettingActivity;
import com.ralbevex.cynevio.activity.product.AddCategoryPropertyActivity;
import com.ralbevex.cynevio.activity.product.PriceListActivity;
import com.ralbevex.cynevio.activity.product.ProjectListActivity;
import com.ralbevex.cynevio.activity.rechargecard.RechargeCardListActivity;
import com.ralbevex.cynevio.activity.rechargecard.RechargeCardSettingActivity;
import com.ralbevex.cynevio.activity.rechargecard.SetRangeActivity;
import com.ralbevex.cynevio.activity.usercenter.DataSettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CardAndGroupBuyJobsTest extends AppTestBase {

    /** On 产品品牌设置 gives the seed's brand 面部护理 its first series, as 添加新的 on its row offers. */
    private void addSeries(Activity data, String series) throws Exception {
        click(data.getWindow().getDecorView(), "产品品牌设置");
        Activity brands = next(data);
        assertTrue(brands instanceof ProjectListActivity);
        View root = brands.getWindow().getDecorView();
        waitFor(() -> shows(root, "面部护理"));
        find(root, v -> v.getId() == R.id.add_new_property_tv).performClick();
        Activity form = next(brands);
        assertTrue(form instanceof AddCategoryPropertyActivity);
        AbsListView rows = (AbsListView) form.findViewById(R.id.add_category_property_listView);
        click(rows, "+ 添加系列");
        // Idling the main looper runs what the click posted, so the new series row and its name
        // field exist before the search below.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) find(rows, v -> v.getId() == R.id.property_name_et)).setText(series);
        form.findViewById(R.id.tv_righticon).performClick(); // 保存
        // The test waits for the form to finish and then asserts it, so a save that never closes
        // the form fails here and not in a later step.
        waitFor(form::isFinishing);
        assertTrue(form.isFinishing());
    }

    /**
     * Opens 添加充值卡. DataSettingActivity handles 充值卡设置 (TYPE_RECHARGE_CARD), but no row of its
     * list offers it any more, so the screen is opened with the Intent that handler builds (no extras).
     */
    private Activity newCardForm(Activity data) {
        // setup() takes the activity through create, start and resume, and visible() attaches its
        // window, so its views can be clicked at once.
        return Robolectric.buildActivity(RechargeCardSettingActivity.class,
                new Intent(data, RechargeCardSettingActivity.class)).setup().visible().get();
    }

    /**
     * Name and amount are each an included row holding its own item_content field, so each is
     * found through its container id first. Checking product_check_box turns the product discount
     * on; with it on, a save needs a range, as the refusal test shows.
     */
    private static void fillCard(Activity form, String name, String amount, String discount) {
        ((EditText) form.findViewById(R.id.name).findViewById(R.id.item_content)).setText(name);
        ((EditText) form.findViewById(R.id.recharge_money).findViewById(R.id.item_content)).setText(amount);
        ((android.widget.CheckBox) form.findViewById(R.id.product_check_box)).setChecked(true);
        type(form, R.id.product_content, discount);
    }

    @Test
    public void rechargeCardAddedShowsInTheCardList() throws Exception {
        Activity data = openDataSettings();
        addSeries(data, "补水系列");
        // Built from data rather than opened from a row, so no extras reach it and it starts as a
        // blank add form.
        Activity form = newCardForm(data);
        assertEquals("添加充值卡", ((TextView) form.findViewById(R.id.tv_title)).getText().toString());
        fillCard(form, "千元储值卡", "1000", "8.5");
        form.findViewById(R.id.product_range_container).performClick(); // 产品适用范围
        Activity range = next(form);
        assertTrue(range instanceof SetRangeActivity);
        waitFor(() -> shows(range.getWindow().getDecorView(), "面部护理"));
        find(range.getWindow().getDecorView(), text("补水系列")); // the brand's series, listed under it
        range.findViewById(R.id.tv_righticon).performClick(); // 确定: every series, as the screen checks them all
        // The range picked is carried back to the card form, which shows a choice of every series
        // as 全部.
        returnResult(form, range);
        assertEquals("全部", ((TextView) form.findViewById(R.id.product_range_content)).getText().toString());
        form.findViewById(R.id.tv_righticon).performClick(); // 保存
        waitFor(form::isFinishing);
        assertTrue(form.isFinishing());

        // 编辑充值卡 (TYPE_EDIT_RECHARGE_CARD) likewise has no row: its Intent carries no extras
        Activity cards = Robolectric.buildActivity(RechargeCardListActivity.class,
                new Intent(data, RechargeCardListActivity.class)).setup().visible().get();
        View root = cards.getWindow().getDecorView();
        AbsListView rows = (AbsListView) cards.findViewById(R.id.group_list);
        waitFor(() -> rows.getCount() > 1); // the blank section header and the cards under it
        // The row is the name's parent, so the discount and the balance are read from this card
        // and not from another row.
        View name = find(rows, text("千元储值卡"));
        ViewGroup row = (ViewGroup) name.getParent();
        // 8.5 typed as the product discount reads back as 产品8.5折, and 1000 reads back as ¥1000.00,
        // with two decimals.
        assertEquals("折扣：产品8.5折", ((TextView) row.findViewById(R.id.voucher_card_text_view)).getText().toString());
        assertEquals("¥1000.00", ((TextView) row.findViewById(R.id.voucher_remainder_money_text_view)).getText().toString());
    }

    @Test
    public void cardWithADiscountButNoRangeIsRefusedAndStays() throws Exception {
        Activity form = newCardForm(openDataSettings());
        fillCard(form, "千元储值卡", "1000", "8.5");
        form.findViewById(R.id.tv_righticon).performClick(); // 保存 without picking where 产品 8.5折 applies
        // Waits for any toast, then checks that it is the range warning and not some other
        // message.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请选择产品适用范围", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    @Test
    public void groupBuyWithAPlayWayButNoProjectIsRefusedAndStays() throws Exception {
        Activity data = openDataSettings();
        // DataSettingActivity handles 团购设置 (TYPE_GROUPBUY) with isSetting, but no row of its list
        // offers it, so the list is opened with the Intent that handler builds
        Activity groups = Robolectric.buildActivity(GroupBuyListActivity.class,
                new Intent(data, GroupBuyListActivity.class).putExtra("isSetting", true)).setup().visible().get();
        groups.findViewById(R.id.tv_righticon).performClick(); // 新建拼团
        Activity form = next(groups);
        assertTrue(form instanceof NewGroupShoppingFormActivity);

        // The play way is set two screens deep: the chooser, then the fixed-price settings with 5
        // groups of 3 members at 99.
        form.findViewById(R.id.play_way_text_container).performClick(); // 拼团玩法
        Activity ways = next(form);
        assertTrue(ways instanceof GroupShoppingPlayWayActivity);
        ways.findViewById(R.id.play_way_one_image).performClick(); // 固定价格团
        Activity way = next(ways);
        assertTrue(way instanceof PlayWaySettingActivity);
        type(way, R.id.one_group_number, "5");
        type(way, R.id.one_member_number, "3");
        type(way, R.id.one_price, "99");
        way.findViewById(R.id.tv_righticon).performClick(); // 保存
        // Results go back innermost first: the settings reach the chooser, and only then does the
        // chooser hand its pick to the form.
        returnResult(ways, way);
        returnResult(form, ways);
        assertEquals("固定价格团", ((TextView) form.findViewById(R.id.group_play_way_text)).getText().toString());

        type(form, R.id.item_name, "三人拼补水");
        type(form, R.id.item_number, "1");
        // With name and count filled, the toast expected is the one for the missing project.
        form.findViewById(R.id.submit).performClick(); // 发布 before a project is chosen
        // Waits for that exact text rather than for any toast.
        waitFor(() -> "请选择项目".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("请选择项目", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    @Test
    public void groupBuyPublishedShowsUnderRunningInTheGroupBuyList() throws Exception {
        Activity data = openDataSettings();
        // opened as groupBuyWithAPlayWayButNoProjectIsRefusedAndStays does: no row offers 团购设置
        GroupBuyListActivity groups = Robolectric.buildActivity(GroupBuyListActivity.class,
                new Intent(data, GroupBuyListActivity.class).putExtra("isSetting", true)).setup().visible().get();
        groups.findViewById(R.id.tv_righticon).performClick(); // 新建拼团
        Activity form = next(groups);
        form.findViewById(R.id.play_way_text_container).performClick(); // 拼团玩法
        Activity ways = next(form);
        ways.findViewById(R.id.play_way_one_image).performClick(); // 固定价格团
        Activity way = next(ways);
        type(way, R.id.one_group_number, "5");
        type(way, R.id.one_member_number, "3");
        type(way, R.id.one_price, "99");
        way.findViewById(R.id.tv_righticon).performClick(); // 保存
        returnResult(ways, way);
        returnResult(form, ways);

        // The project comes from the price list's 产品 tab; the row clicked is the text the form
        // then shows.
        form.findViewById(R.id.product_container).performClick(); // 选择项目
        Activity prices = next(form);
        assertTrue(prices instanceof PriceListActivity);
        settle(); // the first tab's list answers before the other tab is asked for
        prices.findViewById(R.id.product_item_radio).performClick(); // 产品: the seed's brand 面部护理 and its goods
        View priceRows = prices.findViewById(R.id.group_list);
        waitFor(() -> shows(priceRows, "玻尿酸补水面膜"));
        click(priceRows, "玻尿酸补水面膜");
        returnResult(form, prices);
        assertEquals("玻尿酸补水面膜", ((TextView) form.findViewById(R.id.item_product)).getText().toString());

        type(form, R.id.item_name, "三人拼补水");
        type(form, R.id.edit_description_text, "补水面膜三人成团");
        type(form, R.id.edit_notice_text, "到店使用");
        form.findViewById(R.id.activity_start_date).performClick(); // 活动时间: today to a week on
        shadowOf(Looper.getMainLooper()).idle();
        // The date dialog is a framework DialogFragment tagged date, so it is looked up through
        // getFragmentManager, not the support manager.
        android.app.DialogFragment dates = (android.app.DialogFragment) form.getFragmentManager().findFragmentByTag("date");
        View picker = dates.getDialog().getWindow().getDecorView();
        // The end is today plus seven days; Calendar carries over month ends, so the 28th of a
        // 30-day month gives the 5th of the next.
        java.util.Calendar end = java.util.Calendar.getInstance();
        end.add(java.util.Calendar.DAY_OF_MONTH, 7);
        // The dialog holds two DatePicker views; the first found is the start, left at today, and
        // the other one is set as the end.
        View startPicker = first(picker, v -> v instanceof android.widget.DatePicker);
        android.widget.DatePicker endPicker = (android.widget.DatePicker) first(picker,
                v -> v instanceof android.widget.DatePicker && v != startPicker);
        endPicker.updateDate(end.get(java.util.Calendar.YEAR), end.get(java.util.Calendar.MONTH), end.get(java.util.Calendar.DAY_OF_MONTH));
        click(picker, "确定");
        // The filled price is kept so it can be typed back after the empty-price refusal.
        String price = text(form, R.id.item_market_price);
        type(form, R.id.item_market_price, ""); // 市场价格 cleared: refused, not saved at the project's price
        form.findViewById(R.id.submit).performClick();
        settle();
        assertEquals("请输入市场价格", ShadowToast.getTextOfLatestToast());
        // No guide dialog is up after the refusal, so the group buy was not published.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.know));
        type(form, R.id.item_market_price, price);
        form.findViewById(R.id.submit).performClick(); // 发布
        // With the price back, 发布 goes through and the test waits for the guide dialog and its
        // know button.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.know) != null);
        // the guide on 立即成团 comes up; 知道了 closes it and the form
        ShadowDialog.getLatestDialog().findViewById(R.id.know).performClick();
        waitFor(form::isFinishing);
        assertTrue(form.isFinishing());
        // The finished form's result is handed back to the list, whose pages are then read.
        returnResult(groups, form);

        // its dates run from today, so it is under the first tab, 进行中, and not under 未开始
        View running = groups.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_paper + ":0").getView();
        View notStarted = groups.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_paper + ":1").getView();
        waitFor(() -> shows(running, "三人拼补水"));
        assertTrue(shows(running, "三人拼补水"));
        assertFalse(shows(notStarted, "三人拼补水"));
        // yyyy-MM-dd pads month and day, so month 3, day 5 is written -03-05, the text the row
        // must show.
        String shown = "活动结束时间：" + new java.text.SimpleDateFormat("yyyy-MM-dd").format(end.getTime());
        waitFor(() -> shows(running, shown));
        assertTrue(shows(running, shown)); // the end date, read in the form the model parses
    }
}
