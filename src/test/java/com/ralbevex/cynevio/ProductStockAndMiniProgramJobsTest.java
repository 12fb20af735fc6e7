/*
 * Walks product, stock and mini-program screens under Robolectric on top of StockTestBase. Each
 * test logs in through login, loginAs or openStock, which also set the shared main activity.
 * Screens with no row that reaches them are started directly by open, with the extras their caller
 * builds. The rest are reached by clicks and next. Helpers build on one another: overCardForm
 * saves the project first, savedOverCard finishes that form, and submitted fills the gathering
 * account through account. Results go back to the parent through returnResult, or through handBack
 * when they must be parcelled copies.
 */
package com.ralbevex.cynevio;

import static com.ralbevex.cynevio.Screens.click;
import static com.ralbevex.cynevio.Screens.field;
import static com.ralbevex.cynevio.Screens.find;
import static com.ralbevex.cynevio.Screens.root;
import static com.ralbevex.cynevio.Screens.shows;
import static com.ralbevex.cynevio.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralbevex.cynevio.activity.product.AcProductSelector;
import com.ralbevex.cynevio.activity.product.OverCardCaptionActivity;
import com.ralbevex.cynevio.activity.product.OverCardFormActivity;
import com.ralbevex.cynevio.activity.product.OverCardListActivity;
import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.base.AQ;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.activity.miniprogram.DataSettingSActivity;
import com.ralbevex.cynevio.activity.miniprogram.GatheringAccountFormActivity;
import com.ralbevex.cynevio.activity.miniprogram.MiniProSubmitSucceedNotifyActivity;
import com.ralbevex.cynevio.activity.miniprogram.MiniProgramOpenFormActivity;
import com.ralbevex.cynevio.activity.miniprogram.ProjectProductSettingActivity;
import com.ralbevex.cynevio.activity.product.ProductPriceFormActivity;
import com.ralbevex.cynevio.activity.product.ProjectEditActivity;
import com.ralbevex.cynevio.activity.stock.NewStockDepositActivity;
import com.ralbevex.cynevio.activity.stock.NewStockReceiveWareHouse;
import com.ralbevex.cynevio.activity.stock.NewStockSuccessfulActivity;
import com.ralbevex.cynevio.activity.product.OverCardDetailActivity;
import com.ralbevex.cynevio.activity.product.PriceListActivity;
import com.ralbevex.cynevio.activity.miniprogram.ReminderSettingSActivity;
import com.ralbevex.cynevio.activity.stock.NewStockInSelectMoreActivity;
import com.ralbevex.cynevio.activity.stock.NewStockSerchActivity;
import com.ralbevex.cynevio.model.Product;
import com.ralbevex.cynevio.service.ProductService;
import com.ralbevex.cynevio.ui.dialog.ListChooseDialog;
import com.ralbevex.cynevio.util.Local;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

/**
 * Product, stock and mini program jobs no other test reaches: over cards (套卡: saved, listed, repriced,
 * their detail), a shop's project prices, stock sent to a shop, stock-in of products found by search,
 * the deposit store switch, and the mini program's opening data, gathering account and reminder time.
 */
public class ProductStockAndMiniProgramJobsTest extends StockTestBase {

    /**
     * The project 深层补水 (100 yuan a time) the boss added earlier: the project form itself is walked by
     * MiniProgramAndDealJobsTest, so here it is saved with the call that form makes.
     */
    private void project() throws InterruptedException {
        // A one-element array lets the anonymous callback set a flag this method reads, since a
        // captured local must be effectively final.
        boolean[] saved = new boolean[1];
        Product p = new Product();
        p.setName("深层补水");
        // The price is given as 10000; the project test later expects this project to show as ¥
        // 100.00 and 100.00.
        p.setPrice(new BigDecimal("10000"));
        p.setStatus("IN_DELIVERING");
        p.setTwoLevType("CIKA");
        p.setBelongToPartyType("COMPANY");
        // Local.getUser must already hold a logged-in user, and main must be set, so each caller
        // logs in first.
        p.setBelongToPartyCode(Local.getUser().getCompanyCode());
        // AQ runs action and then hands its result to callback. Only code 0 sets the flag; any
        // other code leaves it false, and the assertTrue below fails.
        new AQ(main).action(new Action<Product>() {
            @Override
            public Product action() {
                return ProductService.getInstance().insert(p, "LIAOCHENGKA");
            }

            @Override
            public void callback(int code, String url, Product object, AjaxStatus status) {
                saved[0] = code == 0;
            }
        });
        waitFor(() -> saved[0]);
        assertTrue(saved[0]);
    }

    /** Opens a screen with the Intent its caller builds. */
    private Activity open(Class<? extends Activity> screen, Bundle extras) {
        // With null extras the Intent carries none, as for the screens opened here with nothing.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), screen);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // setup runs the activity through create, start and resume, so its views exist when it is
        // returned.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The new 套卡 form (套卡 turned on) filled with 补水套卡, 深层补水 once, 80 yuan, not yet saved. */
    private Activity overCardForm() throws Exception {
        // overCardForm logs in and saves the project itself, so callers only call it.
        main = login();
        project();
        // 基础资料设置 keeps the 超次卡设置 case (no row of its list carries it): with 套卡 not yet
        // turned on it opens the 套卡功能说明 screen with no extras.
        Activity caption = open(OverCardCaptionActivity.class, null);
        // Clicking 开启 must both start the form and finish the caption screen; both are asserted
        // below.
        caption.findViewById(R.id.radio_true).performClick(); // 开启
        Activity form = next(caption);
        assertTrue(form instanceof OverCardFormActivity);
        assertTrue(caption.isFinishing());
        View rows = form.findViewById(R.id.group_list);
        // The title is looked for both in the rows and in the whole screen, so either placement
        // passes.
        waitFor(() -> shows(rows, "添加套卡") || shows(root(form), "添加套卡"));
        field(rows, "请输入名称").setText("补水套卡");
        find(rows, v -> v.getId() == R.id.image_add).performClick(); // 包含项目 +
        Activity projects = next(form);
        assertTrue(projects instanceof AcProductSelector);
        ((EditText) projects.findViewById(R.id.filter_edit)).setText("深层"); // typed as the list opens, before it has loaded
        View projectRows = projects.findViewById(R.id.group_list);
        waitFor(() -> shows(projectRows, "深层补水"));
        click(projectRows, "深层补水");
        projects.findViewById(R.id.tv_righticon).performClick(); // 完成
        // After the selector's result is handed back, the looper is idled so the form redraws its
        // rows with the chosen project.
        returnResult(form, projects);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(rows, "深层补水"));
        // The 80 typed here is what savedOverCard and the list test expect to see as 80.00.
        field(rows, "请输入优惠价格").setText("80");
        return form;
    }

    /** Saves the over card 补水套卡 (深层补水 once, 80 yuan, no end) and opens 修改/删除套卡 showing it. */
    private Activity savedOverCard() throws Exception {
        Activity form = overCardForm();
        View rows = form.findViewById(R.id.group_list);
        ((CheckBox) find(rows, v -> v.getId() == R.id.check_box)).performClick(); // 长期有效
        // The looper is idled so the 长期有效 tick takes effect before the save reads the form.
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.tv_righticon).performClick(); // 保存
        waitFor(form::isFinishing);
        // The toast is read once the form has finished, since it comes from the save.
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        // 修改/删除套卡: 基础资料设置's 超次卡列表 case, also without a row, opens it with isUpdate
        Bundle update = new Bundle();
        update.putBoolean("isUpdate", true);
        Activity list = open(OverCardListActivity.class, update);
        waitFor(() -> shows(root(list), "补水套卡"));
        return list;
    }

    /**
     * Checks the saved card twice: in the edit list, and in the shop's price list, whose 套卡 tab
     * opens its detail.
     */
    @Test
    public void overCardSavedShowsInTheOverCardList() throws Exception {
        Activity list = savedOverCard();
        assertTrue(shows(root(list), "补水套卡"));
        // The 80 typed into the form is shown with two decimals.
        assertTrue(shows(root(list), "80.00"));
        assertTrue(shows(root(list), "长期有效"));

        // 我 → 我的门店 → 价目表 → 套卡: the card opens its detail with the project it holds
        main.findViewById(R.id.main_tab_user).performClick();
        View page = main.findViewById(R.id.main_tab_content);
        // The user tab's page is polled until its list exists and has rows, since both come later.
        waitFor(() -> Screens.list(page) != null && Screens.list(page).getCount() > 0);
        // forgetStarted runs right before 我的门店 is clicked, so next(main) follows that click.
        forgetStarted();
        click(page, "我的门店");
        Activity shop = next(main);
        waitFor(() -> shows(root(shop), "价目表"));
        click(root(shop), "价目表");
        Activity prices = next(shop);
        assertTrue(prices instanceof PriceListActivity);
        settle(); // the 项目 tab it opens on has loaded
        prices.findViewById(R.id.product_over_card_radio).performClick(); // 套卡
        View rows = prices.findViewById(R.id.group_list);
        waitFor(() -> shows(rows, "补水套卡"));
        click(rows, "补水套卡");
        Activity detail = next(prices);
        assertTrue(detail instanceof OverCardDetailActivity);
        assertEquals("补水套卡", Screens.text(detail, R.id.over_card_name_text_view));
        // The amount in the detail is formatted as ¥ 80.00.
        assertEquals("¥ 80.00", Screens.text(detail, R.id.over_card_detail_amount_text_view));
        waitFor(() -> shows(root(detail), "深层补水"));
        assertTrue(shows(root(detail), "深层补水"));
    }

    @Test
    public void overCardSavedWithoutATermAsksForOne() throws Exception {
        Activity form = overCardForm();
        form.findViewById(R.id.tv_righticon).performClick(); // 保存 with no 有效期 and 长期有效 not ticked
        assertEquals("请选择套卡有效期", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    @Test
    public void overCardPriceChangedShowsInTheList() throws Exception {
        Activity list = savedOverCard();
        // The list's row layout is clicked to open the saved card in the form.
        find(root(list), v -> v.getId() == R.id.item_over_card_ly).performClick();
        Activity form = next(list);
        assertTrue(form instanceof OverCardFormActivity);
        View rows = form.findViewById(R.id.group_list);
        waitFor(() -> shows(rows, "深层补水"));
        // The form opens with the saved name already filled.
        assertEquals("补水套卡", field(rows, "请输入名称").getText().toString());
        field(rows, "请输入优惠价格").setText("70");
        form.findViewById(R.id.tv_righticon).performClick(); // 保存
        waitFor(form::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The list gets the form's result back, and must then show 70.00 in place of 80.00.
        returnResult(list, form);
        waitFor(() -> shows(root(list), "70.00"));
        assertTrue(shows(root(list), "70.00"));
        assertFalse(shows(root(list), "80.00"));
    }

    /** On the gathering account form: the personal (个体工商户) tab filled with this card number, then 完成. */
    private Activity account(Activity open, String card) throws Exception {
        open.findViewById(R.id.account_container).performClick(); // 收款账户
        Activity account = next(open);
        assertTrue(account instanceof GatheringAccountFormActivity);
        // The looper is idled so the form is laid out before its fields are typed into.
        shadowOf(Looper.getMainLooper()).idle();
        type(account, R.id.et_personal_name, "王美丽");
        // The card number is the only input that varies between callers. The form accepts the one
        // ending 128 and refuses the one ending 123 with 请输入正确的银行卡号.
        type(account, R.id.et_personal_card, card);
        type(account, R.id.et_personal_bank, "招商银行");
        account.findViewById(R.id.tv_righticon).performClick(); // 完成
        // The account screen is returned whether or not it finished, so each caller asserts the
        // outcome itself.
        return account;
    }

    /** Submits 提交开通资料 with a personal gathering account: the 提交成功 screen it opens. */
    private Activity submitted() throws Exception {
        // No screen of this code opens 提交开通资料 (MiniProgramOpenFormActivity): opened as it starts itself.
        Activity open = open(MiniProgramOpenFormActivity.class, null);
        Activity account = account(open, "6222021234567890128");
        assertTrue(account.isFinishing());
        returnResult(open, account);
        // Once the account result is handed back, the 收款账户 line reads 已填写.
        assertEquals("已填写", Screens.text(open, R.id.account));
        type(open, R.id.item_name, "王美丽");
        type(open, R.id.item_mobile, "13800000000");
        type(open, R.id.mini_program_name, "星河美容");
        // A successful 提交 both starts the 提交成功 screen and finishes the open form.
        open.findViewById(R.id.submit).performClick(); // 提交
        Activity done = next(open);
        assertTrue(done instanceof MiniProSubmitSucceedNotifyActivity);
        assertTrue(open.isFinishing());
        return done;
    }

    @Test
    public void openingDataWithAGatheringAccountIsSubmitted() throws Exception {
        main = login();
        Activity done = submitted();
        assertEquals("提交成功", Screens.text(done, R.id.tv_title));
        done.findViewById(R.id.basics_data).performClick(); // 基础数据
        assertTrue(next(done) instanceof DataSettingSActivity);
    }

    @Test
    public void projectPriceChangedByTheShopManagerShowsInTheProjectList() throws Exception {
        // Logs in with a different account from login(). project and submitted then run as that
        // account's company.
        main = loginAs("13800000002");
        project();
        Activity done = submitted();
        done.findViewById(R.id.jump_price).performClick(); // 项目定价
        Activity prices = next(done);
        assertTrue(prices instanceof ProjectProductSettingActivity);
        click(root(prices), "修改/删除项目");
        Activity projects = next(prices);
        assertTrue(projects instanceof ProjectEditActivity);
        waitFor(() -> shows(root(projects), "深层补水"));
        // The project saved with price 10000 is listed as ¥ 100.00, and its form field reads
        // 100.00.
        assertTrue(shows(root(projects), "¥ 100.00"));
        click(root(projects), "深层补水");
        Activity form = next(projects);
        assertTrue(form instanceof ProductPriceFormActivity);
        assertEquals("100.00", Screens.text(form, R.id.product_price_form_price_edit_text));
        type(form, R.id.product_price_form_price_edit_text, "120");
        // The card price and card count are filled in too, but only the unit price is checked
        // afterwards.
        type(form, R.id.product_price_form_card_price_edit_text, "900");
        type(form, R.id.product_price_form_card_count_edit_text, "10");
        form.findViewById(R.id.tv_righticon).performClick(); // 保存
        waitFor(form::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        returnResult(projects, form);
        // After the form's result is handed back, the list reloads and must show the new price, ¥
        // 120.00.
        waitFor(() -> shows(root(projects), "¥ 120.00"));
        assertTrue(shows(root(projects), "¥ 120.00"));
    }

    @Test
    public void aBankCardNumberFailingItsCheckIsRefusedAndTheFormStays() throws Exception {
        main = login();
        Activity open = open(MiniProgramOpenFormActivity.class, null);
        // This card number fails the check, so the account screen stays open and its toast is read
        // at once.
        Activity account = account(open, "6222021234567890123");
        assertEquals("请输入正确的银行卡号", ShadowToast.getTextOfLatestToast());
        assertFalse(account.isFinishing());
    }

    @Test
    public void theDepositStoreTurnedOnAndOffSaysSo() throws Exception {
        main = login();
        // 库存 → 设置 has no 寄存库设置 row (its code ST00JKC000 is in no row of the list): opened with
        // the Intent its handler builds from the closed state the stand-in starts with.
        Bundle closed = new Bundle();
        // isOpened false starts the screen closed. The first click on enable turns it on and the
        // second turns it off.
        closed.putBoolean("isOpened", false);
        Activity deposit = open(NewStockDepositActivity.class, closed);
        assertEquals("寄存库设置", Screens.text(deposit, R.id.tv_title));
        deposit.findViewById(R.id.enable).performClick();
        // The wait compares the exact text, because an earlier toast stays the latest. Waiting for
        // any non-null text would pass at once.
        waitFor(() -> "寄存库开启".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("寄存库开启", ShadowToast.getTextOfLatestToast());
        deposit.findViewById(R.id.enable).performClick();
        waitFor(() -> "寄存库已关闭".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("寄存库已关闭", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stockSentToAShopIsTakenOutOnceItsWarehouseIsChosen() throws Exception {
        Activity stock = openStock();
        // Five of the cream are taken in first; two of them are sent to the shop below.
        stockIn(stock, "玫瑰保湿面霜", "5");
        tap(stock, "设置"); // 库管设置 → 新建仓库: the flagship shop's warehouse
        Activity settings = next(stock);
        tap(settings, "库管设置");
        Activity houses = next(settings);
        tap(houses, "新建");
        Activity build = next(houses);
        ((EditText) build.findViewById(R.id.et_warehouse_name)).setText("旗舰店仓");
        // The latest popup is remembered before the branch click. The wait below then accepts only
        // a newly shown popup, not the date wheel that stockIn left as latest.
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(); // 入库's date wheel
        build.findViewById(R.id.rl_branch).performClick();
        PopupWindow[] shop = new PopupWindow[1];
        // The assignment inside the lambda stores the new popup in the array so it can be used
        // after the wait.
        waitFor(() -> (shop[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != before);
        shop[0].getContentView().findViewById(R.id.btn_ok).performClick(); // the company's one shop
        build.findViewById(R.id.btn_bulid_stock_warehouse).performClick();
        waitFor(build::isFinishing);

        Activity sure = pick(open(stock, "出库"), "玫瑰保湿面霜");
        ((EditText) sure.findViewById(R.id.stock_in_num_edit)).setText("2");
        sure.findViewById(R.id.tv_stock_out_type).performClick();
        Activity types = next(sure);
        // A ListView only creates views for rows on screen, so the list is scrolled until the row
        // exists before tapping it.
        scrollTo((ListView) types.findViewById(R.id.group_list), "下发到店");
        tap(types, "下发到店");
        returnResult(sure, types);
        sure.findViewById(R.id.tv_stock_receiptor).performClick(); // 领取人 before 领取仓库
        // The toast is read at once: choosing the receiver before the warehouse is refused without
        // opening a screen.
        assertEquals("请先选择领取仓库", ShadowToast.getTextOfLatestToast());
        // forgetStarted runs right before 领取仓库 is clicked, so next(sure) follows that click.
        forgetStarted();
        sure.findViewById(R.id.tv_stock_stock).performClick(); // 领取仓库
        Activity receiving = next(sure);
        assertTrue(receiving instanceof NewStockReceiveWareHouse);
        ListView list = receiving.findViewById(R.id.stock_receive_warehouse);
        scrollTo(list, "旗舰店仓");
        tap(receiving, "旗舰店仓");
        returnResult(sure, receiving);
        assertEquals("旗舰店仓", Screens.text(sure, R.id.tv_stock_stock));
        sure.findViewById(R.id.tv_stock_receiptor).performClick();
        Activity staff = next(sure);
        tapRow((ListView) staff.findViewById(R.id.expandableListView), "李店长");
        returnResult(sure, staff);
        // The button counts one product line out of thirty.
        tap(sure, "确认出库(1/30)");
        waitFor(sure::isFinishing);
        assertTrue(next(sure) instanceof NewStockSuccessfulActivity);

        // the 2 sent came into 旗舰店仓: 库存 asks which warehouse; that one's 库存详情 counts them
        tap(main, "库存");
        Activity shopStock = next(main);
        tapRow(((ListChooseDialog) ShadowDialog.getLatestDialog()).getListView(), "旗舰店仓");
        tap(shopStock, "库存详情");
        ListView products = next(shopStock).findViewById(R.id.stock_detail_listView);
        waitFor(() -> text(products, "玫瑰保湿面霜") != null);
        // The shop warehouse holds the 2 sent out of the 5 taken in.
        assertEquals("2", ((TextView) products.findViewById(R.id.productStockCount)).getText().toString());
    }

    /** 基础数据 → 提醒设置 (the mini program's appointment reminder): its list once the rules have loaded. */
    private Activity reminders(Activity data) throws Exception {
        click(root(data), "提醒设置");
        Activity reminders = next(data);
        assertTrue(reminders instanceof ReminderSettingSActivity);
        // 提前1小时 appearing is taken as the sign that the rules have loaded.
        waitFor(() -> shows(root(reminders), "提前1小时"));
        return reminders;
    }

    /** Whether the reminder row showing this rule is the checked one. */
    private static boolean checked(Activity reminders, String rule) {
        // The rule's text view is found, and its parent is taken as the row. A row counts as
        // checked when its item_action view is visible.
        View row = (View) find(root(reminders), Screens.text(rule)).getParent();
        return row.findViewById(R.id.item_action).getVisibility() == View.VISIBLE;
    }

    @Test
    public void theMiniProgramsReminderTimeSavedIsTheOneCheckedNextTime() throws Exception {
        main = login();
        Activity done = submitted();
        done.findViewById(R.id.basics_data).performClick(); // 基础数据
        Activity data = next(done);
        assertTrue(data instanceof DataSettingSActivity);
        Activity reminders = reminders(data);
        // Before any save, 提前30分钟 is the checked rule.
        assertTrue(checked(reminders, "提前30分钟"));
        ListView rows = reminders.findViewById(R.id.group_list);
        // Position 1 and id 1 select the second row, the same child passed as the view.
        rows.performItemClick(rows.getChildAt(1), 1, 1); // 提前1小时
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(checked(reminders, "提前1小时"));
        reminders.findViewById(R.id.tv_righticon).performClick(); // 保存
        waitFor(reminders::isFinishing);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());

        // The reminder screen is opened again from the same data screen, so it reloads what was
        // saved.
        Activity again = reminders(data);
        assertTrue(checked(again, "提前1小时"));
        assertFalse(checked(again, "提前30分钟"));
    }

    /** Hands the result child finished with to parent as Android does: its extras parcelled, a copy of any list. */
    private static void handBack(Activity parent, Activity child) {
        // Precondition: the child must have finished, or it has no result to hand back.
        assertTrue(child.isFinishing());
        android.os.Parcel parcel = android.os.Parcel.obtain();
        // The result Intent is written to a parcel and read back. The parent then gets a separate
        // copy, with no object shared with the child.
        shadowOf(child).getResultIntent().writeToParcel(parcel, 0);
        // The parcel is rewound to its start; reading from the end where writing stopped would
        // yield nothing.
        parcel.setDataPosition(0);
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), Intent.CREATOR.createFromParcel(parcel));
        // The parcel is recycled only after the Intent has been read from it.
        parcel.recycle();
    }

    /** The shown views under root with this id, in order. */
    private static java.util.List<View> all(View root, int id) {
        java.util.List<View> found = new java.util.ArrayList<>();
        // The predicate records each view with the id and always returns false, so first never
        // settles on one match.
        Screens.first(root, v -> {
            if (v.getId() == id) {
                found.add(v);
            }
            return false;
        });
        return found;
    }

    @Test
    public void aProductFoundBySearchJoinsTheStockInOfAnother() throws Exception {
        Activity stock = openStock();
        Activity sure = pick(open(stock, "入库"), "玫瑰保湿面霜");
        sure.findViewById(R.id.ll_stock_move_more).performClick(); // 添加更多
        Activity more = next(sure);
        assertTrue(more instanceof NewStockInSelectMoreActivity);
        // One product, the cream, is already chosen out of thirty.
        assertEquals("下一步(1/30)", Screens.text(more, R.id.tv_limit_count));
        tap(more, "搜索");
        Activity search = next(more);
        assertTrue(search instanceof NewStockSerchActivity);
        EditText keyword = search.findViewById(R.id.filter_edit);
        keyword.setText("薰衣草");
        // The editor action stands in for the keyboard's search key, which starts the search.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> text(root(search), "薰衣草精油") != null);
        tap(search, "薰衣草精油");
        search.findViewById(R.id.tv_limit_count).performClick(); // 下一步（2/30）
        // handBack rather than returnResult: the chosen products arrive as parcelled copies, as
        // Android delivers them.
        handBack(more, search);
        assertTrue(more.isFinishing()); // the search's choice goes straight back to 入库
        handBack(sure, more);
        shadowOf(Looper.getMainLooper()).idle();
        // Both products are now on the stock-in screen.
        assertTrue(shows(root(sure), "确认入库(2/30)"));

        // Row 0 gets 4 and row 1 gets 6, each at 12.50. Views are looked up again on every pass,
        // so each row's own fields are used.
        for (int row = 0; row < 2; row++) {
            ((EditText) all(root(sure), R.id.stock_in_num_edit).get(row)).setText(row == 0 ? "4" : "6");
            ((EditText) all(root(sure), R.id.stock_in_money_edit).get(row)).setText("12.50");
            all(root(sure), R.id.stock_in_date_edit).get(row).performClick();
            // The latest popup is the date wheel the row's date click just opened.
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                    .getContentView().findViewById(R.id.btn_ok).performClick(); // today
        }
        tap(sure, "确认入库(2/30)");
        waitFor(sure::isFinishing);
        assertTrue(next(sure) instanceof NewStockSuccessfulActivity);
        tap(stock, "库存详情"); // 客装: the first product picked, with its count
        Activity details = next(stock);
        ListView products = details.findViewById(R.id.stock_detail_listView);
        waitFor(() -> text(products, "玫瑰保湿面霜") != null);
        // The first product shows the 4 taken in. The second's 6 is not checked.
        assertEquals("4", ((TextView) products.findViewById(R.id.productStockCount)).getText().toString());
    }
}
