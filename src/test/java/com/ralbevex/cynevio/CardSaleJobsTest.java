package com.ralbevex.cynevio;

import static com.ralbevex.cynevio.Screens.click;
import static com.ralbevex.cynevio.Screens.field;
import static com.ralbevex.cynevio.Screens.find;
import static com.ralbevex.cynevio.Screens.first;
import static com.ralbevex.cynevio.Screens.formRow;
import static com.ralbevex.cynevio.Screens.list;
import static com.ralbevex.cynevio.Screens.row;
import static com.ralbevex.cynevio.Screens.showsPart;
import static com.ralbevex.cynevio.Screens.text;
import static com.ralbevex.cynevio.Screens.type;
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

import com.ralbevex.cynevio.activity.AcLogin;
import com.ralbevex.cynevio.activity.AcMainTab;
import com.ralbevex.cynevio.activity.bill.BillActivity;
import com.ralbevex.cynevio.activity.bill.BillCheckProductActivity;
import com.ralbevex.cynevio.activity.bill.BillSearchMembersActivity;
import com.ralbevex.cynevio.activity.bill.CashierSettlementActivity;
import com.ralbevex.cynevio.activity.customer.CustomerDetailActivity;
import com.ralbevex.cynevio.activity.customer.CustomerFormActivity;
import com.ralbevex.cynevio.activity.customer.customerCardInfo.CustomerCourseCardActivity;
import com.ralbevex.cynevio.activity.usercenter.DataSettingActivity;
import com.ralbevex.cynevio.activity.usercenter.MainSettingActivity;
import com.ralbevex.cynevio.ui.VerifyEditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * A course card (疗程卡) sold at the cashier: the boss makes the card (a project of 10 times) through
 * 基础资料设置 as ProjectJobsTest does and adds the customer; the shop manager (the cashier, as in
 * CashierJobsTest) opens her bill, adds the card through 添加疗程卡, settles it in cash; the card then
 * shows among her cards (her detail → 疗程卡).
 */
public class CardSaleJobsTest extends AppTestBase {

    private ActivityController<AcMainTab> mainScreen;

    /** The boss's 我 → 设置 → 基础资料设置 (with her password): a category with a series, and a project of 10 times in it. */
    private AcMainTab courseCardMadeByTheBoss(String name) throws Exception {
        AcMainTab main = loginAs("13800000000");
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
    private void customerAddedByTheBoss(Activity boss, String name, String mobile) throws InterruptedException {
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

    /**
     * The manager's bill tab → 开单 → the member found by her mobile → 开单 → 添加疗程卡 → the card → 保存
     * → 结账 in cash.
     */
    private AcMainTab courseCardBilledAndPaid(String mobile, String card) throws InterruptedException {
        Activity login = Robolectric.buildActivity(AcLogin.class).setup().get();
        type(login, R.id.login_et_mobile, "13800000002");
        type(login, R.id.login_et_password, "123456");
        login.findViewById(R.id.btn_action).performClick();
        waitFor(login::isFinishing);
        mainScreen = Robolectric.buildActivity(AcMainTab.class, shadowOf(login).getNextStartedActivity()).setup();
        AcMainTab main = mainScreen.get();
        main.findViewById(R.id.main_tab_bill).performClick();
        waitFor(() -> main.findViewById(R.id.iv_billing_add) != null);
        main.findViewById(R.id.iv_billing_add).performClick();
        Activity search = next(main);
        assertTrue(search instanceof BillSearchMembersActivity);
        ((VerifyEditText) search.findViewById(R.id.et_phone)).setContent(mobile);
        search.findViewById(R.id.tv_search).performClick();
        waitFor(() -> search.findViewById(R.id.ll_content).isShown());
        search.findViewById(R.id.tv_bill_ok).performClick();
        Activity bill = next(search);
        assertTrue(bill instanceof BillActivity);
        bill.findViewById(R.id.ll_add_treatment_card).performClick(); // 添加疗程卡
        Activity picker = next(bill);
        assertTrue(picker instanceof BillCheckProductActivity);
        RecyclerView items = picker.findViewById(R.id.rv_list);
        waitFor(() -> row(items, 0) != null);
        assertTrue(showsPart(row(items, 0), card));
        assertTrue(showsPart(row(items, 0), "¥1000.00")); // her price: she is no member, the market price of the card
        row(items, 0).performClick();
        returnResult(bill, picker);
        waitFor(() -> showsPart(bill.findViewById(R.id.rv_refresh), card));
        bill.findViewById(R.id.tv_save).performClick();
        waitFor(bill::isFinishing);
        returnResult(search, bill);
        mainScreen.pause().resume();
        View serving = main.findViewById(R.id.vp_bill);
        waitFor(() -> first(serving, v -> v.getId() == R.id.tv_check_out) != null);
        first(serving, v -> v.getId() == R.id.tv_check_out).performClick(); // 结账
        Activity settle = next(main);
        assertTrue(settle instanceof CashierSettlementActivity);
        waitFor(() -> showsPart(settle.findViewById(R.id.rv_list), card));
        assertTrue(showsPart(settle.findViewById(R.id.tv_pay_money), "¥1000.00"));
        settle.findViewById(R.id.ll_cash).performClick(); // 现金支付
        settle.findViewById(R.id.tv_finish).performClick();
        waitFor(settle::isFinishing);
        assertTrue(settle.isFinishing());
        mainScreen.pause().resume();
        return main;
    }

    /** The customer tab → the customer's row: her detail, with her cards loaded. */
    private Activity customerDetail(AcMainTab main, String name) throws InterruptedException {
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

    @Test
    public void courseCardSoldAtTheCashierShowsAmongTheCustomersCards() throws Exception {
        AcMainTab boss = courseCardMadeByTheBoss("深层补水");
        customerAddedByTheBoss(boss, "赵小美", "13711112222");
        AcMainTab main = courseCardBilledAndPaid("13711112222", "深层补水");

        Activity detail = customerDetail(main, "赵小美");
        detail.findViewById(R.id.card_rel).performClick(); // 疗程卡
        Activity cards = next(detail);
        assertTrue(cards instanceof CustomerCourseCardActivity);
        View list = cards.findViewById(R.id.share_group_list);
        waitFor(() -> first(list, text("深层补水")) != null);
        assertTrue(showsPart(list, "深层补水"));
        assertTrue(showsPart(list, "剩余：10"));
        assertTrue(showsPart(list, "/10"));
        assertTrue(showsPart(list, "金额：1000.00元"));
    }

}
