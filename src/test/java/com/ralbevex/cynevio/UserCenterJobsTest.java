/*
 * Drives the 我 tab's own screens under Robolectric, the same way as the other tests on
 * AppTestBase: the salon's settings and its page, the user's profile with a photo, and turning
 * customer points on. Each test logs in, opens screens with next() and hands back results with
 * returnResult(). Saves are checked by the toast and by how the screen they change reads
 * afterwards. Forms that miss a required field must give a toast and stay open. The salon form's
 * fields are found by the label of their row, through field().
 */
package com.ralbevex.cynevio;

import static com.ralbevex.cynevio.Screens.click;
import static com.ralbevex.cynevio.Screens.find;
import static com.ralbevex.cynevio.Screens.first;
import static com.ralbevex.cynevio.Screens.list;
import static com.ralbevex.cynevio.Screens.picture;
import static com.ralbevex.cynevio.Screens.shows;
import static com.ralbevex.cynevio.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralbevex.cynevio.activity.AcMainTab;
import com.ralbevex.cynevio.activity.company.CompanyDetailActivity;
import com.ralbevex.cynevio.activity.company.CompanySettingActivity;
import com.ralbevex.cynevio.activity.integral.IntegralModifyActivity;
import com.ralbevex.cynevio.activity.integral.IntegralSettingActivity;
import com.ralbevex.cynevio.activity.record.AcAllNurseImg;
import com.ralbevex.cynevio.activity.usercenter.DataSettingActivity;
import com.ralbevex.cynevio.activity.usercenter.JobResponsibilitiesActivity;
import com.ralbevex.cynevio.activity.usercenter.MainSettingActivity;
import com.ralbevex.cynevio.activity.usercenter.OtherSettingActivity;
import com.ralbevex.cynevio.activity.usercenter.PersonImagePhoneActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The 我 tab's own jobs: the salon's settings and page, the user's profile. */
public class UserCenterJobsTest extends AppTestBase {

    /** 我 → 设置 → 基础资料设置 (asks the password again) */
    private Activity dataSettings(AcMainTab main) throws Exception {
        Activity settings = fromUserTab(main, "设置");
        // This login's 设置 opens MainSettingActivity, whose 基础资料设置 asks for the password again.
        assertTrue(settings instanceof MainSettingActivity);
        click(settings.getWindow().getDecorView(), "基础资料设置");
        // The password box is the last dialog shown; its text is set directly, and only 确定 reads
        // it.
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
        // The form is filled from the server, and editing it before the salon name appears could
        // be overwritten by the loaded values.
        waitFor(() -> first(root, text("星河美容")) != null);
        return form;
    }

    /** the EditText of the form's row whose title starts with the label */
    private static EditText field(View root, String label) {
        // Takes the first TextView whose text starts with the label, so a title with more text
        // after it still matches.
        View title = find(root, v -> v instanceof TextView && String.valueOf(((TextView) v).getText()).startsWith(label));
        // The title and its EditText share a parent row, so that parent is the row searched.
        ViewGroup row = (ViewGroup) title.getParent();
        // The row's first EditText is the field, whatever the row's layout.
        return (EditText) first(row, v -> v instanceof EditText);
    }

    @Test
    public void salonSettingsSavedShowOnMyShopPage() throws Exception {
        AcMainTab main = loginAs("13800000000");
        Activity form = salonSettings(main);
        View root = form.getWindow().getDecorView();
        field(root, "公司名称").setText("星河美容会所");
        ((EditText) find(root, v -> v.getId() == R.id.edit_remark_cell_text)).setText("二十年专注面部护理");
        form.findViewById(R.id.tv_righticon).performClick(); // 保存
        waitFor(form::isFinishing);
        assertTrue(form.isFinishing());
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());

        // The shop page is opened from the 我 tab after the save, so it shows what the server now
        // holds.
        Activity shop = fromUserTab(main, "我的门店");
        assertTrue(shop instanceof CompanyDetailActivity);
        View page = shop.getWindow().getDecorView();
        waitFor(() -> first(page, text("星河美容会所")) != null);
        assertTrue(shows(page, "星河美容会所"));
        // find scrolls through the page and throws if the text isn't there, so this line is itself
        // the check.
        find(page, text("二十年专注面部护理")); // the salon's description, further down
    }

    @Test
    public void salonSettingsWithoutPhoneAreRefusedAndStay() throws Exception {
        Activity form = salonSettings(loginAs("13800000000"));
        View root = form.getWindow().getDecorView();
        // An empty phone is the one required field left out.
        field(root, "客服电话").setText("");
        form.findViewById(R.id.tv_righticon).performClick();
        // Lets the click's handling run before the toast is read.
        settle();
        assertEquals("请输入客服电话", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    /** 岗位职责: picks the title under its group and saves */
    private void pickDuty(Activity info, String title) throws Exception {
        info.findViewById(R.id.tv_duty).performClick();
        Activity duty = next(info);
        assertTrue(duty instanceof JobResponsibilitiesActivity);
        click(duty.getWindow().getDecorView(), title);
        duty.findViewById(R.id.tv_righticon).performClick(); // 保存
        // Hands the chosen title back to the profile, which shows it in tv_duty.
        returnResult(info, duty);
    }

    @Test
    public void profileWithNewNameDutyAndPhotoShowsOnTheUserTab() throws Exception {
        // Grants storage and the camera, so the photo steps run without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        AcMainTab main = loginAs("13800000000");
        Activity info = profile(main);
        ((EditText) info.findViewById(R.id.et_name)).setText("王美丽");
        pickDuty(info, "设计店长");
        assertEquals("设计店长", ((TextView) info.findViewById(R.id.tv_duty)).getText().toString());

        // 形象照片: the first slot takes a picture from the album
        info.findViewById(R.id.iv_phone).performClick();
        Activity photos = next(info);
        assertTrue(photos instanceof PersonImagePhoneActivity);
        photos.findViewById(R.id.rl_one).performClick();
        // The latest dialog is the photo box that rl_one opens; button1 takes a picture from the
        // album.
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick(); // 从相册中选取
        // Robolectric records the album screen's Intent without starting it, so it can be checked
        // and answered by hand.
        Intent album = shadowOf(photos).getNextStartedActivity();
        assertEquals(AcAllNurseImg.class.getName(), album.getComponent().getClassName());
        // Answers that Intent as the album would, with the picture()'s path in the path extra.
        shadowOf(photos).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("path", picture().getPath()));
        waitFor(() -> photos.findViewById(R.id.ll_one).isShown()); // cropped and shown
        // The photo is uploaded before 保存, and the upload's answer is needed before saving.
        settle(); // the upload answers
        photos.findViewById(R.id.tv_righticon).performClick(); // 保存
        returnResult(info, photos);

        info.findViewById(R.id.tv_righticon).performClick(); // 保存
        waitFor(info::isFinishing);
        assertEquals("修改信息成功", ShadowToast.getTextOfLatestToast());
        // Hands the saved profile back to the main tabs, which then show the new name on the 我
        // tab.
        returnResult(main, info);
        View page = main.findViewById(R.id.main_tab_content);
        waitFor(() -> first(page, text("王美丽")) != null);
        assertTrue(shows(page, "王美丽"));

        // Opening the profile again reads what was saved, so the title shows 设计店长 again.
        Activity again = profile(main); // the saved profile opens with what was saved
        assertEquals("设计店长", ((TextView) again.findViewById(R.id.tv_duty)).getText().toString());
    }

    @Test
    public void profileWithoutPhotoIsRefusedAndStays() throws Exception {
        Activity info = profile(loginAs("13800000000"));
        ((EditText) info.findViewById(R.id.et_name)).setText("王美丽");
        // The profile is saved with a name but no photo.
        info.findViewById(R.id.tv_righticon).performClick();
        settle();
        assertEquals("请上传形象照片！", ShadowToast.getTextOfLatestToast());
        assertFalse(info.isFinishing());
    }

    @Test
    public void customerPointsTurnedOnInTheSettingsOpenTheirRateNextTime() throws Exception {
        Activity data = openDataSettings();
        // 基础资料设置 holds a 顾客积分设置 row (TYPE_INTEGRAL) but counts only its first three rows of that
        // group, so no screen shows it: open the screen with the Intent that row builds (no extras).
        Activity other = Robolectric.buildActivity(OtherSettingActivity.class, new Intent(data, OtherSettingActivity.class))
                .setup().get();
        // list() narrows the click to the list, so the screen's title, which holds the same words,
        // is not clicked.
        click(list(other.getWindow().getDecorView()), "顾客积分设置"); // the row, not the title
        // With points off, the row opens the screen that turns them on.
        Activity off = next(other); // points are off: the screen that turns them on
        assertTrue(off instanceof IntegralSettingActivity);
        off.findViewById(R.id.open_rate_setting).performClick();
        Activity rate = next(off);
        assertTrue(rate instanceof IntegralModifyActivity);
        ((EditText) rate.findViewById(R.id.et_integral_modify)).setText("10");
        rate.findViewById(R.id.tv_righticon).performClick(); // 保存
        waitFor(rate::isFinishing);
        // Hands the saved rate back; the screen that turns points on then closes itself.
        returnResult(off, rate);
        assertTrue(off.isFinishing());

        click(list(other.getWindow().getDecorView()), "顾客积分设置"); // the row, not the title
        // With points now on, the same row opens the rate screen directly.
        assertTrue(next(other) instanceof IntegralModifyActivity); // points are on: their rate opens
    }

}
