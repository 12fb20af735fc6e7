package com.ralbevex.cynevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ralbevex.cynevio.activity.AcLogin;
import com.ralbevex.cynevio.activity.AcMainTab;
import com.ralbevex.cynevio.activity.customer.ChooseCustomerAc;
import com.ralbevex.cynevio.activity.order.AcOrderList;
import com.ralbevex.cynevio.activity.order.OrderFormActivity;
import com.ralbevex.cynevio.base.BaseApp;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AppointmentJobsTest extends AppTestBase {

    /** The shop manager (account type 1), the one role whose appointment list offers 添加预约. */
    private AcMainTab loginAsManager() throws InterruptedException {
        Activity login = Robolectric.buildActivity(AcLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.login_et_mobile)).setText("13800000002");
        ((EditText) login.findViewById(R.id.login_et_password)).setText("123456");
        login.findViewById(R.id.btn_action).performClick();
        return (AcMainTab) next(login);
    }

    /**
     * No screen of this code opens the appointment list (AcOrderList); it reads no extras, so it
     * is opened with a plain Intent. Its right-hand button opens the order form for a new booking.
     */
    private Activity openOrderForm(AcMainTab main) throws InterruptedException {
        Activity list = Robolectric.buildActivity(AcOrderList.class, new Intent(main, AcOrderList.class))
                .setup().visible().get();
        list.findViewById(R.id.tv_righticon).performClick();
        return next(list);
    }

    @Test
    public void savingAnEmptyBookingAsksForTheCustomerFirst() throws Exception {
        AcMainTab main = loginAsManager();
        Activity form = openOrderForm(main);
        assertTrue(form instanceof OrderFormActivity);
        assertEquals("添加预约", ((TextView) form.findViewById(R.id.tv_title)).getText().toString());

        form.findViewById(R.id.tv_righticon).performClick(); // 保存
        Activity picker = next(form);
        assertTrue(picker instanceof ChooseCustomerAc);
        assertFalse(form.isFinishing());
        assertEquals("请选择顾客", BaseApp.getData(1));
    }
}
