/*
 * Robolectric tests of account creation and of adding a customer. A mobile not yet known to the
 * server is registered, both from the splash screen and from the prompt the login offers, by
 * reading the SMS code the server recorded and typing it in; the first flow then sets a password,
 * clears the session and logs in again with the new account. The customer test opens the customer
 * form with no extras, saves a name and mobile, picks the shop on the shop picker, and then finds
 * the customer on the main tab's customer page.
 */
package com.ralbevex.cynevio;

import static com.ralbevex.cynevio.Screens.click;
import static com.ralbevex.cynevio.Screens.field;
import static com.ralbevex.cynevio.Screens.launch;
import static com.ralbevex.cynevio.Screens.root;
import static com.ralbevex.cynevio.Screens.scrolledField;
import static com.ralbevex.cynevio.Screens.showsPart;
import static com.ralbevex.cynevio.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.ralbevex.cynevio.activity.AcLogin;
import com.ralbevex.cynevio.activity.AcMainTab;
import com.ralbevex.cynevio.activity.AcSplash;
import com.ralbevex.cynevio.activity.RegisterActivity;
import com.ralbevex.cynevio.activity.SettingPasswordActivity;
import com.ralbevex.cynevio.util.Local;

import com.ralbevex.cynevio.activity.customer.CustomerFormActivity;
import com.ralbevex.cynevio.activity.groupbuy.SelectShopActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class RegisterAndCustomerTest extends AppTestBase {

    /**
     * This mobile must not belong to an existing account: the second test relies on the login
     * refusing it and offering registration.
     */
    private static final String MOBILE = "13900001111";

    @Test
    public void accountRegisteredOnTheRegisterScreensLogsIn() throws Exception {
        Activity splash = next(launch());
        assertTrue(splash instanceof AcSplash);
        splash.findViewById(R.id.splash_tv_register).performClick();
        Activity register = next(splash);
        assertTrue(register instanceof RegisterActivity);

        type(register, R.id.register_mobile_edit_text, MOBILE);
        register.findViewById(R.id.register_password_edit_text).performClick(); // 获取验证码
        // The code is sent asynchronously, so the server is polled until it holds one for this
        // mobile; the same code is then typed into the form.
        waitFor(() -> server.smsCode(MOBILE) != null);
        type(register, R.id.register_name_edit_text, "李新");
        type(register, R.id.register_authcode_edit_text, server.smsCode(MOBILE));
        register.findViewById(R.id.register_next_text_view).performClick();

        Activity password = next(register);
        assertTrue(password instanceof SettingPasswordActivity);
        type(password, R.id.setting_password_edit_text, "abc123");
        type(password, R.id.setting_check_password_edit_text, "abc123");
        password.findViewById(R.id.btn_action).performClick();
        // Setting the password logs the new account in and opens the main tabs.
        assertTrue(next(password) instanceof AcMainTab);

        settle(); // the main tab's calls answer before the session ends, or they would ask for a new login
        // The stored user is cleared so the second login goes through the login form with the new
        // password and not through the kept session.
        Local.clearUser();
        forgetStarted();
        Activity login = Robolectric.buildActivity(AcLogin.class).setup().get();
        type(login, R.id.login_et_mobile, MOBILE);
        type(login, R.id.login_et_password, "abc123");
        login.findViewById(R.id.btn_action).performClick();
        assertTrue(next(login) instanceof AcMainTab);
        assertTrue(Local.logined());
        // The logged-in user is the registered mobile, which proves the login used the new
        // account.
        assertEquals(MOBILE, Local.getUser().getMobile());
    }

    @Test
    public void anUnknownMobileRegistersOnTheScreenLoginOffersFilledInByItsHints() throws Exception {
        Activity login = Robolectric.buildActivity(AcLogin.class).setup().get();
        type(login, R.id.login_et_mobile, MOBILE);
        type(login, R.id.login_et_password, "123456");
        login.findViewById(R.id.btn_action).performClick();
        // Only a dialog with an ok button is taken as the prompt.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null);
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.btn_ok).performClick(); // 点击确定后立即注册
        Activity register = next(login);
        assertTrue(register instanceof RegisterActivity);

        // Fields are found by their hints, which is the point of this test: the prompt's register
        // screen is filled in by what it shows.
        field(root(register), "请输入手机号").setText(MOBILE);
        click(root(register), "获取验证码");
        waitFor(() -> server.smsCode(MOBILE) != null);
        field(root(register), "请输入姓名").setText("李新");
        field(root(register), "请输入验证码").setText(server.smsCode(MOBILE));
        click(root(register), "下一步");
        assertTrue(next(register) instanceof SettingPasswordActivity);
    }

    @Test
    public void customerAddedOnTheFormShowsInTheCustomerTab() throws Exception {
        Activity login = Robolectric.buildActivity(AcLogin.class).setup().get();
        type(login, R.id.login_et_mobile, "13800000000");
        type(login, R.id.login_et_password, "123456");
        login.findViewById(R.id.btn_action).performClick();
        AcMainTab main = (AcMainTab) next(login);

        // No screen left in this code opens the form for a new record (CouponReceiveActivity opens it
        // to turn a red-packet receiver into one, CustomerDetailActivity to edit); its new-record
        // mode is the one it takes with no extras.
        Activity form = Robolectric.buildActivity(CustomerFormActivity.class,
                new Intent(main, CustomerFormActivity.class)).setup().visible().get();
        ListView rows = (ListView) form.findViewById(R.id.group_list);
        // The form's rows come from an adapter that is set after the form opens; fields cannot be
        // found before it exists.
        waitFor(() -> rows.getAdapter() != null);
        // The form is a ListView, so scrolledField scrolls to a field that may not be drawn yet
        // before its text is set.
        scrolledField(rows, "请输入顾客名称").setText("赵小美");
        scrolledField(rows, "请输入顾客手机").setText("13711112222");
        form.findViewById(R.id.tv_righticon).performClick(); // 保存

        Activity shops = next(form); // the boss picks the shop the customer belongs to
        assertTrue(shops instanceof SelectShopActivity);
        ListView shopList = (ListView) shops.findViewById(R.id.shop_list);
        // The shops load from the server, so the first shop is clicked only once the adapter
        // counts one.
        waitFor(() -> shopList.getAdapter().getCount() > 0);
        // Passing null and position 0 picks the first shop through the list's click listener
        // without needing its row view.
        shopList.performItemClick(null, 0, 0);
        shops.findViewById(R.id.tv_righticon).performClick();
        // The form saves the customer only after the picked shop comes back to it.
        returnResult(form, shops);
        waitFor(form::isFinishing);
        assertTrue(form.isFinishing());

        main.findViewById(R.id.main_tab_customer).performClick();
        // showsPart matches part of a text, since the customer tab can show the name inside a
        // longer line.
        waitFor(() -> showsPart(main.getWindow().getDecorView(), "赵小美"));
        assertTrue(showsPart(main.getWindow().getDecorView(), "赵小美"));
    }
}
