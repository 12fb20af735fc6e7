package com.ralbevex.cynevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralbevex.cynevio.activity.AcFindPassword;
import com.ralbevex.cynevio.activity.AcLogin;
import com.ralbevex.cynevio.activity.AcMainTab;
import com.ralbevex.cynevio.activity.AcQuickLogin;
import com.ralbevex.cynevio.activity.SettingPasswordActivity;
import com.ralbevex.cynevio.activity.shop.CheckShopListActivity;
import com.ralbevex.cynevio.activity.usercenter.AddHeadquartersActivity;
import com.ralbevex.cynevio.activity.usercenter.HeadquartersActivity;
import com.ralbevex.cynevio.util.Local;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Predicate;

/**
 * The login screen's other ways in (a forgotten password reset by an SMS code, the quick login by an SMS
 * code) and the boss's 我 tab jobs on accounts: the head office's staff.
 */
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

    private AcMainTab bossLogin() throws Exception {
        AcLogin login = loginScreen();
        type(login, R.id.login_et_mobile, BOSS);
        type(login, R.id.login_et_password, "123456");
        login.findViewById(R.id.btn_action).performClick();
        return (AcMainTab) next(login);
    }

    /** 我 → 总部: the head office's staff */
    private Activity headOffice(AcMainTab main) throws Exception {
        main.findViewById(R.id.main_tab_user).performClick();
        View page = main.findViewById(R.id.main_tab_content);
        waitFor(() -> list(page) != null && list(page).getCount() > 0);
        click(page, "总部");
        Activity staff = next(main);
        assertTrue(staff instanceof HeadquartersActivity);
        return staff;
    }

    /** 总部 → + → 添加总部人员: name, phone, a role and the shops picked on 选择门店, then 保存 */
    private void addHeadOfficeStaff(Activity staff, String name, String mobile) throws Exception {
        staff.findViewById(R.id.iv_right_icon).performClick();
        Activity add = next(staff);
        assertTrue(add instanceof AddHeadquartersActivity);
        type(add, R.id.et_name, name);
        type(add, R.id.et_phone, mobile);
        add.findViewById(R.id.img_two).performClick(); // 总部运营
        add.findViewById(R.id.tv_logistics).performClick();
        Activity pick = next(add);
        assertTrue(pick instanceof CheckShopListActivity);
        View shops = pick.getWindow().getDecorView();
        waitFor(() -> shows(shops, "星河美容旗舰店"));
        click(shops, "星河美容旗舰店");
        pick.findViewById(R.id.tv_righticon).performClick(); // 保存
        returnResult(add, pick);
        assertEquals("已选择1个门店", ((TextView) add.findViewById(R.id.tv_logistics)).getText().toString());
        add.findViewById(R.id.tv_righticon).performClick(); // 保存
        waitFor(add::isFinishing);
        assertTrue(add.isFinishing());
    }

    @Test
    public void headOfficeStaffAddedShowInTheHeadOfficeList() throws Exception {
        AcMainTab main = bossLogin();
        addHeadOfficeStaff(headOffice(main), "赵运营", "13900000011");
        View page = headOffice(main).getWindow().getDecorView(); // the list as it loads again

        waitFor(() -> shows(page, "赵运营"));
        assertTrue(shows(page, "13900000011"));
        assertTrue(shows(page, "总部运营"));
    }

    /** 总部 → a staff member's 解绑: the list loads again without them. */
    @Test
    public void headOfficeStaffUnboundLeaveTheList() throws Exception {
        AcMainTab main = bossLogin();
        addHeadOfficeStaff(headOffice(main), "赵运营", "13900000011");
        addHeadOfficeStaff(headOffice(main), "钱财务", "13900000012");
        View page = headOffice(main).getWindow().getDecorView();
        waitFor(() -> shows(page, "赵运营") && shows(page, "钱财务"));
        View row = find(page, text("赵运营"));
        while (!(row instanceof com.ralbevex.cynevio.ui.SwipeItemLayout)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.item_unbind_text_view).performClick();
        waitFor(() -> !shows(page, "赵运营"));
        assertFalse(shows(page, "赵运营"));
        assertTrue(shows(page, "钱财务"));
    }

    /** A phone that is already a clerk's is refused with the server's message and the form stays. */
    @Test
    public void headOfficeStaffWithAClerksPhoneIsRefused() throws Exception {
        Activity staff = headOffice(bossLogin());
        staff.findViewById(R.id.iv_right_icon).performClick();
        Activity add = next(staff);
        type(add, R.id.et_name, "李店长");
        type(add, R.id.et_phone, "13800000002");
        add.findViewById(R.id.img_one).performClick(); // 投资者
        add.findViewById(R.id.tv_logistics).performClick();
        Activity pick = next(add);
        View shops = pick.getWindow().getDecorView();
        waitFor(() -> shows(shops, "星河美容旗舰店"));
        click(shops, "星河美容旗舰店");
        pick.findViewById(R.id.tv_righticon).performClick();
        returnResult(add, pick);
        add.findViewById(R.id.tv_righticon).performClick();
        settle();
        assertFalse(add.isFinishing());
        assertEquals("手机号13800000002已是员工", ShadowToast.getTextOfLatestToast());
    }

    private static View first(View root, Predicate<View> test) {
        if (!root.isShown()) {
            return null;
        }
        if (test.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = first(((ViewGroup) root).getChildAt(i), test);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    private static AbsListView list(View root) {
        return (AbsListView) first(root, v -> v instanceof AbsListView);
    }

    private static Predicate<View> text(String text) {
        return v -> v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()));
    }

    /** The first shown view under root that passes the test, scrolling its list row by row as a user would. */
    private static View find(View root, Predicate<View> test) {
        AbsListView list = list(root);
        View v = first(root, test);
        for (int i = 0; v == null && list != null && i < list.getCount(); i++) {
            list.setSelection(i);
            shadowOf(Looper.getMainLooper()).idle();
            v = first(root, test);
        }
        if (v == null) {
            throw new AssertionError("not shown: " + test);
        }
        return v;
    }

    /** Clicks the row (the clickable view around the text) that shows this text. */
    private static void click(View root, String text) {
        View v = find(root, text(text));
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static boolean shows(View root, String text) {
        return first(root, text(text)) != null;
    }

    /** Hands the result that child finished with back to the screen that started it. */
    private static void returnResult(Activity parent, Activity child) {
        ShadowActivity c = shadowOf(child);
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), c.getResultCode(), c.getResultIntent());
    }
}
