/*
 * Drives the app's screens under Robolectric as a logged-in user would: it posts a share and
 * comments on it, writes a day summary, and changes the password or logs out from the system
 * settings. Each test moves between screens by clicking views and taking the activity a click
 * started with next. It waits with waitFor for asynchronous work before asserting on what the
 * screens show. openFromTab and settings hold the shared navigation (a main tab, then a named row
 * of its list), and tests that log in a second time first call Local.clearUser and forgetStarted.
 */
package com.ralbevex.cynevio;

import static com.ralbevex.cynevio.Screens.click;
import static com.ralbevex.cynevio.Screens.loginScreen;
import static com.ralbevex.cynevio.Screens.showsPart;
import static com.ralbevex.cynevio.Screens.textView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ralbevex.cynevio.activity.AcLogin;
import com.ralbevex.cynevio.activity.AcMainTab;
import com.ralbevex.cynevio.activity.feed.FeedFormActivity;
import com.ralbevex.cynevio.activity.feed.ShareMainActivity;
import com.ralbevex.cynevio.activity.feedlist.FeedListActivity;
import com.ralbevex.cynevio.activity.usercenter.AcUpdatePassword;
import com.ralbevex.cynevio.activity.usercenter.MainSettingActivity;
import com.ralbevex.cynevio.activity.usercenter.SettingActivity;
import com.ralbevex.cynevio.util.Local;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The feed (shares, work summaries and their comments) and the user's own jobs in the settings. */
public class FeedAndSettingsJobsTest extends AppTestBase {

    private AcMainTab login(String password) throws InterruptedException {
        // The cast fails with a ClassCastException if the screen the login opens is anything but
        // the main tabs.
        return (AcMainTab) next(loginScreen(password));
    }

    /** Opens a tab of the main screen and clicks the row of its list (id) that shows the name. */
    private void openFromTab(AcMainTab main, int tab, int list, String name) throws InterruptedException {
        main.findViewById(tab).performClick();
        // The tab's list is built only after the click, so the wait covers both the list existing
        // and the named row being rendered; clicking earlier would find no row.
        waitFor(() -> main.findViewById(list) != null && textView(main.findViewById(list), name) != null);
        click((ListView) main.findViewById(list), name);
    }

    @Test
    public void shareIsPostedThenCommentedInTheWorkTabsShareList() throws Exception {
        AcMainTab main = login("123456");
        // No screen of this code opens ShareMainActivity (it reads no extras); it opens the form.
        Activity shares = Robolectric.buildActivity(ShareMainActivity.class, new Intent(main, ShareMainActivity.class))
                .setup().visible().get();
        // The right icon in the share screen's title bar opens the share form.
        shares.findViewById(R.id.tv_righticon).performClick();
        Activity form = next(shares);
        assertTrue(form instanceof FeedFormActivity);
        ((EditText) form.findViewById(R.id.feed_form_share_edit_text)).setText("今天店里来了新仪器");
        form.findViewById(R.id.ly_1).performClick(); // 表情: the emoticon panel
        // Runs the main looper's queued work so the panel opened by the click is shown before the
        // back key closes it.
        shadowOf(Looper.getMainLooper()).idle();
        form.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); // closes it
        form.findViewById(R.id.tv_righticon).performClick(); // 发布
        // Posting ends off the test thread; the form finishing marks that end, and only then are
        // the result and the toast checked.
        waitFor(form::isFinishing);
        returnResult(shares, form);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        shares.findViewById(R.id.tv_righticon).performClick(); // the form again: the posted share is no draft
        // The reopened form must be empty: if the share had been kept as a draft, its text would
        // come back here.
        assertEquals("", ((EditText) next(shares).findViewById(R.id.feed_form_share_edit_text)).getText().toString());

        // The list of shares is reached from the work tab's row, not from the share screen used
        // for posting.
        openFromTab(main, R.id.main_tab_work, R.id.group_list_view, "分享");
        Activity list = next(main);
        assertTrue(list instanceof FeedListActivity);
        waitFor(() -> showsPart(list, "今天店里来了新仪器"));
        assertTrue(showsPart(list, "今天店里来了新仪器"));

        // Clicking the row's comment count opens the comment box; idling lets it show before text
        // is typed into it.
        list.findViewById(R.id.comment_count).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) list.findViewById(R.id.et_comment)).setText("仪器效果很好");
        list.findViewById(R.id.btn_send_comment).performClick();
        View rows = list.findViewById(R.id.lv_feed_list);
        waitFor(() -> showsPart(rows, "仪器效果很好"));
        assertTrue(showsPart(rows, "仪器效果很好"));
        // After sending, the comment appears among the feed rows and the comment box hides again.
        assertFalse(list.findViewById(R.id.et_comment).isShown());

        // the comment is kept: the list opened again shows it under the share
        openFromTab(main, R.id.main_tab_work, R.id.group_list_view, "分享");
        // A new list activity, so the comment can only come from stored data and not from the
        // earlier list's views.
        Activity again = next(main);
        View rowsAgain = again.findViewById(R.id.lv_feed_list);
        waitFor(() -> showsPart(rowsAgain, "仪器效果很好"));
        assertTrue(showsPart(rowsAgain, "今天店里来了新仪器"));
        assertTrue(showsPart(rowsAgain, "仪器效果很好"));
    }

    @Test
    public void daySummaryWrittenFromTheWorkTabShowsInTheSummaryList() throws Exception {
        AcMainTab main = login("123456");
        Activity todo = workTile(main, "工作总结"); // the boss's summary counts of the shops
        // Writes the day summary on the tile's screen; the record list opened below must then show
        // both of its lines.
        daySummaryWritten(todo);

        todo.findViewById(R.id.common_info_layout).performClick(); // 查看工作总结记录
        Activity list = next(todo);
        assertTrue(list instanceof FeedListActivity);
        waitFor(() -> showsPart(list, "完成三位顾客的面部护理"));
        assertTrue(showsPart(list, "完成三位顾客的面部护理"));
        assertTrue(showsPart(list, "回访新顾客"));
    }

    /** 我 → 设置 → 系统设置: the boss's settings screen */
    private Activity settings(AcMainTab main) throws InterruptedException {
        openFromTab(main, R.id.main_tab_user, R.id.group_list, "设置");
        Activity mainSetting = next(main);
        // Each step asserts the screen type, so a changed navigation fails here rather than later
        // at a missing view.
        assertTrue(mainSetting instanceof MainSettingActivity);
        click((ListView) mainSetting.findViewById(R.id.group_list), "系统设置");
        Activity setting = next(mainSetting);
        assertTrue(setting instanceof SettingActivity);
        return setting;
    }

    @Test
    public void passwordChangedInTheSettingsLogsIn() throws Exception {
        Activity setting = settings(login("123456"));
        click((ListView) setting.findViewById(R.id.group_list), "修改密码");
        Activity change = next(setting);
        assertTrue(change instanceof AcUpdatePassword);
        ((EditText) change.findViewById(R.id.updatepwd_edt_oldpwd)).setText("123456");
        ((EditText) change.findViewById(R.id.updatepwd_edt_newpwd)).setText("abc789");
        ((EditText) change.findViewById(R.id.updatepwd_edt_renewpwd)).setText("abc789");
        change.findViewById(R.id.tv_righticon).performClick(); // 保存
        // Saving goes to the server; the screen finishing plus the success toast show that the
        // change went through.
        waitFor(change::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

        // Both the stored user and the record of started activities are cleared before the two
        // login attempts.
        Local.clearUser();
        forgetStarted();
        Activity old = loginScreen("123456");
        // The old password must now be refused: its error toast appears and the login screen
        // starts nothing.
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(old).getNextStartedActivity());
        // The new password reaches the main tabs and leaves a stored login.
        assertTrue(login("abc789") instanceof AcMainTab);
        assertTrue(Local.logined());
    }

    @Test
    public void wrongOldPasswordShowsTheServersMessageAndStays() throws Exception {
        Activity setting = settings(login("123456"));
        click((ListView) setting.findViewById(R.id.group_list), "修改密码");
        Activity change = next(setting);
        ((EditText) change.findViewById(R.id.updatepwd_edt_oldpwd)).setText("111111");
        ((EditText) change.findViewById(R.id.updatepwd_edt_newpwd)).setText("abc789");
        ((EditText) change.findViewById(R.id.updatepwd_edt_renewpwd)).setText("abc789");
        change.findViewById(R.id.tv_righticon).performClick();
        // The server's message for a wrong old password is shown as the toast, and the screen
        // stays open for another try.
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());
        Local.clearUser();
        forgetStarted();
        assertTrue(login("123456") instanceof AcMainTab); // the password stays
    }

    @Test
    public void logoutFromTheSettingsLandsOnTheLoginScreen() throws Exception {
        Activity setting = settings(login("123456"));
        ListView rows = (ListView) setting.findViewById(R.id.group_list);
        // Earlier starts are forgotten so that next looks only at what the logout row starts.
        forgetStarted();
        click(rows, "退出登录");
        Activity after = next(setting);
        // The started class's simple name is the assertion message, so a wrong landing screen is
        // named in the failure.
        assertTrue(after.getClass().getSimpleName(), after instanceof AcLogin);
        // Logging out also drops the stored login.
        assertFalse(Local.logined());
    }
}
