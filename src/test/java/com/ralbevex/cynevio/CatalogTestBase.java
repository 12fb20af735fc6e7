package com.ralbevex.cynevio;

import static com.ralbevex.cynevio.Screens.click;
import static com.ralbevex.cynevio.Screens.field;
import static com.ralbevex.cynevio.Screens.find;
import static com.ralbevex.cynevio.Screens.first;
import static com.ralbevex.cynevio.Screens.formRow;
import static com.ralbevex.cynevio.Screens.list;
import static com.ralbevex.cynevio.Screens.popup;
import static com.ralbevex.cynevio.Screens.root;
import static com.ralbevex.cynevio.Screens.row;
import static com.ralbevex.cynevio.Screens.shows;
import static com.ralbevex.cynevio.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ralbevex.cynevio.activity.commission.CommissionServiceActivity;
import com.ralbevex.cynevio.activity.common.AcCommonSingleSel;
import com.ralbevex.cynevio.activity.deal.DealFormActivity;
import com.ralbevex.cynevio.activity.deal.DealListActivity;
import com.ralbevex.cynevio.activity.product.AcProductSelector;
import com.ralbevex.cynevio.activity.product.AddCategoryPropertyActivity;
import com.ralbevex.cynevio.activity.product.MaterialActivity;
import com.ralbevex.cynevio.activity.product.ProjectPicActivity;
import com.ralbevex.cynevio.activity.product.SelectProductMoreActivity;
import com.ralbevex.cynevio.activity.product.ShopSettingPriceActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The catalogue jobs' steps on 基础资料设置: a category with its series, and a project in a series. */
public abstract class CatalogTestBase extends AppTestBase {
    /** The seed's product that a project takes as its material. */
    private static final String PRODUCT = "玻尿酸补水面膜";

    /** On a category form: types the name, picks the first icon and saves; the form closes. */
    protected void fillCategoryForm(Activity form, String hint, String name) throws Exception {
        fillCategoryForm(form, hint, name, false);
    }

    /** As above; a project category's 项目类型 is set to 美容 if asked (美发 is the form's default). */
    private void fillCategoryForm(Activity form, String hint, String name, boolean beauty) throws Exception {
        View rows = form.findViewById(R.id.group_list);
        waitFor(() -> list(rows).getCount() > 0);
        field(rows, hint).setText(name);
        if (beauty) {
            find(rows, v -> v.getId() == R.id.man_radio).performClick(); // 项目类型: 美容
        }
        find(rows, v -> v.getId() == R.id.iv_pic).performClick(); // 图标
        Activity pics = next(form);
        assertTrue(pics instanceof ProjectPicActivity);
        RecyclerView grid = pics.findViewById(R.id.rv_pic);
        waitFor(() -> grid.getChildCount() > 0);
        grid.getChildAt(0).findViewById(R.id.iv_pic).performClick();
        returnResult(form, pics);
        form.findViewById(R.id.tv_righticon).performClick(); // 保存
        waitFor(form::isFinishing);
    }

    /** Adds a project category (美容, or 美发 the form's default) with one series through 项目大类设置. */
    protected void categoryWithSeries(Activity data, String category, String series, boolean beauty) throws Exception {
        click(data.getWindow().getDecorView(), "项目大类设置");
        Activity list = next(data);
        list.findViewById(R.id.tv_righticon).performClick(); // 添加
        Activity form = next(list);
        fillCategoryForm(form, "请填写项目类别", category, beauty);
        returnResult(list, form);
        View listRows = list.getWindow().getDecorView();
        waitFor(() -> first(listRows, text(category)) != null);
        click(listRows, "添加属性");
        Activity properties = next(list);
        assertTrue(properties instanceof AddCategoryPropertyActivity);
        click(properties.getWindow().getDecorView(), "+ 添加系列");
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) find(properties.getWindow().getDecorView(), v -> v.getId() == R.id.property_name_et)).setText(series);
        properties.findViewById(R.id.tv_righticon).performClick(); // 保存
        waitFor(properties::isFinishing);
        assertTrue(properties.isFinishing());
    }

    /** Adds a project of the series through 添加项目 with its materials (2 of the product) and the shops' prices. */
    protected void projectInSeries(Activity data, String category, String series, String name) throws Exception {
        projectInSeries(data, category, series, name, "2");
    }

    /** As above, with this many of the product as its material. */
    protected void projectInSeries(Activity data, String category, String series, String name, String materialCount) throws Exception {
        click(data.getWindow().getDecorView(), "添加项目");
        Activity form = next(data);
        form.findViewById(R.id.category).performClick();
        Activity categories = next(form);
        assertTrue(categories instanceof AcCommonSingleSel);
        View catRows = categories.findViewById(R.id.group_list);
        waitFor(() -> first(catRows, text(category)) != null);
        click(catRows, category);
        returnResult(form, categories);
        form.findViewById(R.id.category_xilie).performClick();
        Activity seriesSel = next(form);
        View serRows = seriesSel.findViewById(R.id.group_list);
        waitFor(() -> first(serRows, text(series)) != null);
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
        waitFor(() -> first(goodsRows, text(PRODUCT)) != null);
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
        ((EditText) picked.getChildAt(0).findViewById(R.id.stock_in_num_edit)).setText(materialCount);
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

    /**
     * With the project 深层补水 made, 基础资料设置 → 小程序设置 → 限时优惠 → 发布限时优惠: 补水体验价 at 68,
     * 50 of them, 2 a person, today. The deal list's screen, back on it once it shows the deal.
     */
    protected ActivityController<DealListActivity> dealPublished(Activity data) throws Exception {
        click(root(data), "小程序设置");
        Activity mini = next(data);
        mini.findViewById(R.id.xianshi_setting).performClick();
        ActivityController<DealListActivity> screen =
                Robolectric.buildActivity(DealListActivity.class, shadowOf(mini).getNextStartedActivity()).setup();
        Activity deals = screen.get();
        deals.findViewById(R.id.tv_righticon).performClick(); // 发布限时优惠
        screen.pause().stop();
        Activity form = next(deals);
        assertTrue(form instanceof DealFormActivity);
        View rows = form.findViewById(R.id.group_list);
        click(rows, "选择项目*");
        Activity projects = next(form);
        assertTrue(projects instanceof AcProductSelector);
        View projectRows = projects.findViewById(R.id.group_list);
        waitFor(() -> shows(projectRows, "深层补水"));
        click(projectRows, "深层补水");
        returnResult(form, projects);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("深层补水", cell(rows, "选择项目").getText().toString());
        cell(rows, "活动名称").setText("补水体验价");
        cell(rows, "活动价").setText("68");
        cell(rows, "总数量").setText("50");
        ((EditText) find(rows, v -> v.getId() == R.id.item_edit_quota_policy)).setText("2");
        click(rows, "活动有效期*");
        popup().getContentView().findViewById(R.id.btn_ok).performClick(); // today
        click(rows, "至*");
        popup().getContentView().findViewById(R.id.btn_ok).performClick(); // today
        form.findViewById(R.id.tv_righticon).performClick(); // 保存
        waitFor(form::isFinishing);
        assertTrue(form.isFinishing());
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        screen.restart().start().resume(); // back on the list, which reloads
        waitFor(() -> shows(root(deals), "补水体验价"));
        return screen;
    }

    /** 基础资料设置 → 提成设置 → the seed's shop: its screen of the services' commissions. */
    protected Activity commissionServices(Activity data) throws Exception {
        click(data.getWindow().getDecorView(), "提成设置");
        Activity shops = next(data);
        RecyclerView shopRows = shops.findViewById(R.id.rv_shop);
        waitFor(() -> row(shopRows, 0) != null);
        row(shopRows, 0).findViewById(R.id.ll_content).performClick();
        Activity service = next(shops);
        assertTrue(service instanceof CommissionServiceActivity);
        return service;
    }
}
