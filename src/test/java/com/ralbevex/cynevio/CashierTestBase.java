package com.ralbevex.cynevio;

import static com.ralbevex.cynevio.Screens.click;
import static com.ralbevex.cynevio.Screens.field;
import static com.ralbevex.cynevio.Screens.find;
import static com.ralbevex.cynevio.Screens.first;
import static com.ralbevex.cynevio.Screens.formRow;
import static com.ralbevex.cynevio.Screens.list;
import static com.ralbevex.cynevio.Screens.row;
import static com.ralbevex.cynevio.Screens.text;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralbevex.cynevio.activity.AcMainTab;
import com.ralbevex.cynevio.activity.customer.CustomerDetailActivity;
import com.ralbevex.cynevio.activity.customer.CustomerFormActivity;
import com.ralbevex.cynevio.activity.usercenter.DataSettingActivity;
import com.ralbevex.cynevio.activity.usercenter.MainSettingActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The cashier jobs' steps: the boss makes a course card and adds a customer; a customer's detail from the customer tab. */
public abstract class CashierTestBase extends AppTestBase {

    /** The boss's 我 → 设置 → 基础资料设置 (with her password): a category with a series, and a project of 10 times in it. */
    protected AcMainTab courseCardMadeByTheBoss(String name) throws Exception {
        AcMainTab main = loginAs("13800000000");
        Activity settings = fromUserTab(main, "设置");
        assertTrue(settings instanceof MainSettingActivity);
        click(settings.getWindow().getDecorView(), "基础资料设置");
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.tvShowContent)).setText("123456");
        password.findViewById(R.id.btn_ok).performClick();
        Activity data = next(settings);
        assertTrue(data instanceof DataSettingActivity);

        click(data.getWindow().getDecorView(), "项目大类设置");
        Activity categories = next(data);
        categories.findViewById(R.id.tv_righticon).performClick(); // 添加
        Activity categoryForm = next(categories);
        View catFormRows = categoryForm.findViewById(R.id.group_list);
        waitFor(() -> list(catFormRows).getCount() > 0);
        field(catFormRows, "请填写项目类别").setText("面部护理");
        find(catFormRows, v -> v.getId() == R.id.iv_pic).performClick(); // 图标
        Activity pics = next(categoryForm);
        RecyclerView grid = pics.findViewById(R.id.rv_pic);
        waitFor(() -> grid.getChildCount() > 0);
        grid.getChildAt(0).findViewById(R.id.iv_pic).performClick();
        returnResult(categoryForm, pics);
        categoryForm.findViewById(R.id.tv_righticon).performClick(); // 保存
        waitFor(categoryForm::isFinishing);
        returnResult(categories, categoryForm);
        View catRows = categories.getWindow().getDecorView();
        waitFor(() -> first(catRows, text("面部护理")) != null);
        click(catRows, "添加属性");
        Activity properties = next(categories);
        click(properties.getWindow().getDecorView(), "+ 添加系列");
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) find(properties.getWindow().getDecorView(), v -> v.getId() == R.id.property_name_et)).setText("补水系列");
        properties.findViewById(R.id.tv_righticon).performClick(); // 保存
        waitFor(properties::isFinishing);

        click(data.getWindow().getDecorView(), "添加项目");
        Activity form = next(data);
        form.findViewById(R.id.category).performClick();
        Activity categorySel = next(form);
        View catSelRows = categorySel.findViewById(R.id.group_list);
        waitFor(() -> first(catSelRows, text("面部护理")) != null);
        click(catSelRows, "面部护理");
        returnResult(form, categorySel);
        form.findViewById(R.id.category_xilie).performClick();
        Activity seriesSel = next(form);
        View serRows = seriesSel.findViewById(R.id.group_list);
        waitFor(() -> first(serRows, text("补水系列")) != null);
        click(serRows, "补水系列");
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
        View goodsRows = goods.findViewById(R.id.stock_detail_listView);
        waitFor(() -> first(goodsRows, text("玻尿酸补水面膜")) != null);
        click(goodsRows, "玻尿酸补水面膜");
        goods.findViewById(R.id.tv_limit_count).performClick(); // 下一步
        // the selector was handed the material screen's own list: on a device the result comes back as a copy
        ShadowActivity g = shadowOf(goods);
        Parcel parcel = Parcel.obtain();
        g.getResultIntent().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        shadowOf(materials).receiveResult(goods.getIntent(), g.getResultCode(), Intent.CREATOR.createFromParcel(parcel));
        parcel.recycle();
        RecyclerView picked = materials.findViewById(R.id.rv_list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the next frame lays the row out
        ((EditText) picked.getChildAt(0).findViewById(R.id.stock_in_num_edit)).setText("1");
        materials.findViewById(R.id.tv_righticon).performClick(); // 保存
        returnResult(form, materials);

        form.findViewById(R.id.shop_setting).performClick(); // 分店设置: each shop starts at the form's prices
        Activity shops = next(form);
        RecyclerView shopRows = shops.findViewById(R.id.rv_shop);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return shopRows.getChildCount() > 0;
        });
        shops.findViewById(R.id.tv_righticon).performClick(); // 保存
        returnResult(form, shops);

        form.findViewById(R.id.tv_righticon).performClick(); // 保存
        waitFor(form::isFinishing);
        assertTrue(form.isFinishing());
        return main;
    }

    /** The boss adds a customer on the customer form (its mode with no extras: no screen of this code opens it for a new record). */
    protected void customerAddedByTheBoss(Activity boss, String name, String mobile) throws InterruptedException {
        Activity form = Robolectric.buildActivity(CustomerFormActivity.class,
                new Intent(boss, CustomerFormActivity.class)).setup().visible().get();
        View rows = form.findViewById(R.id.group_list);
        waitFor(() -> ((ListView) rows).getAdapter() != null);
        field(rows, "请输入顾客名称").setText(name);
        field(rows, "请输入顾客手机").setText(mobile);
        form.findViewById(R.id.tv_righticon).performClick(); // 保存
        Activity shops = next(form);
        ListView shopList = shops.findViewById(R.id.shop_list);
        waitFor(() -> shopList.getAdapter().getCount() > 0);
        shopList.performItemClick(null, 0, 0);
        shops.findViewById(R.id.tv_righticon).performClick();
        returnResult(form, shops);
        waitFor(form::isFinishing);
        assertTrue(form.isFinishing());
    }

    /** The boss logs in and adds a customer as above; her main tabs. */
    protected AcMainTab customerAddedByTheBoss(String name, String mobile) throws InterruptedException {
        AcMainTab boss = loginAs("13800000000");
        customerAddedByTheBoss(boss, name, mobile);
        return boss;
    }

    /** The customer tab → the customer's row: her detail, with her cards loaded. */
    protected Activity customerDetail(AcMainTab main, String name) throws InterruptedException {
        main.findViewById(R.id.main_tab_customer).performClick();
        View tab = main.getWindow().getDecorView();
        waitFor(() -> first(tab, text(name)) != null);
        settle(); // the tab's list may load twice (its page and its resume)
        waitFor(() -> first(tab, text(name)) != null);
        View v = first(tab, text(name));
        while (!v.hasOnClickListeners() && !(v.getParent() instanceof ListView)) {
            v = (View) v.getParent();
        }
        if (v.hasOnClickListeners()) {
            v.performClick();
        } else {
            ListView list = (ListView) v.getParent();
            list.performItemClick(v, list.getPositionForView(v), 0);
        }
        Activity detail = next(main);
        assertTrue(detail instanceof CustomerDetailActivity);
        settle(); // the customer's cards load
        return detail;
    }
}
