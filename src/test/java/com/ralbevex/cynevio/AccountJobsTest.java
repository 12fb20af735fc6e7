/*
 * Drives real activities under Robolectric against the base class's test server: it types into
 * fields, clicks views and checks toasts, started screens, list contents and what Local holds
 * afterward. Screens are followed with next, and results are passed back with returnResult, so
 * each test's steps run in the order a user would take them. waitFor is used wherever a server
 * reply arrives later, and settle is called before checks that something did not happen.
 */
package com.ralbevex.cynevio;

import static com.ralbevex.cynevio.Screens.click;
import static com.ralbevex.cynevio.Screens.find;
import static com.ralbevex.cynevio.Screens.fromAlbum;
import static com.ralbevex.cynevio.Screens.list;
import static com.ralbevex.cynevio.Screens.picture;
import static com.ralbevex.cynevio.Screens.shows;
import static com.ralbevex.cynevio.Screens.text;
import static com.ralbevex.cynevio.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ralbevex.cynevio.activity.AcExperienceLogin;
import com.ralbevex.cynevio.activity.AcFindPassword;
import com.ralbevex.cynevio.activity.AcLogin;
import com.ralbevex.cynevio.activity.AcMainTab;
import com.ralbevex.cynevio.activity.AcQuickLogin;
import com.ralbevex.cynevio.activity.AcSplash;
import com.ralbevex.cynevio.activity.AcWelcome;
import com.ralbevex.cynevio.activity.SettingPasswordActivity;
import com.ralbevex.cynevio.activity.record.AcAllNurseImg;
import com.ralbevex.cynevio.activity.shop.CheckShopListActivity;
import com.ralbevex.cynevio.activity.usercenter.AddHeadquartersActivity;
import com.ralbevex.cynevio.activity.usercenter.HeadquartersActivity;
import com.ralbevex.cynevio.activity.usercenter.MySpecialtyActivity;
import com.ralbevex.cynevio.activity.usercenter.MySpecialtyTagActivity;
import com.ralbevex.cynevio.activity.usercenter.PersonImagePhoneActivity;
import com.ralbevex.cynevio.util.Local;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The login screen's other ways in (a forgotten password reset by an SMS code, the quick login by an SMS
 * code) and the 我 tab's jobs on accounts: the head office's staff, the user's specialties, the account's
 * device binding.
 */
public class AccountJobsTest extends AppTestBase {
    /**
     * The boss account used by most tests; the reset test relies on its starting password being
     * 123456.
     */
    private static final String BOSS = "13800000000";

    /**
     * Builds the login activity and brings it through its lifecycle with setup, without intent
     * extras.
     */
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
        // The SMS code is read back from the test server, so the test waits until the server has
        // recorded one for this phone.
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
        // Only the start of the toast is checked, so text after it may vary.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("密码已经重置"));

        type(again, R.id.login_et_mobile, BOSS);
        // The old password must fail: after settle, no next activity has been started.
        type(again, R.id.login_et_password, "123456"); // the old password is refused
        again.findViewById(R.id.btn_action).performClick();
        settle();
        assertEquals(null, shadowOf(again).getNextStartedActivity());
        type(again, R.id.login_et_password, "654321");
        again.findViewById(R.id.btn_action).performClick();
        // The new password reaches the main tabs, and Local then holds this phone's user.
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
        // Also waits for the send-code success toast, so the later toast check can't match that
        // earlier message.
        waitFor(() -> server.smsCode(BOSS) != null && String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("请求成功"));
        // Picks whichever of two fixed codes differs from the server's, so the typed code is wrong
        // in every case.
        type(find, R.id.activity_find_password_authcode_edit_text, server.smsCode(BOSS).equals("000000") ? "111111" : "000000");
        find.findViewById(R.id.find_password_next_text_view).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refusal means no screen was started and the find screen is not finishing.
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
        // As in the reset test, the code is taken from the server once it exists.
        waitFor(() -> server.smsCode("13800000002") != null);
        type(quick, R.id.et_Verification, server.smsCode("13800000002"));
        quick.findViewById(R.id.btn_action).performClick();
        assertTrue(next(quick) instanceof AcMainTab);
        // The quick login screen closes itself once the main tabs open.
        assertTrue(quick.isFinishing());
        // The user stored for that phone on the server is the shop manager 李店长.
        assertEquals("李店长", Local.getUser().getName());
    }

    /** The first run's splash → 产品演示 → its 登录 tab: the account logs in to the main tabs as a demonstration. */
    @Test
    public void productDemoLoginOpensTheMainTabs() throws Exception {
        // Starts the welcome screen with the launcher intent, as a first run from the home screen
        // would, so next yields the splash.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = next(Robolectric.buildActivity(AcWelcome.class, launcher).setup().get());
        assertTrue(splash instanceof AcSplash);
        splash.findViewById(R.id.splash_tv_experience).performClick();
        Activity demo = next(splash);
        assertTrue(demo instanceof AcExperienceLogin);
        // radio_left switches the demo screen to its login tab, and the submit text confirms the
        // switch.
        demo.findViewById(R.id.radio_left).performClick(); // 登录
        assertEquals("登录", ((TextView) demo.findViewById(R.id.experience_tv_submit_nor)).getText().toString());
        type(demo, R.id.experience_et_login_mobile, BOSS);
        type(demo, R.id.experience_et_login_password, "123456");
        demo.findViewById(R.id.experience_tv_submit_nor).performClick();
        assertTrue(next(demo) instanceof AcMainTab);
        assertEquals(BOSS, Local.getUser().getMobile());
        // Local marks this session as a demonstration.
        assertTrue(Local.getDemonstration()); // the session is marked as a demonstration
    }

    /** 我 → 总部: the head office's staff */
    private Activity headOffice(AcMainTab main) throws Exception {
        // Each call opens a new staff screen from the 我 tab, so its list loads fresh from the
        // server.
        Activity staff = fromUserTab(main, "总部");
        assertTrue(staff instanceof HeadquartersActivity);
        return staff;
    }

    /** 总部 → 添加 → 添加总部人员: name, phone, a role and the shops picked on 选择门店, then 保存 */
    private void addHeadOfficeStaff(Activity staff, String name, String mobile) throws Exception {
        tap(staff, "添加");
        Activity add = next(staff);
        assertTrue(add instanceof AddHeadquartersActivity);
        type(add, R.id.et_name, name);
        type(add, R.id.et_phone, mobile);
        // img_two selects the role, and tv_logistics opens the shop picker.
        add.findViewById(R.id.img_two).performClick(); // 总部运营
        add.findViewById(R.id.tv_logistics).performClick();
        Activity pick = next(add);
        assertTrue(pick instanceof CheckShopListActivity);
        View shops = pick.getWindow().getDecorView();
        // The shop list loads asynchronously, so the test waits for the row before clicking it.
        waitFor(() -> shows(shops, "星河美容旗舰店"));
        click(shops, "星河美容旗舰店");
        pick.findViewById(R.id.tv_righticon).performClick(); // 保存
        // After the picker's result is passed back, the shop label counts one selected shop.
        returnResult(add, pick);
        assertEquals("已选择1个门店", ((TextView) add.findViewById(R.id.tv_logistics)).getText().toString());
        add.findViewById(R.id.tv_righticon).performClick(); // 保存
        // The add screen finishing is the sign that the server accepted the save.
        waitFor(add::isFinishing);
        assertTrue(add.isFinishing());
    }

    @Test
    public void headOfficeStaffAddedShowInTheHeadOfficeList() throws Exception {
        AcMainTab main = loginAs(BOSS);
        addHeadOfficeStaff(headOffice(main), "赵运营", "13900000011");
        // A second headOffice call opens a new list screen, which shows what the server now holds.
        View page = headOffice(main).getWindow().getDecorView(); // the list as it loads again

        waitFor(() -> shows(page, "赵运营"));
        assertTrue(shows(page, "13900000011"));
        assertTrue(shows(page, "总部运营"));
    }

    /** 总部 → a staff member's 解绑: the list loads again without them. */
    @Test
    public void headOfficeStaffUnboundLeaveTheList() throws Exception {
        AcMainTab main = loginAs(BOSS);
        addHeadOfficeStaff(headOffice(main), "赵运营", "13900000011");
        addHeadOfficeStaff(headOffice(main), "钱财务", "13900000012");
        View page = headOffice(main).getWindow().getDecorView();
        waitFor(() -> shows(page, "赵运营") && shows(page, "钱财务"));
        // Climbs from the name's text view to its SwipeItemLayout row, so the unbind button found
        // belongs to that row and not another.
        View row = find(page, text("赵运营"));
        while (!(row instanceof com.ralbevex.cynevio.ui.SwipeItemLayout)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.item_unbind_text_view).performClick();
        // The list loads again after unbinding; the other staff member must remain.
        waitFor(() -> !shows(page, "赵运营"));
        assertFalse(shows(page, "赵运营"));
        assertTrue(shows(page, "钱财务"));
    }

    /** A phone that is already a clerk's is refused with the server's message and the form stays. */
    @Test
    public void headOfficeStaffWithAClerksPhoneIsRefused() throws Exception {
        // 13800000002 is the shop manager's phone from the quick login test, so the server refuses
        // it as a head office phone.
        Activity staff = headOffice(loginAs(BOSS));
        tap(staff, "添加");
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
        // settle lets the server answer before the check that the form stayed open.
        settle();
        assertFalse(add.isFinishing());
        assertEquals("手机号13800000002已是员工", ShadowToast.getTextOfLatestToast());
    }

    /** 编辑资料 → 个人特长 → 特长名称 (two names) → 保存, with an introduction, then the profile's 保存 (with its photo) */
    @Test
    public void specialtiesSavedWithTheProfileOpenWithIt() throws Exception {
        // Grants storage and camera permissions so the picture screens' permission checks pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        AcMainTab main = loginAs(BOSS);
        Activity info = profile(main);
        info.findViewById(R.id.tv_specialty).performClick();
        Activity specialty = next(info);
        assertTrue(specialty instanceof MySpecialtyActivity);
        specialty.findViewById(R.id.tv_specialty_name).performClick();
        Activity names = next(specialty);
        assertTrue(names instanceof MySpecialtyTagActivity);
        type(names, R.id.et_tag, "面部护理");
        type(names, R.id.et_tag2, "肩颈按摩");
        names.findViewById(R.id.tv_save).performClick();
        returnResult(specialty, names);
        View tags = specialty.findViewById(R.id.tag_layout);
        assertTrue(shows(tags, "面部护理") && shows(tags, "肩颈按摩"));
        // 证书图片: a picture from the album shows in the grid with its 删除, which takes it away again
        specialty.findViewById(R.id.all_more_pic).performClick();
        // fromAlbum answers the album pick with a test picture.
        fromAlbum(specialty);
        ViewGroup grid = specialty.findViewById(R.id.item_pic_covers);
        // Two cells: the picture and the add tile.
        waitFor(() -> grid.getChildCount() == 2);
        View cell = grid.getChildAt(0);
        // The cell has been laid out with a height and shows its 删除, which takes the picture away
        // again.
        assertTrue(cell.getHeight() > 0 && shows(cell, "删除"));
        press(cell, "删除");
        waitFor(() -> grid.getChildCount() == 1);
        assertEquals(1, grid.getChildCount());
        type(specialty, R.id.et_specialty, "十年手法");
        // The counter shows the four characters of 十年手法 against the 200-character limit.
        assertEquals("4/200", ((TextView) specialty.findViewById(R.id.tv_num)).getText().toString());
        specialty.findViewById(R.id.tv_save).performClick();
        returnResult(info, specialty);
        assertTrue(shows(info.findViewById(R.id.tag_layout), "肩颈按摩"));

        // 形象照片, which the profile needs to be saved: the first slot takes a picture from the album
        info.findViewById(R.id.iv_phone).performClick();
        Activity photos = next(info);
        assertTrue(photos instanceof PersonImagePhoneActivity);
        photos.findViewById(R.id.rl_one).performClick();
        // button1 of the latest dialog is the album choice; the test then answers the album screen
        // with a "path" extra, the result shape selectImage callers read.
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick(); // 从相册中选取
        Intent album = shadowOf(photos).getNextStartedActivity();
        assertEquals(AcAllNurseImg.class.getName(), album.getComponent().getClassName());
        shadowOf(photos).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("path", picture().getPath()));
        // ll_one becomes visible once the first slot holds the picture.
        waitFor(() -> photos.findViewById(R.id.ll_one).isShown());
        settle(); // the upload answers
        photos.findViewById(R.id.tv_righticon).performClick(); // 保存
        returnResult(info, photos);

        // The profile can be saved now that it has a photo.
        info.findViewById(R.id.tv_righticon).performClick(); // 保存
        waitFor(info::isFinishing);
        assertEquals("修改信息成功", ShadowToast.getTextOfLatestToast());
        returnResult(main, info);

        // The reopened profile reads its data from the server, so the specialties shown here prove
        // they were saved.
        Activity again = profile(main); // the saved profile opens with its specialties
        View shown = again.findViewById(R.id.tag_layout);
        waitFor(() -> shows(shown, "面部护理"));
        assertTrue(shows(shown, "面部护理") && shows(shown, "肩颈按摩"));
        again.findViewById(R.id.tv_specialty).performClick();
        Activity reopened = next(again);
        assertEquals("十年手法", ((EditText) reopened.findViewById(R.id.et_specialty)).getText().toString());
    }

    /** 个人特长: 证书图片 adds a picture after one in the grid was replaced, and an introduction cleared stays cleared */
    @Test
    public void specialtyPictureAddedAfterAReplacedOneAndItsIntroductionCleared() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Activity info = profile(loginAs(BOSS));
        info.findViewById(R.id.tv_specialty).performClick();
        Activity specialty = next(info);
        specialty.findViewById(R.id.tv_specialty_name).performClick();
        Activity names = next(specialty);
        type(names, R.id.et_tag, "面部护理");
        names.findViewById(R.id.tv_save).performClick();
        returnResult(specialty, names);

        GridView grid = specialty.findViewById(R.id.item_pic_covers);
        specialty.findViewById(R.id.all_more_pic).performClick(); // 证书图片
        fromAlbum(specialty);
        waitFor(() -> grid.getChildCount() == 2); // the picture and the add tile
        // Clicking position 0 replaces that picture, and the grid keeps two cells afterward.
        grid.performItemClick(grid.getChildAt(0), 0, 0); // the picture, to replace it
        fromAlbum(specialty);
        settle(); // the upload answers
        assertEquals(2, grid.getChildCount());
        specialty.findViewById(R.id.all_more_pic).performClick(); // 证书图片 again: one more
        fromAlbum(specialty);
        waitFor(() -> grid.getChildCount() == 3);
        assertEquals(3, grid.getChildCount());

        type(specialty, R.id.et_specialty, "十年手法");
        // Typing "" replaces the earlier text; both the 0/200 counter and the empty reopened field
        // show that the clearing itself was saved.
        type(specialty, R.id.et_specialty, ""); // cleared again
        assertEquals("0/200", ((TextView) specialty.findViewById(R.id.tv_num)).getText().toString());
        specialty.findViewById(R.id.tv_save).performClick();
        returnResult(info, specialty);
        info.findViewById(R.id.tv_specialty).performClick();
        Activity reopened = next(info);
        assertEquals("", ((EditText) reopened.findViewById(R.id.et_specialty)).getText().toString());
    }

    /** the front desk's 我 → 设置 → 账户安全 (a shop manager gets the salon's settings there instead) */
    private Activity accountSafety() throws Exception {
        // Logs in as 13800000003, the front desk account, then opens its 账户安全.
        AcLogin login = loginScreen();
        type(login, R.id.login_et_mobile, "13800000003");
        type(login, R.id.login_et_password, "123456");
        login.findViewById(R.id.btn_action).performClick();
        AcMainTab main = (AcMainTab) next(login);
        return accountSafety(main);
    }

    /** 账户安全's switch turns device binding on; the account keeps it, so after a new login it turns it off. */
    @Test
    public void deviceBindingTurnedOnIsKeptForTheNextLogin() throws Exception {
        Activity safe = accountSafety();
        // The first tap turns device binding on.
        safe.findViewById(R.id.safe_iv_open).performClick();
        waitFor(() -> "开启绑定设备成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("开启绑定设备成功", ShadowToast.getTextOfLatestToast());

        // After a fresh login the same switch turns binding off, which shows the server kept it
        // on.
        Activity again = accountSafety();
        again.findViewById(R.id.safe_iv_open).performClick();
        waitFor(() -> "关闭绑定设备成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("关闭绑定设备成功", ShadowToast.getTextOfLatestToast());
    }

}
