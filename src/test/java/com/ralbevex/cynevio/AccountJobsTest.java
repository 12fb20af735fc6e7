package com.ralbevex.cynevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.ralbevex.cynevio.activity.AcFindPassword;
import com.ralbevex.cynevio.activity.AcLogin;
import com.ralbevex.cynevio.activity.AcMainTab;
import com.ralbevex.cynevio.activity.AcQuickLogin;
import com.ralbevex.cynevio.activity.SettingPasswordActivity;
import com.ralbevex.cynevio.util.Local;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The login screen's other ways in: a forgotten password reset by an SMS code, the quick login by an SMS code. */
public class AccountJobsTest extends AppTestBase {
    private static final String BOSS = "13800000000";

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private AcLogin loginScreen() {
        return Robolectric.buildActivity(AcLogin.class).setup().get();
    }

    /** 登录 → 忘记密码 → 获取验证码 → 下一步 → 重置密码; the new password then logs in, the old one no more. */
    @Test
    public void forgottenPasswordResetBySmsCodeLogsInWithTheNewOne() throws Exception {
        AcLogin login = loginScreen();
        login.findViewById(R.id.login_find_password_text_view).performClick();
        Activity find = next(login);
        assertTrue(find instanceof AcFindPassword);
        type(find, R.id.activity_find_password_et_mobile, BOSS);
        find.findViewById(R.id.activity_find_password_send_message_btn).performClick();
        waitFor(() -> server.smsCode(BOSS) != null);
        type(find, R.id.activity_find_password_authcode_edit_text, server.smsCode(BOSS));
        find.findViewById(R.id.find_password_next_text_view).performClick();

        Activity reset = next(find);
        assertTrue(reset instanceof SettingPasswordActivity);
        type(reset, R.id.setting_password_edit_text, "654321");
        type(reset, R.id.setting_check_password_edit_text, "654321");
        reset.findViewById(R.id.btn_action).performClick();
        Activity again = next(reset);
        assertTrue(again instanceof AcLogin);
        assertEquals("密码已经重置，欢迎回到惠多！", ShadowToast.getTextOfLatestToast());

        type(again, R.id.login_et_mobile, BOSS);
        type(again, R.id.login_et_password, "123456"); // the old password is refused
        again.findViewById(R.id.btn_action).performClick();
        settle();
        assertEquals(null, shadowOf(again).getNextStartedActivity());
        type(again, R.id.login_et_password, "654321");
        again.findViewById(R.id.btn_action).performClick();
        assertTrue(next(again) instanceof AcMainTab);
        assertEquals(BOSS, Local.getUser().getMobile());
    }

    /** A code other than the one sent is refused at 下一步: the screen stays and no reset screen opens. */
    @Test
    public void wrongSmsCodeIsRefusedAndTheFindScreenStays() throws Exception {
        AcLogin login = loginScreen();
        login.findViewById(R.id.login_find_password_text_view).performClick();
        Activity find = next(login);
        type(find, R.id.activity_find_password_et_mobile, BOSS);
        find.findViewById(R.id.activity_find_password_send_message_btn).performClick();
        waitFor(() -> server.smsCode(BOSS) != null);
        type(find, R.id.activity_find_password_authcode_edit_text, server.smsCode(BOSS).equals("000000") ? "111111" : "000000");
        find.findViewById(R.id.find_password_next_text_view).performClick();
        settle();
        assertEquals(null, shadowOf(find).getNextStartedActivity());
        assertFalse(find.isFinishing());
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
    }

    /** 登录 → 手机号快速登录 → 获取验证码 → 立即登录 opens the main tabs as that user. */
    @Test
    public void quickLoginBySmsCodeOpensTheMainTabs() throws Exception {
        AcLogin login = loginScreen();
        login.findViewById(R.id.login_quick_login).performClick();
        Activity quick = next(login);
        assertTrue(quick instanceof AcQuickLogin);
        type(quick, R.id.quick_login_et_mobile, "13800000002");
        quick.findViewById(R.id.activity_login_send_message_btn).performClick();
        waitFor(() -> server.smsCode("13800000002") != null);
        type(quick, R.id.et_Verification, server.smsCode("13800000002"));
        quick.findViewById(R.id.btn_action).performClick();
        assertTrue(next(quick) instanceof AcMainTab);
        assertTrue(quick.isFinishing());
        assertEquals("李店长", Local.getUser().getName());
    }
}
