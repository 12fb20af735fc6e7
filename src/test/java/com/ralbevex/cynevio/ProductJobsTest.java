package com.ralbevex.cynevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralbevex.cynevio.activity.AcLogin;
import com.ralbevex.cynevio.activity.AcMainTab;
import com.ralbevex.cynevio.activity.common.AcCommonBrandtype;
import com.ralbevex.cynevio.activity.product.ProductFormActivity;
import com.ralbevex.cynevio.activity.product.ProjectFormActivity;
import com.ralbevex.cynevio.activity.product.ProjectListActivity;
import com.ralbevex.cynevio.activity.product.ProjectPicActivity;
import com.ralbevex.cynevio.activity.usercenter.DataSettingActivity;
import com.ralbevex.cynevio.activity.usercenter.MainSettingActivity;

import org.junit.Test;

import java.util.function.Predicate;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProductJobsTest extends AppTestBase {

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Logs the boss in and opens 基础资料设置 the way the 我 tab offers it (设置, then the password). */
    private Activity dataSettings() throws Exception {
        Activity login = Robolectric.buildActivity(AcLogin.class).setup().get();
        type(login, R.id.login_et_mobile, "13800000000");
        type(login, R.id.login_et_password, "123456");
        login.findViewById(R.id.btn_action).performClick();
        AcMainTab main = (AcMainTab) next(login);
        main.findViewById(R.id.main_tab_user).performClick();
        View page = main.findViewById(R.id.main_tab_content);
        waitFor(() -> list(page) != null && list(page).getCount() > 0);
        click(page, "设置");
        Activity settings = next(main);
        assertTrue(settings instanceof MainSettingActivity);
        click(settings.getWindow().getDecorView(), "基础资料设置");
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.tvShowContent)).setText("123456");
        password.findViewById(R.id.btn_ok).performClick();
        Activity data = next(settings);
        assertTrue(data instanceof DataSettingActivity);
        return data;
    }

    /** The first shown view under root that passes the test, scrolling its list row by row as a user would. */
    private static View find(View root, Predicate<View> test) {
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

    private static View first(View root, Predicate<View> test) {
        if (!root.isShown()) {
            return null;
        }
        if (test.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = first(((ViewGroup) root).getChildAt(i), test);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    private static AbsListView list(View root) {
        return (AbsListView) first(root, v -> v instanceof AbsListView);
    }

    private static Predicate<View> text(String text) {
        return v -> v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()));
    }

    /** Clicks the row (the clickable view around the text) that shows this text. */
    private static void click(View root, String text) {
        View v = find(root, text(text));
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** The field with this hint. */
    private static EditText field(View root, String hint) {
        return (EditText) find(root, v -> v instanceof EditText && hint.equals(String.valueOf(((EditText) v).getHint())));
    }

    private static boolean shows(View root, String text) {
        return first(root, text(text)) != null;
    }

    /** On a category form: types the name, picks the first icon and saves; the form closes. */
    private void fillCategoryForm(Activity form, String hint, String name) throws Exception {
        View rows = form.findViewById(R.id.group_list);
        waitFor(() -> list(rows).getCount() > 0);
        field(rows, hint).setText(name);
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

    @Test
    public void productAddedWithANewBrandShowsInTheProductList() throws Exception {
        Activity data = dataSettings();
        click(data.getWindow().getDecorView(), "添加产品");
        Activity form = next(data);
        assertTrue(form instanceof ProductFormActivity);
        form.findViewById(R.id.tv_product_brand).performClick();
        Activity brands = next(form);
        assertTrue(brands instanceof AcCommonBrandtype);
        brands.findViewById(R.id.tv_righticon).performClick(); // 添加 a brand
        Activity brandForm = next(brands);
        fillCategoryForm(brandForm, "请填写品牌名称", "雪肌");
        returnResult(brands, brandForm);
        View brandList = brands.findViewById(R.id.group_list);
        waitFor(() -> shows(brandList, "雪肌"));
        click(brandList, "雪肌");
        returnResult(form, brands);
        assertEquals("雪肌", ((TextView) form.findViewById(R.id.tv_product_brand)).getText().toString());

        type(form, R.id.et_product_name, "玻尿酸精华");
        type(form, R.id.et_price, "128");
        form.findViewById(R.id.tv_righticon).performClick(); // 保存
        waitFor(form::isFinishing);
        assertTrue(form.isFinishing());

        click(data.getWindow().getDecorView(), "修改/删除产品");
        Activity products = next(data);
        waitFor(() -> shows(products.getWindow().getDecorView(), "玻尿酸精华"));
        assertTrue(shows(products.getWindow().getDecorView(), "玻尿酸精华"));
    }

    @Test
    public void projectCategoryAddedShowsInTheCategoryList() throws Exception {
        Activity data = dataSettings();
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

    @Test
    public void categoryWithoutAnIconIsRefusedAndTheFormStays() throws Exception {
        Activity data = dataSettings();
        click(data.getWindow().getDecorView(), "项目大类设置");
        Activity list = next(data);
        list.findViewById(R.id.tv_righticon).performClick(); // 添加
        Activity form = next(list);
        View rows = form.findViewById(R.id.group_list);
        waitFor(() -> list(rows).getCount() > 0);
        field(rows, "请填写项目类别").setText("身体护理");
        form.findViewById(R.id.tv_righticon).performClick(); // 保存
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请选择图标", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }
}
