package com.ralbevex.cynevio;

import static com.ralbevex.cynevio.Screens.shown;
import static com.ralbevex.cynevio.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbevex.cynevio.activity.AcMainTab;
import com.ralbevex.cynevio.activity.customer.ChooseCustomerAc;
import com.ralbevex.cynevio.activity.order.AcOrderList;
import com.ralbevex.cynevio.activity.order.OrderFormActivity;
import com.ralbevex.cynevio.base.BaseApp;
import com.ralbevex.cynevio.component.calendar.TimeView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AppointmentJobsTest extends AppTestBase {

    /**
     * No screen of this code opens the appointment list (AcOrderList); it reads no extras, so it
     * is opened with a plain Intent. Its right-hand button opens the order form for a new booking.
     */
    private Activity openOrderForm(AcMainTab main) throws InterruptedException {
        Activity list = appointmentList(main);
        list.findViewById(R.id.tv_righticon).performClick();
        return next(list);
    }

    @Test
    public void savingAnEmptyBookingAsksForTheCustomerFirst() throws Exception {
        AcMainTab main = loginAs("13800000002");
        Activity form = openOrderForm(main);
        assertTrue(form instanceof OrderFormActivity);
        assertEquals("添加预约", ((TextView) form.findViewById(R.id.tv_title)).getText().toString());

        form.findViewById(R.id.tv_righticon).performClick(); // 保存
        Activity picker = next(form);
        assertTrue(picker instanceof ChooseCustomerAc);
        assertFalse(form.isFinishing());
        assertEquals("请选择顾客", BaseApp.getData(1));
    }

    @Test
    public void managerBooksAnAppointmentAndItShowsInTheList() throws Exception {
        AcOrderList list = bookedOnTheList(loginAs("13800000002"));

        View rows = list.findViewById(R.id.order_list_listview);
        assertNotNull(shown(rows, "赵小美"));
        assertNotNull(shown(rows, "玻尿酸补水面膜"));
    }

    /**
     * 修改预约: the list's 修改 entry (AcOrderList.setOnItemClick(1, row), which no view of this code
     * calls: the row's action button is hidden) opens the form on the booking; a new duration and
     * remark are saved and the form shows them when the booking is opened again.
     */
    @Test
    public void managerChangesABookingsDurationAndRemark() throws Exception {
        AcMainTab main = loginAs("13800000002");
        AcOrderList list = bookedOnTheList(main);
        list.setOnItemClick(1, 0); // 修改
        Activity form = next(list);
        assertEquals("修改预约", text(form, R.id.tv_title));
        assertEquals("1小时", text(form, R.id.order_form_tv_time));

        // the list's booking holds no project code or technician (the booking request sends neither): both are picked again
        bookingProductTimeAndEmployee(form, "2小时");
        form.findViewById(R.id.order_form_rel_product).performClick(); // 项目, again: the project picked is marked
        Activity products = next(form);
        settle();
        products.findViewById(R.id.product_item_radio).performClick();
        View productRows = products.findViewById(R.id.group_list);
        waitFor(() -> shown(productRows, "玻尿酸补水面膜") != null);
        assertTrue(((View) shown(productRows, "玻尿酸补水面膜").getParent()).findViewById(R.id.item_action).isShown());
        TimeView times = (TimeView) form.findViewById(R.id.schedule_edit_choose_time);
        waitFor(times::isShown);
        tap(times, times.getWidth() / 8f, dp(times, 6 + 18));
        ((EditText) form.findViewById(R.id.order_form_et_note)).setText("改做两小时");
        form.findViewById(R.id.tv_righticon).performClick(); // 保存
        waitFor(form::isFinishing);
        assertEquals("修改预约成功", ShadowToast.getTextOfLatestToast());
        returnResult(list, form);

        AcOrderList reopened = appointmentList(main); // the list opened anew reads the bookings from the server
        View rows = reopened.findViewById(R.id.order_list_listview);
        waitFor(() -> shown(rows, "赵小美") != null);
        reopened.setOnItemClick(1, 0); // 修改, again
        Activity again = next(reopened);
        assertEquals("2小时", text(again, R.id.order_form_tv_time));
        assertEquals("改做两小时", text(again, R.id.order_form_et_note));
        assertEquals("赵小美", text(again, R.id.order_form_tv_customer_name));
    }

    /** 删除: the list's 删除 entry (setOnItemClick(0, row)) asks 确认删除吗？ and, confirmed, the booking is gone. */
    @Test
    public void managerDeletesABookingAndItLeavesTheList() throws Exception {
        AcOrderList list = bookedOnTheList(loginAs("13800000002"));
        View rows = list.findViewById(R.id.order_list_listview);
        list.setOnItemClick(0, 0); // 删除
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> "删除预约成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("删除预约成功", ShadowToast.getTextOfLatestToast());
        waitFor(() -> shown(rows, "赵小美") == null);
        assertNull(shown(rows, "赵小美"));
        assertEquals(0, ((ListView) rows).getAdapter().getCount() - ((ListView) rows).getHeaderViewsCount()
                - ((ListView) rows).getFooterViewsCount());
    }

    @Test
    public void bookingWithoutAStartTimeAsksForOneAndStays() throws Exception {
        AcMainTab main = loginAs("13800000002");
        customerAddedByTheManager(main, "赵小美", "13711112222");
        Activity form = openOrderForm(main);
        bookingFilledUpToTheTime(form);
        waitFor(((View) form.findViewById(R.id.schedule_edit_choose_time))::isShown);

        form.findViewById(R.id.tv_righticon).performClick(); // 保存, no time tapped
        settle();
        assertEquals("请选择项目开始时间", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    private static float dp(View v, int dp) {
        return dp * v.getResources().getDisplayMetrics().density;
    }

}
