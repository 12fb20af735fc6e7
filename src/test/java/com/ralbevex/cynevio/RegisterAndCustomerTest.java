package com.ralbevex.cynevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ralbevex.cynevio.activity.AcLogin;
import com.ralbevex.cynevio.activity.AcMainTab;
import com.ralbevex.cynevio.activity.AcSplash;
import com.ralbevex.cynevio.activity.AcWelcome;
import com.ralbevex.cynevio.activity.RegisterActivity;
import com.ralbevex.cynevio.activity.SettingPasswordActivity;
import com.ralbevex.cynevio.util.Local;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class RegisterAndCustomerTest extends AppTestBase {

    private static final String MOBILE = "13900001111";

    private Activity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(AcWelcome.class, launcher).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void accountRegisteredOnTheRegisterScreensLogsIn() throws Exception {
        Activity splash = next(launch());
        assertTrue(splash instanceof AcSplash);
        splash.findViewById(R.id.splash_tv_register).performClick();
        Activity register = next(splash);
        assertTrue(register instanceof RegisterActivity);

        type(register, R.id.register_mobile_edit_text, MOBILE);
        register.findViewById(R.id.register_password_edit_text).performClick(); // 获取验证码
        waitFor(() -> server.smsCode(MOBILE) != null);
        type(register, R.id.register_name_edit_text, "李新");
        type(register, R.id.register_authcode_edit_text, server.smsCode(MOBILE));
        register.findViewById(R.id.register_next_text_view).performClick();

        Activity password = next(register);
        assertTrue(password instanceof SettingPasswordActivity);
        type(password, R.id.setting_password_edit_text, "abc123");
        type(password, R.id.setting_check_password_edit_text, "abc123");
        password.findViewById(R.id.btn_action).performClick();
        assertTrue(next(password) instanceof AcMainTab);

        Local.clearUser();
        Activity login = Robolectric.buildActivity(AcLogin.class).setup().get();
        type(login, R.id.login_et_mobile, MOBILE);
        type(login, R.id.login_et_password, "abc123");
        login.findViewById(R.id.btn_action).performClick();
        assertTrue(next(login) instanceof AcMainTab);
        assertTrue(Local.logined());
        assertEquals(MOBILE, Local.getUser().getMobile());
    }
}
