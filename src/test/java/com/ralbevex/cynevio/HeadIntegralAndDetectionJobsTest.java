package com.ralbevex.cynevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.ralbevex.cynevio.activity.AcLogin;
import com.ralbevex.cynevio.activity.AcMainTab;
import com.ralbevex.cynevio.activity.headintegral.HeadWorkIntegralSettingActivity;
import com.ralbevex.cynevio.activity.headintegral.HeadWorkPriceSettting;
import com.ralbevex.cynevio.activity.headintegral.HeadWorkeIntegralActivity;
import com.ralbevex.cynevio.activity.usercenter.DataSettingActivity;
import com.ralbevex.cynevio.activity.usercenter.MainSettingActivity;

import org.junit.Test;

import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HeadIntegralAndDetectionJobsTest extends AppTestBase {

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private AcMainTab loginAsBoss() throws InterruptedException {
        Activity login = Robolectric.buildActivity(AcLogin.class).setup().get();
        type(login, R.id.login_et_mobile, "13800000000");
        type(login, R.id.login_et_password, "123456");
        login.findViewById(R.id.btn_action).performClick();
        return (AcMainTab) next(login);
    }

    /** Opens 基础资料设置 the way the 我 tab offers it (设置, then the password). */
    private Activity dataSettings(AcMainTab main) throws Exception {
        main.findViewById(R.id.main_tab_user).performClick();
        View page = main.findViewById(R.id.main_tab_content);
        waitFor(() -> list(page) != null && list(page).getCount() > 0);
        click(page, "设置");
        Activity settings = next(main);
        assertTrue(settings instanceof MainSettingActivity);
        click(settings.getWindow().getDecorView(), "基础资料设置");
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.tvShowContent)).setText("123456");
        password.findViewById(R.id.btn_ok).performClick();
        Activity data = next(settings);
        assertTrue(data instanceof DataSettingActivity);
        return data;
    }

    /**
     * 手工费 on 基础资料设置: its menu counts one row in the 提成 group, so the 积分设置 row never shows
     * and no row reaches the on/off screen; it is opened with the Intent DataSettingActivity.doAction
     * builds from the setting the server holds (headWork, onOff).
     */
    private Activity headWorkSwitch(Activity data, boolean onOff) throws Exception {
        Intent open = new Intent(data, HeadWorkeIntegralActivity.class).putExtra("headWork", true).putExtra("onOff", onOff);
        return Robolectric.buildActivity(HeadWorkeIntegralActivity.class, open).setup().get();
    }

    @Test
    public void headWorkTurnedOnLeadsToThePriceLevelWhichKeepsWhatWasSaved() throws Exception {
        Activity data = dataSettings(loginAsBoss());
        Activity onOff = headWorkSwitch(data, false);
        assertEquals("开启手工费", ((TextView) onOff.findViewById(R.id.tv_switch_name)).getText().toString());
        assertFalse(onOff.findViewById(R.id.ll_setting).isShown());
        onOff.findViewById(R.id.iv_switch).performClick(); // 开启
        waitFor(() -> onOff.findViewById(R.id.ll_setting).isShown());
        assertTrue(onOff.findViewById(R.id.ll_setting).isShown());

        onOff.findViewById(R.id.ll_setting).performClick(); // 手工费设置
        Activity setting = next(onOff);
        assertTrue(setting instanceof HeadWorkIntegralSettingActivity);
        setting.findViewById(R.id.tv_righticon).performClick(); // 价位设置
        Activity price = next(setting);
        assertTrue(price instanceof HeadWorkPriceSettting);
        settle(); // the saved level (none yet) loads
        type(price, R.id.et_cost, "100");
        type(price, R.id.et_high_amount, "500");
        price.findViewById(R.id.iv_switch).performClick();
        price.findViewById(R.id.tv_righticon).performClick(); // 保存
        waitFor(price::isFinishing);
        assertTrue(price.isFinishing());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        setting.findViewById(R.id.tv_righticon).performClick(); // 价位设置, again
        Activity again = next(setting);
        waitFor(() -> "100".equals(text(again, R.id.et_cost)));
        assertEquals("100", text(again, R.id.et_cost));
        assertEquals("500", text(again, R.id.et_high_amount));
    }

    // ------------------------------------------------------------------ helpers

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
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
}
