/*
 * Robolectric tests of starting the app and logging in: the first run's splash, the boss reaching
 * the main tabs, the forgotten-password link, a refused password and a kept session that reopens
 * the tabs. Login screens are built directly or through the shared launch and loginScreen helpers.
 * Each test then follows the screen that was started to check where the app went.
 */
package com.ralbevex.cynevio;

import static com.ralbevex.cynevio.Screens.click;
import static com.ralbevex.cynevio.Screens.field;
import static com.ralbevex.cynevio.Screens.launch;
import static com.ralbevex.cynevio.Screens.loginScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ralbevex.cynevio.activity.AcFindPassword;
import com.ralbevex.cynevio.activity.AcLogin;
import com.ralbevex.cynevio.activity.AcMainTab;
import com.ralbevex.cynevio.activity.AcSplash;
import com.ralbevex.cynevio.util.Local;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class StartAndLoginTest extends AppTestBase {

    @Test
    public void firstRunShowsTheSplashWhoseLoginButtonOpensLogin() throws Exception {
        Activity splash = next(launch());
        assertTrue(splash instanceof AcSplash);
        splash.findViewById(R.id.splash_tv_login).performClick();
        assertTrue(next(splash) instanceof AcLogin);
    }

    @Test
    public void bossLogsInToTheMainTabs() throws Exception {
        // Built directly with setup(), so the login screen is created and resumed without going
        // through the launch path.
        Activity login = Robolectric.buildActivity(AcLogin.class).setup().get();
        View screen = login.getWindow().getDecorView();
        field(screen, "请输入手机号").setText("13800000000");
        field(screen, "请输入密码").setText("123456");
        login.findViewById(R.id.btn_action).performClick();
        Activity main = next(login);
        assertTrue(main instanceof AcMainTab);
        // Local.logined() reading true shows that the successful login stored a session.
        assertTrue(Local.logined());
        // the boss sees every tab of the bar, 首页 first and selected
        String[] names = {"首页", "工作", "顾客", "账单", "发现", "商城", "我"};
        int[] ids = {R.id.main_tab_home, R.id.main_tab_work, R.id.main_tab_customer, R.id.main_tab_bill,
                R.id.main_tab_discover, R.id.main_tab_shop, R.id.main_tab_user};
        // Names and ids are paired by index, so both arrays must keep the same order and length.
        for (int i = 0; i < ids.length; i++) {
            TextView tab = (TextView) main.findViewById(ids[i]);
            assertEquals(names[i], tab.getText().toString());
            assertTrue(names[i], tab.isShown());
        }
        assertTrue(main.findViewById(R.id.main_tab_home).isSelected());
    }

    @Test
    public void forgottenPasswordLinkOpensTheFindPasswordScreen() throws Exception {
        Activity login = Robolectric.buildActivity(AcLogin.class).setup().get();
        click(login.getWindow().getDecorView(), "忘记密码");
        assertTrue(next(login) instanceof AcFindPassword);
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
        Activity login = loginScreen("654321");
        // The expected toast is the server's reply, so the wait covers the request's round trip.
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // No started screen and an unfinished login screen together show that the login stayed
        // put.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void keptSessionOpensTheMainTabsStraightAway() throws Exception {
        // Marks the guide as seen, so what launch opens next depends on the kept session alone and
        // not on the first-run splash.
        Local.setGuided();
        next(loginScreen("123456"));
        RuntimeEnvironment.getApplication().onCreate(); // the app starts again and reads the session back
        Activity main = next(launch());
        assertTrue(main instanceof AcMainTab);
        // 首页 greets her by the name kept with the session
        assertEquals("王老板", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
    }
}
