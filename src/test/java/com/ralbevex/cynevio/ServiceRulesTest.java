/*
 * Checks the app-wide handling of server replies against the local server kept in the shared
 * server field. A session that a restarted server no longer knows sends the user back to login
 * with the mobile filled in. A stopped server brings the network toast. A guided user with
 * auto-login off starts at login. A registered mobile gets the server's message and no code. A
 * stock reply with its own success code counts as success. Tests that stop or restart the server
 * replace that field.
 */
package com.ralbevex.cynevio;

import static com.ralbevex.cynevio.Screens.launch;
import static com.ralbevex.cynevio.Screens.loginScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ralbevex.cynevio.activity.AcLogin;
import com.ralbevex.cynevio.activity.AcMainTab;
import com.ralbevex.cynevio.activity.RegisterActivity;
import com.ralbevex.cynevio.activity.stock.StockWareHouseSettingActivity;
import com.ralbevex.cynevio.util.Config;
import com.ralbevex.cynevio.util.Local;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import server.StandInServer;

/** The rules every screen's call rests on (base/AQ's callback, the start screen's routing), through real screens. */
public class ServiceRulesTest extends AppTestBase {

    @Test
    public void sessionTheServerRefusesSendsTheUserToLogin() throws Exception {
        Activity main = next(loginScreen("123456"));
        assertTrue(main instanceof AcMainTab);
        // the server restarts and has forgotten every session ("1001" to the kept token)
        server.stop();
        // The new server's URL is set as the system property and Config is reloaded, so the app's
        // next call reaches it and not the stopped one.
        server = StandInServer.start(0, "stubs/server/seed.json");
        System.setProperty("cynevio.server", server.baseUrl());
        Config.reload();

        // Opening the customer tab makes a call with the kept token, which the fresh server
        // refuses.
        main.findViewById(R.id.main_tab_customer).performClick();
        Activity login = next(main);
        assertTrue(login instanceof AcLogin);
        // The main screen finishes, so login is left as the only screen.
        assertTrue(main.isFinishing());
        assertEquals("13800000000", ((TextView) login.findViewById(R.id.login_et_mobile)).getText().toString());
    }

    @Test
    public void stoppedServerShowsTheNetworkToastAndTheLoginStays() throws Exception {
        server.stop();
        Activity login = loginScreen("123456");
        waitFor(() -> "网络不给力哦~".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("网络不给力哦~", ShadowToast.getTextOfLatestToast());
        // No screen was started, the login screen stays open and no session is recorded.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertFalse(Local.logined());
    }

    @Test
    public void guidedUserWithoutAKeptSessionStartsAtLogin() throws Exception {
        Local.setGuided();
        next(loginScreen("123456"));
        Local.updateAutoLogin(false); // the session is kept but not to be entered by itself
        // The start screen routes to login because the user is guided and auto-login is off, and
        // it keeps the mobile of the earlier login.
        Activity login = next(launch());
        assertTrue(login instanceof AcLogin);
        assertEquals("13800000000", ((TextView) login.findViewById(R.id.login_et_mobile)).getText().toString());
    }

    @Test
    public void mobileAlreadyRegisteredShowsTheServersMessageAndNoCodeIsSent() throws Exception {
        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.register_mobile_edit_text)).setText("13800000000");
        register.findViewById(R.id.register_password_edit_text).performClick(); // 获取验证码
        waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
        // The server holds no code for the mobile, so the code request never went through after
        // the refusal.
        assertNull(server.smsCode("13800000000"));
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void stockReplyWithTheInternalSuccessCodeCountsAsSuccess() throws Exception {
        next(loginScreen("123456"));
        // the stock server answers "1000000"; 库管设置 of the stock settings lists the warehouses from it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockWareHouseSettingActivity.class)
                .putExtra("isMultipleShop", false);
        // Taken before the stock screen starts, so its own loading dialog can be told apart from
        // the one left by login.
        Dialog loginLoading = ShadowDialog.getLatestDialog();
        Robolectric.buildActivity(StockWareHouseSettingActivity.class, intent).setup().get();
        Dialog loading = ShadowDialog.getLatestDialog(); // shown until the list has answered
        assertTrue(loading != loginLoading);
        // The dialog closes once the list has answered, and a null toast then shows that no error
        // message was raised.
        waitFor(() -> !loading.isShowing());
        assertFalse(loading.isShowing());
        assertNull(ShadowToast.getTextOfLatestToast()); // neither "未知错误" nor the reply's message
    }
}
