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
import com.ralbevex.cynevio.activity.deal.DealFormActivity;
import com.ralbevex.cynevio.activity.deal.DealListActivity;
import com.ralbevex.cynevio.activity.usercenter.DataSettingActivity;
import com.ralbevex.cynevio.activity.usercenter.MainSettingActivity;
import com.ralbevex.cynevio.activity.usercenter.WeChatProgramActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Predicate;

public class MiniProgramAndDealJobsTest extends AppTestBase {

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Logs the boss in and opens 基础资料设置 the way the 我 tab offers it (设置, then the password). */
    private Activity dataSettings() throws Exception {
        Activity login = Robolectric.buildActivity(AcLogin.class).setup().get();
        type(login, R.id.login_et_mobile, "13800000000");
        type(login, R.id.login_et_password, "123456");
        login.findViewById(R.id.btn_action).performClick();
        AcMainTab main = (AcMainTab) next(login);
        main.findViewById(R.id.main_tab_user).performClick();
        View page = main.findViewById(R.id.main_tab_content);
        waitFor(() -> list(page) != null && list(page).getCount() > 0);
        click(page, "设置");
        Activity settings = next(main);
        assertTrue(settings instanceof MainSettingActivity);
        click(root(settings), "基础资料设置");
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.tvShowContent)).setText("123456");
        password.findViewById(R.id.btn_ok).performClick();
        Activity data = next(settings);
        assertTrue(data instanceof DataSettingActivity);
        return data;
    }

    /** From 基础资料设置: 小程序设置, then its 限时优惠 设置: the deal list in its editing mode. */
    private Activity dealList() throws Exception {
        Activity data = dataSettings();
        click(root(data), "小程序设置");
        Activity mini = next(data);
        assertTrue(mini instanceof WeChatProgramActivity);
        mini.findViewById(R.id.xianshi_setting).performClick();
        Activity deals = next(mini);
        assertTrue(deals instanceof DealListActivity);
        return deals;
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

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** Hands the result that child finished with back to the screen that started it. */
    private static void returnResult(Activity parent, Activity child) {
        ShadowActivity c = shadowOf(child);
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), c.getResultCode(), c.getResultIntent());
    }

    @Test
    public void dealWithoutAProjectIsRefusedAndTheFormStays() throws Exception {
        Activity deals = dealList();
        assertEquals("发布限时优惠", ((TextView) deals.findViewById(R.id.tv_righticon)).getText().toString());
        deals.findViewById(R.id.tv_righticon).performClick();
        Activity form = next(deals);
        assertTrue(form instanceof DealFormActivity);
        assertEquals("发布限时优惠", ((TextView) form.findViewById(R.id.tv_title)).getText().toString());
        View rows = form.findViewById(R.id.group_list);
        EditText name = (EditText) ((View) find(rows, v -> v.getId() == R.id.item_name
                && String.valueOf(((TextView) v).getText()).startsWith("活动名称")).getParent()).findViewById(R.id.item_content);
        name.setText("补水体验价");
        form.findViewById(R.id.tv_righticon).performClick(); // 保存
        settle();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("请选择项目!", String.valueOf(((TextView) alert.findViewById(R.id.tvShowContent)).getHint()));
        assertFalse(form.isFinishing());
    }
}
