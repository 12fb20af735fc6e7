/*
 * Drives the product and project-category screens end to end under Robolectric. Each test opens
 * the data settings screen, clicks its way forward by visible text or view id, takes each screen
 * that opens with next, and hands a finished screen's result back to the one below it with
 * returnResult. Loading is asynchronous, so every check on a list first polls with waitFor. Toasts
 * and the finishing state show whether a save was accepted.
 */
package com.ralbevex.cynevio;

import static com.ralbevex.cynevio.Screens.click;
import static com.ralbevex.cynevio.Screens.field;
import static com.ralbevex.cynevio.Screens.find;
import static com.ralbevex.cynevio.Screens.list;
import static com.ralbevex.cynevio.Screens.shows;
import static com.ralbevex.cynevio.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralbevex.cynevio.activity.common.AcCommonBrandtype;
import com.ralbevex.cynevio.activity.product.ProductFormActivity;
import com.ralbevex.cynevio.activity.product.ProjectFormActivity;
import com.ralbevex.cynevio.activity.product.ProjectListActivity;

import org.junit.Test;

import org.robolectric.shadows.ShadowToast;

public class ProductJobsTest extends CatalogTestBase {

    /**
     * A new brand is added from inside the brand picker. The brand is then picked there and
     * carried back to the product form. Only then is the product saved and looked for in the
     * product list.
     */
    @Test
    public void productAddedWithANewBrandShowsInTheProductList() throws Exception {
        Activity data = openDataSettings();
        click(data.getWindow().getDecorView(), "添加产品");
        Activity form = next(data);
        assertTrue(form instanceof ProductFormActivity);
        form.findViewById(R.id.tv_product_brand).performClick();
        Activity brands = next(form);
        assertTrue(brands instanceof AcCommonBrandtype);
        brands.findViewById(R.id.tv_righticon).performClick(); // 添加 a brand
        Activity brandForm = next(brands);
        fillCategoryForm(brandForm, "请填写品牌名称", "雪肌");
        // The brand form's result goes back to the brand list before that list is searched for the
        // new name.
        returnResult(brands, brandForm);
        View brandList = brands.findViewById(R.id.group_list);
        waitFor(() -> shows(brandList, "雪肌"));
        click(brandList, "雪肌");
        // Clicking the brand row ends the brand list, and its result is handed back to the product
        // form. The form's brand field must then read 雪肌.
        returnResult(form, brands);
        assertEquals("雪肌", ((TextView) form.findViewById(R.id.tv_product_brand)).getText().toString());

        type(form, R.id.et_product_name, "玻尿酸精华");
        type(form, R.id.et_price, "128");
        form.findViewById(R.id.tv_righticon).performClick(); // 保存
        // waitFor only polls. The assertTrue below is what fails the test if the form never
        // finished after saving.
        waitFor(form::isFinishing);
        assertTrue(form.isFinishing());

        click(data.getWindow().getDecorView(), "修改/删除产品");
        Activity products = next(data);
        // The product list loads after it opens, so the name is polled before it is asserted.
        waitFor(() -> shows(products.getWindow().getDecorView(), "玻尿酸精华"));
        assertTrue(shows(products.getWindow().getDecorView(), "玻尿酸精华"));
    }

    @Test
    public void projectCategoryAddedShowsInTheCategoryList() throws Exception {
        Activity data = openDataSettings();
        click(data.getWindow().getDecorView(), "项目大类设置");
        Activity list = next(data);
        assertTrue(list instanceof ProjectListActivity);
        list.findViewById(R.id.tv_righticon).performClick(); // 添加
        Activity form = next(list);
        assertTrue(form instanceof ProjectFormActivity);
        fillCategoryForm(form, "请填写项目类别", "面部护理");
        returnResult(list, form);
        waitFor(() -> shows(list.getWindow().getDecorView(), "面部护理"));
        assertTrue(shows(list.getWindow().getDecorView(), "面部护理"));
    }

    /**
     * A save without an icon must be refused with a toast and the form must stay open. The type
     * chosen before the icon must also survive the trip to the picture screen.
     */
    @Test
    public void categoryWithoutAnIconIsRefusedAndTheFormStays() throws Exception {
        Activity data = openDataSettings();
        click(data.getWindow().getDecorView(), "项目大类设置");
        Activity list = next(data);
        list.findViewById(R.id.tv_righticon).performClick(); // 添加
        Activity form = next(list);
        View rows = form.findViewById(R.id.group_list);
        // The form's rows load after it opens; field would find no input in an empty list.
        waitFor(() -> list(rows).getCount() > 0);
        field(rows, "请填写项目类别").setText("身体护理");
        form.findViewById(R.id.tv_righticon).performClick(); // 保存
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请选择图标", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        // The type is chosen before leaving for the icon screen, so the check below shows whether
        // it is kept across that trip.
        find(rows, v -> v.getId() == R.id.man_radio).performClick(); // 项目类型: 美容, chosen before the icon
        find(rows, v -> v.getId() == R.id.iv_pic).performClick(); // 图标
        Activity pics = next(form);
        RecyclerView grid = pics.findViewById(R.id.rv_pic);
        // The grid has children only once its adapter has loaded and laid out rows.
        waitFor(() -> grid.getChildCount() > 0);
        grid.getChildAt(0).findViewById(R.id.iv_pic).performClick();
        returnResult(form, pics);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); // the next frame draws the rows again
        // The radio is looked up again rather than reused, because the rows are drawn anew.
        assertTrue(((RadioButton) find(rows, v -> v.getId() == R.id.man_radio)).isChecked());
    }
}
