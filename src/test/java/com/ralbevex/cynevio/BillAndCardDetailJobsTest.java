package com.ralbevex.cynevio;

import static com.ralbevex.cynevio.Screens.field;
import static com.ralbevex.cynevio.Screens.find;
import static com.ralbevex.cynevio.Screens.first;
import static com.ralbevex.cynevio.Screens.showsPart;
import static com.ralbevex.cynevio.Screens.text;
import static com.ralbevex.cynevio.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ralbevex.cynevio.activity.AcLogin;
import com.ralbevex.cynevio.activity.AcMainTab;
import com.ralbevex.cynevio.activity.bill.BillActivity;
import com.ralbevex.cynevio.activity.bill.BillCheckProductActivity;
import com.ralbevex.cynevio.activity.bill.BillSearchMembersActivity;
import com.ralbevex.cynevio.activity.bill.CashierSettlementActivity;
import com.ralbevex.cynevio.activity.customer.CustomerDetailActivity;
import com.ralbevex.cynevio.activity.customer.CustomerFormActivity;
import com.ralbevex.cynevio.activity.customer.customerCardInfo.CustomerAccountCategoryActivity;
import com.ralbevex.cynevio.activity.customer.customerCardInfo.CustomerAccountListActivity;
import com.ralbevex.cynevio.activity.customer.customerCardInfo.CustomerProductDetailListActivity;
import com.ralbevex.cynevio.activity.customer.customerCardInfo.CustomerProductOrderListActivity;
import com.ralbevex.cynevio.activity.trade.AcConsumptionDetail;
import com.ralbevex.cynevio.fragment.BillListFragment;
import com.ralbevex.cynevio.ui.VerifyEditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The details a user opens from a customer's records: the bill the cashier settled for her (消费详情),
 * ... The shop manager is the cashier (as in CashierJobsTest); the product is the seed's 玻尿酸补水面膜 at ¥128.00.
 */
public class BillAndCardDetailJobsTest extends AppTestBase {

    private static final String PRODUCT = "玻尿酸补水面膜";

    private ActivityController<AcMainTab> mainScreen;

    /**
     * 账户记录 → 收银记录 on her detail → the 消费 row: its 消费详情 shows her, the product sold, the total
     * and the cash that paid it.
     */
    @Test
    public void billPaidByACustomerOpensItsConsumptionDetailFromHerCashierRecords() throws Exception {
        customerAddedByTheBoss("赵小美", "13711112222");
        AcMainTab main = manager();
        billPaidInCash(main, "13711112222");

        Activity detail = customerDetail(main, "赵小美");
        detail.findViewById(R.id.account_rel).performClick(); // 账户记录
        Activity category = next(detail);
        assertTrue(category instanceof CustomerAccountCategoryActivity);
        category.findViewById(R.id.ll_account_category_get_money).performClick(); // 收银记录
        Activity records = next(category);
        assertTrue(records instanceof CustomerAccountListActivity);
        ListView list = records.findViewById(R.id.common_xlistview);
        waitFor(() -> first(list, text("消费")) != null);
        clickRow(list, "消费");

        Activity bill = next(records);
        assertTrue(bill instanceof AcConsumptionDetail);
        assertEquals("订单详情", ((TextView) bill.findViewById(R.id.tv_title)).getText().toString());
        ListView rows = bill.findViewById(R.id.group_list_detail);
        waitFor(() -> rows.getCount() > 0);
        shownIn(rows, "赵小美");
        shownIn(rows, "星河美容旗舰店");
        shownIn(rows, PRODUCT);
        shownIn(rows, "¥ 128.00");
        shownIn(rows, "现金");
    }


    /**
     * 产品 on her detail lists the product the cashier sold her with what she paid; its 产品详情 →
     * 消费详情 opens the bill it was sold on.
     */
    @Test
    public void productBoughtAtTheCashierIsListedUnderHerProductsWithItsBill() throws Exception {
        customerAddedByTheBoss("赵小美", "13711112222");
        AcMainTab main = manager();
        billPaidInCash(main, "13711112222");

        Activity detail = customerDetail(main, "赵小美");
        detail.findViewById(R.id.prodct).performClick(); // 产品
        Activity products = next(detail);
        assertTrue(products instanceof CustomerProductOrderListActivity);
        ListView list = products.findViewById(R.id.common_xlistview);
        waitFor(() -> first(list, text(PRODUCT)) != null);
        assertTrue(showsPart(list, "金额：128.00元"));
        assertTrue(showsPart(list, "购买数量：1"));
        clickRow(list, PRODUCT);

        Activity product = next(products);
        assertTrue(product instanceof CustomerProductDetailListActivity);
        product.findViewById(R.id.tv_righticon).performClick(); // 消费详情
        Activity bill = next(product);
        assertTrue(bill instanceof AcConsumptionDetail);
        assertEquals("消费详情", ((TextView) bill.findViewById(R.id.tv_title)).getText().toString());
        ListView rows = bill.findViewById(R.id.group_list_detail);
        waitFor(() -> rows.getCount() > 0);
        shownIn(rows, "赵小美");
        shownIn(rows, "商品信息");
        shownIn(rows, PRODUCT);
        shownIn(rows, "¥ 128.00");
    }

    // ------------------------------------------------------------------ steps

    /** The shop manager's main tabs, kept by their controller to come back to them after a bill. */
    private AcMainTab manager() throws InterruptedException {
        Activity login = Robolectric.buildActivity(AcLogin.class).setup().get();
        type(login, R.id.login_et_mobile, "13800000002");
        type(login, R.id.login_et_password, "123456");
        forgetStarted();
        login.findViewById(R.id.btn_action).performClick();
        waitFor(login::isFinishing);
        mainScreen = Robolectric.buildActivity(AcMainTab.class, shadowOf(login).getNextStartedActivity()).setup();
        return mainScreen.get();
    }

    /** The boss adds a customer on the customer form (its mode with no extras: no screen of this code opens it for a new record). */
    private void customerAddedByTheBoss(String name, String mobile) throws InterruptedException {
        AcMainTab boss = loginAs("13800000000");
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

    /** The bill tab's 开单 → the member found by her mobile → 添加产品 → the product → 保存 → 结账 in cash, as CashierJobsTest walks it. */
    private void billPaidInCash(AcMainTab main, String mobile) throws InterruptedException {
        main.findViewById(R.id.main_tab_bill).performClick();
        waitFor(() -> page(main, "INIT") != null);
        main.findViewById(R.id.iv_billing_add).performClick();
        Activity search = next(main);
        assertTrue(search instanceof BillSearchMembersActivity);
        ((VerifyEditText) search.findViewById(R.id.et_phone)).setContent(mobile);
        search.findViewById(R.id.tv_search).performClick();
        waitFor(() -> search.findViewById(R.id.ll_content).isShown());
        search.findViewById(R.id.tv_bill_ok).performClick();
        Activity bill = next(search);
        assertTrue(bill instanceof BillActivity);
        bill.findViewById(R.id.ll_add_product).performClick();
        Activity picker = next(bill);
        assertTrue(picker instanceof BillCheckProductActivity);
        RecyclerView items = picker.findViewById(R.id.rv_list);
        waitFor(() -> row(items, 0) != null);
        row(items, 0).performClick();
        returnResult(bill, picker);
        waitFor(() -> showsPart(bill.findViewById(R.id.rv_refresh), PRODUCT));
        bill.findViewById(R.id.tv_save).performClick();
        waitFor(bill::isFinishing);
        returnResult(search, bill);
        mainScreen.pause().resume();
        waitFor(() -> row(page(main, "INIT").findViewById(R.id.rv_refresh), 0) != null);
        row(page(main, "INIT").findViewById(R.id.rv_refresh), 0).findViewById(R.id.tv_check_out).performClick();
        Activity settle = next(main);
        assertTrue(settle instanceof CashierSettlementActivity);
        waitFor(() -> showsPart(settle.findViewById(R.id.tv_pay_money), "¥128.00"));
        settle.findViewById(R.id.ll_cash).performClick(); // 现金支付
        settle.findViewById(R.id.tv_finish).performClick();
        waitFor(settle::isFinishing);
        assertTrue(settle.isFinishing());
        mainScreen.pause().resume();
    }

    /** The customer tab → the customer's row: her detail. */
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

    /** Clicks the row of the list that shows this text, as its item. */
    private static void clickRow(ListView list, String text) {
        View row = first(list, text(text));
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        int at = list.getPositionForView(row);
        list.performItemClick(row, at, list.getItemIdAtPosition(at));
    }

    /** Scrolls the list to a row that shows this text (a part of it), or fails. */
    private static void shownIn(View list, String part) {
        find(list, v -> v instanceof TextView && String.valueOf(((TextView) v).getText()).contains(part));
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
}
