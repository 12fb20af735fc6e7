package com.ralbevex.cynevio;

import static com.ralbevex.cynevio.Screens.scrolledField;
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
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbevex.cynevio.activity.AcMainTab;
import com.ralbevex.cynevio.activity.customer.ChooseCustomerAc;
import com.ralbevex.cynevio.activity.customer.CustomerFormActivity;
import com.ralbevex.cynevio.activity.order.AcOrderList;
import com.ralbevex.cynevio.activity.order.OrderFormActivity;
import com.ralbevex.cynevio.base.BaseApp;
import com.ralbevex.cynevio.component.calendar.TimeView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AppointmentJobsTest extends AppTestBase {

    /**
     * No screen of this code opens the appointment list (AcOrderList); it reads no extras, so it
     * is opened with a plain Intent. Its right-hand button opens the order form for a new booking.
     */
    private Activity openOrderForm(AcMainTab main) throws InterruptedException {
        Activity list = openOrderList(main);
        list.findViewById(R.id.tv_righticon).performClick();
        return next(list);
    }

    private AcOrderList openOrderList(AcMainTab main) {
        return Robolectric.buildActivity(AcOrderList.class, new Intent(main, AcOrderList.class))
                .setup().visible().get();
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
        AcOrderList list = bookAnAppointment(loginAs("13800000002"));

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
        AcOrderList list = bookAnAppointment(main);
        list.setOnItemClick(1, 0); // 修改
        Activity form = next(list);
        assertEquals("修改预约", text(form, R.id.tv_title));
        assertEquals("1小时", text(form, R.id.order_form_tv_time));

        // the list's booking holds no project code or technician (the booking request sends neither): both are picked again
        pickProductTimeAndEmployee(form, "2小时");
        TimeView times = (TimeView) form.findViewById(R.id.schedule_edit_choose_time);
        waitFor(times::isShown);
        tap(times, times.getWidth() / 8f, dp(times, 6 + 18));
        ((EditText) form.findViewById(R.id.order_form_et_note)).setText("改做两小时");
        form.findViewById(R.id.tv_righticon).performClick(); // 保存
        waitFor(form::isFinishing);
        assertEquals("修改预约成功", ShadowToast.getTextOfLatestToast());
        returnResult(list, form);

        AcOrderList reopened = openOrderList(main); // the list opened anew reads the bookings from the server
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
        AcOrderList list = bookAnAppointment(loginAs("13800000002"));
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

    /** Books one for 赵小美 at the shop's opening through the list's 添加预约 and returns the list that shows it. */
    private AcOrderList bookAnAppointment(AcMainTab main) throws InterruptedException {
        addCustomer(main, "赵小美", "13711112222");
        AcOrderList list = openOrderList(main);
        list.findViewById(R.id.tv_righticon).performClick(); // 添加预约
        Activity form = next(list);
        fillUpToTheTime(form);

        TimeView times = (TimeView) form.findViewById(R.id.schedule_edit_choose_time);
        waitFor(times::isShown);
        assertTrue(times.isShown());
        tap(times, times.getWidth() / 8f, dp(times, 6 + 18)); // the first half-hour cell: the shop's opening
        form.findViewById(R.id.tv_righticon).performClick(); // 保存
        waitFor(form::isFinishing);
        returnResult(list, form);

        View rows = list.findViewById(R.id.order_list_listview);
        waitFor(() -> shown(rows, "赵小美") != null);
        return list;
    }

    @Test
    public void bookingWithoutAStartTimeAsksForOneAndStays() throws Exception {
        AcMainTab main = loginAs("13800000002");
        addCustomer(main, "赵小美", "13711112222");
        Activity form = openOrderForm(main);
        fillUpToTheTime(form);
        waitFor(((View) form.findViewById(R.id.schedule_edit_choose_time))::isShown);

        form.findViewById(R.id.tv_righticon).performClick(); // 保存, no time tapped
        settle();
        assertEquals("请选择项目开始时间", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    /** On the order form: picks the customer, the project, an hour and the technician (李店长). */
    private void fillUpToTheTime(Activity form) throws InterruptedException {
        form.findViewById(R.id.order_form_rel_customer).performClick(); // 顾客
        Activity customers = next(form);
        View customerRows = customers.findViewById(R.id.share_group_list);
        waitFor(() -> shown(customerRows, "赵小美") != null);
        pick((ListView) customerRows, "赵小美");
        returnResult(form, customers);
        assertEquals("赵小美", text(form, R.id.order_form_tv_customer_name));
        pickProductTimeAndEmployee(form, "1小时");
    }

    /** On the order form: picks the project, the duration and the technician (李店长). */
    private void pickProductTimeAndEmployee(Activity form, String duration) throws InterruptedException {
        form.findViewById(R.id.order_form_rel_product).performClick(); // 项目
        Activity products = next(form);
        settle(); // the first tab's list answers before the other tab is asked for
        products.findViewById(R.id.product_item_radio).performClick();
        View productRows = products.findViewById(R.id.group_list);
        waitFor(() -> shown(productRows, "玻尿酸补水面膜") != null);
        clickable(shown(productRows, "玻尿酸补水面膜")).performClick();
        returnResult(form, products);
        assertEquals("玻尿酸补水面膜", text(form, R.id.order_form_tv_product_name));

        form.findViewById(R.id.order_form_rel_time).performClick(); // 时长
        Activity durations = next(form);
        View durationRows = durations.findViewById(R.id.group_list);
        waitFor(() -> shown(durationRows, duration) != null);
        clickable(shown(durationRows, duration)).performClick();
        returnResult(form, durations);

        form.findViewById(R.id.order_form_ll_employee).performClick(); // 技师
        Activity employees = next(form);
        ListView employeeRows = (ListView) employees.findViewById(R.id.employee_list);
        waitFor(() -> shown(employeeRows, "李店长") != null);
        pick(employeeRows, "李店长");
        returnResult(form, employees);
        assertEquals("李店长", text(form, R.id.order_form_tv_employee_name));
    }

    /** Adds a customer on the customer form, as CustomerJobsTest does (that form opens for a new record with no extras). */
    private void addCustomer(Activity main, String name, String mobile) throws InterruptedException {
        Activity form = Robolectric.buildActivity(CustomerFormActivity.class,
                new Intent(main, CustomerFormActivity.class)).setup().visible().get();
        ListView rows = (ListView) form.findViewById(R.id.group_list);
        waitFor(() -> rows.getAdapter() != null);
        scrolledField(rows, "请输入顾客名称").setText(name);
        scrolledField(rows, "请输入顾客手机").setText(mobile);
        form.findViewById(R.id.tv_righticon).performClick(); // 保存: a shop manager's customer is his shop's
        waitFor(form::isFinishing);
        assertTrue(form.isFinishing());
    }

    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static float dp(View v, int dp) {
        return dp * v.getResources().getDisplayMetrics().density;
    }

    /** Taps the row of the list that shows text. */
    private static void pick(ListView list, String text) {
        View row = shown(list, text);
        list.performItemClick(row, list.getPositionForView(row), 0);
    }

    /** v or the nearest parent of it that takes clicks. */
    private static View clickable(View v) {
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        return v;
    }

}
