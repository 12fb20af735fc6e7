/*
 * Robolectric tests of two setting flows and a body-fat detection, on screens built directly or
 * reached by clicks and next. The head-work and integral tests start HeadWorkeIntegralActivity
 * with the extras DataSettingActivity would put, turn a setting on and save values. They then
 * reopen the screen or check the toast and result. The detection test adds a customer, goes from
 * her detail to the scale screen and fills the birthday and height dialog. The test server then
 * reports READING for the shop's scale, the progress screen polls, and the test reads the report
 * it opens. confirmDialog finds that dialog among those Robolectric has shown.
 */
package com.ralbevex.cynevio;

import static com.ralbevex.cynevio.Screens.click;
import static com.ralbevex.cynevio.Screens.first;
import static com.ralbevex.cynevio.Screens.list;
import static com.ralbevex.cynevio.Screens.popup;
import static com.ralbevex.cynevio.Screens.shownCount;
import static com.ralbevex.cynevio.Screens.text;
import static com.ralbevex.cynevio.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbevex.cynevio.activity.AcMainTab;
import com.ralbevex.cynevio.activity.customer.CustomerDetailActivity;
import com.ralbevex.cynevio.activity.headintegral.HeadWorkIntegralSettingActivity;
import com.ralbevex.cynevio.activity.headintegral.HeadWorkeIntegralBatchActivity;
import com.ralbevex.cynevio.activity.headintegral.HeadWorkPriceSettting;
import com.ralbevex.cynevio.activity.headintegral.HeadWorkeIntegralActivity;
import com.ralbevex.cynevio.activity.intelligentinstrument.DetectionProgressActivity;
import com.ralbevex.cynevio.activity.intelligentinstrument.DetectionReportDetail;
import com.ralbevex.cynevio.activity.intelligentinstrument.FitInformationAC;
import com.ralbevex.cynevio.activity.intelligentinstrument.FitMainAC;
import com.ralbevex.cynevio.activity.usercenter.DataSettingActivity;

import org.junit.Test;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HeadIntegralAndDetectionJobsTest extends CatalogTestBase {

    /**
     * 手工费 on 基础资料设置: its menu counts one row in the 提成 group, so the 积分设置 row never shows
     * and no row reaches the on/off screen; it is opened with the Intent DataSettingActivity.doAction
     * builds from the setting the server holds (headWork, onOff).
     */
    private Activity headWorkSwitch(Activity data, boolean onOff) throws Exception {
        // headWork true picks the 手工费 path; onOff is the switch's starting state, so with false
        // the ll_setting row starts hidden and the first click turns it on.
        Intent open = new Intent(data, HeadWorkeIntegralActivity.class).putExtra("headWork", true).putExtra("onOff", onOff);
        return Robolectric.buildActivity(HeadWorkeIntegralActivity.class, open).setup().get();
    }

    @Test
    public void headWorkTurnedOnLeadsToThePriceLevelWhichKeepsWhatWasSaved() throws Exception {
        Activity data = openDataSettings();
        Activity onOff = headWorkSwitch(data, false);
        assertEquals("开启手工费", ((TextView) onOff.findViewById(R.id.tv_switch_name)).getText().toString());
        assertFalse(onOff.findViewById(R.id.ll_setting).isShown());
        onOff.findViewById(R.id.iv_switch).performClick(); // 开启
        // The settings row appears only after the switch change is taken, so the test polls rather
        // than asserting straight after the click.
        waitFor(() -> onOff.findViewById(R.id.ll_setting).isShown());
        assertTrue(onOff.findViewById(R.id.ll_setting).isShown());

        onOff.findViewById(R.id.ll_setting).performClick(); // 手工费设置
        Activity setting = next(onOff);
        assertTrue(setting instanceof HeadWorkIntegralSettingActivity);
        setting.findViewById(R.id.tv_righticon).performClick(); // 价位设置
        Activity price = next(setting);
        assertTrue(price instanceof HeadWorkPriceSettting);
        settle(); // the saved level (none yet) loads
        // Cost 100 and highest amount 500 are typed as strings, and after saving they must read
        // back exactly as typed.
        type(price, R.id.et_cost, "100");
        type(price, R.id.et_high_amount, "500");
        price.findViewById(R.id.iv_switch).performClick();
        price.findViewById(R.id.tv_righticon).performClick(); // 保存
        // A successful save closes the price screen, so waiting for isFinishing marks the save as
        // done before the toast is read.
        waitFor(price::isFinishing);
        assertTrue(price.isFinishing());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        // A new price screen is opened from the same setting screen; waiting for et_cost to read
        // 100 shows the saved level is loaded back into a fresh instance.
        setting.findViewById(R.id.tv_righticon).performClick(); // 价位设置, again
        Activity again = next(setting);
        waitFor(() -> "100".equals(text(again, R.id.et_cost)));
        assertEquals("100", text(again, R.id.et_cost));
        assertEquals("500", text(again, R.id.et_high_amount));
    }

    @Test
    public void integralSetForAWholeCategoryIsSavedAndAnEmptyValueRefused() throws Exception {
        Activity data = openDataSettings();
        click(data.getWindow().getDecorView(), "项目大类设置");
        Activity categories = next(data);
        categories.findViewById(R.id.tv_righticon).performClick(); // 添加
        Activity form = next(categories);
        // Creates 身体护理 first so the integral screen's group list has a category row to click.
        fillCategoryForm(form, "请填写项目类别", "身体护理");

        // 积分 on: DataSettingActivity.doAction's Intent for the 积分 path carries onOff only
        Intent open = new Intent(data, HeadWorkeIntegralActivity.class).putExtra("onOff", true);
        // Without headWork the same activity takes the 积分 path, which titles its setting 积分设置.
        Activity onOff = Robolectric.buildActivity(HeadWorkeIntegralActivity.class, open).setup().get();
        assertEquals("积分设置", text(onOff, R.id.tv_setting_name));
        onOff.findViewById(R.id.ll_setting).performClick();
        Activity setting = next(onOff);
        View groups = setting.findViewById(R.id.group_list);
        // list(groups) may be null or empty until the categories load, so both are checked.
        waitFor(() -> list(groups) != null && list(groups).getCount() > 0);
        click(groups, "身体护理"); // the category's row: one value for all its projects
        Activity batch = next(setting);
        assertTrue(batch instanceof HeadWorkeIntegralBatchActivity);
        assertEquals("积分", text(batch, R.id.tv_value_name));

        // Saving with no value must be refused with a toast while the screen stays open.
        batch.findViewById(R.id.tv_righticon).performClick(); // 保存, nothing typed
        assertEquals("请输入积分", ShadowToast.getTextOfLatestToast());
        assertFalse(batch.isFinishing());

        type(batch, R.id.et_value, "10");
        type(batch, R.id.et_gift_value, "2");
        batch.findViewById(R.id.tv_righticon).performClick();
        waitFor(batch::isFinishing);
        assertTrue(batch.isFinishing());
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // RESULT_OK is what the setting screen gets back once the batch value is saved.
        assertEquals(Activity.RESULT_OK, shadowOf(batch).getResultCode());
    }

    /** The shop's scale (seed.json) as it reports a detection: weight, body fat out of range, BMI. */
    private static final String READING = "{\"weight\":52.5,\"fat\":31.2,\"bmi\":20.5,\"score\":78,"
            + "\"bodyTypeDisplay\":\"隐性肥胖\",\"healthList\":["
            + "{\"dataName\":\"体脂率\",\"data\":31.2,\"dataUnit\":\"%\",\"dataArea1\":20,\"dataArea2\":28,\"dataStatus\":1},"
            + "{\"dataName\":\"BMI\",\"data\":20.5,\"dataUnit\":\"\",\"dataArea1\":18.5,\"dataArea2\":24,\"dataStatus\":0}]}";

    @Test
    public void bodyFatDetectionRunsOnTheShopsScaleAndShowsItsReport() throws Exception {
        AcMainTab main = loginAs("13800000000");
        customerAddedOnTheForm(main, "钱小丽", "13766667777");
        main.findViewById(R.id.main_tab_customer).performClick();
        View tab = main.getWindow().getDecorView();
        waitFor(() -> first(tab, text("钱小丽")) != null);
        View row = first(tab, text("钱小丽"));
        // Climbs from the name text to the clickable row layout of the customer list.
        while (row.getId() != R.id.customer_list_linear_layout) {
            row = (View) row.getParent();
        }
        row.performClick();
        Activity detail = next(main);
        assertTrue(detail instanceof CustomerDetailActivity);
        settle(); // the customer loads
        detail.findViewById(R.id.tzc_rel).performClick(); // 体脂秤
        Activity fitMain = next(detail);
        assertTrue(fitMain instanceof FitMainAC);
        fitMain.findViewById(R.id.btn_data).performClick();
        Activity fit = next(fitMain);
        assertTrue(fit instanceof FitInformationAC);
        // Only one 返回 may show, so the click by text at the end can only hit the title bar's.
        assertEquals(1, shownCount(fit.getWindow().getDecorView(), "返回")); // one 返回, in its title bar

        // her birthday and height are not on file yet: the scale waits until they are given
        press(fit.getWindow().getDecorView(), "开始检测");
        // The dialog shows after the press is handled, so the test waits until confirmDialog finds
        // it.
        waitFor(() -> confirmDialog() != null);
        Dialog shut = confirmDialog();
        assertEquals(1, shownCount(shut.getWindow().getDecorView(), "关闭"));
        press(shut.getWindow().getDecorView(), "关闭"); // 关闭 closes the dialog; 开始检测 opens it again
        assertFalse(shut.isShowing());
        press(fit.getWindow().getDecorView(), "开始检测");
        waitFor(() -> confirmDialog() != null);
        Dialog confirm = confirmDialog();
        confirm.findViewById(R.id.tv_birthday).performClick();
        // OK on the date wheel accepts whatever date it opens on as her birthday.
        popup().getContentView().findViewById(R.id.btn_ok).performClick();
        confirm.findViewById(R.id.tv_height).performClick();
        popup().getContentView().findViewById(R.id.btn_ok).performClick(); // 180cm, where the wheel opens
        // Saving the dialog starts the progress screen from the data screen.
        confirm.findViewById(R.id.dialog_fit_confirm_customer_save_btn).performClick();
        Activity progress = next(fit);
        assertTrue(progress instanceof DetectionProgressActivity);
        waitFor(() -> "智能体脂秤".equals(text(progress, R.id.tv_instrument_name)));
        assertEquals("智能体脂秤", text(progress, R.id.tv_instrument_name));
        settle(); // the scale is told to begin

        // The test server is handed READING as the measurement of scale HW-TZC-0001; the check
        // fails if measured returns null.
        assertTrue(server.measured("HW-TZC-0001", READING) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); // the screen looks again
        // When the poll finds the reading, the progress screen finishes and opens the report.
        waitFor(progress::isFinishing);
        Activity report = next(progress);
        assertTrue(report instanceof DetectionReportDetail);
        waitFor(() -> "52.5kg".equals(text(report, R.id.tv_weight)));
        assertEquals("钱小丽", text(report, R.id.tv_customer_name));
        assertEquals("52.5kg", text(report, R.id.tv_weight));
        assertEquals("31.2%", text(report, R.id.tv_fat));
        assertEquals("隐性肥胖", text(report, R.id.tv_body_type));
        // Only 体脂率 is named. In READING it has dataStatus 1 and 31.2 above its 20 to 28 range,
        // while BMI has dataStatus 0 and 20.5 within 18.5 to 24.
        assertEquals("需要注意：体脂率", text(report, R.id.tv_alert));
        ListView items = (ListView) report.findViewById(R.id.lv_health);
        // Two rows, one for each healthList entry, with 体脂率 first as listed.
        assertEquals(2, items.getAdapter().getCount());
        View fatRow = items.getAdapter().getView(0, null, items);
        assertEquals("体脂率", ((TextView) fatRow.findViewById(R.id.tv_health_name)).getText().toString());
        assertEquals("31.2%", ((TextView) fatRow.findViewById(R.id.tv_health_value)).getText().toString());
        // The range joins dataArea1 20 and dataArea2 28 with ~, shown without decimals.
        assertEquals("标准：20~28", ((TextView) fatRow.findViewById(R.id.tv_health_range)).getText().toString());
        click(fit.getWindow().getDecorView(), "返回"); // the data screen's 返回 takes the user back
        // fit stayed under the progress and report screens, so its title bar can still be pressed
        // and must close it.
        assertTrue(fit.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    /** The shown dialog that asks for the customer's birthday and height, or null. */
    private static Dialog confirmDialog() {
        // getShownDialogs can still hold dialogs already closed, so isShowing filters them, and
        // the wanted one is known by holding tv_birthday.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.tv_birthday) != null) {
                return d;
            }
        }
        // null while no such dialog shows, which keeps the waitFor calls polling.
        return null;
    }
}
