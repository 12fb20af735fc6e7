/*
 * Drives the points mall, the points rate, recharge offers, vouchers and bank-card binding in the
 * wallet, each as a user logged in through loginAs. Screens that no list row opens are built
 * directly from an Intent matching the one their handler builds. When a list must show what a
 * child screen saved, the test keeps the list's ActivityController. It pauses and stops the list
 * while the child screen is open, then restarts and resumes it so that the list reloads. open
 * waits for the Intent a screen starts and builds that screen from it; rechargeList and
 * rechargeOffer set up the recharge offer that two tests share.
 */
package com.ralbevex.cynevio;

import static com.ralbevex.cynevio.Screens.click;
import static com.ralbevex.cynevio.Screens.find;
import static com.ralbevex.cynevio.Screens.first;
import static com.ralbevex.cynevio.Screens.picture;
import static com.ralbevex.cynevio.Screens.popup;
import static com.ralbevex.cynevio.Screens.root;
import static com.ralbevex.cynevio.Screens.shows;
import static com.ralbevex.cynevio.Screens.text;
import static com.ralbevex.cynevio.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.ralbevex.cynevio.activity.application.cardCoupon.CardCouponListActivity;
import com.ralbevex.cynevio.activity.application.recharge.RechargeFormActivity;
import com.ralbevex.cynevio.activity.application.recharge.RechargeListActivity;
import com.ralbevex.cynevio.activity.integral.IntegralExchangeActivity;
import com.ralbevex.cynevio.activity.mall.BankListActivity;
import com.ralbevex.cynevio.activity.mall.BindCardAc;
import com.ralbevex.cynevio.activity.mall.CommissionMessageAc;
import com.ralbevex.cynevio.activity.integral.IntegralHistoryActivity;
import com.ralbevex.cynevio.activity.integral.IntegralModifyActivity;
import com.ralbevex.cynevio.activity.integral.IntegralSettingActivity;
import com.ralbevex.cynevio.activity.integral.IntegralShopActivity;
import com.ralbevex.cynevio.activity.usercenter.DataSettingActivity;
import com.ralbevex.cynevio.activity.usercenter.OtherSettingActivity;
import com.ralbevex.cynevio.fragment.MainWorkFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MallAndMiniProgramJobsTest extends AppTestBase {

    /** Waits for the screen that from starts next, which must be of class c, and opens it (kept by its controller). */
    private <T extends Activity> ActivityController<T> open(Activity from, Class<T> c) throws InterruptedException {
        // A one-element array lets the lambda below store the Intent, since a lambda cannot assign
        // a local variable.
        Intent[] started = new Intent[1];
        // Polls until the screen has started another Activity; getNextStartedActivity also removes
        // that Intent from the queue.
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        // The started class is checked before anything is built, so a wrong target fails here and
        // not later on a missing view.
        assertEquals(c.getName(), started[0].getComponent().getClassName());
        // setup runs the new screen through create, start and resume, and the controller is
        // returned so the test can later pause and restart it.
        return Robolectric.buildActivity(c, started[0]).setup();
    }

    /**
     * Opens 顾客积分设置. DataSettingActivity handles it (TYPE_INTEGRAL), but no row of its list offers
     * it any more (its group shows three rows), so the screen is opened with the Intent that handler
     * builds (no extras).
     */
    private Activity integralSettings() throws Exception {
        // The data-settings screen is opened first and serves as the Context of the Intent built
        // below.
        Activity data = openDataSettings();
        return Robolectric.buildActivity(OtherSettingActivity.class,
                new Intent(data, OtherSettingActivity.class)).setup().visible().get();
    }

    @Test
    public void integralGoodsAddedShowInTheIntegralMall() throws Exception {
        Activity integral = integralSettings();
        click(root(integral), "积分商城产品");
        ActivityController<IntegralShopActivity> screen = open(integral, IntegralShopActivity.class);
        Activity shop = screen.get();
        settle();
        // Checked before adding, so the later check proves that the save created the item.
        assertFalse(shows(root(shop), "面膜一盒"));
        shop.findViewById(R.id.tv_righticon).performClick(); // 添加
        screen.pause().stop();
        Activity form = next(shop);
        assertTrue(form instanceof IntegralExchangeActivity);
        assertEquals("添加兑换项目", ((TextView) form.findViewById(R.id.tv_title)).getText().toString());
        type(form, R.id.et_integral_goods_name, "面膜一盒");
        type(form, R.id.et_integral_enable, "200");
        type(form, R.id.et_integral_exchange, "到店领取");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        GridView grid = form.findViewById(R.id.item_pic_covers);
        // While no picture is chosen, the grid holds only the add cell, at position 0.
        grid.performItemClick(grid.getChildAt(0), 0, 0); // the grid's add cell
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick(); // 从相册选择
        // The picker's started Intent is answered with RESULT_OK and a "path" extra, as if a
        // picture had been picked.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("path", picture().getPath()));
        // Two cells means the picture plus the add cell; getItem(0) below is the picture.
        waitFor(() -> grid.getAdapter().getCount() == 2);
        Object picture = grid.getAdapter().getItem(0);
        assertTrue(picture != null);
        form.findViewById(R.id.tv_righticon).performClick(); // 保存
        waitFor(form::isFinishing);
        assertTrue(form.isFinishing());

        screen.restart().start().resume(); // back on the mall, which reloads
        waitFor(() -> shows(root(shop), "面膜一盒"));
        View name = find(root(shop), text("面膜一盒"));
        ViewGroup row = (ViewGroup) name.getParent();
        // The points are read from the row that holds the name, so they belong to this item and
        // not to another row.
        assertEquals("积分：200", ((TextView) row.findViewById(R.id.item_integral_num)).getText().toString());
        click(root(shop), "面膜一盒"); // reopened: its 兑换说明 and picture as saved
        Activity again = next(shop);
        assertEquals("到店领取", text(again, R.id.et_integral_exchange));
        GridView pictures = again.findViewById(R.id.item_pic_covers);
        // The reopened form again has the saved picture plus the add cell, and item 0 equals the
        // picture saved above.
        assertEquals(2, pictures.getAdapter().getCount());
        assertEquals(picture, pictures.getAdapter().getItem(0));
    }

    @Test
    public void pointsRateSetShowsInTheChangeHistory() throws Exception {
        Activity integral = integralSettings();
        // Points are off in the seed, so this row opens the screen that turns them on, not the
        // rate itself.
        click(integral.findViewById(R.id.group_list), "顾客积分设置"); // points are not on yet: the screen that turns them on
        Activity setting = next(integral);
        assertTrue(setting instanceof IntegralSettingActivity);
        setting.findViewById(R.id.open_rate_setting).performClick();
        Activity rate = next(setting);
        assertTrue(rate instanceof IntegralModifyActivity);
        type(rate, R.id.et_integral_modify, "10");
        rate.findViewById(R.id.tv_righticon).performClick(); // 保存
        waitFor(rate::isFinishing);
        // The rate screen's result goes back to the setting screen, which closes once points are
        // on.
        returnResult(setting, rate);
        assertTrue(setting.isFinishing()); // points are on: the turning-on screen closes too

        click(integral.findViewById(R.id.group_list), "顾客积分设置"); // now straight to the rate
        Activity again = next(integral);
        // With points on, the same row now goes straight to the rate screen.
        assertTrue(again instanceof IntegralModifyActivity);
        again.findViewById(R.id.tv_integral_modify_history).performClick();
        Activity history = next(again);
        assertTrue(history instanceof IntegralHistoryActivity);
        waitFor(() -> shows(root(history), "修改后：1积分=10元"));
        assertTrue(shows(root(history), "修改后：1积分=10元"));
        // The history records the old rate of 0 and the new rate of 10 from the single change.
        assertTrue(shows(root(history), "修改前：1积分=0元"));
    }

    @Test
    public void rateOfZeroIsRefusedAndTheRateStaysOpen() throws Exception {
        Activity integral = integralSettings();
        click(integral.findViewById(R.id.group_list), "顾客积分设置");
        Activity setting = next(integral);
        setting.findViewById(R.id.open_rate_setting).performClick();
        Activity rate = next(setting);
        type(rate, R.id.et_integral_modify, "0");
        rate.findViewById(R.id.tv_righticon).performClick(); // 保存
        settle();
        // A rate of 0 is refused with a toast, and the rate screen stays open.
        assertEquals("兑换金额不能为0", ShadowToast.getTextOfLatestToast());
        assertFalse(rate.isFinishing());
        type(rate, R.id.et_integral_modify, "1.5"); // not a whole number
        rate.findViewById(R.id.tv_righticon).performClick(); // 保存
        settle();
        // A rate of 1.5 is refused as not whole, so only whole, non-zero rates are saved.
        assertEquals("兑换金额必须为整数", ShadowToast.getTextOfLatestToast());
        assertFalse(rate.isFinishing());
        rate.findViewById(R.id.tv_integral_modify_history).performClick();
        Activity history = next(rate);
        settle();
        // Neither refused value reached the history, so no entry with an old rate of 0 exists.
        assertFalse(shows(root(history), "修改前：1积分=0元")); // nothing was changed
    }

    /**
     * 充值营销 in its editing mode. The work tab opens it (YY00CZYX00) only with "intotype", which
     * leaves it read-only, and no screen of this code sets its "isUpdate": this Intent adds it.
     */
    private ActivityController<RechargeListActivity> rechargeList(Activity from) {
        Intent i = new Intent(from, RechargeListActivity.class);
        // MainWorkFragment.INTO_TYPE is the same value the work tab passes.
        i.putExtra("intotype", MainWorkFragment.INTO_TYPE);
        // Without this flag the list opens read-only and has no 新增充值项 action.
        i.putExtra("isUpdate", true);
        return Robolectric.buildActivity(RechargeListActivity.class, i).setup();
    }

    /** On 充值营销 makes 充1000送200, 50 of them, running today, and comes back to the list: the offer's row. */
    private View rechargeOffer(ActivityController<RechargeListActivity> screen) throws Exception {
        Activity list = screen.get();
        list.findViewById(R.id.tv_righticon).performClick(); // 新增充值项
        screen.pause().stop();
        Activity form = next(list);
        assertTrue(form instanceof RechargeFormActivity);
        View rows = form.findViewById(R.id.group_list);
        cell(rows, "充值金额").setText("1000");
        cell(rows, "赠送金额").setText("200");
        cell(rows, "充值份数").setText("50");
        click(rows, "活动开始时间*");
        // The picker's OK button is pressed without changing the date, so the start date is today,
        // as is the end date below.
        popup().getContentView().findViewById(R.id.btn_ok).performClick(); // today
        click(rows, "活动结束时间*");
        popup().getContentView().findViewById(R.id.btn_ok).performClick(); // today
        form.findViewById(R.id.tv_righticon).performClick(); // 保存
        waitFor(form::isFinishing);
        // The success toast is read right after the form closes, before the list's reload could
        // show another toast.
        assertEquals("新建充值项成功", ShadowToast.getTextOfLatestToast());

        screen.restart().start().resume(); // back on the list, which reloads
        View root = root(list);
        waitFor(() -> first(root, v -> v.getId() == R.id.card_list_item_name_text_view) != null);
        TextView name = (TextView) find(root, v -> v.getId() == R.id.card_list_item_name_text_view);
        // Both amounts are shown with two decimals: 1000 becomes 1000.00 and 200 becomes 200.00.
        assertEquals("充1000.00送200.00", name.getText().toString());
        // Three parents up from the name view is the offer's row, where callers look up its count
        // and its button.
        return (View) name.getParent().getParent().getParent();
    }

    @Test
    public void rechargeOfferMadeShowsInTheRechargeList() throws Exception {
        View row = rechargeOffer(rechargeList(loginAs("13800000000")));
        assertEquals("50", ((TextView) row.findViewById(R.id.card_list_item_total_count_text_view)).getText().toString());
        // The offer runs from today, so its button offers to end it.
        assertEquals("终止活动", ((TextView) row.findViewById(R.id.card_coupon_list_button_time_text_view)).getText().toString()); // running from today
    }

    @Test
    public void rechargeOfferEndedShowsAsEnded() throws Exception {
        ActivityController<RechargeListActivity> screen = rechargeList(loginAs("13800000000"));
        rechargeOffer(screen).findViewById(R.id.card_coupon_list_button_time_text_view).performClick(); // 终止活动
        // Ending the offer asks for confirmation first, and the dialog's OK button confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick(); // 请确认是否终止当前的活动?
        View root = root(screen.get());
        waitFor(() -> shows(root, "已结束"));
        TextView button = (TextView) find(root, v -> v.getId() == R.id.card_coupon_list_button_time_text_view);
        assertEquals("已结束", button.getText().toString());
        // An ended offer's button reads 已结束 and is disabled, so it cannot be ended twice.
        assertFalse(button.isEnabled());
    }

    @Test
    public void forwardingVoucherMadeShowsInTheVoucherList() throws Exception {
        ActivityController<CardCouponListActivity> screen = voucherMadeByTheBoss();
        Activity list = screen.get();
        // The toast is checked before the list reloads, while it is still the latest toast.
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        screen.restart().start().resume(); // back on the list, which reloads
        View root = root(list);
        waitFor(() -> first(root, v -> v.getId() == R.id.card_list_item_amount_text_view) != null);
        View row = (View) find(root, v -> v.getId() == R.id.card_list_item_amount_text_view).getParent().getParent();
        assertEquals("代金券", ((TextView) row.findViewById(R.id.card_list_item_name_text_view)).getText().toString());
        assertEquals("30.00", ((TextView) row.findViewById(R.id.card_list_item_amount_text_view)).getText().toString());
        assertEquals("100", ((TextView) row.findViewById(R.id.card_list_item_total_count_text_view)).getText().toString());
        // The new voucher has 100 issued and 0 taken.
        assertEquals("0", ((TextView) row.findViewById(R.id.card_list_item_take_count_text_view)).getText().toString());
    }

    @Test
    public void bankCardBoundShowsInTheWallet() throws Exception {
        // The 我 tab handles 钱包 (type 110) but lists no such row: its Intent, as built there (no extras).
        Activity wallet = Robolectric.buildActivity(CommissionMessageAc.class,
                new Intent(loginAs("13800000000"), CommissionMessageAc.class)).setup().visible().get();
        TextView balance = (TextView) wallet.findViewById(R.id.all_money_tv);
        waitFor(() -> balance.getText().length() > 0);
        // The seed wallet has a balance of 0.00, and the balance text is non-empty only after it
        // loads.
        assertEquals("0.00", balance.getText().toString());
        // With no card bound, tapping the bank area opens the binding form.
        wallet.findViewById(R.id.bank_info_container).performClick(); // no card yet: 绑定银行卡
        Activity bind = next(wallet);
        assertTrue(bind instanceof BindCardAc);
        type(bind, R.id.card_hold_name, "王老板");
        type(bind, R.id.identity_code, "110101199001011234");
        type(bind, R.id.card_number, "6225880123456789");
        bind.findViewById(R.id.select_bind_bank).performClick();
        Activity banks = next(bind);
        assertTrue(banks instanceof BankListActivity);
        waitFor(() -> shows(root(banks), "招商银行"));
        click(root(banks), "招商银行");
        // The chosen bank is returned to the form as its result, and the form shows it in
        // bank_name_text.
        returnResult(bind, banks);
        assertEquals("招商银行", ((TextView) bind.findViewById(R.id.bank_name_text)).getText().toString());
        type(bind, R.id.mobile, "13800000000");
        bind.findViewById(R.id.sms_get).performClick();
        // The server the tests run against records the code it sends for this mobile, and the test
        // types that code.
        waitFor(() -> server.smsCode("13800000000") != null);
        type(bind, R.id.sms_code, server.smsCode("13800000000"));
        bind.findViewById(R.id.submit_tv).performClick();
        waitFor(bind::isFinishing);
        // The form's result goes back to the wallet, which reloads and shows the bound card.
        returnResult(wallet, bind); // the wallet reloads

        TextView number = (TextView) wallet.findViewById(R.id.bank_number);
        waitFor(() -> number.getText().toString().startsWith("尾号"));
        // Only the card's last four digits are shown: 6225880123456789 becomes 尾号6789.
        assertEquals("尾号6789", number.getText().toString());
        assertEquals("招商银行", ((TextView) wallet.findViewById(R.id.bank_name)).getText().toString());
    }

    @Test
    public void bankCardWithAWrongSmsCodeIsRefusedAndTheFormStays() throws Exception {
        Activity wallet = Robolectric.buildActivity(CommissionMessageAc.class,
                new Intent(loginAs("13800000000"), CommissionMessageAc.class)).setup().visible().get();
        TextView balance = (TextView) wallet.findViewById(R.id.all_money_tv);
        waitFor(() -> balance.getText().length() > 0);
        wallet.findViewById(R.id.bank_info_container).performClick();
        FragmentActivity bind = (FragmentActivity) next(wallet);
        type(bind, R.id.card_hold_name, "王老板");
        type(bind, R.id.identity_code, "110101199001011234");
        type(bind, R.id.card_number, "6225880123456789");
        type(bind, R.id.mobile, "13800000000");
        bind.findViewById(R.id.sms_get).performClick();
        waitFor(() -> server.smsCode("13800000000") != null);
        // Picks a code that always differs from the one sent: 111111 if the sent code is 000000,
        // otherwise 000000.
        type(bind, R.id.sms_code, server.smsCode("13800000000").equals("000000") ? "111111" : "000000");
        bind.findViewById(R.id.submit_tv).performClick();
        // The error is shown in a DialogFragment, so the test waits until the form's fragment
        // manager holds one.
        waitFor(() -> !bind.getSupportFragmentManager().getFragments().isEmpty());
        DialogFragment shown = (DialogFragment) bind.getSupportFragmentManager().getFragments().get(0);
        assertEquals("验证码错误", ((TextView) shown.getDialog().findViewById(R.id.message)).getText().toString());
        // A refused code keeps the form open, so the typed fields can be corrected.
        assertFalse(bind.isFinishing());
    }
}
