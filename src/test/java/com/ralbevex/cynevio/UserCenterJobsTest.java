package com.ralbevex.cynevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.ralbevex.cynevio.activity.AcLogin;
import com.ralbevex.cynevio.activity.AcMainTab;
import com.ralbevex.cynevio.activity.company.CompanyDetailActivity;
import com.ralbevex.cynevio.activity.company.CompanySettingActivity;
import com.ralbevex.cynevio.activity.usercenter.DataSettingActivity;
import com.ralbevex.cynevio.activity.usercenter.MainSettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Predicate;

/** The 我 tab's own jobs: the salon's settings and page, the user's profile. */
public class UserCenterJobsTest extends AppTestBase {

    private AcMainTab login() throws Exception {
        Activity login = Robolectric.buildActivity(AcLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.login_et_mobile)).setText("13800000000");
        ((EditText) login.findViewById(R.id.login_et_password)).setText("123456");
        login.findViewById(R.id.btn_action).performClick();
        return (AcMainTab) next(login);
    }

    /** Opens the 我 tab and clicks its row that shows the text. */
    private Activity fromUserTab(AcMainTab main, String row) throws Exception {
        main.findViewById(R.id.main_tab_user).performClick();
        View page = main.findViewById(R.id.main_tab_content);
        waitFor(() -> list(page) != null && list(page).getCount() > 0);
        click(page, row);
        return next(main);
    }

    /** 我 → 设置 → 基础资料设置 (asks the password again) */
    private Activity dataSettings(AcMainTab main) throws Exception {
        Activity settings = fromUserTab(main, "设置");
        assertTrue(settings instanceof MainSettingActivity);
        click(settings.getWindow().getDecorView(), "基础资料设置");
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.tvShowContent)).setText("123456");
        password.findViewById(R.id.btn_ok).performClick();
        Activity data = next(settings);
        assertTrue(data instanceof DataSettingActivity);
        return data;
    }

    /** 基础资料设置 → 美容院设置, once the company has loaded */
    private Activity salonSettings(AcMainTab main) throws Exception {
        Activity data = dataSettings(main);
        click(data.getWindow().getDecorView(), "美容院设置");
        Activity form = next(data);
        assertTrue(form instanceof CompanySettingActivity);
        View root = form.getWindow().getDecorView();
        waitFor(() -> first(root, text("星河美容")) != null);
        return form;
    }

    /** the EditText of the form's row whose title starts with the label */
    private static EditText field(View root, String label) {
        View title = find(root, v -> v instanceof TextView && String.valueOf(((TextView) v).getText()).startsWith(label));
        ViewGroup row = (ViewGroup) title.getParent();
        return (EditText) first(row, v -> v instanceof EditText);
    }

    @Test
    public void salonSettingsSavedShowOnMyShopPage() throws Exception {
        AcMainTab main = login();
        Activity form = salonSettings(main);
        View root = form.getWindow().getDecorView();
        field(root, "公司名称").setText("星河美容会所");
        ((EditText) find(root, v -> v.getId() == R.id.edit_remark_cell_text)).setText("二十年专注面部护理");
        form.findViewById(R.id.tv_righticon).performClick(); // 保存
        waitFor(form::isFinishing);
        assertTrue(form.isFinishing());
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());

        Activity shop = fromUserTab(main, "我的门店");
        assertTrue(shop instanceof CompanyDetailActivity);
        View page = shop.getWindow().getDecorView();
        waitFor(() -> first(page, text("星河美容会所")) != null);
        assertTrue(shows(page, "星河美容会所"));
        find(page, text("二十年专注面部护理")); // the salon's description, further down
    }

    @Test
    public void salonSettingsWithoutPhoneAreRefusedAndStay() throws Exception {
        Activity form = salonSettings(login());
        View root = form.getWindow().getDecorView();
        field(root, "客服电话").setText("");
        form.findViewById(R.id.tv_righticon).performClick();
        settle();
        assertEquals("请输入客服电话", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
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
