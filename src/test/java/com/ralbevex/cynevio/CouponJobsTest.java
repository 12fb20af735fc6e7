package com.ralbevex.cynevio;

import static com.ralbevex.cynevio.Screens.click;
import static com.ralbevex.cynevio.Screens.field;
import static com.ralbevex.cynevio.Screens.find;
import static com.ralbevex.cynevio.Screens.popup;
import static com.ralbevex.cynevio.Screens.root;
import static com.ralbevex.cynevio.Screens.shown;
import static com.ralbevex.cynevio.Screens.shows;
import static com.ralbevex.cynevio.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ralbevex.cynevio.activity.AcMainTab;
import com.ralbevex.cynevio.activity.coupontype.CouponReceiveActivity;
import com.ralbevex.cynevio.activity.coupontype.CouponTypeFormActivity;
import com.ralbevex.cynevio.activity.coupontype.CouponTypeListActivity;
import com.ralbevex.cynevio.activity.customer.CustomerFormActivity;
import com.ralbevex.cynevio.activity.customer.customerCardInfo.CustomerCouponListActivity;
import com.ralbevex.cynevio.component.WheelView;
import com.ralbevex.cynevio.fragment.MainWorkFragment;

import org.junit.Test;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CouponJobsTest extends AppTestBase {

    /**
     * The red packet list in its editing mode. Only 红包设置 of the mini program's settings
     * (DataSettingSActivity, reached from no screen a boss opens here) starts it so, with this Intent.
     */
    private Activity redPacketList(Activity from) {
        Intent i = new Intent(from, CouponTypeListActivity.class);
        i.putExtra("isUpdate", true);
        return Robolectric.buildActivity(CouponTypeListActivity.class, i).setup().get();
    }

    /** Whether the list under root holds a row showing this text, scrolling to it as a user would. */
    private static boolean listed(View root, String text) {
        try {
            find(root, text(text));
            return true;
        } catch (AssertionError notShown) {
            return false;
        }
    }

    /** On the red packet form: name, amount and count typed, today (or this day yearsAhead years on) as the first and last day. */
    private void fillRedPacket(Activity form, String name, String amount, String count, int yearsAhead) {
        View rows = form.findViewById(R.id.group_list);
        field(rows, "请填写红包转发时名称").setText(name);
        field(rows, "请填写单个红包金额").setText(amount);
        field(rows, "请填写红包个数").setText(count);
        for (String day : new String[] {"活动时效*", "至*"}) { // the start, with its red star, and the end
            click(rows, day);
            WheelView year = popup().getContentView().findViewById(R.id.year_yangli);
            year.setCurrentItem(year.getCurrentItem() + yearsAhead);
            popup().getContentView().findViewById(R.id.btn_ok).performClick();
        }
    }

    @Test
    public void redPacketMadeShowsInTheListOfRedPacketsRunning() throws Exception {
        AcMainTab main = loginAs("13800000000");
        Activity list = redPacketList(main);
        list.findViewById(R.id.tv_righticon).performClick(); // 新增红包
        Activity form = next(list);
        assertTrue(form instanceof CouponTypeFormActivity);

        fillRedPacket(form, "开业红包", "20", "100", 0);
        form.findViewById(R.id.tv_righticon).performClick(); // 保存
        waitFor(form::isFinishing);
        assertEquals("新建红包成功", ShadowToast.getTextOfLatestToast());
        returnResult(list, form);

        View running = list.findViewById(R.id.view_paper);
        waitFor(() -> listed(running, "开业红包"));
        assertTrue(listed(running, "开业红包"));
        assertTrue(listed(running, "¥20.00"));
    }

    /** The list made again (the phone turned) before 新增红包 shows the new red packet too. */
    @Test
    public void redPacketMadeAfterTheListTurnedShowsInTheListOfRedPacketsRunning() throws Exception {
        AcMainTab main = loginAs("13800000000");
        Intent i = new Intent(main, CouponTypeListActivity.class).putExtra("isUpdate", true);
        ActivityController<CouponTypeListActivity> screen = Robolectric.buildActivity(CouponTypeListActivity.class, i).setup();
        screen.recreate();
        Activity list = screen.get();
        list.findViewById(R.id.tv_righticon).performClick(); // 新增红包
        Activity form = next(list);
        fillRedPacket(form, "开业红包", "20", "100", 0);
        form.findViewById(R.id.tv_righticon).performClick(); // 保存
        waitFor(form::isFinishing);
        returnResult(list, form);

        View running = list.findViewById(R.id.view_paper);
        waitFor(() -> listed(running, "开业红包"));
        assertTrue(listed(running, "开业红包"));
    }

    /** A red packet shown on the mini program's home page (小程序首页展示) stays there when it is edited and saved. */
    @Test
    public void redPacketOnTheHomePageStaysThereWhenEdited() throws Exception {
        AcMainTab main = loginAs("13800000000");
        Activity list = redPacketList(main);
        list.findViewById(R.id.tv_righticon).performClick(); // 新增红包
        Activity form = next(list);
        fillRedPacket(form, "春季红包", "20", "100", 1); // a year from today, so it is yet to begin
        find(form.findViewById(R.id.group_list), v -> v.getId() == R.id.img_product_enable).performClick(); // 小程序首页展示: on
        form.findViewById(R.id.tv_righticon).performClick(); // 保存
        waitFor(form::isFinishing);

        Activity again = redPacketList(main);
        assertTrue(onTheHomePage(again, "春季红包"));
        click(again.findViewById(R.id.view_paper), "编辑");
        Activity edit = next(again);
        assertTrue(edit instanceof CouponTypeFormActivity);
        edit.findViewById(R.id.tv_righticon).performClick(); // 保存, nothing changed
        waitFor(edit::isFinishing);
        assertEquals("修改红包成功", ShadowToast.getTextOfLatestToast());
        assertTrue(onTheHomePage(redPacketList(main), "春季红包"));
    }

    /** Whether the red packet yet to begin (未开始) shows the mark of the mini program's home page (客户端). */
    private boolean onTheHomePage(Activity list, String name) throws InterruptedException {
        ViewPager pages = list.findViewById(R.id.view_paper);
        pages.setCurrentItem(1); // 未开始
        waitFor(() -> listed(pages, name));
        View row = find(pages, text(name));
        while (row.findViewById(R.id.client_type) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(R.id.client_type).isShown();
    }

    @Test
    public void redPacketTakerPutOnFileHasTheRedPacketAmongTheirCoupons() throws Exception {
        AcMainTab main = loginAs("13800000000");
        assertTrue(server.voucherTaken("新客红包", "周小燕", "13788889999") != null); // a second taker
        // The work tab handles 红包拓客 (YY00HBTK00) but lists no such tile: its Intent, as built there.
        Intent i = new Intent(main, CouponTypeListActivity.class);
        i.putExtra("intotype", MainWorkFragment.INTO_TYPE);
        Activity list = Robolectric.buildActivity(CouponTypeListActivity.class, i).setup().get();
        View running = list.findViewById(R.id.view_paper);
        waitFor(() -> shows(running, "新客红包"));
        click(running, "领取记录"); // of the red packet
        Activity taken = next(list);
        assertTrue(taken instanceof CouponReceiveActivity);
        View records = taken.findViewById(R.id.share_group_list);
        waitFor(() -> listed(records, "13788889999") && listed(records, "13912345678"));

        // 领取记录's search, above the list: one taker's number, then the keyboard's action key,
        // which sends the action the field asks for
        EditText filter = taken.findViewById(R.id.filter_edit);
        filter.setText("13788889999");
        filter.onEditorAction(filter.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        View found = taken.findViewById(R.id.share_group_list_search);
        waitFor(() -> listed(found, "13788889999"));
        assertTrue(listed(found, "13788889999"));
        assertFalse(listed(found, "13912345678"));
        filter.setText("13912345678"); // another number, searched without 取消 between
        filter.onEditorAction(filter.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        waitFor(() -> listed(found, "13912345678"));
        assertTrue(listed(found, "13912345678"));
        assertFalse(listed(found, "13788889999"));
        press(root(taken), "取消");
        assertFalse(found.isShown());
        assertTrue(listed(records, "13788889999"));
        assertTrue(listed(records, "13912345678"));

        press((View) shown(records, "13912345678").getParent(), "加入档案"); // on the first taker's row
        Activity form = next(taken);
        assertTrue(form instanceof CustomerFormActivity);

        ListView rows = (ListView) form.findViewById(R.id.group_list);
        waitFor(() -> rows.getAdapter() != null);
        field(rows, "请输入顾客名称").setText("钱小红");
        form.findViewById(R.id.tv_righticon).performClick(); // 保存
        Activity shops = next(form);
        ListView shopList = (ListView) shops.findViewById(R.id.shop_list);
        waitFor(() -> shopList.getAdapter().getCount() > 0);
        shopList.performItemClick(null, 0, 0);
        shops.findViewById(R.id.tv_righticon).performClick();
        returnResult(form, shops);
        waitFor(form::isFinishing);
        // For the boss the form saves after the shop is picked, as a new customer, and hands
        // back no record: the list of takers stays as it was until it is pulled again.
        assertEquals("添加档案成功", ShadowToast.getTextOfLatestToast());

        Activity detail = customerFromTheTab(main, "钱小红");
        detail.findViewById(R.id.coupon_ly).performClick();
        Activity coupons = next(detail);
        assertTrue(coupons instanceof CustomerCouponListActivity);
        View couponList = coupons.findViewById(R.id.common_xlistview);
        waitFor(() -> shows(couponList, "新客红包"));
        assertTrue(shows(couponList, "新客红包"));
        assertTrue(shows(couponList, "10.00"));
        assertFalse(shows(couponList, "赠送项目券")); // a red packet, not a project coupon given at the front desk
    }

    @Test
    public void redPacketOfNoMoneyIsRefusedAndTheFormStays() throws Exception {
        AcMainTab main = loginAs("13800000000");
        Activity list = redPacketList(main);
        list.findViewById(R.id.tv_righticon).performClick(); // 新增红包
        Activity form = next(list);

        fillRedPacket(form, "零元红包", "0", "10", 0);
        form.findViewById(R.id.tv_righticon).performClick(); // 保存
        assertEquals("红包金额不能为0", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    /** The front desk (张前台, seeded) opens the customer's coupons from the customer tab. */
    private Activity couponsOfCustomerAtTheFrontDesk(String name) throws InterruptedException {
        Activity detail = customerFromTheTab(loginAs("13800000003"), name);
        TextView count = (TextView) detail.findViewById(R.id.coupon_text);
        waitFor(() -> count.getText().toString().endsWith("张")); // the customer's file has come
        detail.findViewById(R.id.coupon_ly).performClick();
        Activity coupons = next(detail);
        assertTrue(coupons instanceof CustomerCouponListActivity);
        return coupons;
    }

    @Test
    public void couponGivenAtTheFrontDeskShowsAmongTheCustomersCoupons() throws Exception {
        customerAddedOnTheForm(loginAs("13800000000"), "孙小丽", "13733334444");
        Activity coupons = couponsOfCustomerAtTheFrontDesk("孙小丽");
        settle();
        coupons.findViewById(R.id.common_xlistview_text_view).performClick(); // 送优惠券
        Activity form = next(coupons);
        View rows = form.findViewById(R.id.group_list);
        field(rows, "输入优惠券金额").setText("50");
        find(rows, text("代金券")).performClick(); // its radio button
        click(rows, "有效期至*");
        popup().getContentView().findViewById(R.id.btn_ok).performClick(); // today
        form.findViewById(R.id.tv_righticon).performClick(); // 保存
        waitFor(form::isFinishing);
        returnResult(coupons, form);

        View couponList = coupons.findViewById(R.id.common_xlistview);
        waitFor(() -> shows(couponList, "前台赠送代金券"));
        assertTrue(shows(couponList, "前台赠送代金券"));
        assertTrue(shows(couponList, "50.00"));
    }

    @Test
    public void couponWithoutAnAmountIsRefusedAndTheFormStays() throws Exception {
        customerAddedOnTheForm(loginAs("13800000000"), "孙小丽", "13733334444");
        Activity coupons = couponsOfCustomerAtTheFrontDesk("孙小丽");
        coupons.findViewById(R.id.common_xlistview_text_view).performClick(); // 送优惠券
        Activity form = next(coupons);
        View rows = form.findViewById(R.id.group_list);
        click(rows, "有效期至*");
        popup().getContentView().findViewById(R.id.btn_ok).performClick();
        form.findViewById(R.id.tv_righticon).performClick(); // 保存, no amount typed
        settle();
        assertFalse(form.isFinishing());
        TextView alert = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvShowContent);
        assertEquals("请输入优惠券金额", String.valueOf(alert.getHint()));

        field(rows, "输入优惠券金额").setText("0"); // an amount of nothing is no amount either
        form.findViewById(R.id.tv_righticon).performClick(); // 保存
        settle();
        assertFalse(form.isFinishing());
        alert = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvShowContent);
        assertEquals("请输入优惠券金额", String.valueOf(alert.getHint()));
    }
}
