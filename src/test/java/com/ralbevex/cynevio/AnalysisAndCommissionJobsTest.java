package com.ralbevex.cynevio;

import static com.ralbevex.cynevio.Screens.first;
import static com.ralbevex.cynevio.Screens.list;
import static com.ralbevex.cynevio.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.ralbevex.cynevio.activity.AcLogin;
import com.ralbevex.cynevio.activity.AcMainTab;
import com.ralbevex.cynevio.activity.analyze.DataAnalyzeActivity;
import com.ralbevex.cynevio.activity.analyze.DataAnalyzeListActivity;
import com.ralbevex.cynevio.activity.bill.CashierSettlementActivity;
import com.ralbevex.cynevio.activity.commission.CommissionServiceActivity;
import com.ralbevex.cynevio.activity.commission.CommissionShopActivity;
import com.ralbevex.cynevio.activity.commission.DistributionSchemeActivity;
import com.ralbevex.cynevio.activity.product.MaterialActivity;
import com.ralbevex.cynevio.activity.product.ProjectPicActivity;
import com.ralbevex.cynevio.activity.product.SelectProductMoreActivity;
import com.ralbevex.cynevio.activity.product.ShopSettingPriceActivity;
import com.ralbevex.cynevio.fragment.BillListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Predicate;

/**
 * The reports that count what the cashier did, and commissions. A bill is opened and paid at the
 * cashier by the seed's shop manager (as CashierJobsTest does it: 散客 with the seed's
 * 玻尿酸补水面膜 at ¥128.00); the boss then reads the analyses from the work tab. Commissions are
 * set by the boss under 我 → 设置 → 基础资料设置 → 提成设置, for a project series the boss adds
 * there first (as ProjectJobsTest adds one: the category is a 美发 one by default).
 */
public class AnalysisAndCommissionJobsTest extends AppTestBase {

    private static final String PRODUCT = "玻尿酸补水面膜";

    /** The manager opens a walk-in bill with the product and, unless told not to, pays it in cash. */
    private void billAtTheCashier(boolean pay) throws InterruptedException {
        Activity login = Robolectric.buildActivity(AcLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.login_et_mobile)).setText("13800000002");
        ((EditText) login.findViewById(R.id.login_et_password)).setText("123456");
        login.findViewById(R.id.btn_action).performClick();
        waitFor(login::isFinishing);
        ActivityController<AcMainTab> mainScreen =
                Robolectric.buildActivity(AcMainTab.class, shadowOf(login).getNextStartedActivity()).setup();
        AcMainTab main = mainScreen.get();
        main.findViewById(R.id.main_tab_bill).performClick();
        waitFor(() -> page(main, "INIT") != null);
        main.findViewById(R.id.iv_billing_add).performClick();
        Activity search = next(main);
        search.findViewById(R.id.tv_fit).performClick(); // 散客开单
        Activity bill = next(search);
        bill.findViewById(R.id.ll_add_product).performClick();
        Activity picker = next(bill);
        RecyclerView items = picker.findViewById(R.id.rv_list);
        waitFor(() -> row(items, 0) != null);
        row(items, 0).performClick();
        returnResult(bill, picker);
        waitFor(() -> shows(bill.findViewById(R.id.rv_refresh), PRODUCT));
        bill.findViewById(R.id.tv_save).performClick();
        waitFor(bill::isFinishing);
        returnResult(search, bill);
        if (!pay) {
            return;
        }
        mainScreen.pause().resume();
        waitFor(() -> row(page(main, "INIT").findViewById(R.id.rv_refresh), 0) != null);
        row(page(main, "INIT").findViewById(R.id.rv_refresh), 0).findViewById(R.id.tv_check_out).performClick();
        Activity settle = next(main);
        assertTrue(settle instanceof CashierSettlementActivity);
        waitFor(() -> shows(settle.findViewById(R.id.tv_pay_money), "¥128.00"));
        settle.findViewById(R.id.ll_cash).performClick(); // 现金支付
        settle.findViewById(R.id.tv_finish).performClick();
        waitFor(settle::isFinishing);
        assertTrue(settle.isFinishing());
    }

    @Test
    public void billPaidAtTheCashierIsCountedInTheIncomeAnalysis() throws Exception {
        billAtTheCashier(true);

        AcMainTab main = loginAs("13800000000"); // the boss
        Activity analysis = openTile(main, "数据分析");
        assertTrue(analysis instanceof DataAnalyzeActivity);
        waitFor(() -> "￥128.00".equals(text(analysis, R.id.tv_in_left_value)));
        assertEquals("￥128.00", text(analysis, R.id.tv_in_left_value)); // today's income
        assertEquals("￥128.00", text(analysis, R.id.tv_product));
        assertEquals("￥0.00", text(analysis, R.id.tv_xm));
        assertEquals("1", text(analysis, R.id.tv_ke_count)); // one guest, new, of unknown gender
        assertEquals("1", text(analysis, R.id.tv_new));
        assertEquals("0", text(analysis, R.id.tv_old));
        assertEquals("1", text(analysis, R.id.tv_wei));

        analysis.findViewById(R.id.ll_product).performClick();
        Activity products = next(analysis);
        assertTrue(products instanceof DataAnalyzeListActivity);
        RecyclerView rows = products.findViewById(R.id.rv_refresh);
        waitFor(() -> row(rows, 0) != null);
        assertTrue(shows(row(rows, 0), PRODUCT));
        assertTrue(shows(row(rows, 0), "128.00"));
    }

    @Test
    public void billNotYetPaidIsNotCountedAsIncome() throws Exception {
        billAtTheCashier(false);

        AcMainTab main = loginAs("13800000000");
        Activity analysis = openTile(main, "数据分析");
        waitFor(() -> "0".equals(text(analysis, R.id.tv_ke_count)));
        assertEquals("￥0.00", text(analysis, R.id.tv_in_left_value));
        assertEquals("￥0.00", text(analysis, R.id.tv_product));
        assertEquals("0", text(analysis, R.id.tv_ke_count));
    }

    @Test
    public void commissionSetForASeriesAtTheShopIsSaved() throws Exception {
        Activity data = openDataSettings();
        categoryWithSeries(data, "头部护理", "洗护系列", false);
        click(data.getWindow().getDecorView(), "提成设置");
        Activity shops = next(data);
        assertTrue(shops instanceof CommissionShopActivity);
        RecyclerView shopRows = shops.findViewById(R.id.rv_shop);
        waitFor(() -> row(shopRows, 0) != null);
        assertTrue(shows(row(shopRows, 0), "星河美容旗舰店"));
        row(shopRows, 0).findViewById(R.id.ll_content).performClick();

        Activity service = next(shops);
        assertTrue(service instanceof CommissionServiceActivity);
        assertEquals("星河美容旗舰店", text(service, R.id.tv_title));
        RecyclerView series = service.findViewById(R.id.rv_class);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)); // the next frame lays the rows out
            return row(series, 0) != null;
        });
        assertTrue(shows(row(series, 0), "洗护系列")); // under 美发项目, the tab it opens on
        service.findViewById(R.id.tv_key_assignment).performClick(); // 一键分配: the whole series

        Activity scheme = next(service);
        assertTrue(scheme instanceof DistributionSchemeActivity);
        assertEquals("洗护系列", text(scheme, R.id.tv_name));
        ((EditText) scheme.findViewById(R.id.et_member_price)).setText("20");
        ((EditText) scheme.findViewById(R.id.et_price)).setText("15");
        scheme.findViewById(R.id.tv_save).performClick();
        waitFor(scheme::isFinishing);
        assertTrue(scheme.isFinishing());
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void commissionSetForAProjectAtTheShopIsKept() throws Exception {
        Activity data = openDataSettings();
        categoryWithSeries(data, "面部护理", "补水系列", true);
        projectInSeries(data, "面部护理", "补水系列", "深层补水");
        click(data.getWindow().getDecorView(), "提成设置");
        Activity shops = next(data);
        RecyclerView shopRows = shops.findViewById(R.id.rv_shop);
        waitFor(() -> row(shopRows, 0) != null);
        row(shopRows, 0).findViewById(R.id.ll_content).performClick();
        Activity service = next(shops);
        TabLayout tabs = service.findViewById(R.id.tl_tab);
        tabs.getTabAt(1).select(); // 美容项目
        RecyclerView projects = service.findViewById(R.id.rv_service);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)); // the next frame lays the rows out
            return row(projects, 0) != null;
        });
        assertTrue(shows(row(projects, 0), "深层补水"));
        assertEquals("共1条", text(service, R.id.tv_num));

        row(projects, 0).findViewById(R.id.ll_content).performClick();
        Activity scheme = next(service);
        assertTrue(scheme instanceof DistributionSchemeActivity);
        assertEquals("深层补水", text(scheme, R.id.tv_name));
        ((EditText) scheme.findViewById(R.id.et_member_price)).setText("20");
        ((EditText) scheme.findViewById(R.id.et_price)).setText("15");
        scheme.findViewById(R.id.tv_save).performClick();
        waitFor(scheme::isFinishing);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());

        row(projects, 0).findViewById(R.id.ll_content).performClick(); // opened again: the scheme kept
        Activity again = next(service);
        waitFor(() -> "20.00".equals(text(again, R.id.et_member_price)));
        assertEquals("20.00", text(again, R.id.et_member_price));
        assertEquals("15.00", text(again, R.id.et_price));
    }

    /** Adds a project of the series through 添加项目 with its materials and the shops' prices. */
    private void projectInSeries(Activity data, String category, String series, String name) throws Exception {
        click(data.getWindow().getDecorView(), "添加项目");
        Activity form = next(data);
        form.findViewById(R.id.category).performClick();
        Activity categories = next(form);
        View catRows = categories.findViewById(R.id.group_list);
        waitFor(() -> first(catRows, isText(category)) != null);
        click(catRows, category);
        returnResult(form, categories);
        form.findViewById(R.id.category_xilie).performClick();
        Activity seriesSel = next(form);
        View serRows = seriesSel.findViewById(R.id.group_list);
        waitFor(() -> first(serRows, isText(series)) != null);
        click(serRows, series);
        returnResult(form, seriesSel);
        formRow(form, R.id.name, name);
        formRow(form, R.id.times_single_duration, "60");
        formRow(form, R.id.times_single_market_price, "100");
        formRow(form, R.id.times_market_price, "120");
        formRow(form, R.id.include_times, "10");
        formRow(form, R.id.card_discount_price, "800");
        formRow(form, R.id.card_discount_a_price, "1000");
        form.findViewById(R.id.material).performClick(); // 关联物料
        Activity materials = next(form);
        materials.findViewById(R.id.tv_check).performClick(); // 选择商品
        Activity goods = next(materials);
        assertTrue(goods instanceof SelectProductMoreActivity);
        View goodsRows = goods.findViewById(R.id.stock_detail_listView);
        waitFor(() -> first(goodsRows, isText(PRODUCT)) != null);
        click(goodsRows, PRODUCT);
        goods.findViewById(R.id.tv_limit_count).performClick(); // 下一步
        // the selector was handed the material screen's own list: on a device the result comes back as a copy
        ShadowActivity g = shadowOf(goods);
        android.os.Parcel parcel = android.os.Parcel.obtain();
        g.getResultIntent().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        shadowOf(materials).receiveResult(goods.getIntent(), g.getResultCode(), android.content.Intent.CREATOR.createFromParcel(parcel));
        parcel.recycle();
        RecyclerView picked = materials.findViewById(R.id.rv_list);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); // the next frame lays the row out
        ((EditText) picked.getChildAt(0).findViewById(R.id.stock_in_num_edit)).setText("2");
        materials.findViewById(R.id.tv_righticon).performClick(); // 保存
        assertTrue(materials instanceof MaterialActivity);
        returnResult(form, materials);
        form.findViewById(R.id.shop_setting).performClick(); // 分店设置: each shop at the form's prices
        Activity shops = next(form);
        assertTrue(shops instanceof ShopSettingPriceActivity);
        RecyclerView shopRows = shops.findViewById(R.id.rv_shop);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            return shopRows.getChildCount() > 0;
        });
        shops.findViewById(R.id.tv_righticon).performClick(); // 保存
        returnResult(form, shops);
        form.findViewById(R.id.tv_righticon).performClick(); // 保存
        waitFor(form::isFinishing);
        assertTrue(form.isFinishing());
    }

    /** Types into the form row whose item_content is an EditText. */
    private static void formRow(Activity form, int id, String text) {
        ((EditText) form.findViewById(id).findViewById(R.id.item_content)).setText(text);
    }

    // ------------------------------------------------------------------ helpers

    /** Adds a project category (美容, or 美发 the form's default) with one series through 项目大类设置. */
    private void categoryWithSeries(Activity data, String category, String series, boolean beauty) throws Exception {
        click(data.getWindow().getDecorView(), "项目大类设置");
        Activity list = next(data);
        list.findViewById(R.id.tv_righticon).performClick(); // 添加
        Activity form = next(list);
        View rows = form.findViewById(R.id.group_list);
        waitFor(() -> list(rows).getCount() > 0);
        ((EditText) findView(rows, v -> v instanceof EditText && "请填写项目类别".equals(String.valueOf(((EditText) v).getHint())))).setText(category);
        if (beauty) {
            findView(rows, v -> v.getId() == R.id.man_radio).performClick(); // 项目类型: 美容
        }
        findView(rows, v -> v.getId() == R.id.iv_pic).performClick(); // 图标
        Activity pics = next(form);
        assertTrue(pics instanceof ProjectPicActivity);
        RecyclerView grid = pics.findViewById(R.id.rv_pic);
        waitFor(() -> grid.getChildCount() > 0);
        grid.getChildAt(0).findViewById(R.id.iv_pic).performClick();
        returnResult(form, pics);
        form.findViewById(R.id.tv_righticon).performClick(); // 保存
        waitFor(form::isFinishing);
        returnResult(list, form);
        View listRows = list.getWindow().getDecorView();
        waitFor(() -> first(listRows, isText(category)) != null);
        click(listRows, "添加属性");
        Activity properties = next(list);
        click(properties.getWindow().getDecorView(), "+ 添加系列");
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) findView(properties.getWindow().getDecorView(), v -> v.getId() == R.id.property_name_et)).setText(series);
        properties.findViewById(R.id.tv_righticon).performClick(); // 保存
        waitFor(properties::isFinishing);
    }

    /** The first shown view under root that passes the test, scrolling its list row by row as a user would. */
    private static View findView(View root, Predicate<View> test) {
        AbsListView list = list(root);
        View v = first(root, test);
        for (int i = 0; v == null && list != null && i < list.getCount(); i++) {
            list.setSelection(i);
            shadowOf(Looper.getMainLooper()).idle();
            v = first(root, test);
        }
        if (v == null) {
            throw new AssertionError("not shown: " + test);
        }
        return v;
    }

    private static Predicate<View> isText(String text) {
        return v -> v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()));
    }

    /** Clicks the row (the clickable view around the text) that shows this text. */
    private static void click(View root, String text) {
        View v = findView(root, isText(text));
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** Opens the work tab and taps the tile with this name. */
    private Activity openTile(AcMainTab main, String name) throws InterruptedException {
        main.findViewById(R.id.main_tab_work).performClick();
        waitFor(() -> main.findViewById(R.id.group_list_view) != null);
        ListView tiles = (ListView) main.findViewById(R.id.group_list_view);
        View v = null;
        for (int i = 0; v == null && i < tiles.getAdapter().getCount(); i++) { // scrolls as a user would
            tiles.setSelection(i);
            shadowOf(Looper.getMainLooper()).idle();
            v = find(tiles, name);
        }
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        return next(main);
    }

    /** The shown TextView under root whose text is the given one, or null. */
    private static TextView find(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = find(((ViewGroup) root).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** the view of the bill tab's list of one status (INIT, WAIT_PAY, PAYED, CANCEL), or null */
    private static View page(AcMainTab main, String status) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof BillListFragment && status.equals(f.getArguments().getString("type"))) {
                return f.getView();
            }
        }
        return null;
    }

    /** the row at a position of a list, once laid out */
    private static View row(View list, int position) {
        RecyclerView.ViewHolder h = ((RecyclerView) list).findViewHolderForAdapterPosition(position);
        return h == null ? null : h.itemView;
    }

    /** Whether a TextView under root shows text that contains the given one. */
    private static boolean shows(View root, String text) {
        if (root == null || !root.isShown()) {
            return false;
        }
        if (root instanceof TextView && String.valueOf(((TextView) root).getText()).contains(text)) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

}
