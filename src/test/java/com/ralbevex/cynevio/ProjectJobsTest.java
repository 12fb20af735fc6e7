/*
 * Robolectric tests of the new-project form on the data settings screen: picking a category and
 * then its series, refusing a project saved without a category, and saving a full project with
 * linked materials and branch prices. Each picker is a separate screen whose result is returned to
 * the form before the form row is checked. The materials screen gets its result through a copied
 * Intent, so that it does not hold the selector's own list. The last test reopens the project list
 * from the data screen to show that the saved project appears there.
 */
package com.ralbevex.cynevio;

import static com.ralbevex.cynevio.Screens.click;
import static com.ralbevex.cynevio.Screens.formRow;
import static com.ralbevex.cynevio.Screens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralbevex.cynevio.activity.common.AcCommonSingleSel;
import com.ralbevex.cynevio.activity.product.ServiceCardFormActivity;
import com.ralbevex.cynevio.activity.product.MaterialActivity;
import com.ralbevex.cynevio.activity.product.SelectProductMoreActivity;
import com.ralbevex.cynevio.activity.product.ShopSettingPriceActivity;

import org.junit.Test;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class ProjectJobsTest extends CatalogTestBase {

    @Test
    public void seriesAddedToACategoryIsOfferedOnTheProjectForm() throws Exception {
        Activity data = openDataSettings();
        categoryWithSeries(data, "面部护理", "补水系列", false);
        click(data.getWindow().getDecorView(), "添加项目");
        Activity form = next(data);
        assertTrue(form instanceof ServiceCardFormActivity);
        form.findViewById(R.id.category).performClick();
        Activity categories = next(form);
        // The class name is the failure message, so a wrong picker screen is named in the report.
        assertTrue(categories.getClass().getName(), categories instanceof AcCommonSingleSel);
        View catRows = categories.findViewById(R.id.group_list);
        waitFor(() -> shows(catRows, "面部护理"));
        click(catRows, "面部护理");
        // The category's result has to reach the form before the series row is opened, because the
        // series picker offers the series of the chosen category.
        returnResult(form, categories);
        form.findViewById(R.id.category_xilie).performClick();
        Activity seriesSel = next(form);
        View serRows = seriesSel.findViewById(R.id.group_list);
        waitFor(() -> shows(serRows, "补水系列"));
        click(serRows, "补水系列");
        returnResult(form, seriesSel);
        // The series row shows the chosen series only after the picker's result has been returned
        // to the form.
        assertEquals("补水系列", ((TextView) form.findViewById(R.id.category_xilie).findViewById(R.id.item_content)).getText().toString());
    }

    @Test
    public void projectWithoutACategoryIsRefusedAndTheFormStays() throws Exception {
        Activity data = openDataSettings();
        click(data.getWindow().getDecorView(), "添加项目");
        Activity form = next(data);
        ((EditText) form.findViewById(R.id.name).findViewById(R.id.item_content)).setText("深层补水");
        form.findViewById(R.id.tv_righticon).performClick(); // 保存
        // The refusal arrives as a toast; the form stays open, so isFinishing is false.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请选择项目类别！", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    @Test
    public void projectSavedWithMaterialsAndBranchPricesShowsInTheProjectList() throws Exception {
        Activity data = openDataSettings();
        categoryWithSeries(data, "面部护理", "补水系列", false);
        click(data.getWindow().getDecorView(), "添加项目");
        Activity form = next(data);
        formRow(form, R.id.name, "深层补水"); // typed before the category is picked
        form.findViewById(R.id.category).performClick();
        Activity categories = next(form);
        View catRows = categories.findViewById(R.id.group_list);
        waitFor(() -> shows(catRows, "面部护理"));
        click(catRows, "面部护理");
        returnResult(form, categories);
        form.findViewById(R.id.category_xilie).performClick();
        Activity seriesSel = next(form);
        View serRows = seriesSel.findViewById(R.id.group_list);
        waitFor(() -> shows(serRows, "补水系列"));
        click(serRows, "补水系列");
        returnResult(form, seriesSel);
        // These are the prices the edit test later reads back on the card form: duration 60,
        // single market price 100, market price 120, card discount 800 and 1000, with 10 included
        // uses.
        formRow(form, R.id.times_single_duration, "60");
        formRow(form, R.id.times_single_market_price, "100");
        formRow(form, R.id.times_market_price, "120");
        formRow(form, R.id.include_times, "10");
        formRow(form, R.id.card_discount_price, "800");
        formRow(form, R.id.card_discount_a_price, "1000");

        form.findViewById(R.id.material).performClick(); // 关联物料
        Activity materials = next(form);
        assertTrue(materials instanceof MaterialActivity);
        materials.findViewById(R.id.tv_check).performClick(); // 选择商品
        Activity goods = next(materials);
        assertTrue(goods instanceof SelectProductMoreActivity);
        View goodsRows = goods.findViewById(R.id.stock_detail_listView);
        waitFor(() -> shows(goodsRows, "玻尿酸补水面膜"));
        // Only one good is picked.
        click(goodsRows, "玻尿酸补水面膜");
        goods.findViewById(R.id.tv_limit_count).performClick(); // 下一步
        // the selector was handed the material screen's own list: on a device the result comes back as a copy
        ShadowActivity g = shadowOf(goods);
        // The result Intent is written to a Parcel and read back from position zero, which gives
        // the material screen a new Intent object; the Parcel is then recycled.
        android.os.Parcel parcel = android.os.Parcel.obtain();
        g.getResultIntent().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The selector's own starting Intent is passed as the request, so the material screen
        // matches the result to the pick it asked for.
        shadowOf(materials).receiveResult(goods.getIntent(), g.getResultCode(), android.content.Intent.CREATOR.createFromParcel(parcel));
        parcel.recycle();
        // The button label changes once the picked good is back on the material screen.
        assertEquals("选择商品(1/10)", ((TextView) materials.findViewById(R.id.tv_check)).getText().toString());
        RecyclerView picked = materials.findViewById(R.id.rv_list);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); // the next frame lays the row out
        // The picked good's row, with its 删除 action, is drawn only after the frame above.
        assertTrue(shows(picked, "删除"));
        ((EditText) picked.getChildAt(0).findViewById(R.id.stock_in_num_edit)).setText("."); // a quantity begun with its point
        ((EditText) picked.getChildAt(0).findViewById(R.id.stock_in_num_edit)).setText("2");
        materials.findViewById(R.id.tv_righticon).performClick(); // 保存
        returnResult(form, materials);
        // The form marks materials as set only after the material screen's result returns.
        assertEquals("已设置", ((TextView) form.findViewById(R.id.material).findViewById(R.id.item_content)).getText().toString());

        form.findViewById(R.id.shop_setting).performClick(); // 分店设置: each shop starts at the form's prices
        Activity shops = next(form);
        assertTrue(shops instanceof ShopSettingPriceActivity);
        RecyclerView shopRows = shops.findViewById(R.id.rv_shop);
        // RecyclerView lays its rows out on a later frame, so each check first runs the looper
        // forward 20 ms and then waits for at least one shop row.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            return shopRows.getChildCount() > 0;
        });
        // Saving unchanged keeps each branch at the form's prices.
        shops.findViewById(R.id.tv_righticon).performClick(); // 保存
        returnResult(form, shops);
        assertEquals("已设置", ((TextView) form.findViewById(R.id.shop_setting).findViewById(R.id.item_content)).getText().toString());

        form.findViewById(R.id.tv_righticon).performClick(); // 保存
        // The form finishes only after the server accepts the project.
        waitFor(form::isFinishing);
        assertTrue(form.isFinishing());

        // The new project is looked up through the edit list, which loads from the server, so the
        // saved data is read back and not only the form's state.
        click(data.getWindow().getDecorView(), "修改/删除项目");
        Activity projects = next(data);
        View rows = projects.getWindow().getDecorView();
        waitFor(() -> shows(rows, "深层补水"));
        assertTrue(shows(rows, "深层补水"));
        // The category shows beside the project, so the category was saved with it.
        assertTrue(shows(rows, "面部护理"));
    }
}
