package com.ralbevex.cynevio;

import static com.ralbevex.cynevio.Screens.click;
import static com.ralbevex.cynevio.Screens.field;
import static com.ralbevex.cynevio.Screens.find;
import static com.ralbevex.cynevio.Screens.first;
import static com.ralbevex.cynevio.Screens.list;
import static com.ralbevex.cynevio.Screens.page;
import static com.ralbevex.cynevio.Screens.popup;
import static com.ralbevex.cynevio.Screens.row;
import static com.ralbevex.cynevio.Screens.showsPart;
import static com.ralbevex.cynevio.Screens.text;
import static com.ralbevex.cynevio.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralbevex.cynevio.activity.AcLogin;
import com.ralbevex.cynevio.activity.AcMainTab;
import com.ralbevex.cynevio.activity.card.CardDetailNewActivity;
import com.ralbevex.cynevio.activity.card.CreditCardDetailActivity;
import com.ralbevex.cynevio.activity.coupon.AcCouponDetail;
import com.ralbevex.cynevio.activity.customer.customerCardInfo.CustomerAccountCategoryActivity;
import com.ralbevex.cynevio.activity.customer.customerCardInfo.CustomerAccountListActivity;
import com.ralbevex.cynevio.activity.customer.customerCardInfo.CustomerCouponListActivity;
import com.ralbevex.cynevio.activity.customer.customerCardInfo.CustomerHuaKaListActivity;
import com.ralbevex.cynevio.activity.customer.customerCardInfo.CustomerProductDetailListActivity;
import com.ralbevex.cynevio.activity.customer.customerCardInfo.CustomerProductOrderListActivity;
import com.ralbevex.cynevio.activity.product.PriceListActivity;
import com.ralbevex.cynevio.activity.rechargecard.RangeInformationDetailActivity;
import com.ralbevex.cynevio.activity.rechargecard.RechargeCardSettingActivity;
import com.ralbevex.cynevio.activity.rechargecard.RechargeDetailActivity;
import com.ralbevex.cynevio.activity.trade.AcConsumptionDetail;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The details a user opens from a customer's records: the bill the cashier settled for her (消费详情),
 * ... The shop manager is the cashier (as in CashierJobsTest); the product is the seed's 玻尿酸补水面膜 at ¥128.00.
 */
public class BillAndCardDetailJobsTest extends CashierTestBase {

    private static final String PRODUCT = "玻尿酸补水面膜";

    private ActivityController<AcMainTab> mainScreen;

    /**
     * 账户记录 → 收银记录 on her detail → the 消费 row: its 消费详情 shows her, the product sold, the total
     * and the cash that paid it.
     */
    @Test
    public void billPaidByACustomerOpensItsConsumptionDetailFromHerCashierRecords() throws Exception {
        Activity records = herCashierRecords();
        ListView list = records.findViewById(R.id.common_xlistview);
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

    /**
     * A recharge card the boss adds (千元储值卡, 产品 8.5折 on every series of her brand) shows in the
     * price list's 充值卡 tab; its 充值卡详情 shows its value and discount, and the discount opens
     * where it applies (the brand 面部护理 with its series).
     */
    @Test
    public void rechargeCardAddedByTheBossShowsItsDetailAndWhereItsDiscountApplies() throws Exception {
        Activity data = openDataSettings();
        addSeries(data, "补水系列");
        // no row of 基础资料设置 offers 充值卡设置 any more: the form opens with the Intent its handler builds (no extras)
        Activity form = Robolectric.buildActivity(RechargeCardSettingActivity.class,
                new Intent(data, RechargeCardSettingActivity.class)).setup().visible().get();
        ((EditText) form.findViewById(R.id.name).findViewById(R.id.item_content)).setText("千元储值卡");
        ((EditText) form.findViewById(R.id.recharge_money).findViewById(R.id.item_content)).setText("1000");
        ((CheckBox) form.findViewById(R.id.product_check_box)).setChecked(true);
        type(form, R.id.product_content, "8.5");
        form.findViewById(R.id.product_range_container).performClick(); // 产品适用范围
        Activity range = next(form);
        waitFor(() -> showsPart(range.getWindow().getDecorView(), "面部护理"));
        find(range.getWindow().getDecorView(), text("补水系列"));
        range.findViewById(R.id.tv_righticon).performClick(); // 确定: every series
        returnResult(form, range);
        form.findViewById(R.id.tv_righticon).performClick(); // 保存
        waitFor(form::isFinishing);
        assertTrue(form.isFinishing());

        AcMainTab main = loginAs("13800000000");
        main.findViewById(R.id.main_tab_user).performClick();
        View page = main.findViewById(R.id.main_tab_content);
        waitFor(() -> list(page) != null && list(page).getCount() > 0);
        click(page, "我的门店");
        Activity company = next(main);
        View shop = company.getWindow().getDecorView();
        waitFor(() -> list(shop) != null && list(shop).getCount() > 1);
        click(shop, "价目表");
        Activity prices = next(company);
        assertTrue(prices instanceof PriceListActivity);
        prices.findViewById(R.id.product_voucher_card_radio).performClick(); // 充值卡
        View rows = prices.findViewById(R.id.group_list);
        waitFor(() -> first(rows, text("千元储值卡")) != null);
        click(rows, "千元储值卡");

        Activity card = next(prices);
        assertTrue(card instanceof RechargeDetailActivity);
        View detail = card.findViewById(R.id.group_list);
        shownIn(detail, "千元储值卡");
        shownIn(detail, "1000");
        shownIn(detail, "8.5折");
        find(detail, v -> v.getId() == R.id.product_discount_linear_layout).performClick(); // 产品 8.5折
        Activity applies = next(card);
        assertTrue(applies instanceof RangeInformationDetailActivity);
        View where = applies.findViewById(R.id.common_xlistview);
        waitFor(() -> showsPart(where, "面部护理"));
        assertTrue(showsPart(where, "面部护理"));
        assertTrue(showsPart(where, "补水系列"));
    }

    /**
     * A coupon the front desk gives a customer (送优惠券: a ¥50 代金券) opens, from her coupons, its
     * 详情: the kind, who gave it to whom, the amount and that it waits to be used.
     */
    @Test
    public void couponGivenAtTheFrontDeskOpensItsDetailFromHerCoupons() throws Exception {
        customerAddedByTheBoss("孙小丽", "13733334444");
        AcMainTab desk = loginAs("13800000003");
        Activity detail = customerDetail(desk, "孙小丽");
        detail.findViewById(R.id.coupon_ly).performClick(); // 优惠券
        Activity coupons = next(detail);
        assertTrue(coupons instanceof CustomerCouponListActivity);
        settle();
        coupons.findViewById(R.id.common_xlistview_text_view).performClick(); // 送优惠券
        Activity form = next(coupons);
        View rows = form.findViewById(R.id.group_list);
        field(rows, "输入优惠券金额").setText("50");
        find(rows, text("代金券")).performClick(); // its radio button
        click(rows, "有效期至*");
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_ok).performClick(); // today
        form.findViewById(R.id.tv_righticon).performClick(); // 保存
        waitFor(form::isFinishing);
        returnResult(coupons, form);
        ListView list = coupons.findViewById(R.id.common_xlistview);
        waitFor(() -> first(list, text("前台赠送代金券")) != null);
        clickRow(list, "前台赠送代金券");

        Activity coupon = next(coupons);
        assertTrue(coupon instanceof AcCouponDetail);
        View shown = coupon.findViewById(R.id.group_list);
        waitFor(() -> showsPart(shown, "类型"));
        shownIn(shown, "前台赠送代金券");
        shownIn(shown, "孙小丽");
        shownIn(shown, "张前台");
        shownIn(shown, "50.00");
        shownIn(shown, "待使用");
    }

    /**
     * 账户记录 (the work tab's tile) → 划卡记录 lists the shop's uses of course cards; a use opens its
     * 划卡详情: who used which card how many times, with whom. No screen of this code uses a card
     * (划卡 is done on the shop's other devices), so the use is a seed record (card/coursecardlog).
     */
    @Test
    public void cardUseListedUnderTheShopsCardRecordsOpensItsDetail() throws Exception {
        AcMainTab main = manager();
        main.findViewById(R.id.main_tab_work).performClick();
        waitFor(() -> main.findViewById(R.id.group_list_view) != null);
        click(main.findViewById(R.id.group_list_view), "账户记录");
        Activity category = next(main);
        assertTrue(category instanceof CustomerAccountCategoryActivity);
        category.findViewById(R.id.ll_account_category_huaka).performClick(); // 划卡记录
        Activity uses = next(category);
        assertTrue(uses instanceof CustomerHuaKaListActivity);
        ListView list = uses.findViewById(R.id.list_view);
        waitFor(() -> first(list, text("深层补水疗程卡")) != null);
        assertTrue(showsPart(list, "1次"));
        assertTrue(showsPart(list, "星河美容旗舰店"));
        clickRow(list, "深层补水疗程卡");

        Activity use = next(uses);
        assertTrue(use instanceof CreditCardDetailActivity);
        View shown = use.findViewById(R.id.group_list);
        waitFor(() -> showsPart(shown, "刘小芳"));
        shownIn(shown, "刘小芳");
        shownIn(shown, "李店长");
        shownIn(shown, "划疗程卡");
        shownIn(shown, "深层补水疗程卡");
        shownIn(shown, "划卡次数:1");
        shownIn(shown, "补水护理一次");
    }

    /**
     * A course card sold at the cashier (深层补水, 10 times, ¥1000) opens from her 疗程卡 its
     * 疗程卡详情, whose 消费详情 is the bill that sold it: a 疗程卡 row of 10 times at ¥1000.00.
     */
    @Test
    public void courseCardSoldAtTheCashierOpensItsDetailAndTheBillThatSoldIt() throws Exception {
        courseCardMadeByTheBoss("深层补水");
        customerAddedByTheBoss("赵小美", "13711112222");
        AcMainTab main = manager();
        billPaidInCash(main, "13711112222", R.id.ll_add_treatment_card, "深层补水", "¥1000.00");

        Activity detail = customerDetail(main, "赵小美");
        detail.findViewById(R.id.card_rel).performClick(); // 疗程卡
        Activity cards = next(detail);
        ListView list = cards.findViewById(R.id.share_group_list);
        waitFor(() -> first(list, text("深层补水")) != null);
        clickRow(list, "深层补水");

        Activity card = next(cards);
        assertTrue(card instanceof CardDetailNewActivity);
        waitFor(() -> "消费详情".equals(((TextView) card.findViewById(R.id.tv_righticon)).getText().toString()));
        card.findViewById(R.id.tv_righticon).performClick(); // 消费详情
        Activity bill = next(card);
        assertTrue(bill instanceof AcConsumptionDetail);
        ListView rows = bill.findViewById(R.id.group_list_detail);
        waitFor(() -> rows.getCount() > 0);
        shownIn(rows, "赵小美");
        shownIn(rows, "疗程卡");
        shownIn(rows, "深层补水");
        shownIn(rows, "10次");
        shownIn(rows, "¥ 1000.00");
    }

    /**
     * The records' 筛选: a custom range with its start picked but no end is refused (请选择结束时间)
     * and the filter stays open.
     */
    @Test
    public void recordsFilteredByACustomRangeWithoutAnEndAreRefused() throws Exception {
        AcMainTab main = manager();
        main.findViewById(R.id.main_tab_work).performClick();
        waitFor(() -> main.findViewById(R.id.group_list_view) != null);
        click(main.findViewById(R.id.group_list_view), "账户记录");
        Activity category = next(main);
        category.findViewById(R.id.ll_account_category_get_money).performClick(); // 消费记录
        Activity records = next(category);
        assertTrue(records instanceof CustomerAccountListActivity);
        settle();
        records.findViewById(R.id.tv_righticon).performClick(); // 筛选
        PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        filter.getContentView().findViewById(R.id.ll_account_category_start_time).performClick(); // 开始时间
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_ok).performClick(); // today
        assertTrue(((CompoundButton) filter.getContentView().findViewById(R.id.rb_account_category_time_custom)).isChecked());
        filter.getContentView().findViewById(R.id.tv_account_category_confirm).performClick(); // 确定
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请选择结束时间", ShadowToast.getTextOfLatestToast());
        assertTrue(filter.isShowing());
    }

    /** Her 收银记录's 筛选 → 退款 (its row scrolls sideways) → 确定: her 消费 row is no longer listed. */
    @Test
    public void herCashierRecordsFilteredByRefundNoLongerListThePurchase() throws Exception {
        Activity records = herCashierRecords();
        ListView list = records.findViewById(R.id.common_xlistview);
        records.findViewById(R.id.tv_righticon).performClick(); // 筛选
        View filter = popup().getContentView();
        shadowOf(Looper.getMainLooper()).idle();
        View refund = find(filter, text("退款"));
        assertTrue(refund.getWidth() > 0);
        refund.performClick();
        click(filter, "确定");
        waitFor(() -> first(list, text("消费")) == null);
        settle(); // the filtered answer is in
        assertNull(first(list, text("消费")));
    }

    // ------------------------------------------------------------------ steps

    /** 赵小美, added by the boss, pays the manager's bill in cash; her detail → 账户记录 → 收银记录: her records, the 消费 row listed. */
    private Activity herCashierRecords() throws Exception {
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
        waitFor(() -> first(records.findViewById(R.id.common_xlistview), text("消费")) != null);
        return records;
    }

    /** On 产品品牌设置 gives the seed's brand 面部护理 its first series, as 添加新的 on its row offers (as CardAndGroupBuyJobsTest does). */
    private void addSeries(Activity data, String series) throws Exception {
        click(data.getWindow().getDecorView(), "产品品牌设置");
        Activity brands = next(data);
        View root = brands.getWindow().getDecorView();
        waitFor(() -> showsPart(root, "面部护理"));
        find(root, v -> v.getId() == R.id.add_new_property_tv).performClick();
        Activity form = next(brands);
        View rows = form.findViewById(R.id.add_category_property_listView);
        click(rows, "+ 添加系列");
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) find(rows, v -> v.getId() == R.id.property_name_et)).setText(series);
        form.findViewById(R.id.tv_righticon).performClick(); // 保存
        waitFor(form::isFinishing);
        assertTrue(form.isFinishing());
    }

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

    /** The bill tab's 开单 → the member found by her mobile → 添加产品 → the product → 保存 → 结账 in cash, as CashierJobsTest walks it. */
    private void billPaidInCash(AcMainTab main, String mobile) throws InterruptedException {
        billPaidInCash(main, mobile, R.id.ll_add_product, PRODUCT, "¥128.00");
    }

    /** The same with what the add button (添加产品, 添加疗程卡, ...) lists first, for the amount. */
    private void billPaidInCash(AcMainTab main, String mobile, int add, String item, String amount) throws InterruptedException {
        Activity search = billSearch(main);
        Activity bill = memberBill(search, mobile);
        firstItemAdded(bill, add);
        waitFor(() -> showsPart(bill.findViewById(R.id.rv_refresh), item));
        bill.findViewById(R.id.tv_save).performClick();
        waitFor(bill::isFinishing);
        returnResult(search, bill);
        mainScreen.pause().resume();
        firstBillPaidInCash(main, amount);
        mainScreen.pause().resume();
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

}
